/*
 * Exercises the Quick Chip calls of EMVTransactionManager end to end under Robolectric, against a
 * local HTTP gateway that is started once and reused, and a reader controller that answers with a
 * fixed test chip card. Each test advances the flow by hand through Flow: it opens the screen the
 * manager started, idles the main looper so reader callbacks run, then runs the waiting service
 * start on the test thread. Results are read from an Outcome listener. Saved card data are held in
 * the manager's static state, so they are cleared after every test to keep the tests independent.
 */
package net.gartelix.aim.emv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.bbpos.bbdevice.BBDeviceController;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.util.Hashtable;

import net.gartelix.Merchant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The Quick Chip calls of EMVTransactionManager against the reader and gateway stand-ins: without
 * saved data (QuickChipActivity reads the card) and with data prepared first, in the forms the
 * manager offers, and the saved data kept and cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuickChipTest {

    private final Outcome outcome = new Outcome();
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        TestGateway.start();
        // Robolectric's MediaPlayer shadow refuses a data source it has no media info for. This
        // provider gives every source a 250 ms duration and no preparation delay, so any sound the
        // SDK plays can finish.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(250, 0));
        // A plain started Activity serves as the context passed to the manager, which starts its
        // own screens from it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void clearSavedData() {
        // The saved data outlive any single test's objects, so they are cleared here. A fresh
        // Outcome keeps the clearing's status out of the test's own listener.
        EMVTransactionManager.clearStoredQuickChipData(new Outcome());
    }

    private EMVTransaction transaction(String amount) {
        return EMVTransactionManager.createEMVTransaction(TestGateway.merchant(), new BigDecimal(amount));
    }

    /** prepareDataForQuickChipTransaction: the reader stand-in reads the test card and the data are kept. */
    private void prepare() {
        EMVTransactionManager.prepareDataForQuickChipTransaction(activity, outcome);
        // 300 ms of looper time lets the reader's posted check-card and data callbacks run before
        // the flags are read.
        Flow.idle(300);
        assertTrue(outcome.prepared);
        assertTrue(EMVTransactionManager.hasStoredQuickChipData());
    }

    /**
     * Collects the text the example's listener would show, so the test can match it.
     */
    private final StringBuilder shown = new StringBuilder();

    private void show(String text) {
        shown.append(text);
    }

    /** The README example: a Quick Chip transaction started with no card data saved. */
    @Test
    public void readmeExample() {
        Merchant merchant = TestGateway.merchant();
        // --- example ---
        EMVTransaction transaction = EMVTransactionManager.createEMVTransaction(merchant, new BigDecimal("12.50"));
        EMVTransactionManager.startQuickChipTransaction(transaction, new EMVTransactionManager.QuickChipTransactionSessionListener() {
            public void onEMVTransactionSuccessful(Result result) {
                show("Approved, transaction " + result.getTransId());
            }
            public void onEMVTransactionError(Result result, EMVErrorCode errorCode) {
                show("Not approved: " + errorCode);
            }
            public void onEMVReadError(EMVErrorCode errorCode) {
                show("Card not read: " + errorCode);
            }
            public void onPrepareQuickChipDataSuccessful() {
            }
            public void onPrepareQuickChipDataError(EMVErrorCode errorCode, String message) {
                show(message);
            }
            public void onTransactionStatusUpdate(String message) {
            }
        }, activity, false);
        // --- end of example ---
        Flow.open(QuickChipActivity.class);
        Flow.idle(300);
        // Runs the service start queued by the card read. Its outcome reaches the example's
        // listener.
        Flow.runService();

        assertTrue(shown.toString(), shown.toString().matches("Approved, transaction \\d+"));
        // Card data read during this transaction are not left saved after it.
        assertFalse(EMVTransactionManager.hasStoredQuickChipData());
    }

    @Test
    public void preparedDataWithTipOptionsAreSignedAndApproved() {
        prepare();
        EMVTransactionManager.startQuickChipTransaction(transaction("12.50"), outcome, activity,
                new EMVTransactionManager.TipOptions(15, 18, null));
        // With tip options, the manager opens the signature review screen before anything is sent.
        QuickChipSignatureReviewActivity review = Flow.open(QuickChipSignatureReviewActivity.class);
        review.tipOption1.performClick();
        // 15% of 12.50 is 1.875, shown as 1.88, so the total reads 14.38.
        assertEquals("$ 14.38 ( $12.50 + $1.88 tip )", review.signatureAmountTextView.getText().toString());
        Flow.sign(review.signView);
        review.authorizeButton.performClick();
        Flow.runService();

        assertTrue(outcome.approved.isApproved());
        assertTrue(review.isFinishing());
        assertFalse(EMVTransactionManager.hasStoredQuickChipData());
    }

    @Test
    public void tipAmountIsShownOnTheSignatureScreenAndPosted() {
        prepare();
        EMVTransaction transaction = transaction("10.00");
        // A fixed tip of 2.5 is shown as $2.50 on top of the 10.00 base.
        EMVTransactionManager.startQuickChipTransaction(transaction, outcome, activity, 2.5);
        QuickChipSignatureReviewActivity review = Flow.open(QuickChipSignatureReviewActivity.class);
        assertEquals("$ 12.50 ( $10.00 + $2.50 tip )", review.signatureAmountTextView.getText().toString());
        Flow.sign(review.signView);
        review.authorizeButton.performClick();
        Flow.runService();

        assertTrue(outcome.approved.isApproved());
        // The request body built from the same transaction object holds the 12.50 total, so the
        // tip changed the transaction itself as well as the text on screen.
        assertTrue(transaction.toAuthNetPOSTString().contains("<amount>12.50</amount>"));
    }

    @Test
    public void authOnlyWithoutSignatureGoesStraightToTheGateway() {
        prepare();
        EMVTransaction transaction = transaction("20.00");
        // No screen is opened before the service run, so this form goes to the gateway without a
        // signature step, and the request is marked authOnlyTransaction.
        EMVTransactionManager.startQuickChipTransaction(transaction, outcome, activity, false, true);
        Flow.runService();

        assertTrue(outcome.approved.isApproved());
        assertTrue(transaction.toAuthNetPOSTString().contains("<transactionType>authOnlyTransaction</transactionType>"));
        assertTrue(outcome.statuses.contains("Transaction Completed Successfully"));
    }

    @Test
    public void unreachableGatewayAfterTheSignatureIsReportedAsNotApproved() throws IOException {
        prepare();
        EMVTransactionManager.startQuickChipTransaction(transaction("5.00"), outcome, activity);
        QuickChipSignatureReviewActivity review = Flow.open(QuickChipSignatureReviewActivity.class);
        Flow.sign(review.signView);
        int closedPort;
        // Binding port 0 gets a free port from the operating system. Closing the socket at once
        // leaves that port with nothing listening, so the gateway call fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The gateway URL is read from this system property. Setting it only after the signature
        // makes just the final request fail. The next setUp points it back at the running gateway.
        System.setProperty("net.gartelix.gateway", "http://127.0.0.1:" + closedPort + "/gateway");
        review.authorizeButton.performClick();
        Flow.runService();

        // The failed connection is reported as TRANSACTION_DECLINED with a null Result, because no
        // gateway answer came back.
        assertEquals(EMVErrorCode.TRANSACTION_DECLINED, outcome.errorCode);
        assertNull(outcome.notApproved);
        assertTrue(review.isFinishing());
    }

    @Test
    public void savedDataAreKeptUntilUsedOrCleared() {
        prepare();
        // a zero amount is refused before anything is sent, and the data stay
        EMVTransactionManager.startQuickChipTransaction(transaction("0"), outcome, activity, false);
        // The refusal comes through onPrepareQuickChipDataError, not the transaction-error
        // callback.
        assertEquals(EMVErrorCode.INPUT_INVALID, outcome.prepareError);
        assertTrue(EMVTransactionManager.hasStoredQuickChipData());

        // cancelling the signature screen drops them
        EMVTransactionManager.startQuickChipTransaction(transaction("5.00"), outcome, activity);
        // Idling after the cancel lets the cancellation reach the listener before it is checked.
        Flow.open(QuickChipSignatureReviewActivity.class).cancelButton.performClick();
        Flow.idle(0);
        assertEquals(EMVErrorCode.TRANSACTION_CANCELED, outcome.errorCode);
        assertFalse(EMVTransactionManager.hasStoredQuickChipData());

        prepare();
        EMVTransactionManager.clearStoredQuickChipData(outcome);
        assertFalse(EMVTransactionManager.hasStoredQuickChipData());
        // A second clear, with nothing saved, still reports a status, so the last two statuses
        // record both calls in order.
        EMVTransactionManager.clearStoredQuickChipData(outcome);
        assertEquals("no stored data", outcome.statuses.get(outcome.statuses.size() - 1));
        assertEquals("saved data cleared", outcome.statuses.get(outcome.statuses.size() - 2));
        // Clearing never reports a transaction result.
        assertNull(outcome.approved);
    }

    @Test
    public void swipeWithoutTrackDataIsNotSaved() {
        QuickChipTransactionSession session = new QuickChipTransactionSession();
        // The session is driven directly, without a screen. Its check-card callback is fed by hand
        // with a swipe that holds a KSN and a service code but no track fields.
        session.prepareDataForQuickChipTransaction(activity, outcome);
        Hashtable<String, String> swipe = new Hashtable<>();
        swipe.put("ksn", "FFFF0000000000400001");
        swipe.put("serviceCode", "201");
        session.onReturnCheckCardResult(BBDeviceController.CheckCardResult.MSR, swipe);

        assertFalse(outcome.prepared);
        assertFalse(EMVTransactionManager.hasStoredQuickChipData());
        // The bad swipe is reported only as a status message. It neither sets the prepared flag
        // nor saves data.
        assertEquals("Bad Swipe, please try again.", outcome.statuses.get(outcome.statuses.size() - 1));
    }
}
