/*
 * Drives one EMV transaction from start to end. onCreate reads the caller's extras and opens the
 * audio reader, and a plug event starts EMV. The reader then asks in turn for the amount, the
 * time, an application choice and a final confirm. When the card asks to go online, its TLV goes
 * to an optional signature screen and then to EmvAnetService through post. The gateway's TLV is
 * handed back to the card, and the card's final result, together with the gateway's Result,
 * decides the reported status. reply is the single exit for every path, and the replied flag makes
 * sure the first outcome is the only one sent.
 */
package net.gartelix.aim.emv;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.bbpos.bbdevice.BBDeviceController;
import com.bbpos.bbdevice.CAPK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import net.gartelix.R;

/**
 * Runs one EMV transaction with the card in the reader: reads the card for the transaction's
 * amount, takes the signature (QuickChipSignatureReviewActivity2) when asked to, posts the
 * transaction through EmvAnetService, gives the gateway's answer to the card, and sends the
 * outcome to the caller's ResultReceiver with an EMVStatusCode.
 */
public class EMVActivity extends QuickChipBaseActivity implements AnetResultReceiverEMVTransaction.IAnetTransactionCallBackProcessAIMPayment {

    /**
     * Request code matched in onActivityResult to tell the signature screen's result from any
     * other.
     */
    static final int SIGNATURE_REQUEST = 1;

    /**
     * The caller's receiver, taken from the intent; reply sends the outcome to it, so it must be
     * present.
     */
    ResultReceiver resultReceiver;
    EMVTransaction emvTransaction;
    boolean showSignature;
    BBDeviceController bbDeviceController;
    TextView statusTextView;
    /** The gateway's answer, null until the post has come back. */
    Result result;
    /**
     * Many callbacks can end the transaction: reader errors, unplugging, back presses and the
     * card's result. This flag keeps every one after the first from sending again or releasing the
     * reader twice.
     */
    boolean replied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultReceiver = getIntent().getParcelableExtra(EMVTransactionManagerReal.EMV_TRANSACTION_CALLBACK_EXTRA);
        emvTransaction = (EMVTransaction) getIntent().getSerializableExtra(EMVTransactionManagerReal.EMV_TRANSACTION_EXTRA);
        // When the extra is absent, the signature screen is shown.
        showSignature = getIntent().getBooleanExtra(EMVTransactionManagerReal.EMV_TRANSACTION_SHOW_SIGNATURE, true);

        statusTextView = new TextView(this);
        // Converts 24 density-independent pixels to pixels; for example, a density of 2.0 gives
        // 48.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        statusTextView.setPadding(padding, padding, padding, padding);
        statusTextView.setTextSize(20);
        setContentView(statusTextView);
        statusTextView.setText("Connecting to the card reader...");

        // Points the shared currentActivity at this screen; reply clears it only if it still
        // points here.
        currentActivity = this;
        bbDeviceController = BBDeviceController.getInstance(this, READER_LISTENER);
        bbDeviceController.startAudio();
        // Turns on detection of a reader plugged into the audio jack.
        bbDeviceController.setDetectAudioDevicePlugged(true);
    }

    @Override
    public void onDevicePlugged() {
        statusTextView.setText("Please insert card");
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        // Terminal time is twelve digits: two each for year, month, day, hour, minute and second.
        data.put("terminalTime", new SimpleDateFormat("yyMMddHHmmss").format(new Date()));
        data.put("checkCardMode", BBDeviceController.CheckCardMode.SWIPE_OR_INSERT);
        data.put("emvOption", "START");
        // Quick Chip is off, so the card goes through the full EMV flow, which includes the
        // online-process request.
        data.put("disableQuickChip", true);
        bbDeviceController.startEmv(data);
    }

    /**
     * The amount comes from getFinalAmount with a cashback of 0. The transaction type is mapped by
     * enum name, so the EMVTransactionType names must match BBDeviceController.TransactionType
     * names, or valueOf throws IllegalArgumentException.
     */
    @Override
    public void onRequestSetAmount() {
        // "840" is the ISO 4217 number of the US dollar.
        bbDeviceController.setAmount(emvTransaction.getFinalAmount(), "0", "840",
                BBDeviceController.TransactionType.valueOf(emvTransaction.getEmvTransactionType().name()),
                new BBDeviceController.CurrencyCharacter[]{BBDeviceController.CurrencyCharacter.DOLLAR});
    }

    @Override
    public void onRequestTerminalTime() {
        // Same twelve-digit format as the terminalTime sent to startEmv.
        bbDeviceController.sendTerminalTime(new SimpleDateFormat("yyMMddHHmmss").format(new Date()));
    }

    @Override
    public void onRequestSelectApplication(ArrayList<String> applicationNames) {
        // The dialog can't be dismissed, so the user must either pick an application, whose list
        // position is passed on as which, or press cancel.
        new AlertDialog.Builder(this)
                .setTitle(R.string.please_select_app)
                .setCancelable(false)
                .setItems(applicationNames.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bbDeviceController.selectApplication(which);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bbDeviceController.cancelSelectApplication();
                    }
                })
                .show();
    }

    @Override
    public void onRequestFinalConfirm() {
        // Confirms for the cardholder without asking.
        bbDeviceController.sendFinalConfirmResult(true);
    }

    @Override
    public void onRequestDisplayText(BBDeviceController.DisplayText displayText) {
        // A session object is made only to turn the reader's display code into text.
        statusTextView.setText(new QuickChipTransactionSession().getStringFromDisplayText(displayText));
    }

    /**
     * The card asks to go online: its data become the transaction's EMV payment, signed first
     * when the caller asked for a signature.
     */
    @Override
    public void onRequestOnlineProcess(String tlv) {
        // The TLV is stored before the signature screen opens, so it travels with the transaction
        // in the extra.
        emvTransaction.setEmvEncryptedTLV(tlv);
        if (showSignature) {
            Intent intent = new Intent(this, QuickChipSignatureReviewActivity2.class);
            intent.putExtra(QuickChipTransactionSession.EMV_TRANSACTION_EXTRA, emvTransaction);
            // The signature screen's answer comes back in onActivityResult.
            startActivityForResult(intent, SIGNATURE_REQUEST);
        } else {
            post();
        }
    }

    /**
     * The signature screen's outcome: signed goes on to the post; a cancel, a removed card, a
     * timeout or a reader error ends the transaction.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != SIGNATURE_REQUEST) {
            return;
        }
        // Set back to this screen on return from the signature screen, so the shared pointer is
        // right again before posting.
        currentActivity = this;
        if (resultCode == RESULT_OK) {
            // The signature screen sends back its own copy of the transaction, which replaces the
            // one held here; the signature text is then added to that copy.
            emvTransaction = (EMVTransaction) data.getSerializableExtra("UpdatedEMVTransaction");
            emvTransaction.setCustomerSignature(data.getStringExtra("SIGN"));
            post();
        } else if (resultCode == QuickChipSignatureReviewActivity2.ONCARDREMOVE) {
            reply(EMVStatusCode.EMVERROR, EMVErrorCode.CARD_REMOVED);
        } else if (resultCode == QuickChipSignatureReviewActivity2.TIMEOUT) {
            reply(EMVStatusCode.EMVERROR, EMVErrorCode.TIMEOUT);
        } else if (resultCode == QuickChipSignatureReviewActivity2.ONERROR) {
            // ERROR_TYPE holds the name of a BBDeviceController.Error, and valueOf turns it back
            // into the constant to map.
            reply(EMVStatusCode.EMVERROR, EMVErrorCode.getEMVErrorCodeFromBBDeviceError(
                    BBDeviceController.Error.valueOf(data.getStringExtra("ERROR_TYPE"))));
        } else {
            // Every other result code, including a plain cancel, is reported as a canceled
            // transaction.
            reply(EMVStatusCode.TRANSACTIONERROR, EMVErrorCode.TRANSACTION_CANCELED);
        }
    }

    void post() {
        statusTextView.setText("Processing...");
        // A new receiver is made for each post on the main thread, so the service's callbacks run
        // there and go to this activity.
        AnetResultReceiverEMVTransaction receiver = new AnetResultReceiverEMVTransaction();
        receiver.setReceiverCallBack(this);
        EMVTransactionManagerReal.startServiceProcessAIMTransaction(this, receiver, emvTransaction);
    }

    @Override
    public void onTransactionStarted(String message) {
        statusTextView.setText(message);
    }

    /** The gateway's answer goes to the card, which then ends the transaction. */
    @Override
    public void onTransactionComplete(Result transactionResult) {
        result = transactionResult;
        // result is stored before the TLV goes to the card, so onReturnTransactionResult can see
        // the gateway's answer.
        bbDeviceController.sendOnlineProcessResult(result.emvTLVResponse);
    }

    @Override
    public void onError(String errorMessage, Exception exception) {
        statusTextView.setText(errorMessage);
        // No gateway Result exists at this point, so reply sends a null result.
        reply(EMVStatusCode.TRANSACTIONERROR, EMVErrorCode.TRANSACTION_ERROR);
    }

    @Override
    public void onReturnTransactionResult(BBDeviceController.TransactionResult transactionResult) {
        // A non-null result means the gateway answered, and success needs both the card's APPROVED
        // and the gateway's approval; for example, a gateway approval that the card then refuses
        // is reported as declined.
        if (result != null) {
            if (transactionResult == BBDeviceController.TransactionResult.APPROVED && result.isApproved()) {
                reply(EMVStatusCode.SUCCESS, null);
            } else {
                reply(EMVStatusCode.TRANSACTIONERROR, EMVErrorCode.TRANSACTION_DECLINED);
            }
        } else if (transactionResult == BBDeviceController.TransactionResult.ICC_CARD_REMOVED) {
            reply(EMVStatusCode.EMVERROR, EMVErrorCode.CARD_REMOVED);
        } else {
            reply(EMVStatusCode.EMVERROR, EMVErrorCode.TRANSACTION_CANCELED);
        }
    }

    @Override
    public void onError(BBDeviceController.Error errorState, String errorMessage) {
        statusTextView.setText(errorMessage);
        reply(EMVStatusCode.EMVERROR, EMVErrorCode.getEMVErrorCodeFromBBDeviceError(errorState));
    }

    @Override
    public void onBatteryLow(BBDeviceController.BatteryStatus batteryStatus) {
        // Only a critically low battery ends the transaction; a merely low one only shows a
        // warning.
        if (batteryStatus == BBDeviceController.BatteryStatus.CRITICALLY_LOW) {
            reply(EMVStatusCode.EMVERROR, EMVErrorCode.CRITICAL_LOW_BATTERY);
        } else {
            statusTextView.setText("Battery low, please charge");
        }
    }

    @Override
    public void onDeviceUnplugged() {
        reply(EMVStatusCode.EMVERROR, EMVErrorCode.COMMUNICATION_ERROR);
    }

    @Override
    public void onNoDeviceDetected() {
        reply(EMVStatusCode.EMVERROR, EMVErrorCode.COMMUNICATION_ERROR);
    }

    @Override
    public void onBackPressed() {
        reply(EMVStatusCode.TRANSACTIONERROR, EMVErrorCode.TRANSACTION_CANCELED);
    }

    /**
     * Sends the outcome once, with the gateway's Result if there is one, then lets go of the
     * reader and closes.
     */
    void reply(EMVStatusCode status, EMVErrorCode errorCode) {
        if (replied) {
            return;
        }
        replied = true;
        Bundle bundle = new Bundle();
        // result is null whenever the transaction ended before the gateway answered, and it is put
        // in the bundle anyway.
        bundle.putSerializable(EMVTransactionManagerReal.EMV_TRANSACTION_RESULT_EXTRA, result);
        bundle.putSerializable(EMVTransactionManagerReal.EMV_TRANSACTION_ERROR_EXTRA, errorCode);
        resultReceiver.send(status.getStatus(), bundle);
        // Every path through reply stops audio and releases the reader before the screen closes.
        bbDeviceController.stopAudio();
        bbDeviceController.releaseBBDeviceController();
        if (currentActivity == this) {
            currentActivity = null;
        }
        finish();
    }

    // Reader callbacks that play no part in a transaction, and the check-card result, which ends it
    // unless a chip card was inserted.
    @Override public void onReturnEncryptPinResult(Hashtable<String, String> data) {}
    @Override public void onWaitingForCard(BBDeviceController.CheckCardMode checkCardMode) {}
    @Override public void onDeviceHere(boolean isHere) {}
    /**
     * A bad swipe does not end the transaction either; any other check-card result ends it as
     * canceled.
     */
    @Override public void onReturnCheckCardResult(BBDeviceController.CheckCardResult checkCardResult, Hashtable<String, String> decodeData) {
        if (checkCardResult != BBDeviceController.CheckCardResult.ICC
                && checkCardResult != BBDeviceController.CheckCardResult.BAD_SWIPE) {
            reply(EMVStatusCode.EMVERROR, EMVErrorCode.TRANSACTION_CANCELED);
        }
    }
    @Override public void onReturnBatchData(String tlv) {}
    @Override public void onReturnCAPKDetail(CAPK entity) {}
    @Override public void onReturnCAPKList(List<CAPK> list) {}
    @Override public void onReturnCAPKLocation(String location) {}
    @Override public void onReturnEmvCardNumber(String cardNumber) {}
    @Override public void onReturnEmvReport(String report) {}
    @Override public void onReturnEmvReportList(Hashtable<String, String> emvReportList) {}
    @Override public void onReturnCancelCheckCardResult(boolean isSuccess) {}
    @Override public void onReturnEmvCardDataResult(boolean isSuccess, String cardData) {}
    @Override public void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> data) {}
    @Override public void onReturnDeviceInfo(Hashtable<String, String> deviceInfo) {}
    @Override public void onReturnPowerOffIccResult(boolean isSuccess) {}
    @Override public void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength) {}
    @Override public void onReturnReadTerminalSettingResult(BBDeviceController.TerminalSettingStatus status, String data) {}
    @Override public void onReturnReversalData(String reversalData) {}
    @Override public void onReturnUpdateCAPKResult(boolean isSuccess) {}
    @Override public void onReturnUpdateTerminalSettingResult(BBDeviceController.TerminalSettingStatus status) {}
    @Override public void onRequestPinEntry() {}
    @Override public void onRequestClearDisplay() {}
    @Override public void onAutoConfigProgressUpdate(double percent) {}
    @Override public void onAutoConfigError(BBDeviceController.AudioAutoConfigError autoConfigError) {}
    @Override public void onAutoConfigCompleted(boolean isDefaultSettings, String deviceInfo) {}
}
