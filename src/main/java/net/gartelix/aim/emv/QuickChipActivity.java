package net.gartelix.aim.emv;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * The Quick Chip screen for a transaction started without saved card data: a reader session
 * (QuickChipTransactionSession) reads the card and saves its online data, then the transaction is
 * finished with those data as a saved-data transaction is (encrypted, signed on
 * QuickChipSignatureReviewActivity when a signature is needed, posted). The outcome goes to the
 * caller's ResultReceiver with an EMVStatusCode.
 */
public class QuickChipActivity extends AppCompatActivity implements EMVTransactionManager.QuickChipTransactionSessionListener {

    ResultReceiver resultReceiver;
    EMVTransaction emvTransaction;
    boolean showSignature;
    EMVTransactionManager.TipOptions tipOptions;
    TextView statusTextView;
    boolean replied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultReceiver = getIntent().getParcelableExtra(QuickChipTransactionSession.EMV_TRANSACTION_CALLBACK_EXTRA);
        emvTransaction = (EMVTransaction) getIntent().getSerializableExtra(QuickChipTransactionSession.EMV_TRANSACTION_EXTRA);
        showSignature = getIntent().getBooleanExtra(QuickChipTransactionSession.EMV_TRANSACTION_SHOW_SIGNATURE, true);
        tipOptions = (EMVTransactionManager.TipOptions) getIntent().getSerializableExtra(QuickChipTransactionSession.EMV_TRANSACTION_TIP_OPTIONS);

        statusTextView = new TextView(this);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        statusTextView.setPadding(padding, padding, padding, padding);
        statusTextView.setTextSize(20);
        setContentView(statusTextView);
        statusTextView.setText("Connecting to the card reader...");

        QuickChipTransactionSession readerSession = new QuickChipTransactionSession(this);
        readerSession.prepareDataForQuickChipTransaction(this, this);
    }

    @Override
    public void onTransactionStatusUpdate(String message) {
        statusTextView.setText(message);
    }

    /** The card's data are saved: the transaction is finished with them. */
    @Override
    public void onPrepareQuickChipDataSuccessful() {
        new QuickChipTransactionSession().startQuickChipTransaction(emvTransaction, this, this, showSignature, tipOptions);
    }

    @Override
    public void onPrepareQuickChipDataError(EMVErrorCode errorCode, String message) {
        statusTextView.setText(message);
        reply(EMVStatusCode.EMVERROR, null, errorCode);
    }

    @Override
    public void onEMVReadError(EMVErrorCode errorCode) {
        reply(EMVStatusCode.EMVERROR, null, errorCode);
    }

    @Override
    public void onEMVTransactionSuccessful(Result result) {
        reply(EMVStatusCode.SUCCESS, result, null);
    }

    @Override
    public void onEMVTransactionError(Result result, EMVErrorCode errorCode) {
        reply(EMVStatusCode.TRANSACTIONERROR, result, errorCode);
    }

    @Override
    public void onBackPressed() {
        reply(EMVStatusCode.TRANSACTIONERROR, null, EMVErrorCode.TRANSACTION_CANCELED);
    }

    /** Sends the outcome once and closes. */
    void reply(EMVStatusCode status, Result result, EMVErrorCode errorCode) {
        if (replied) {
            return;
        }
        replied = true;
        Bundle bundle = new Bundle();
        bundle.putSerializable(QuickChipTransactionSession.EMV_TRANSACTION_RESULT_EXTRA, result);
        bundle.putSerializable(QuickChipTransactionSession.EMV_TRANSACTION_ERROR_EXTRA, errorCode);
        resultReceiver.send(status.getStatus(), bundle);
        finish();
    }
}
