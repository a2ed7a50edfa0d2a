/*
 * Checks the idle timer's rules. A touch on the main window or on a dialog's window restarts it,
 * and a timeout reached while the activity is paused shows its Session Expired dialog only on
 * return. It also checks that Invite Friends marks each bad field with an error and opens no
 * dialog while any field is bad. touch sends a single ACTION_DOWN through a window's decor view.
 */
package com.valdelin.norraren;

import static com.valdelin.norraren.NavigationJobsTest.idleFor;
import static com.valdelin.norraren.NavigationJobsTest.sessionExpired;
import static com.valdelin.norraren.NavigationJobsTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The idle timer's restarts and its background case; Invite Friends' checks. */
@RunWith(RobolectricTestRunner.class)
public class NavigationRulesTest extends AppTest {

    /** A finger put down on the window of this view, as the device delivers it. */
    private static void touch(View decor) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and the point 10,10 lies inside the
        // window. The event is recycled after dispatch to return it to the pool.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        decor.dispatchTouchEvent(down);
        down.recycle();
    }

    @Test
    public void interactionRestartsTheIdleTimerAlsoInsideADialog() {
        MainActivity main = AppRun.login();
        // Two spans of 300 seconds pass the 361 seconds that expire a session only if the touch
        // between them failed to restart the timer.
        idleFor(300);
        touch(main.getWindow().getDecorView());
        idleFor(300);
        assertFalse(sessionExpired());

        // the profile's address dialog passes its touches on through UserInteractionInterceptor
        MyProfile profile = show(main, R.id.profile, MyProfile.class);
        // Waiting for the zip code ensures the profile has loaded before its address button is
        // tapped.
        AppRun.waitFor("the profile", () -> ((TextView) profile.getView().findViewById(R.id.pzipcode_d)).length() > 0);
        AppRun.tap(profile.getView().findViewById(R.id.pbutton2));
        Dialog address = ShadowDialog.getLatestDialog();
        assertTrue(address instanceof CustomDialogaddress && address.isShowing());
        // without this touch, the timer restarted above would end within the next 300 seconds
        touch(address.getWindow().getDecorView());
        idleFor(300);
        assertFalse(sessionExpired());
        // 61 more seconds make 361 since the dialog touch, so the timer restarted at that touch
        // and still runs.
        idleFor(61);
        assertTrue(sessionExpired());
    }

    @Test
    public void aTimeoutInTheBackgroundShowsOnReturn() {
        MainActivity main = AppRun.login();
        // callActivityOnPause and callActivityOnResume run the activity's lifecycle callbacks as
        // leaving and returning would.
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(main);
        idleFor(361);
        assertFalse(sessionExpired());
        instrumentation.callActivityOnResume(main);
        assertTrue(sessionExpired());
    }

    @Test
    public void inviteFriendsMarksEachBadFieldAndSendsNothing() {
        MainActivity main = AppRun.login();
        RefferalFragment invite = show(main, R.id.refer, RefferalFragment.class);
        EditText first = invite.getView().findViewById(R.id.reffirstname);
        EditText email = invite.getView().findViewById(R.id.refemail);
        EditText phone = invite.getView().findViewById(R.id.refphone);
        // The email lacks a domain, the phone has nine digits and the first name stays empty, so
        // all three checks fail together.
        email.setText("morgan.pike@");
        phone.setText("518555019");
        // If any submit below sent the invitation, a new dialog would become the latest and the
        // final check would fail.
        Dialog before = ShadowDialog.getLatestDialog();
        AppRun.tap(invite.getView().findViewById(R.id.refsubmit));
        assertEquals("Enter First Name", first.getError().toString());
        assertEquals("invalid email", email.getError().toString());
        assertEquals("invalid phone number", phone.getError().toString());

        first.setText("Morgan");
        email.setText("morgan.pike@example.com");
        AppRun.tap(invite.getView().findViewById(R.id.refsubmit));
        // Fixed fields lose their errors on the next submit, but the bad phone still blocks the
        // send.
        assertNull(first.getError());
        assertNull(email.getError());
        assertEquals("invalid phone number", phone.getError().toString());
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }
}
