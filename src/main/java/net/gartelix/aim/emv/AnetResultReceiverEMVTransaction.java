package net.gartelix.aim.emv;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Carries EmvAnetService's answers back to the screen or session that started it: the post has
 * started, its Result, or its error. Made on a thread with a Looper (the main thread), where the
 * answers then arrive.
 */
public class AnetResultReceiverEMVTransaction extends ResultReceiver {

    /** Result codes sent by EmvAnetService. */
    public static final int RESULT_STARTED = 1;
    public static final int RESULT_COMPLETE = 2;
    public static final int RESULT_ERROR = 3;

    /** Bundle keys sent by EmvAnetService. */
    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    public static final String EXTRA_RESULT = "EXTRA_RESULT";
    public static final String EXTRA_EXCEPTION = "EXTRA_EXCEPTION";

    public interface IAnetTransactionCallBackProcessAIMPayment {
        void onTransactionStarted(String message);

        void onTransactionComplete(Result result);

        void onError(String errorMessage, Exception exception);
    }

    private IAnetTransactionCallBackProcessAIMPayment receiverCallBack;

    public AnetResultReceiverEMVTransaction() {
        super(new Handler());
    }

    public void setReceiverCallBack(IAnetTransactionCallBackProcessAIMPayment receiverCallBack) {
        this.receiverCallBack = receiverCallBack;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (receiverCallBack == null) {
            return;
        }
        if (resultCode == RESULT_STARTED) {
            receiverCallBack.onTransactionStarted(resultData.getString(EXTRA_MESSAGE));
        } else if (resultCode == RESULT_COMPLETE) {
            receiverCallBack.onTransactionComplete((Result) resultData.getSerializable(EXTRA_RESULT));
        } else if (resultCode == RESULT_ERROR) {
            receiverCallBack.onError(resultData.getString(EXTRA_MESSAGE), (Exception) resultData.getSerializable(EXTRA_EXCEPTION));
        }
    }
}
