/*
 * Tests EMVTransactionManagerReal's two entry points, which start EmvAnetService for a payment or
 * a void. Answers come back through an AnetResultReceiverEMVTransaction to the Answers callback
 * below. The post helper runs the service at once, so each call returns the filled Answers; the
 * test chains a payment, its void and a repeat of that void against TestGateway.
 */
package net.gartelix.aim.emv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import java.io.IOException;
import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The AIM service path: EMVTransactionManagerReal starts EmvAnetService for a payment and for a
 * void, and the answers come back through AnetResultReceiverEMVTransaction.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmvAnetServiceTest {

    /**
     * The context the service is started from.
     */
    private Activity activity;

    /** What the receiver's callback heard. */
    private static class Answers implements AnetResultReceiverEMVTransaction.IAnetTransactionCallBackProcessAIMPayment {
        String started;
        Result result;
        String error;

        public void onTransactionStarted(String message) {
            started = message;
        }

        public void onTransactionComplete(Result result) {
            this.result = result;
        }

        public void onError(String errorMessage, Exception exception) {
            error = errorMessage;
        }
    }

    @Before
    public void setUp() throws IOException {
        TestGateway.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Answers post(boolean isVoid, EMVTransaction transaction) {
        Answers answers = new Answers();
        AnetResultReceiverEMVTransaction receiver = new AnetResultReceiverEMVTransaction();
        receiver.setReceiverCallBack(answers);
        // Both entry points return true once the service is started.
        assertTrue(isVoid
                ? EMVTransactionManagerReal.startVoidTransaction(activity, receiver, transaction)
                : EMVTransactionManagerReal.startServiceProcessAIMTransaction(activity, receiver, transaction));
        // Runs the started service so the receiver's callback has fired before Answers is
        // returned.
        Flow.runService();
        return answers;
    }

    @Test
    public void paymentThenItsVoidAnswerThroughTheReceiver() {
        EMVTransaction payment = EMVTransactionManager.createEMVTransaction(TestGateway.merchant(), new BigDecimal("8.00"));
        payment.setEmvEncryptedTLV("9F34031E0300");
        Answers paid = post(false, payment);
        assertEquals("Processing transaction...", paid.started);
        assertTrue(paid.result.isApproved());
        assertNull(paid.error);

        EMVTransaction cancel = EMVTransactionManager.createEMVTransaction(TestGateway.merchant(), new BigDecimal("8.00"));
        // The void refers to the payment by the id the gateway gave it.
        cancel.setRefTransId(paid.result.getTransId());
        Answers voided = post(true, cancel);
        assertTrue(voided.result.isApproved());
        // The void's answer carries the same transaction id as the payment it cancels.
        assertEquals(paid.result.getTransId(), voided.result.getTransId());
        // cancel was never given a type here, yet its XML is a voidTransaction.
        assertTrue(cancel.toAuthNetPOSTString().contains("<transactionType>voidTransaction</transactionType>"));

        // Posting the same void again still arrives as a result, not as onError, but is not
        // approved.
        Answers again = post(true, cancel);
        assertFalse(again.result.isApproved());
        assertEquals("This transaction has already been voided.", again.result.getTransactionResponseMessages().get(0).getReasonText());
    }

    @Test
    public void nothingStartsWithoutContextOrReceiver() {
        EMVTransaction transaction = EMVTransactionManager.createEMVTransaction(TestGateway.merchant(), BigDecimal.ONE);
        // A null context stops the void before any service starts.
        assertFalse(EMVTransactionManagerReal.startVoidTransaction(null, new AnetResultReceiverEMVTransaction(), transaction));
        // A null receiver likewise makes the payment start return false.
        assertFalse(EMVTransactionManagerReal.startServiceProcessAIMTransaction(activity, null, transaction));
    }
}
