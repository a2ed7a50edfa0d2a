package net.gartelix.aim.emv;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import net.gartelix.TransactionType;

/**
 * Posts an EMV transaction through the merchant's gateway client, off the main thread, and answers
 * through the ResultReceiver in the intent (see AnetResultReceiverEMVTransaction): started, then
 * the Result, or an error when no reply came or the post failed. The intent (built by
 * EMVTransactionManagerReal) says whether it is a void or a payment and the transaction type; a
 * payment whose transaction is marked auth-only goes as AUTH_ONLY.
 */
public class EmvAnetService extends IntentService {

    public EmvAnetService() {
        super("EmvAnetService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra("EXTRA_RESULT_RECEIVER");
        EMVTransaction transaction = (EMVTransaction) intent.getSerializableExtra("EMVTRANSACTION");
        boolean payment = "EXTRA_TYPE_PROCESS_PAYMENT_AIM_TRANSACTION".equals(intent.getStringExtra("TYPE"));

        Bundle answer = new Bundle();
        try {
            TransactionType type = findByNVPValue(intent.getStringExtra("EXTRA_AIM_TRANSACTION_TYPE"));
            if (payment && transaction.isAuthOnlyTransaction()) {
                type = TransactionType.AUTH_ONLY;
            }
            transaction.setTransactionType(type);

            Bundle started = new Bundle();
            started.putString(AnetResultReceiverEMVTransaction.EXTRA_MESSAGE, "Processing transaction...");
            receiver.send(AnetResultReceiverEMVTransaction.RESULT_STARTED, started);

            net.gartelix.aim.Result<net.gartelix.aim.Transaction> reply = transaction.getMerchant().postTransaction(transaction);
            if (reply.getXmlResponse() == null) {
                answer.putString(AnetResultReceiverEMVTransaction.EXTRA_MESSAGE, reply.getMessages().get(0).getText());
                receiver.send(AnetResultReceiverEMVTransaction.RESULT_ERROR, answer);
            } else {
                answer.putSerializable(AnetResultReceiverEMVTransaction.EXTRA_RESULT, new Result(reply.getXmlResponse()));
                receiver.send(AnetResultReceiverEMVTransaction.RESULT_COMPLETE, answer);
            }
        } catch (RuntimeException e) {
            answer.putString(AnetResultReceiverEMVTransaction.EXTRA_MESSAGE, "Transaction failed: " + e);
            answer.putSerializable(AnetResultReceiverEMVTransaction.EXTRA_EXCEPTION, e);
            receiver.send(AnetResultReceiverEMVTransaction.RESULT_ERROR, answer);
        }
    }

    private static TransactionType findByNVPValue(String nvpValue) {
        for (TransactionType type : TransactionType.values()) {
            if (type.getNVPValue().equals(nvpValue)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown transaction type " + nvpValue);
    }
}
