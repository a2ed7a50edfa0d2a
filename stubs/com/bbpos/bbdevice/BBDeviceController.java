/*
 * Keeps one shared controller whose flags (audio started, plug detection, card session running,
 * released) decide which callbacks each call posts to the main looper. Every callback passes
 * through post, which drops it if the controller has been released or has no listener by the time
 * it runs. A card session runs through startEmv, then setAmount or selectApplication when the
 * amount is asked for, then sendFinalConfirmResult and sendOnlineProcessResult. The amount,
 * terminal time and transaction counter it leaves behind go into the card data built for the
 * online request.
 */
package com.bbpos.bbdevice;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

/**
 * Stand-in for the card reader's device SDK controller (com.bbpos.bbdevice.BBDeviceController),
 * which can't be had. It plays one audio-jack reader in the phone's jack with a test chip card
 * inserted: each call the payment SDK makes is answered with the callbacks a reader gives, posted
 * on the main thread like the reader's own. Only the members the SDK calls are here.
 */
public class BBDeviceController {

    public interface BBDeviceControllerListener {
        void onAudioAutoConfigCompleted(boolean isConfigured, String languageCode);
        void onAudioAutoConfigError(AudioAutoConfigError error);
        void onAudioAutoConfigProgressUpdate(double percentage);
        void onAudioDevicePlugged();
        void onAudioDeviceUnplugged();
        void onBTConnected(BluetoothDevice bluetoothDevice);
        void onBTDisconnected();
        void onBTReturnScanResults(List<BluetoothDevice> bluetoothDevices);
        void onBTScanStopped();
        void onBTScanTimeout();
        void onBarcodeReaderConnected();
        void onBarcodeReaderDisconnected();
        void onBatteryLow(BatteryStatus batteryStatus);
        void onDeviceHere(boolean isDeviceHere);
        void onError(Error errorState, String errorMessage);
        void onNoAudioDeviceDetected();
        void onPrintDataCancelled();
        void onPrintDataEnd();
        void onRequestClearDisplay();
        void onRequestDisplayAsterisk(int amtOfPIN);
        void onRequestDisplayLEDIndicator(ContactlessStatus contactlessStatus);
        void onRequestDisplayText(DisplayText displayText);
        void onRequestFinalConfirm();
        void onRequestOnlineProcess(String tlv);
        void onRequestPinEntry(PinEntrySource pinEntrySource);
        void onRequestPrintData(int index, boolean isDuplicate);
        void onRequestProduceAudioTone(ContactlessStatusTone contactlessStatusTone);
        void onRequestSelectApplication(ArrayList<String> appList);
        void onRequestSetAmount();
        void onRequestTerminalTime();
        void onReturnAmount(Hashtable<String, String> result);
        void onReturnAmountConfirmResult(boolean isSuccess);
        void onReturnApduResult(boolean isSuccess, Hashtable<String, Object> responseData);
        void onReturnBarcode(String result);
        void onReturnBatchData(String tlv);
        void onReturnCAPKDetail(CAPK capkFromDevice);
        void onReturnCAPKList(List<CAPK> listCapk);
        void onReturnCAPKLocation(String tlv);
        void onReturnCancelCheckCardResult(boolean isSuccess);
        void onReturnCheckCardResult(CheckCardResult checkCardResult, Hashtable<String, String> decodeData);
        void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData);
        void onReturnDisableInputAmountResult(boolean isSuccess);
        void onReturnEmvCardDataResult(boolean isSuccess, String cardData);
        void onReturnEmvCardNumber(boolean isSuccess, String cardNumber);
        void onReturnEmvReport(String emvReport);
        void onReturnEmvReportList(Hashtable<String, String> emvReportList);
        void onReturnEnableInputAmountResult(boolean isSuccess);
        void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> data);
        void onReturnEncryptPinResult(boolean isSuccess, Hashtable<String, String> data);
        void onReturnInjectSessionKeyResult(boolean isSuccess, Hashtable<String, String> data);
        void onReturnNfcDataExchangeResult(boolean isSuccess, Hashtable<String, String> data);
        void onReturnNfcDetectCardResult(NfcDetectCardResult result, Hashtable<String, Object> data);
        void onReturnPhoneNumber(PhoneEntryResult result, String phoneNumber);
        void onReturnPinEntryResult(PinEntryResult result, Hashtable<String, String> data);
        void onReturnPowerOffIccResult(boolean isSuccess);
        void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength);
        void onReturnPrintResult(PrintResult printResult);
        void onReturnReadGprsSettingsResult(boolean isSuccess, Hashtable<String, Object> responseData);
        void onReturnReadTerminalSettingResult(TerminalSettingStatus result, String data);
        void onReturnReadWiFiSettingsResult(boolean isSuccess, Hashtable<String, Object> responseData);
        void onReturnReversalData(String tlv);
        void onReturnTransactionResult(TransactionResult transactionResult);
        void onReturnUpdateCAPKResult(boolean isSuccess);
        void onReturnUpdateGprsSettingsResult(boolean isSuccess, Hashtable<String, TerminalSettingStatus> responseData);
        void onReturnUpdateTerminalSettingResult(TerminalSettingStatus result);
        void onReturnUpdateWiFiSettingsResult(boolean isSuccess, Hashtable<String, TerminalSettingStatus> responseData);
        void onSerialConnected();
        void onSerialDisconnected();
        void onSessionError(SessionError errorState, String errorMessage);
        void onSessionInitialized();
        void onUsbConnected();
        void onUsbDisconnected();
        void onWaitingForCard(CheckCardMode checkCardMode);
        void onWaitingReprintOrPrintNext();
    }

    public enum BatteryStatus { LOW, CRITICALLY_LOW }

    public enum CheckCardMode { SWIPE, SWIPE_OR_INSERT }

    public enum CheckCardResult { NO_CARD, ICC, NOT_ICC, BAD_SWIPE, MSR, USE_ICC_CARD }

    public enum CurrencyCharacter { DOLLAR }

    public enum TransactionType { GOODS }

    public enum TransactionResult { APPROVED, DECLINED, CANCELED, ICC_CARD_REMOVED }

    public enum DisplayText {
        APPROVED, CALL_YOUR_BANK, DECLINED, ENTER_AMOUNT, ENTER_PIN, INCORRECT_PIN, INSERT_CARD,
        NOT_ACCEPTED, PIN_OK, PLEASE_WAIT, REMOVE_CARD, USE_MAG_STRIPE, TRY_AGAIN,
        REFER_TO_YOUR_PAYMENT_DEVICE, TRANSACTION_TERMINATED, PROCESSING, LAST_PIN_TRY, PRESENT_CARD,
        SELECT_ACCOUNT, APPROVED_PLEASE_SIGN, PRESENT_CARD_AGAIN, AUTHORISING,
        INSERT_SWIPE_OR_TRY_ANOTHER_CARD, INSERT_OR_SWIPE_CARD, MULTIPLE_CARDS_DETECTED, TIMEOUT,
        APPLICATION_EXPIRED, FINAL_CONFIRM, SHOW_THANK_YOU, PIN_TRY_LIMIT_EXCEEDED, NOT_ICC_CARD,
        CARD_INSERTED, CARD_REMOVED
    }

    public enum Error {
        CMD_NOT_AVAILABLE, DEVICE_BUSY, INPUT_INVALID, INPUT_INVALID_FORMAT, INPUT_OUT_OF_RANGE, TIMEOUT,
        INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE, CRC_ERROR, COMM_ERROR, COMM_LINK_UNINITIALIZED,
        CASHBACK_NOT_SUPPORTED, FAIL_TO_START_AUDIO, CHANNEL_BUFFER_FULL
    }

    // Types of callbacks this reader never makes (no Bluetooth, printer, NFC, PIN pad or settings).
    public enum AudioAutoConfigError {}
    public enum ContactlessStatus {}
    public enum ContactlessStatusTone {}
    public enum PinEntrySource {}
    public enum NfcDetectCardResult {}
    public enum PhoneEntryResult {}
    public enum PinEntryResult {}
    public enum PrintResult {}
    public enum TerminalSettingStatus {}
    public enum SessionError {}

    private static final String TAG = "BBDeviceController";
    private static BBDeviceController instance;
    private static boolean debugLogEnabled;

    private Handler handler;
    private BBDeviceControllerListener listener;
    private boolean released;
    private boolean audioStarted;
    private boolean detectAudioDevicePlugged;
    private boolean cardSessionRunning;
    private String terminalTime = "000101000000";
    private String amount;
    private int transactionCounter;

    /** The reader's versions, which getDeviceInfo reports and the OTA stand-in's updates change. */
    public String firmwareVersion = "1.00.03.35";
    public String deviceSettingVersion = "1.0.1";

    private BBDeviceController() {
    }

    /**
     * There is one reader: every caller gets the same controller until it is released, and the
     * last listener given receives the callbacks.
     */
    public static synchronized BBDeviceController getInstance(Context context, BBDeviceControllerListener listener) {
        if (instance == null) {
            instance = new BBDeviceController();
        }
        instance.handler = new Handler(Looper.getMainLooper());
        instance.listener = listener;
        return instance;
    }

    public static void setDebugLogEnabled(boolean enabled) {
        debugLogEnabled = enabled;
    }

    private void log(String message) {
        if (debugLogEnabled) {
            Log.d(TAG, message);
        }
    }

    /** Runs a callback on the main thread, unless the controller has been released by then. */
    private void post(final Callback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && listener != null) {
                    callback.call(listener);
                }
            }
        });
    }

    private interface Callback {
        void call(BBDeviceControllerListener listener);
    }

    public void startAudio() {
        log("startAudio");
        if (!audioStarted && detectAudioDevicePlugged) {
            reportPlugged();
        }
        audioStarted = true;
    }

    public void stopAudio() {
        log("stopAudio");
        audioStarted = false;
        cardSessionRunning = false;
    }

    /** With audio running, switching plug detection on reports the reader sitting in the jack. */
    public void setDetectAudioDevicePlugged(boolean detect) {
        if (detect && !detectAudioDevicePlugged && audioStarted) {
            reportPlugged();
        }
        detectAudioDevicePlugged = detect;
    }

    private void reportPlugged() {
        post(new Callback() {
            public void call(BBDeviceControllerListener l) {
                l.onAudioDevicePlugged();
            }
        });
    }

    /** The reader can only be sensed in the jack while audio runs. */
    public boolean isAudioDevicePlugged() {
        // Reports a reader in the jack whenever audio runs, without sensing anything, where a real
        // reader detects the device that is actually plugged in.
        return audioStarted;
    }

    public void isDeviceHere() {
        final boolean here = audioStarted;
        post(new Callback() {
            public void call(BBDeviceControllerListener l) {
                l.onDeviceHere(here);
            }
        });
    }

    public void getDeviceInfo() {
        // Every value here is fixed except the two public version fields, where a real reader
        // reports what the device itself holds.
        final Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("isSupportedTrack1", "true");
        info.put("isSupportedTrack2", "true");
        info.put("isSupportedTrack3", "false");
        info.put("bootloaderVersion", "1.00.00.04");
        info.put("firmwareVersion", firmwareVersion);
        info.put("isUsbConnected", "false");
        info.put("isCharging", "false");
        info.put("batteryLevel", "4.02");
        info.put("batteryPercentage", "86");
        info.put("hardwareVersion", "2.0");
        info.put("pinKsn", "FFFF0000000000200001");
        info.put("trackKsn", "FFFF0000000000400001");
        info.put("emvKsn", "FFFF0000000000600001");
        info.put("uid", "4A5B6C7D8E9F");
        info.put("csn", "1234567890");
        info.put("formatID", "46");
        info.put("productID", "0031");
        info.put("vendorID", "0001");
        info.put("terminalSettingVersion", "1.0.0");
        info.put("deviceSettingVersion", deviceSettingVersion);
        info.put("serialNumber", "SN0000001");
        info.put("modelName", "Audio jack reader (stand-in)");
        post(new Callback() {
            public void call(BBDeviceControllerListener l) {
                l.onReturnDeviceInfo(info);
            }
        });
    }

    /**
     * Starts a card session with the test card: the reader waits for the card, finds the chip,
     * asks for the amount (unless the data holds one) and the final confirmation, then asks for
     * online processing with the card's TLV.
     */
    public void startEmv(Hashtable<String, Object> data) {
        if (!audioStarted) {
            post(new Callback() {
                public void call(BBDeviceControllerListener l) {
                    l.onError(Error.COMM_LINK_UNINITIALIZED, "Audio is not started");
                }
            });
            return;
        }
        if (cardSessionRunning) {
            post(new Callback() {
                public void call(BBDeviceControllerListener l) {
                    l.onError(Error.DEVICE_BUSY, "A card session is running");
                }
            });
            return;
        }
        cardSessionRunning = true;
        if (data.get("terminalTime") != null) {
            terminalTime = (String) data.get("terminalTime");
        }
        amount = (String) data.get("amount");
        checkCard(data);
        if (amount == null) {
            post(new Callback() {
                public void call(BBDeviceControllerListener l) {
                    l.onRequestSetAmount();
                }
            });
        } else {
            requestFinalConfirm();
        }
    }

    /** The test card is a chip card, so a check finds it inserted. */
    public void checkCard(Hashtable<String, Object> data) {
        final CheckCardMode mode = (CheckCardMode) data.get("checkCardMode");
        post(new Callback() {
            public void call(BBDeviceControllerListener l) {
                l.onWaitingForCard(mode);
                l.onRequestDisplayText(DisplayText.CARD_INSERTED);
                // Reports a chip card at once, with empty decode data, where a real reader waits
                // for a card and reports what was presented.
                l.onReturnCheckCardResult(CheckCardResult.ICC, new Hashtable<String, String>());
            }
        });
    }

    public void sendTerminalTime(String terminalTime) {
        this.terminalTime = terminalTime;
    }

    public void setAmount(String amount, String cashbackAmount, String currencyCode, TransactionType transactionType,
                          CurrencyCharacter[] currencyCharacters) {
        log("setAmount " + amount + " " + currencyCode);
        this.amount = amount;
        requestFinalConfirm();
    }

    private void requestFinalConfirm() {
        post(new Callback() {
            public void call(BBDeviceControllerListener l) {
                l.onRequestFinalConfirm();
            }
        });
    }

    public void selectApplication(int applicationIndex) {
        if (amount == null) {
            post(new Callback() {
                public void call(BBDeviceControllerListener l) {
                    l.onRequestSetAmount();
                }
            });
        } else {
            requestFinalConfirm();
        }
    }

    public void cancelSelectApplication() {
        endCardSession(TransactionResult.CANCELED);
    }

    public void sendFinalConfirmResult(boolean isConfirmed) {
        if (!isConfirmed) {
            endCardSession(TransactionResult.CANCELED);
            return;
        }
        final String tlv = cardTlv();
        post(new Callback() {
            public void call(BBDeviceControllerListener l) {
                l.onRequestDisplayText(DisplayText.PROCESSING);
                l.onRequestOnlineProcess(tlv);
            }
        });
    }

    /**
     * The card takes the issuer's answer: an authorisation response code (tag 8A) of "00"
     * approves, anything else or no answer declines.
     */
    public void sendOnlineProcessResult(String tlv) {
        // Approval comes from a text search of the issuer's answer, where a real reader passes
        // that answer to the card.
        boolean approved = tlv != null && tlv.toUpperCase().contains("8A023030");
        endCardSession(approved ? TransactionResult.APPROVED : TransactionResult.DECLINED);
    }

    private void endCardSession(final TransactionResult result) {
        cardSessionRunning = false;
        post(new Callback() {
            public void call(BBDeviceControllerListener l) {
                if (result == TransactionResult.APPROVED) {
                    l.onRequestDisplayText(DisplayText.APPROVED);
                } else if (result == TransactionResult.DECLINED) {
                    l.onRequestDisplayText(DisplayText.DECLINED);
                } else {
                    l.onRequestDisplayText(DisplayText.TRANSACTION_TERMINATED);
                }
                l.onReturnTransactionResult(result);
            }
        });
    }

    public void releaseBBDeviceController() {
        log("releaseBBDeviceController");
        released = true;
        audioStarted = false;
        cardSessionRunning = false;
        synchronized (BBDeviceController.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * The online-request data of the test card (test number 4111 1111 1111 1111), with the
     * amount set, the terminal's date and time, and a cryptogram over them. CVM results (9F34)
     * 1E0300: signature, result unknown.
     */
    private String cardTlv() {
        transactionCounter++;
        String amountField = String.format("%012d", new BigDecimal(amount == null ? "0" : amount).movePointRight(2).longValue());
        String date = terminalTime.substring(0, 6);
        String time = terminalTime.substring(6, 12);
        String atc = String.format("%04X", transactionCounter);
        String unpredictable = String.format("%08X", new Random().nextInt());
        // The cryptogram is a truncated SHA-256 hash of the listed fields, not one computed by a
        // card's chip with its key.
        String cryptogram = hex(sha256(amountField + date + time + atc + unpredictable)).substring(0, 16);
        return "4F07A0000000031010"
                + "5A084111111111111111"
                + "5F2403301231"
                + "5F2A020840"
                + "82021800"
                + "95050000008000"
                + "9A03" + date
                + "9C0100"
                + "9F0206" + amountField
                + "9F1A020840"
                + "9F2103" + time
                + "9F2608" + cryptogram
                + "9F270180"
                + "9F3303E0F8C8"
                + "9F34031E0300"
                + "9F3602" + atc
                + "9F3704" + unpredictable;
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes("US-ASCII"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
