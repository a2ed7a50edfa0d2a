/*
 * Feeds the dashboard's DashboardTask a fixed reply after the real load has shown, and checks two
 * display rules. A tank percentage of 0 shows as N/A. Each year label keeps the last two digits,
 * so 2019 gives 19 and 2021 gives 21.
 */
package com.valdelin.norraren;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the dashboard shows a DashboardInbox reply: the tank without a reading and the two-digit years. */
@RunWith(RobolectricTestRunner.class)
public class MonitorRulesTest extends AppTest {

    @Test
    public void dashboardShowsNoReadingAsNAAndCutsOnlyTheCenturyOfTheYears() {
        DashboardFragment dash = MonitorJobsTest.open(AppRun.login(), R.id.dashboard, DashboardFragment.class);
        AppRun.waitFor("the dashboard", () -> dash.linechart.getData() != null);
        // onPostExecute is called here on the test thread, so the fields are set before the next
        // lines read them. The months span three years so that a wrong cut would show.
        dash.new DashboardTask().onPostExecute("[{\"tankpercentage\":\"0\",\"isauto\":\"N\",\"tankgallons\":\"0 gallons\","
                + "\"balancetype\":\"Due\",\"recentgallons\":\"0.00\",\"recentserviceamt\":\"0.00\",\"recentpaid\":\"0.00\","
                + "\"accountbalance\":\"$0.00\",\"deliverymonthyear\":\"Nov$2019,Dec$2019,Jan$2020,Feb$2020,Mar$2020,"
                + "Apr$2020,May$2021PWFDATA0,0,0,0,0,0,0PWFDATA0,0,0,0,0,0,0\"}]");
        StringBuilder years = new StringBuilder();
        for (TextView year : new TextView[]{dash.year1, dash.year2, dash.year3, dash.year4, dash.year5, dash.year6, dash.year7}) {
            years.append(year.getText()).append(' ');
        }
        assertEquals("19 19 20 20 20 20 21 ", years.toString());
        assertEquals("N/A gallons", dash.percentamount.getText() + " " + dash.gallons_amt.getText());
    }
}
