/*
 * Opens the dashboard, tank monitor and trending screens from MainActivity's drawer after a login.
 * It checks what they show against the server's own answers, fetched again through reply, so the
 * assertions hold whatever data the server holds. open picks a drawer item and waits until the
 * fragment in R.id.frame is of the asked type and resumed. text and values flatten text views and
 * chart entries into strings for one-line comparisons. Several tests swap the static
 * NorrarenApp.mainurl for a local server and restore it in finally. The last ones leave a screen
 * while a request is pending, to check the app keeps running.
 */
package com.valdelin.norraren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.DB.TrendingDatabaseHelper;
import com.Model.Trendingdata;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dashboard, the tank monitor and the trending list, from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class MonitorJobsTest extends AppTest {

    /** Picks the drawer item and returns its screen once it is resumed. */
    static <T extends Fragment> T open(MainActivity main, int item, Class<T> type) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        // The menu action only starts the fragment transaction. Waiting for a resumed fragment of
        // the asked type keeps the caller from reading views that do not exist yet or that belong
        // to the previous screen.
        AppRun.waitFor(type.getSimpleName(), () -> {
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame);
            return type.isInstance(shown) && shown.isResumed();
        });
        return type.cast(main.getSupportFragmentManager().findFragmentById(R.id.frame));
    }

    /** The server's current answer to a GET of the account, as the screens ask for it. */
    static JSONObject reply(String method) throws Exception {
        // Builds the same GET the screens make: mainurl, path, the method name and the UID 4117
        // stored at login. It takes the first object of the JSON array the server returns.
        return new JSONArray(Utils.getJSONString(NorrarenApp.mainurl + "/" + NorrarenApp.path + method + "4117"))
                .getJSONObject(0);
    }

    private static String text(TextView... views) {
        StringBuilder s = new StringBuilder();
        // Each text ends with a bar, so views holding a, b and c give "a|b|c|". The expected
        // strings in the tests carry the same trailing bar.
        for (TextView v : views) s.append(v.getText()).append('|');
        return s.toString();
    }

    private static String values(LineDataSet set) {
        List<String> v = new ArrayList<>();
        // Entry values are floats and are cut to int before joining, so entries 12.0 and 0.0 give
        // "12,0".
        for (Entry e : set.getEntries()) v.add(String.valueOf((int) e.getVal()));
        return String.join(",", v);
    }

    @Test
    public void dashboardShowsTankBalanceRecentActivityChartAndGauge() throws Exception {
        DashboardFragment dash = open(AppRun.login(), R.id.dashboard, DashboardFragment.class);
        // Waiting for the chart's data gives the dashboard's load time to deliver before its
        // fields are read.
        AppRun.waitFor("the dashboard", () -> dash.linechart.getData() != null);
        JSONObject d = reply(NorrarenApp.dashboard_meth);
        String percent = d.getString("tankpercentage");
        assertEquals(percent + "%|" + d.getString("tankgallons") + "|" + d.getString("accountbalance") + "|"
                        + d.getString("balancetype") + "|" + d.getString("recentgallons") + "|$" + d.getString("recentpaid")
                        + "|$" + d.getString("recentserviceamt") + "|",
                text(dash.percentamount, dash.gallons_amt, dash.rate, dash.paytype, dash.recentorder, dash.recentpayment,
                        dash.recentservice));
        // The gauge takes the tank percentage as a whole number, so a reply of "65" must give a
        // low speed percent of 65.
        assertEquals(Integer.parseInt(percent), dash.speedometer.getLowSpeedPercent());

        StringBuilder months = new StringBuilder();
        // Seven month labels run from three months back to three months ahead. For a current month
        // of June that is Mar to Sep, each with its two-digit year.
        for (int i = -3; i <= 3; i++) {
            YearMonth m = YearMonth.now().plusMonths(i);
            // Locale.US fixes the English short month names whatever the machine's default locale
            // is.
            months.append(m.format(DateTimeFormatter.ofPattern("MMM", Locale.US))).append('|')
                    .append(m.format(DateTimeFormatter.ofPattern("yy"))).append('|');
        }
        assertEquals(months.toString(), text(dash.month1, dash.year1, dash.month2, dash.year2, dash.month3, dash.year3,
                dash.month4, dash.year4, dash.month5, dash.year5, dash.month6, dash.year6, dash.month7, dash.year7));
        // The field holds three parts separated by PWFDATA. Parts 1 and 2 are the comma-separated
        // values of the two chart lines, compared with the first and second data sets.
        String[] chart = d.getString("deliverymonthyear").split("PWFDATA");
        List<LineDataSet> sets = dash.linechart.getData().getDataSets();
        assertEquals(chart[1] + " " + chart[2], values(sets.get(0)) + " " + values(sets.get(1)));
    }

    @Test
    public void tankLevelIsUpdatedAndTheOrderButtonOpensThePlaceOrderDialog() throws Exception {
        TankMonitorFragment tank = open(AppRun.login(), R.id.tankmonitor, TankMonitorFragment.class);
        String now = reply(NorrarenApp.tankmon_meth).getString("tankPercent");
        AppRun.waitFor("the tank level", () -> tank.tanklevel_per.getText().toString().equals(now + "%"));
        assertEquals(Integer.parseInt(now), tank.speedometer.getLowSpeedPercent());

        // The new level always differs from the current one, so the later wait for the new text
        // cannot pass on the old value.
        String level = now.equals("70") ? "35" : "70";
        ProfileJobsTest.pauseAndResume(tank);
        AppRun.tap(tank.tanklevel);
        Tankupdatelist levels = (Tankupdatelist) tank.getChildFragmentManager().findFragmentByTag("tankfrag");
        ListView list = levels.levellist;
        // The level list holds strings such as "70%". Its index gives the row to click, and the
        // same number serves as both position and id.
        int position = levels.levels.indexOf(level + "%");
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppRun.waitFor("the reply", () -> tank.customDialog != null && tank.customDialog.isShowing());
        assertEquals("Tank level updated",
                ((TextView) tank.customDialog.findViewById(R.id.label_popup_succ)).getText().toString());
        AppRun.tap(tank.customDialog.findViewById(R.id.yes_but_succ));
        AppRun.waitFor("the new level", () -> tank.tanklevel_per.getText().toString().equals(level + "%"));
        assertEquals(Integer.parseInt(level), tank.speedometer.getLowSpeedPercent());

        AppRun.tap(tank.payment);
        AppRun.waitFor("the place-order dialog", () -> {
            Fragment order = tank.getChildFragmentManager().findFragmentByTag("orddialog");
            return order instanceof PlaceOrderFragment && order.isResumed();
        });
    }

    @Test
    public void trendingItemsAreShownWithImagesCachedAndOnlyNewerOnesFetchedLater() throws Exception {
        TrendingFragment trending = open(AppRun.login(), R.id.trending, TrendingFragment.class);
        RecyclerView list = trending.getView().findViewById(R.id.recycler_viewtrend);
        // Three server items are expected here. Each row must have a title and a decoded bitmap,
        // which shows the images were fetched.
        AppRun.waitFor("the items", () -> list.isShown() && list.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertFalse(((TextView) row.findViewById(R.id.title_text)).getText().toString().isEmpty());
            BitmapDrawable image = (BitmapDrawable) ((ImageView) row.findViewById(R.id.offer_image)).getDrawable();
            assertNotNull("image of row " + i, image.getBitmap());
        }
        assertEquals("Pay by EFT", ((TextView) list.getChildAt(0).findViewById(R.id.title_text)).getText().toString());

        ServiceJobsTest.swipe(trending.swipeContainer);
        AppRun.waitFor("the refresh", () -> !trending.swipeContainer.isRefreshing());
        StringBuilder ids = new StringBuilder();
        // After the refresh the database must hold the trend IDs 3, 2, 1 in that order, and the
        // list must still count three items, so the refresh added no duplicate of a cached item.
        for (Trendingdata t : new TrendingDatabaseHelper(trending.getActivity()).getAllTrending()) ids.append(t.trendID);
        assertEquals("321", ids.toString());
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void trendingOpenedOfflineWithNothingCachedShowsTheEmptyLayout() {
        MainActivity main = AppRun.login();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the trending screen must skip the load, hide the loading screen
        // and show its empty layout, since nothing was cached in this run.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TrendingFragment trending = open(main, R.id.trending, TrendingFragment.class);
        assertEquals(View.GONE, trending.loadingscreen.getVisibility());
        assertEquals(View.VISIBLE, trending.emptylayout.getVisibility());
    }

    @Test
    public void tankMonitorOfAUserWithoutTankDataClosesItsProgress() {
        MainActivity main = AppRun.login();
        // The server has no tank readings for this user and answers an empty list.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("UID", "9999").commit();
        TankMonitorFragment tank = open(main, R.id.tankmonitor, TankMonitorFragment.class);
        // Waiting for buildalertdlg to close shows the screen ends its progress even on an empty
        // answer.
        AppRun.waitFor("the answer", () -> !tank.buildalertdlg.isShowing());
        assertEquals("", tank.tanklevel_per.getText().toString());
    }

    @Test
    public void tankMonitorWithAPercentThatIsNotANumberShowsItAndClosesItsProgress() throws Exception {
        MainActivity main = AppRun.login();
        // The one-item answer has a non-numeric percent and an empty gallons field, which the
        // screen must show as text.
        HttpServer other = AppRun.answering("[{\"tankPercent\": \"N/A\", \"tankgallons\": \"\"}]");
        String server = NorrarenApp.mainurl;
        NorrarenApp.mainurl = "http://127.0.0.1:" + other.getAddress().getPort();
        try {
            TankMonitorFragment tank = open(main, R.id.tankmonitor, TankMonitorFragment.class);
            AppRun.waitFor("the answer", () -> !tank.buildalertdlg.isShowing());
            assertEquals("N/A%", tank.tanklevel_per.getText().toString());
        } finally {
            NorrarenApp.mainurl = server;
            other.stop(0);
        }
    }

    @Test
    public void leavingTheTankMonitorBeforeTheOrderLookupAnswersKeepsTheAppRunning() {
        MainActivity main = AppRun.login();
        TankMonitorFragment tank = open(main, R.id.tankmonitor, TankMonitorFragment.class);
        AppRun.waitFor("the tank level", () -> !tank.buildalertdlg.isShowing());
        // The order button starts a lookup. Leaving before its answer must end with the fragment
        // detached.
        AppRun.tapAndLeave(main, tank.payment);
        assertFalse(tank.isAdded());
    }

    @Test
    public void leavingTheTankMonitorBeforeAFailedUpdateAnswersKeepsTheAppRunning() throws Exception {
        MainActivity main = AppRun.login();
        TankMonitorFragment tank = open(main, R.id.tankmonitor, TankMonitorFragment.class);
        AppRun.waitFor("the tank level", () -> !tank.buildalertdlg.isShowing());
        AppRun.tap(tank.tanklevel);
        ListView list = ((Tankupdatelist) tank.getChildFragmentManager().findFragmentByTag("tankfrag")).levellist;
        String server = NorrarenApp.mainurl;
        // A server that takes the update and answers nothing until it closes, so the update fails then.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            NorrarenApp.mainurl = "http://127.0.0.1:" + silent.getLocalPort();
            // Row 1 is the second level in the list.
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            // The closing list sends the update.
            shadowOf(Looper.getMainLooper()).idle();
            // The URL is restored before leaving, so only the pending update goes to the silent
            // socket.
            NorrarenApp.mainurl = server;
            AppRun.leave(main);
        }
        // lateAnswers runs after the socket has closed, so the update's failure arrives while the
        // fragment is already detached.
        AppRun.lateAnswers();
        assertFalse(tank.isAdded());
    }
}
