/*
 * Serves as the base for reader listeners: every callback has an empty body, so a subclass
 * overrides only the replies it cares about and the rest are dropped silently. The nested enums
 * give the values those callbacks carry. Its static fields, such as the currency table, the reply
 * flags and the connection mode, belong to the class and not to a listener, so every instance in
 * the process sees the same values and a change made through one is seen by all.
 */
package com.bbpos.crypto;

import java.util.Hashtable;
import java.util.List;

import android.bluetooth.BluetoothDevice;

/**
 * The listener base: MessageHandler reports each reply of the reader through these callbacks, and a
 * session overrides the ones it needs (each does nothing until overridden). Also holds the enums of
 * the callbacks and the state the reader's replies set.
 */
public abstract class ConstantsB {

	/**
	 * Results a card check can report through onCheckCardResult and onCheckCardData.
	 */
	public enum CheckCardResult {
		NONE, ICC, NOT_ICC, BAD_SWIPE, MCR, MAG_HEAD_FAIL, NO_RESPONSE, TRACK2_ONLY, USE_ICC_CARD, KEY_ERROR
	}

	public enum PinEntryResult {
		ENTERED, KEY_ERROR, NO_PIN, TIMEOUT, WRONG_PIN_LENGTH, CANCEL, BYPASS, INCORRECT_PIN
	}

	public enum PinEntrySource {
		KEYPAD
	}

	public enum KeypadInputResult {
		ENTERED, TIMEOUT, WRONG_LENGTH, CANCEL, BYPASS
	}

	public enum CommandResult {
		SUCCESS, FAIL
	}

	/**
	 * Final outcome passed to onTransactionResult together with its data map.
	 */
	public enum TransactionResult {
		APPROVED, TERMINATED, DECLINED, CANCEL, CAPK_FAIL, NOT_ICC, SELECT_APP_FAIL, DEVICE_ERROR,
		APPLICATION_BLOCKED, ICC_CARD_REMOVED
	}

	public enum DisplayMessage {
		AMOUNT_OK_OR_NOT, APPROVED, CALL_YOUR_BANK, CANCEL_OR_ENTER, CARD_ERROR, DECLINED, ENTER_PIN,
		INCORRECT_PIN, INSERT_CARD, NOT_ACCEPTED, PIN_OK, PLEASE_WAIT, PROCESSING_ERROR, REMOVE_CARD,
		USE_CHIP_READER, USE_MAG_STRIPE, TRY_AGAIN, REFER_TO_YOUR_PAYMENT_DEVICE, TRANSACTION_TERMINATED,
		TRY_ANOTHER_INTERFACE, ONLINE_REQUIRED, PROCESSING, WELCOME, PRESENT_ONLY_ONE_CARD,
		CAPK_LOADING_FAILED, LAST_PIN_TRY, SELECT_ACCOUNT
	}

	public enum CardMode {
		SWIPE_OR_INSERT, INSERT
	}

	public enum ErrorType {
		UNKNOWN, COMM_ERROR, CRC_ERROR
	}

	public enum TlvResult {
		SUCCESS, TAG_NOT_FOUND, TAG_INCORRECT, LENGTH_INCORRECT, TLV_INCORRECT, BOOTLOADER_NOT_SUPPORT
	}

	public enum ConnectionMode {
		AUDIO, BLUETOOTH_2, BLUETOOTH_4
	}

	// piece of TripleDesCipher's cipher name; kept hidden, so left without its bytes
	protected static final byte[] keyPart = new byte[0];

	/** Decimal places of each currency, keyed by its ISO 4217 numeric code as four hex (BCD) digits. */
	static final Hashtable<String, Integer> currencyDecimals = new Hashtable<String, Integer>();

	static {
		// Each key is the three-digit ISO 4217 code padded with a leading zero to four digits, so
		// 840 is stored as "0840" and maps to 2. A code in none of the three arrays is absent, and
		// Hashtable.get returns null for it (and throws on a null key).
		String[] twoDecimals = { "0036", "0124", "0156", "0208", "0344", "0356", "0458", "0484", "0554",
				"0578", "0608", "0643", "0702", "0710", "0752", "0756", "0764", "0784", "0826", "0840",
				"0901", "0949", "0978", "0985", "0986" };
		// No code appears in more than one array; if one did, the later loop's put would overwrite
		// the earlier value.
		for (String code : twoDecimals) {
			currencyDecimals.put(code, 2);
		}
		// Codes here map to 0, so an amount such as 1500 in one of them is 1500 whole units, while
		// in a two-decimal code it would read as 15.00.
		String[] noDecimals = { "0152", "0392", "0410", "0704" };
		for (String code : noDecimals) {
			currencyDecimals.put(code, 0);
		}
		// Three decimal places: 1500 in one of these codes reads as 1.500.
		String[] threeDecimals = { "0048", "0368", "0400", "0414", "0434", "0512", "0788" };
		for (String code : threeDecimals) {
			currencyDecimals.put(code, 3);
		}
	}

	/** Set by the reply to a command that carries data (0x05). */
	static boolean hasReplyData;
	/** The reader module's serial, from its ready reply (0x51). */
	static byte[] moduleSerialBytes;
	/**
	 * Starts as AUDIO until something assigns another mode; being static, it is one value for the
	 * whole process.
	 */
	static ConnectionMode connectionMode = ConnectionMode.AUDIO;
	/** True while the reader is checking for a card. */
	static boolean cardCheckRunning;

	/**
	 * Protected, and the class is abstract, so only a subclass can create a listener.
	 */
	protected ConstantsB() {
	}

	static ConnectionMode getConnectionMode() {
		return connectionMode;
	}

	/**
	 * Only clears the flag; no callback is fired from here.
	 */
	static void endCardCheck() {
		cardCheckRunning = false;
	}

	/**
	 * Each callback below does nothing by default, so a reply with no override is ignored without
	 * error, and an override needs no call to super.
	 */
	public void onCommandAcknowledged(byte command) {
	}

	public void onResponseError(byte command) {
	}

	public void onError(ErrorType errorType, String message) {
	}

	public void onCheckCardResult(CheckCardResult result) {
	}

	public void onCheckCardData(CheckCardResult result, Hashtable<String, String> data) {
	}

	public void onCheckCardStatus(boolean status) {
	}

	public void onPinEntryRequest(PinEntrySource source) {
	}

	public void onPinEntryResult(PinEntryResult result, Hashtable<String, String> data) {
	}

	public void onKeypadInputResult(KeypadInputResult result, String input) {
	}

	public void onCommandResult(CommandResult result) {
	}

	public void onCommandResultData(CommandResult result, String data) {
	}

	public void onCommandCompleted() {
	}

	public void onReplyReceived() {
	}

	public void onStringListReceived(List<String> strings) {
	}

	public void onDeviceInfo(Hashtable<String, String> deviceInfo) {
	}

	public void onPromptReceived() {
	}

	public void onEncryptedData(String data) {
	}

	public void onEncryptedCardData(boolean success, Hashtable<String, String> data) {
	}

	public void onDataReceived(String data) {
	}

	public void onBatchDataReceived(String data) {
	}

	public void onChunkReceived() {
	}

	public void onTransactionResult(TransactionResult result, Hashtable<String, String> data) {
	}

	public void onTransactionData(String data) {
	}

	public void onCardDataReceived(String data) {
	}

	public void onDisplayMessage(DisplayMessage message) {
	}

	public void onIdleNotice() {
	}

	public void onReadyNotice() {
	}

	public void onOperationResult(boolean success) {
	}

	public void onWaitingForCard(CardMode mode) {
	}

	public void onAmountInfo(Hashtable<String, String> amounts) {
	}

	public void onSelectionRequest(int count, boolean isMultiLanguage) {
	}

	public void onConfirmationRequest() {
	}

	public void onTlvResult(TlvResult result) {
	}

	public void onTlvReadResult(TlvResult result, String value) {
	}

	public void onTlvCommandResult(boolean success, Hashtable<String, String> data) {
	}

	public void onReadResult(boolean success, String data) {
	}

	public void onRawData(String data) {
	}

	public void onBlockData(boolean success, String data, int blockSize) {
	}

	public void onBlockDataWithSerial(boolean success, String serial, String data, int blockSize) {
	}

	public void onSettingResult(boolean success) {
	}

	public void onBluetoothClassicReady(BluetoothDevice device) {
	}

	public void onBluetoothLeReady(BluetoothDevice device) {
	}

	public void onCrcVerified() {
	}
}
