/*
 * Declares one abstract handler for each reader event the screens react to. A single static
 * listener passes each event on to whichever subclass instance currentActivity points at when the
 * event arrives. Because currentActivity is static, all screens share it: the last screen to
 * assign itself gets every later event, and an earlier screen gets nothing until it assigns itself
 * again. Most handlers take the reader's arguments as they come, but a few lose a success flag or
 * source argument on the way, and the audio-jack events arrive under shorter names. Events that
 * the listener leaves empty never reach a subclass.
 */
package net.gartelix.aim.emv;

import android.bluetooth.BluetoothDevice;
import android.support.v7.app.AppCompatActivity;

import com.bbpos.bbdevice.BBDeviceController;
import com.bbpos.bbdevice.CAPK;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Base of the screens that show while a card is in the reader (EMVActivity and the signature
 * screen it starts). The reader has one listener, READER_LISTENER; it hands the reader's callbacks
 * to the screen in front, currentActivity, so a card removed or an error during the signature
 * reaches the signature screen.
 */
public abstract class QuickChipBaseActivity extends AppCompatActivity {

    /** The screen that receives the reader's callbacks; each screen sets itself when it comes to the front. */
    protected static QuickChipBaseActivity currentActivity;

    /**
     * Every subclass must implement all of these, even the ones it ignores. READER_LISTENER calls
     * each one with the reader's arguments, and only while currentActivity is non-null.
     */
    public abstract void onReturnTransactionResult(BBDeviceController.TransactionResult transactionResult);
    public abstract void onError(BBDeviceController.Error errorState, String errorMessage);
    /**
     * Gets only the result table, because the listener drops the reader's success flag. A subclass
     * has to judge success from the table's contents.
     */
    public abstract void onReturnEncryptPinResult(Hashtable<String, String> result);
    public abstract void onWaitingForCard(BBDeviceController.CheckCardMode checkCardMode);
    public abstract void onDeviceHere(boolean isHere);
    public abstract void onReturnCheckCardResult(BBDeviceController.CheckCardResult checkCardResult, Hashtable<String, String> decodeData);
    /**
     * The batch data and reversal data handlers both receive the reader's TLV string exactly as
     * the listener got it.
     */
    public abstract void onReturnBatchData(String tlv);
    public abstract void onReturnCAPKDetail(CAPK entity);
    public abstract void onReturnCAPKList(List<CAPK> list);
    public abstract void onReturnCAPKLocation(String location);
    /**
     * Gets only the card number; the reader's success flag is dropped before this is called.
     */
    public abstract void onReturnEmvCardNumber(String cardNumber);
    public abstract void onReturnEmvReport(String report);
    public abstract void onReturnEmvReportList(Hashtable<String, String> emvReportList);
    public abstract void onReturnCancelCheckCardResult(boolean isSuccess);
    public abstract void onReturnEmvCardDataResult(boolean isSuccess, String cardData);
    public abstract void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> data);
    public abstract void onReturnDeviceInfo(Hashtable<String, String> deviceInfo);
    public abstract void onReturnPowerOffIccResult(boolean isSuccess);
    /**
     * Unlike the two handlers above, this one receives the success flag along with the key serial
     * number, the ATR and its length.
     */
    public abstract void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength);
    public abstract void onReturnReadTerminalSettingResult(BBDeviceController.TerminalSettingStatus status, String data);
    public abstract void onReturnReversalData(String reversalData);
    public abstract void onBatteryLow(BBDeviceController.BatteryStatus batteryStatus);
    public abstract void onReturnUpdateCAPKResult(boolean isSuccess);
    public abstract void onReturnUpdateTerminalSettingResult(BBDeviceController.TerminalSettingStatus status);
    /**
     * Fed by the reader's audio-jack plug and unplug events.
     */
    public abstract void onDevicePlugged();
    public abstract void onDeviceUnplugged();
    public abstract void onRequestSetAmount();
    public abstract void onRequestSelectApplication(ArrayList<String> applicationNames);
    public abstract void onRequestDisplayText(BBDeviceController.DisplayText displayText);
    public abstract void onRequestTerminalTime();
    public abstract void onRequestOnlineProcess(String tlv);
    /**
     * Takes no arguments because the listener discards the reader's PIN entry source, so a
     * subclass cannot tell where the PIN is to be entered.
     */
    public abstract void onRequestPinEntry();
    public abstract void onRequestClearDisplay();
    public abstract void onRequestFinalConfirm();
    /**
     * These three handlers, and onNoDeviceDetected, receive the reader's audio auto-configuration
     * and audio-detection events under shorter names.
     */
    public abstract void onAutoConfigProgressUpdate(double percent);
    public abstract void onAutoConfigError(BBDeviceController.AudioAutoConfigError autoConfigError);
    public abstract void onAutoConfigCompleted(boolean isDefaultSettings, String deviceInfo);
    public abstract void onNoDeviceDetected();

    /**
     * The reader's listener. Callbacks that the screens handle go to the screen in front, and are
     * dropped while no screen is set; the reader's Bluetooth, printer, NFC, PIN pad and settings
     * callbacks have no counterpart in these screens.
     */
    protected static final BBDeviceController.BBDeviceControllerListener READER_LISTENER = new BBDeviceController.BBDeviceControllerListener() {
        // Each forwarder checks currentActivity at the moment the event arrives. An event that
        // comes while it is null is lost, and it is not replayed when the next screen sets itself.
        public void onReturnTransactionResult(BBDeviceController.TransactionResult r) { if (currentActivity != null) currentActivity.onReturnTransactionResult(r); }
        public void onError(BBDeviceController.Error e, String m) { if (currentActivity != null) currentActivity.onError(e, m); }
        // The success flag is dropped here, so only the table reaches the screen.
        public void onReturnEncryptPinResult(boolean ok, Hashtable<String, String> d) { if (currentActivity != null) currentActivity.onReturnEncryptPinResult(d); }
        public void onWaitingForCard(BBDeviceController.CheckCardMode m) { if (currentActivity != null) currentActivity.onWaitingForCard(m); }
        public void onDeviceHere(boolean here) { if (currentActivity != null) currentActivity.onDeviceHere(here); }
        public void onReturnCheckCardResult(BBDeviceController.CheckCardResult r, Hashtable<String, String> d) { if (currentActivity != null) currentActivity.onReturnCheckCardResult(r, d); }
        public void onReturnBatchData(String tlv) { if (currentActivity != null) currentActivity.onReturnBatchData(tlv); }
        public void onReturnCAPKDetail(CAPK c) { if (currentActivity != null) currentActivity.onReturnCAPKDetail(c); }
        public void onReturnCAPKList(List<CAPK> l) { if (currentActivity != null) currentActivity.onReturnCAPKList(l); }
        public void onReturnCAPKLocation(String s) { if (currentActivity != null) currentActivity.onReturnCAPKLocation(s); }
        // Same here: the flag is dropped and only the number is forwarded.
        public void onReturnEmvCardNumber(boolean ok, String n) { if (currentActivity != null) currentActivity.onReturnEmvCardNumber(n); }
        public void onReturnEmvReport(String r) { if (currentActivity != null) currentActivity.onReturnEmvReport(r); }
        public void onReturnEmvReportList(Hashtable<String, String> l) { if (currentActivity != null) currentActivity.onReturnEmvReportList(l); }
        public void onReturnCancelCheckCardResult(boolean ok) { if (currentActivity != null) currentActivity.onReturnCancelCheckCardResult(ok); }
        public void onReturnEmvCardDataResult(boolean ok, String d) { if (currentActivity != null) currentActivity.onReturnEmvCardDataResult(ok, d); }
        public void onReturnEncryptDataResult(boolean ok, Hashtable<String, String> d) { if (currentActivity != null) currentActivity.onReturnEncryptDataResult(ok, d); }
        public void onReturnDeviceInfo(Hashtable<String, String> d) { if (currentActivity != null) currentActivity.onReturnDeviceInfo(d); }
        public void onReturnPowerOffIccResult(boolean ok) { if (currentActivity != null) currentActivity.onReturnPowerOffIccResult(ok); }
        // All four arguments pass through unchanged, unlike the success-flag forwarders above.
        public void onReturnPowerOnIccResult(boolean ok, String ksn, String atr, int n) { if (currentActivity != null) currentActivity.onReturnPowerOnIccResult(ok, ksn, atr, n); }
        public void onReturnReadTerminalSettingResult(BBDeviceController.TerminalSettingStatus s, String d) { if (currentActivity != null) currentActivity.onReturnReadTerminalSettingResult(s, d); }
        public void onReturnReversalData(String tlv) { if (currentActivity != null) currentActivity.onReturnReversalData(tlv); }
        public void onBatteryLow(BBDeviceController.BatteryStatus s) { if (currentActivity != null) currentActivity.onBatteryLow(s); }
        public void onReturnUpdateCAPKResult(boolean ok) { if (currentActivity != null) currentActivity.onReturnUpdateCAPKResult(ok); }
        public void onReturnUpdateTerminalSettingResult(BBDeviceController.TerminalSettingStatus s) { if (currentActivity != null) currentActivity.onReturnUpdateTerminalSettingResult(s); }
        // The audio plug events map onto the generic onDevicePlugged and onDeviceUnplugged.
        public void onAudioDevicePlugged() { if (currentActivity != null) currentActivity.onDevicePlugged(); }
        public void onAudioDeviceUnplugged() { if (currentActivity != null) currentActivity.onDeviceUnplugged(); }
        public void onRequestSetAmount() { if (currentActivity != null) currentActivity.onRequestSetAmount(); }
        public void onRequestSelectApplication(ArrayList<String> l) { if (currentActivity != null) currentActivity.onRequestSelectApplication(l); }
        public void onRequestDisplayText(BBDeviceController.DisplayText t) { if (currentActivity != null) currentActivity.onRequestDisplayText(t); }
        public void onRequestTerminalTime() { if (currentActivity != null) currentActivity.onRequestTerminalTime(); }
        public void onRequestOnlineProcess(String tlv) { if (currentActivity != null) currentActivity.onRequestOnlineProcess(tlv); }
        // The PIN entry source is discarded before forwarding.
        public void onRequestPinEntry(BBDeviceController.PinEntrySource s) { if (currentActivity != null) currentActivity.onRequestPinEntry(); }
        public void onRequestClearDisplay() { if (currentActivity != null) currentActivity.onRequestClearDisplay(); }
        public void onRequestFinalConfirm() { if (currentActivity != null) currentActivity.onRequestFinalConfirm(); }
        // The remaining forwarders map the reader's audio-named events onto the base's shorter
        // names; for example, onNoAudioDeviceDetected becomes onNoDeviceDetected.
        public void onAudioAutoConfigProgressUpdate(double p) { if (currentActivity != null) currentActivity.onAutoConfigProgressUpdate(p); }
        public void onAudioAutoConfigError(BBDeviceController.AudioAutoConfigError e) { if (currentActivity != null) currentActivity.onAutoConfigError(e); }
        public void onAudioAutoConfigCompleted(boolean ok, String s) { if (currentActivity != null) currentActivity.onAutoConfigCompleted(ok, s); }
        public void onNoAudioDeviceDetected() { if (currentActivity != null) currentActivity.onNoDeviceDetected(); }

        // From here on the bodies are empty. The listener interface requires these methods, but
        // their events stop here, so no screen sees Bluetooth, USB, serial, printer, barcode, NFC,
        // session or amount events.
        public void onBTConnected(BluetoothDevice d) {}
        public void onBTDisconnected() {}
        public void onBTReturnScanResults(List<BluetoothDevice> l) {}
        public void onBTScanStopped() {}
        public void onBTScanTimeout() {}
        public void onBarcodeReaderConnected() {}
        public void onBarcodeReaderDisconnected() {}
        public void onPrintDataCancelled() {}
        public void onPrintDataEnd() {}
        public void onRequestDisplayAsterisk(int n) {}
        public void onRequestDisplayLEDIndicator(BBDeviceController.ContactlessStatus s) {}
        public void onRequestPrintData(int index, boolean isDuplicate) {}
        public void onRequestProduceAudioTone(BBDeviceController.ContactlessStatusTone t) {}
        public void onReturnAmount(Hashtable<String, String> r) {}
        public void onReturnAmountConfirmResult(boolean ok) {}
        public void onReturnApduResult(boolean ok, Hashtable<String, Object> d) {}
        public void onReturnBarcode(String r) {}
        public void onReturnDisableInputAmountResult(boolean ok) {}
        public void onReturnEnableInputAmountResult(boolean ok) {}
        public void onReturnInjectSessionKeyResult(boolean ok, Hashtable<String, String> d) {}
        public void onReturnNfcDataExchangeResult(boolean ok, Hashtable<String, String> d) {}
        public void onReturnNfcDetectCardResult(BBDeviceController.NfcDetectCardResult r, Hashtable<String, Object> d) {}
        public void onReturnPhoneNumber(BBDeviceController.PhoneEntryResult r, String n) {}
        // A PIN entry result is not forwarded; onReturnEncryptPinResult is the only path that
        // passes PIN data to a screen.
        public void onReturnPinEntryResult(BBDeviceController.PinEntryResult r, Hashtable<String, String> d) {}
        public void onReturnPrintResult(BBDeviceController.PrintResult r) {}
        public void onReturnReadGprsSettingsResult(boolean ok, Hashtable<String, Object> d) {}
        public void onReturnReadWiFiSettingsResult(boolean ok, Hashtable<String, Object> d) {}
        public void onReturnUpdateGprsSettingsResult(boolean ok, Hashtable<String, BBDeviceController.TerminalSettingStatus> d) {}
        public void onReturnUpdateWiFiSettingsResult(boolean ok, Hashtable<String, BBDeviceController.TerminalSettingStatus> d) {}
        public void onSerialConnected() {}
        public void onSerialDisconnected() {}
        // Session errors end here; a screen hears of reader errors only through onError and
        // onAutoConfigError.
        public void onSessionError(BBDeviceController.SessionError e, String m) {}
        public void onSessionInitialized() {}
        public void onUsbConnected() {}
        public void onUsbDisconnected() {}
        // To forward any of these events, add a matching abstract handler above as well, which
        // every subclass must then implement.
        public void onWaitingReprintOrPrintNext() {}
    };
}
