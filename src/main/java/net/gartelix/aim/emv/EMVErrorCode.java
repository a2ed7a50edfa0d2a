package net.gartelix.aim.emv;

import com.bbpos.bbdevice.BBDeviceController;

/**
 * Why an EMV or Quick Chip transaction did not complete, as reported to the listeners.
 */
public enum EMVErrorCode {
    /** The reader can't carry out the command in its current mode. */
    COMMAND_NOT_AVAILABLE,
    DEVICE_BUSY,
    INPUT_INVALID,
    TIMEOUT,
    COMMUNICATION_ERROR,
    CRITICAL_LOW_BATTERY,
    /** The card was taken out before the transaction ended. */
    CARD_REMOVED,
    TRANSACTION_CANCELED,
    TRANSACTION_DECLINED,
    /** The transaction could not be posted or its reply not read. */
    TRANSACTION_ERROR;

    /**
     * Maps a reader error to the code reported to the caller.
     */
    public static EMVErrorCode getEMVErrorCodeFromBBDeviceError(BBDeviceController.Error error) {
        switch (error) {
            case DEVICE_BUSY:
                return DEVICE_BUSY;
            case TIMEOUT:
                return TIMEOUT;
            case INPUT_INVALID:
            case INPUT_INVALID_FORMAT:
            case INPUT_OUT_OF_RANGE:
                return INPUT_INVALID;
            case CRC_ERROR:
            case COMM_ERROR:
            case COMM_LINK_UNINITIALIZED:
            case CHANNEL_BUFFER_FULL:
            case FAIL_TO_START_AUDIO:
                return COMMUNICATION_ERROR;
            default:
                // CMD_NOT_AVAILABLE, INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE, CASHBACK_NOT_SUPPORTED
                return COMMAND_NOT_AVAILABLE;
        }
    }
}
