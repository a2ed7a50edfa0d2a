/*
 * Checks navigation from a logged-in MainActivity. Each drawer entry into the Inbox lands on its
 * tab. Six minutes of idle time raise Session Expired and show the dashboard. Each row of
 * Main2Activity's slide menu opens its screen and closes the menu. The Settings status switch is
 * saved, and Invite Friends sends an invitation. show and shown, also used by other test classes,
 * wait for a resumed fragment of the exact class and then let pending loads settle. idleFor
 * advances the main looper's clock, which drives the idle timer.
 */
package com.valdelin.norraren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The navigation jobs from the start: the Inbox entries' tabs, the idle timeout, Main2Activity's rows, Settings, Invite Friends. */
@RunWith(RobolectricTestRunner.class)
public class NavigationJobsTest extends AppTest {

    /** Picks a drawer item and waits for its screen. */
    static <T extends Fragment> T show(MainActivity main, int item, Class<T> screen) {
        NavigationView nav = main.findViewById(R.id.navigation_view);
        nav.getMenu().performIdentifierAction(item, 0);
        return shown(main, R.id.frame, screen);
    }

    static <T extends Fragment> T shown(FragmentActivity activity, int frame, Class<T> screen) {
        AppRun.waitFor(screen.getSimpleName() + " shown", () -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(frame);
            // getClass() == screen demands the exact class, not a subclass, unlike the isInstance
            // check in MonitorJobsTest.open.
            return f != null && f.getClass() == screen && f.isResumed();
        });
        // a screen left before its AsyncTask load delivers (Trending's) crashes the app: let the loads finish
        AppRun.settle();
        return screen.cast(activity.getSupportFragmentManager().findFragmentById(frame));
    }

    /** The showing dialog of this type whose text view holds text, or null. */
    static Dialog dialogShowing(Class<? extends Dialog> type, int textView, String text) {
        // ShadowDialog keeps every dialog shown in the test, closed ones too, so isShowing picks
        // out those still on screen. The first match is returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing() && d.findViewById(textView) != null
                    && ((TextView) d.findViewById(textView)).getText().toString().equals(text)) {
                return d;
            }
        }
        return null;
    }

    static boolean sessionExpired() {
        return dialogShowing(CustomDialogvalidation.class, R.id.comment_dlg_vald, "Session Expired") != null;
    }

    static void idleFor(int seconds) {
        // Runs the main looper's tasks that fall due within the given seconds, so delayed timers
        // fire as if that time had passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void eachInboxEntryShowsItsTab() {
        MainActivity main = AppRun.login();
        // Each row holds the drawer item, the tab index the Inbox must select, and the fragment
        // class on that tab. The two order rows also hold the drawer title to check.
        Object[][] entries = {
                {R.id.pay_draw, 1, PaymentInbox.class},
                {R.id.support, 2, ServiceActivity.class},
                {R.id.order_draw, 0, OrderRecent.class, "Place Order"},
                {R.id.placeOrders, 0, OrderRecent.class, "Orders"},
        };
        for (Object[] entry : entries) {
            HomeTabFragment inbox = show(main, (Integer) entry[0], HomeTabFragment.class);
            AppRun.waitFor(entry[2] + " on tab " + entry[1], () -> {
                // The pager and the tab strip must agree on the index, and the fragment there must
                // be the expected class, visible and resumed.
                if (inbox.viewPager.getCurrentItem() != (Integer) entry[1]
                        || inbox.tabLayout.getSelectedTabPosition() != (Integer) entry[1]) {
                    return false;
                }
                for (Fragment tab : inbox.getChildFragmentManager().getFragments()) {
                    if (tab.getClass() == entry[2] && tab.getUserVisibleHint() && tab.isResumed()) {
                        return true;
                    }
                }
                return false;
            });
            if (entry.length > 3) {
                // "Place Order" opens the place-order form over the orders list, "Orders" the list alone
                assertEquals(entry[3], ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu()
                        .findItem((Integer) entry[0]).getTitle().toString());
                OrderRecent recent = OrderRun.find(inbox.getChildFragmentManager(), OrderRecent.class);
                // The form's presence must match the entry: present under Place Order, absent
                // under Orders. Comparing the two booleans covers both cases in one wait.
                AppRun.waitFor("the orders' form", () -> entry[3].equals("Place Order")
                        == (recent.getChildFragmentManager().findFragmentByTag("orddialog") != null));
            }
        }
    }

    @Test
    public void idleTimeoutShowsSessionExpiredAndTheDashboard() {
        MainActivity main = AppRun.login();
        // 359 seconds must not yet expire the session and two more, 361 in all, must, which pins
        // the timeout between those two values.
        idleFor(359);
        assertFalse(sessionExpired());
        idleFor(2);
        assertTrue(sessionExpired());
        shown(main, R.id.frame, DashboardFragment.class);
        assertEquals("Dashboard", ((TextView) main.findViewById(R.id.main_toolbar_title)).getText().toString());
        Dialog expired = dialogShowing(CustomDialogvalidation.class, R.id.comment_dlg_vald, "Session Expired");
        AppRun.tap(expired.findViewById(R.id.yes_but_vald));
        assertFalse(expired.isShowing());
    }

    @Test
    public void aTimeoutInTheBackgroundLeavesOneSessionDialog() {
        AppRun.login();
        // A second MainActivity is built after login. Its dialogs are told apart from the first
        // one's by their base context.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idleFor(361);
        // The first timeout ends while this activity runs and the second while it is paused. After
        // it resumes, only one Session Expired dialog of this activity may be showing.
        main.pause().resume();
        main.pause();
        idleFor(361);
        main.resume();
        long shown = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d instanceof CustomDialogvalidation
                && ((ContextWrapper) d.getContext()).getBaseContext() == main.get()).count();
        assertEquals(1, shown);
    }

    @Test
    public void eachMain2RowOpensItsScreen() throws Exception {
        AppRun.login();
        Main2Activity slide = (Main2Activity) AppRun.launch("Main2Activity");
        ListView rows = slide.findViewById(R.id.activity_main_menu_listview);
        Class<?>[] screens = {DashboardFragment.class, HomeTabFragment.class, TankMonitorFragment.class,
                TrendingFragment.class, SupportFragment.class, SettingFragment.class};
        MainLayout layout = slide.mainLayout;
        for (int i = 0; i < screens.length; i++) {
            // One second of looper time after the menu button lets the slide finish before the
            // menu is checked as shown. The same pause after the row click lets it close.
            AppRun.tap(slide.findViewById(R.id.activity_main_content_button_menu));
            idleFor(1);
            assertTrue(layout.isMenuShown());
            // Rows follow the order of screens, so row i must open screens[i].
            rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, rows.getAdapter().getItemId(i));
            shown(slide, R.id.activity_main_content_fragment, screens[i].asSubclass(Fragment.class));
            idleFor(1);
            assertFalse(layout.isMenuShown());
        }
    }

    @Test
    public void settingsShowsAndChangesTheStatus() {
        MainActivity main = AppRun.login();
        SettingFragment settings = show(main, R.id.settings, SettingFragment.class);
        SwitchCompat status = settings.getView().findViewById(R.id.statusswitch);
        assertTrue(status.isChecked());
        // a switch takes the tap without a click listener, so performClick answers false
        status.performClick();
        // Turning the switch off stores statusval "off". Opening the dashboard and then Settings
        // again proves the screen reads that value back.
        assertEquals("off", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("statusval", ""));
        show(main, R.id.dashboard, DashboardFragment.class);
        settings = show(main, R.id.settings, SettingFragment.class);
        assertFalse(((SwitchCompat) settings.getView().findViewById(R.id.statusswitch)).isChecked());
    }

    @Test
    public void inviteAFriend() {
        MainActivity main = AppRun.login();
        RefferalFragment invite = show(main, R.id.refer, RefferalFragment.class);
        assertEquals("NOR10425", ((TextView) invite.getView().findViewById(R.id.refcode_text)).getText().toString());
        fillInvitation(invite);
        AppRun.tap(invite.getView().findViewById(R.id.refsubmit));
        AppRun.waitFor("the thanks", () -> dialogShowing(CustomDialogsuccess.class, R.id.comment_dlg_succ,
                "Thank you. Your invitation has been sent to Morgan.") != null);
        // A sent invitation clears the form, seen in the empty first name.
        assertEquals("", ((EditText) invite.getView().findViewById(R.id.reffirstname)).getText().toString());
    }

    @Test
    public void leavingInviteFriendsBeforeAFailedSendAnswersKeepsTheAppRunning() {
        MainActivity main = AppRun.login();
        RefferalFragment invite = show(main, R.id.refer, RefferalFragment.class);
        fillInvitation(invite);
        String server = NorrarenApp.mainurl;
        // No server answers there, so the post fails.
        NorrarenApp.mainurl = "http://127.0.0.1:1";
        try {
            AppRun.tapAndLeave(main, invite.getView().findViewById(R.id.refsubmit));
        } finally {
            // The URL is restored in finally so the static value does not reach later tests, even
            // if the tap throws.
            NorrarenApp.mainurl = server;
        }
        assertFalse(invite.isAdded());
    }

    private static void fillInvitation(RefferalFragment invite) {
        ((EditText) invite.getView().findViewById(R.id.reffirstname)).setText("Morgan");
        ((EditText) invite.getView().findViewById(R.id.reflastname)).setText("Pike");
        ((EditText) invite.getView().findViewById(R.id.refemail)).setText("morgan.pike@example.com");
        ((EditText) invite.getView().findViewById(R.id.refphone)).setText("5185550199");
        ((EditText) invite.getView().findViewById(R.id.refdescrip)).setText("Good service");
    }
}
