/*
 * Logs in, then selects each navigation drawer item in turn and waits until the fragment in the
 * frame container has the expected class and is resumed, then checks the toolbar title. Four of
 * the items lead to the same Inbox screen, HomeTabFragment.
 */
package com.valdelin.norraren;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends AppTest {

    @Test
    public void eachDrawerItemShowsItsScreen() {
        MainActivity main = AppRun.login();
        NavigationView nav = main.findViewById(R.id.navigation_view);
        TextView title = main.findViewById(R.id.main_toolbar_title);
        Object[][] items = {
                {R.id.dashboard, "Dashboard", DashboardFragment.class},
                {R.id.order_draw, "Inbox", HomeTabFragment.class},
                {R.id.placeOrders, "Inbox", HomeTabFragment.class},
                {R.id.pay_draw, "Inbox", HomeTabFragment.class},
                {R.id.support, "Inbox", HomeTabFragment.class},
                {R.id.tankmonitor, "Tank Monitor", TankMonitorFragment.class},
                {R.id.trending, "Trending", TrendingFragment.class},
                {R.id.profile, "My Profile", MyProfile.class},
                {R.id.refer, "Invite Friends", RefferalFragment.class},
                {R.id.settings, "Settings", SettingFragment.class},
        };
        for (Object[] item : items) {
            MenuItem menuItem = nav.getMenu().findItem((Integer) item[0]);
            nav.getMenu().performIdentifierAction(menuItem.getItemId(), 0);
            // The selection is applied through the main looper, so the check polls for the exact
            // class, not a subclass, in resumed state.
            AppRun.waitFor(item[1] + " shown", () -> {
                Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame);
                return shown != null && shown.getClass() == item[2] && shown.isResumed();
            });
            assertEquals(item[1], title.getText().toString());
            // Background loads of one screen are let finish before the next item replaces it.
            AppRun.settle();
        }
    }
}
