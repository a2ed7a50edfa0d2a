package net.gartelix.aim.emv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.bbpos.bbdevice.BBDeviceController;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * EMVTransactionManager.startEMVTransaction: EMVActivity reads the test card in the reader
 * stand-in, posts through EmvAnetService to the gateway stand-in, gives the answer to the card and
 * reports to the listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EMVTransactionTest {

    /**
     * JUnit builds a new test instance for each test, so each test starts with an empty Outcome.
     */
    private final Outcome outcome = new Outcome();
    private Activity caller;

    @Before
    public void setUp() throws IOException {
        TestGateway.start();
        // Robolectric decodes no media: it is told the beep's length
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(250, 0));
        // The plain activity that starts the EMV flow.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Creates and starts a transaction for the amount, then opens the EMVActivity that the start
     * launched and idles so the card read can proceed.
     */
    private EMVActivity start(String amount, boolean showSignature) {
        EMVTransaction transaction = EMVTransactionManager.createEMVTransaction(TestGateway.merchant(), new BigDecimal(amount));
        EMVTransactionManager.startEMVTransaction(transaction, outcome, caller, showSignature);
        EMVActivity activity = Flow.open(EMVActivity.class);
        Flow.idle(100);
        return activity;
    }

    @Test
    public void signedTransactionIsApproved() {
        EMVActivity emv = start("12.50", true);
        QuickChipSignatureReviewActivity2 signature = Flow.open(QuickChipSignatureReviewActivity2.class);
        Flow.sign(signature.signView);
        signature.authorizeButton.performClick();
        // Hands the signature screen's result back to EMVActivity; only then is the post queued,
        // and runService carries it out.
        Flow.returnResult(emv, signature);
        Flow.runService();
        Flow.idle(100);

        assertTrue(outcome.approved.isApproved());
        assertNotNull(outcome.approved.getTransId());
        // The signature screen's "SIGN" extra is what the request carries as the customer
        // signature.
        assertTrue(emv.emvTransaction.toAuthNetPOSTString().contains("<customerSignature>" + signature.getIntent().getStringExtra("SIGN")));
        assertEquals("Please Remove Card", ShadowToast.getTextOfLatestToast());
        assertTrue(emv.isFinishing());
    }

    @Test
    public void transactionTheGatewayRefusesIsDeclined() {
        start("0", false);
        Flow.runService();
        Flow.idle(100);

        assertEquals(EMVErrorCode.TRANSACTION_DECLINED, outcome.errorCode);
        assertEquals("A valid amount is required.", outcome.notApproved.getTransactionResponseMessages().get(0).getReasonText());
        // A decline reaches the listener as an error code plus the gateway's response, never as an
        // approval.
        assertNull(outcome.approved);
    }

    @Test
    public void unreachableGatewayIsATransactionError() throws IOException {
        int closedPort;
        // Binding port 0 gets a free port; closing the socket leaves nothing listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("net.gartelix.gateway", "http://127.0.0.1:" + closedPort + "/gateway");
        start("12.50", false);
        Flow.runService();

        assertEquals(EMVErrorCode.TRANSACTION_ERROR, outcome.errorCode);
        // No gateway answer exists, so the error carries no response.
        assertNull(outcome.notApproved);
    }

    @Test
    public void cardRemovedDuringSignatureIsAReadError() {
        EMVActivity emv = start("12.50", true);
        QuickChipSignatureReviewActivity2 signature = Flow.open(QuickChipSignatureReviewActivity2.class);
        // The reader reports card removal through the shared static listener while the signature
        // screen is still open.
        QuickChipBaseActivity.READER_LISTENER.onReturnTransactionResult(BBDeviceController.TransactionResult.ICC_CARD_REMOVED);
        Flow.returnResult(emv, signature);

        assertEquals(EMVErrorCode.CARD_REMOVED, outcome.readError);
        assertTrue(emv.isFinishing());
    }

    @Test
    public void cardCheckEndingWithoutAChipCardIsAReadError() {
        EMVTransaction transaction = EMVTransactionManager.createEMVTransaction(TestGateway.merchant(), new BigDecimal("12.50"));
        EMVTransactionManager.startEMVTransaction(transaction, outcome, caller, false);
        EMVActivity emv = Flow.open(EMVActivity.class);
        // Calls the check-card result directly, with no card found and no card data.
        emv.onReturnCheckCardResult(BBDeviceController.CheckCardResult.NO_CARD, new Hashtable<String, String>());
        Flow.idle(0);

        // A check that ends without a chip card is reported as canceled.
        assertEquals(EMVErrorCode.TRANSACTION_CANCELED, outcome.readError);
        assertTrue(emv.isFinishing());
    }
}
