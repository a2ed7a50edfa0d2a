/*
 * Drives the profile screen and Main2Activity's Support row against the server after login. A
 * shared helper opens the profile and waits for its loaded name; two more helpers, also used by
 * the profile rules test, open and fill the address dialog. The tests compare what is shown with
 * the server's profile record, edit the address and wait for the reload, and open the direction
 * and cards dialogs. The last test follows the support screen's background gateway check while
 * collecting uncaught exceptions from other threads.
 */
package com.valdelin.norraren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.gartelix.aim.cardpresent.DeviceType;
import net.gartelix.auth.SessionTokenAuthentication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

/** The profile (MyProfile) from the drawer, and the gateway check of Main2Activity's "Support" row. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends AppTest {

    static MyProfile profile() {
        MyProfile profile = MonitorJobsTest.open(AppRun.login(), R.id.profile, MyProfile.class);
        // Waiting on the name field means the profile data has been loaded and shown, not just
        // that the screen has opened.
        AppRun.waitFor("the profile", () -> profile.name.getText().toString().equals("Dana Whitlock"));
        return profile;
    }

    static CustomDialogaddress addressDialog(MyProfile profile) {
        AppRun.tap(profile.editaddress);
        // The dialog is read back from MyProfile's static field after the tap.
        return MyProfile.customDialogadd;
    }

    static void type(CustomDialogaddress dialog, String address, String city, String zip) {
        ((EditText) dialog.findViewById(R.id.delvaddr)).setText(address);
        ((EditText) dialog.findViewById(R.id.dcity)).setText(city);
        ((EditText) dialog.findViewById(R.id.dzip)).setText(zip);
        AppRun.tap(dialog.findViewById(R.id.yes_but_phone));
    }

    @Test
    public void profileEditsTheDeliveryAddressShowsTheDirectionAndOpensTheCards() throws Exception {
        MyProfile profile = profile();
        JSONObject p = new JSONObject(Utils.getJSONString(NorrarenApp.mainurl + "/" + NorrarenApp.path
                + NorrarenApp.profile_meth + "4117"));
        // The address field holds the street and the zip field holds city, state and zip code. The
        // record is joined the same way, so one comparison covers both fields.
        assertEquals(p.getString("dAddress") + "|" + p.getString("dcity") + ", " + p.getString("dstate") + " "
                + p.getString("dzipcode"), profile.address.getText() + "|" + profile.zip.getText());

        pauseAndResume(profile);
        CustomDialogaddress dialog = addressDialog(profile);
        assertEquals(profile.address.getText().toString(), ((EditText) dialog.findViewById(R.id.delvaddr)).getText().toString());
        String street = "27 Quail Street";
        type(dialog, street, "Troy", "12180");
        AppRun.waitFor("the reply", () -> profile.customDialog1 != null && profile.customDialog1.isShowing());
        // Both fields are blanked so that the wait below can only pass once the profile is
        // reloaded, not on text already shown.
        profile.address.setText("");
        profile.zip.setText("");
        AppRun.tap(profile.customDialog1.findViewById(R.id.yes_but_succ));
        AppRun.waitFor("the reloaded profile", () -> profile.address.getText().toString().equals(street));
        // The state was never typed, so it is expected to keep the record's value.
        assertEquals("Troy, " + p.getString("dstate") + " 12180", profile.zip.getText().toString());

        AppRun.tap(profile.editdirection);
        assertEquals(p.getString("ddirection"),
                ((EditText) MyProfile.customDialogdir.findViewById(R.id.popupdirection)).getText().toString());
        AppRun.tap(MyProfile.customDialogdir.findViewById(R.id.no_butt_direction));

        AppRun.tap(profile.addpayments);
        AppRun.waitFor("the cards dialog", () -> {
            // The cards screen is a CardTabFragment added as a child fragment under the tag
            // cardialog.
            Fragment cards = profile.getChildFragmentManager().findFragmentByTag("cardialog");
            return cards instanceof CardTabFragment && cards.isResumed();
        });
    }

    @Test
    public void editAddressWithNoZipCodeOnFileOpensTheDialog() {
        // With the stored zip code empty, the dialog still opens, keeps the state and shows an
        // empty zip.
        seed("profile", "dzipcode", "");
        CustomDialogaddress dialog = addressDialog(profile());
        assertEquals("NY", ((EditText) dialog.findViewById(R.id.dstat)).getText().toString());
        assertEquals("", ((EditText) dialog.findViewById(R.id.dzip)).getText().toString());
    }

    @Test
    public void gatewayCheckLogsTheMerchantInChargesAndShowsTheResult() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions from any thread without its own handler are collected here, so a crash in the
        // background check fails the test through an assertion. The previous handler is restored
        // in the finally block.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            // Cleared so that the asserts below show the support screen's check set the merchant
            // anew.
            AppManager.merchant = null;
            AppRun.login();
            Main2Activity main2 = (Main2Activity) AppRun.launch("Main2Activity");
            ListView menu = main2.findViewById(R.id.activity_main_menu_listview);
            // Position 4 of the side menu is the Support row, and a view for it is taken from the
            // adapter to perform the click.
            menu.performItemClick(menu.getAdapter().getView(4, null, menu), 4, 4);
            AppRun.waitFor("the support screen", () -> main2.getSupportFragmentManager()
                    .findFragmentById(R.id.activity_main_content_fragment) instanceof SupportFragment);
            SupportFragment support = (SupportFragment) main2.getSupportFragmentManager()
                    .findFragmentById(R.id.activity_main_content_fragment);
            AppRun.waitFor("the screen", support::isResumed);
            assertEquals("YOUR_API_LOGIN_ID", support.fname.getText().toString());

            Thread check = null;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // The check runs on SupportFragment's first anonymous class, a Thread subclass
                // found by its class name. If no such thread is running, the join is skipped.
                if (t.getClass().getName().equals(SupportFragment.class.getName() + "$1")) check = t;
            }
            // Waits up to 20 seconds for the check to end before its results are read.
            if (check != null) check.join(20000);
            assertTrue(crashes.toString(), crashes.isEmpty());
            assertTrue("signed with the gateway's session token",
                    AppManager.merchant.getMerchantAuthentication() instanceof SessionTokenAuthentication);
            assertEquals("the charge was made", DeviceType.WIRELESS_POS, AppManager.merchant.getDeviceType());
            // Runs the main looper's pending tasks, so a result handed over from the check reaches
            // the description field.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Error: The credit card has expired.", support.desc.getText().toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** The app sent to the background and back: the screen's dialogs still reload it afterwards. */
    static void pauseAndResume(Fragment screen) {
        // Takes the activity through onPause and onResume via instrumentation, as leaving the app
        // and returning would.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(screen.getActivity());
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(screen.getActivity());
    }
}
