/*
 * Drives OTAUpdateActivity, opened with the demoMode extra set, by advancing the main looper's
 * clock so that posted and delayed work runs in test time instead of real time. One test walks the
 * whole screen in order: the check at start, Update All through its progress dialog to the
 * finished state, then the device-info dialog opened from the menu. Each assertion depends on how
 * far the clock has moved by then, because an idle call runs only the work that falls due within
 * its span.
 */
package net.gartelix.aim.emv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import net.gartelix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * The reader's update screen against the reader stand-in: the check at start, Update All (config,
 * then firmware) with its progress, and the device info from the menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OTAUpdateActivityTest {

    /**
     * Moves the main looper's clock forward by millis and runs each task that falls due by then.
     * Without this call, posted callbacks would stay in the queue.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void checksUpdatesBothAndShowsDeviceInfo() {
        Intent intent = new Intent().putExtra("demoMode", true);
        OTAUpdateActivity activity = Robolectric.buildActivity(OTAUpdateActivity.class, intent).setup().get();
        TextView status = activity.findViewById(R.id.ota_status_textview);

        // The check at start has to be answered before the buttons are read. One second of looper
        // time lets it run.
        idle(1000);
        assertEquals("Please choose update type", status.getText().toString());
        assertTrue(activity.updateAllButton.isEnabled());
        assertEquals("Firmware Update", activity.remoteFirmwareUpdateButton.getText().toString());
        assertEquals("Config Update", activity.remoteConfigUpdateButton.getText().toString());

        activity.updateAllButton.performClick();
        // At 1.5 s the update is expected to be partway through, so the progress is strictly
        // between 0 and 100. A longer idle here could let it reach the end first.
        idle(1500);
        ProgressDialog progress = activity.progressDialog;
        assertTrue(progress.isShowing());
        assertTrue(progress.getProgress() > 0 && progress.getProgress() < 100);
        assertEquals(activity.getString(R.string.update_in_progress), status.getText().toString());

        // config done, five seconds for the reader to settle, then the firmware
        idle(20000);
        // When both updates are done, the dialog is dismissed and the screen reports that nothing
        // is left to update.
        assertFalse(activity.progressDialog.isShowing());
        assertEquals("No updates needed", status.getText().toString());
        assertEquals("All up to date", activity.updateAllButton.getText().toString());
        assertFalse(activity.remoteFirmwareUpdateButton.isEnabled());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_get_device_info));
        idle(100);
        android.support.v7.app.AlertDialog info = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = info.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains(activity.getString(R.string.firmware_version) + "1.00.03.36\n"));
        assertTrue(message.getText().toString().contains(activity.getString(R.string.device_setting_version) + "1.0.2\n"));
    }
}
