/*
 * Builds QuickChipSignatureReviewActivity2 from an intent holding a 20.00 transaction, then checks
 * the result code and extras the screen sets, as a caller that started it for a result would get
 * them. Card removal, reader cancel and reader errors are pushed in by calling the shared
 * READER_LISTENER directly, so each case opens a fresh screen first and reads the result from that
 * screen. The test-mode flag is static and is reset after every test so it can't leak into the
 * others.
 */
package net.gartelix.aim.emv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import com.bbpos.bbdevice.BBDeviceController;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * QuickChipSignatureReviewActivity2 started for a result: the signature and the updated
 * transaction, or its codes for cancel, timeout, card removal and reader errors (these arrive
 * through the reader's listener, QuickChipBaseActivity.READER_LISTENER).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuickChipSignatureReviewActivity2Test {

    @After
    public void leaveTestMode() {
        QuickChipSignatureReviewActivity2.isTestMode = false;
    }

    /**
     * A null tipOptions leaves the tip-options extra out of the intent entirely.
     */
    private static QuickChipSignatureReviewActivity2 open(EMVTransactionManager.TipOptions tipOptions) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickChipSignatureReviewActivity2.class)
                .putExtra(QuickChipTransactionSession.EMV_TRANSACTION_EXTRA,
                        EMVTransactionManager.createEMVTransaction(TestGateway.merchant(), new BigDecimal("20.00")));
        if (tipOptions != null) {
            intent.putExtra(QuickChipTransactionSession.EMV_TRANSACTION_TIP_OPTIONS, tipOptions);
        }
        return Robolectric.buildActivity(QuickChipSignatureReviewActivity2.class, intent).setup().get();
    }

    @Test
    public void signedReturnsThePngAndTheTransactionWithItsTip() {
        QuickChipSignatureReviewActivity2 screen = open(new EMVTransactionManager.TipOptions(10, 15, 20));
        // Authorize starts disabled, so a tip choice and a signature come before the click.
        assertFalse(screen.authorizeButton.isEnabled());
        // tipOption2 is the second choice of (10, 15, 20), which is 15%. On 20.00 that gives the
        // 3.00 tip and the 23.00 final amount asserted below.
        screen.tipOption2.performClick();
        Flow.sign(screen.signView);
        screen.authorizeButton.performClick();

        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        byte[] png = Base64.decode(shadow.getResultIntent().getStringExtra("SIGN"), Base64.DEFAULT);
        // Only the first four bytes are compared. They are the PNG file signature, which proves
        // the Base64 extra holds a PNG image without depending on the drawn pixels.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        EMVTransaction updated = (EMVTransaction) shadow.getResultIntent().getSerializableExtra("UpdatedEMVTransaction");
        assertEquals("3.00", updated.getTipAmount());
        assertEquals("23.00", updated.getFinalAmount());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelTimeoutCardRemovalAndReaderErrorEachReturnTheirCode() {
        QuickChipSignatureReviewActivity2 screen = open(null);
        screen.cancelButton.performClick();
        assertEquals(QuickChipSignatureReviewActivity2.ONCANCEL, shadowOf(screen).getResultCode());

        screen = open(null);
        // The back key gives the same ONCANCEL code as the cancel button.
        screen.onBackPressed();
        assertEquals(QuickChipSignatureReviewActivity2.ONCANCEL, shadowOf(screen).getResultCode());

        screen = open(null);
        QuickChipBaseActivity.READER_LISTENER.onReturnTransactionResult(BBDeviceController.TransactionResult.ICC_CARD_REMOVED);
        assertEquals(QuickChipSignatureReviewActivity2.ONCARDREMOVE, shadowOf(screen).getResultCode());

        screen = open(null);
        // A CANCELED result from the reader comes back as TIMEOUT, which is a different code from
        // the ONCANCEL that the button and the back key give.
        QuickChipBaseActivity.READER_LISTENER.onReturnTransactionResult(BBDeviceController.TransactionResult.CANCELED);
        assertEquals(QuickChipSignatureReviewActivity2.TIMEOUT, shadowOf(screen).getResultCode());

        screen = open(null);
        QuickChipBaseActivity.READER_LISTENER.onError(BBDeviceController.Error.TIMEOUT, "Reader timeout");
        assertEquals(QuickChipSignatureReviewActivity2.ONERROR, shadowOf(screen).getResultCode());
        // The error's enum name and the reader's message come back as two separate string extras.
        assertEquals("TIMEOUT", shadowOf(screen).getResultIntent().getStringExtra("ERROR_TYPE"));
        assertEquals("Reader timeout", shadowOf(screen).getResultIntent().getStringExtra("ERROR_STR"));
    }

    @Test
    public void testModeSignsByItselfWithTheFixedTip() {
        // Test mode is set before the screen is built, so it is already on when the screen is
        // created.
        QuickChipSignatureReviewActivity2.isTestMode = true;
        QuickChipSignatureReviewActivity2 screen = open(new EMVTransactionManager.TipOptions(10, null, null));
        // One second of looper time lets the screen sign and authorize by itself, with no click.
        Flow.idle(1000);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("", shadowOf(screen).getResultIntent().getStringExtra("SIGN"));
        // 21.23 is not 10% of 20.00, which would give 22.00. Test mode therefore adds its own
        // fixed tip of 1.23 and ignores the tip options given.
        assertEquals("21.23", ((EMVTransaction) shadowOf(screen).getResultIntent().getSerializableExtra("UpdatedEMVTransaction")).getFinalAmount());
    }
}
