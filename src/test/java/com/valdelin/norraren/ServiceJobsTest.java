/*
 * Drives the Inbox's service tab after login: its history list, plus the service and support
 * request forms, which are both pages of a popup the tab opens. Helpers wait for the tab and the
 * popup page, fill the service form, and set times through the real time pickers. Others read
 * service numbers off the list and imitate a pull-to-refresh. A direct POST adds a request from
 * outside the app for the refresh test to find, and the form tests expect a success dialog whose
 * OK closes the popup.
 */
package com.valdelin.norraren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.DB.ServiceDatabaseHelper;
import com.Model.Servicedata;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The service history, the service request and the support request, from the Inbox's service tab. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest extends AppTest {

    /** The drawer's "support" entry: the Inbox on its service tab, which opens the support service popup. */
    static ServiceActivity serviceTab(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.support, 0);
        // A one-element array lets the lambda record the tab, and the last resumed ServiceActivity
        // child wins.
        ServiceActivity[] tab = new ServiceActivity[1];
        AppRun.waitFor("the service tab", () -> {
            Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.frame);
            if (!(home instanceof HomeTabFragment) || !home.isResumed()) return false;
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof ServiceActivity && f.isResumed()) tab[0] = (ServiceActivity) f;
            }
            return tab[0] != null;
        });
        return tab[0];
    }

    /** The popup's page of the given type, once the popup is shown. */
    static <T extends Fragment> T popupPage(ServiceActivity tab, Class<T> type, int page) {
        AppRun.waitFor("the popup", () -> tab.dFragment != null && tab.dFragment.isResumed());
        SupportserviceTabFragment popup = tab.dFragment;
        // The popup is a view pager: the tests below ask for page 0 to get the support form and
        // page 1 to get the service form.
        popup.viewPager.setCurrentItem(page);
        Object[] found = new Object[1];
        AppRun.waitFor(type.getSimpleName(), () -> {
            for (Fragment f : popup.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isResumed()) found[0] = f;
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** A service form filled up to (not including) the times: Emergency, its second type, the next weekday. */
    static ServiceFragment filledForm(ServiceActivity tab) {
        ServiceFragment form = popupPage(tab, ServiceFragment.class, 1);
        form.req.setSelection(1);
        // The type list may fill in later, and waiting for more than 2 entries makes position 2 a
        // valid selection.
        AppRun.waitFor("the service types", () -> form.servicetype.getCount() > 2);
        form.servicetype.setSelection(2);
        Calendar day = Calendar.getInstance();
        // Starts from tomorrow and skips weekends, so a Friday moves through Saturday and Sunday
        // to Monday.
        do {
            day.add(Calendar.DAY_OF_MONTH, 1);
        } while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        AppRun.tap(form.servdate);
        // what the date picker's OK hands back
        form.onDateSet(form.dpd, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        return form;
    }

    /** Opens the field's time picker, turns it to hour:minute and returns the picker before its OK. */
    static TimePickerDialog turnTime(View field, int hour, int minute) {
        AppRun.tap(field);
        // The tap is expected to have opened the time picker, which is taken as the latest dialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        return picker;
    }

    static String pickTime(View field, int hour, int minute) {
        // The OK button applies the time, and the field's text is returned: 9 and 30 give 9:30 AM,
        // and 11 and 0 give 11:00 AM.
        AppRun.tap(turnTime(field, hour, minute).getButton(DialogInterface.BUTTON_POSITIVE));
        return ((EditText) field).getText().toString();
    }

    static String serviceNumbers(RecyclerView list) {
        StringBuilder s = new StringBuilder();
        // Only rows currently laid out as children are read, each followed by a space, so a
        // contains check can find a number among them.
        for (int i = 0; i < list.getChildCount(); i++) {
            s.append(((TextView) list.getChildAt(i).findViewById(R.id.sid)).getText()).append(' ');
        }
        return s.toString();
    }

    /** A pull on the list: what SwipeRefreshLayout calls when the user pulls it down. */
    static void swipe(SwipeRefreshLayout layout) throws Exception {
        // The listener is a private field, so it is read by reflection. Refreshing is set first,
        // as a real pull would set it, and the history test expects it cleared once the reload
        // ends.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** A POST to the stand-in server from outside the app (another device of the same account). */
    static String post(String method, String json) throws Exception {
        // The base address comes from the norraren.server system property, with the method name
        // appended to the API path.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("norraren.server") + "/api/PWFApp/" + method)
                .openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Reads the whole reply body as UTF-8. An error status makes getInputStream throw, which
        // fails the test.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void historyIsListedCachedAndRefreshedBySwipe() throws Exception {
        MainActivity main = AppRun.login();
        ServiceActivity tab = serviceTab(main);
        RecyclerView list = tab.getView().findViewById(R.id.recycler_viewserv);
        AppRun.waitFor("the history", () -> list.isShown() && serviceNumbers(list).contains("S-5521"));
        StringBuilder cached = new StringBuilder();
        // The listed history is also stored locally and is read back through the service database
        // helper.
        for (Servicedata s : new ServiceDatabaseHelper(main).getAllService()) cached.append(s.serviceNum).append(' ');
        assertTrue(cached.toString(), cached.toString().contains("S-5521"));

        // The request is posted for the same user id from outside the app, so only a refresh can
        // bring it into the list.
        String reply = post("PostServiceDataJson/", "{\"Userid\":\"4117\",\"WorktypeMode\":\"Non Emergency\","
                + "\"WorktypeRequest\":\"12\",\"Servicedate\":\"03/02/2027\",\"Requesttimefrom\":\"9:00 AM\","
                + "\"Requesttimeto\":\"10:00 AM\",\"Description\":\"Booked by phone\",\"fromdevice\":\"0\"}");
        // Keeps only the number after the word request, so a reply mentioning request S-6001
        // yields S-6001. If nothing matches, the whole reply is kept.
        String number = reply.replaceAll(".*request (S-\\d+).*", "$1");
        swipe(tab.swipeContainer);
        AppRun.waitFor(number + " after the swipe", () -> serviceNumbers(list).contains(number));
        // The spinner was turned on for the pull, so seeing it off shows the refresh completed.
        assertFalse(tab.swipeContainer.isRefreshing());
    }

    @Test
    public void serviceRequestIsPostedAndShownInHistory() {
        MainActivity main = AppRun.login();
        ServiceActivity tab = serviceTab(main);
        ServiceFragment form = filledForm(tab);
        assertEquals("9:30 AM", pickTime(form.fromtime, 9, 30));
        assertEquals("11:00 AM", pickTime(form.toTime, 11, 0));
        form.servdescription.setText("Burner makes a rattling noise");
        AppRun.tap(form.servbut);
        AppRun.waitFor("the reply", () -> form.customDialogsuccess != null && form.customDialogsuccess.isShowing());
        String message = ((TextView) form.customDialogsuccess.findViewById(R.id.comment_dlg_succ)).getText().toString();
        String number = message.replaceAll(".*request (S-\\d+).*", "$1");
        // The S- prefix shows that the pattern found a number in the message rather than returning
        // the message whole.
        assertTrue(message, number.startsWith("S-"));

        // Confirming the success dialog closes the popup, and the new number is expected in the
        // history without a swipe.
        AppRun.tap(form.customDialogsuccess.findViewById(R.id.yes_but_succ));
        RecyclerView list = tab.getView().findViewById(R.id.recycler_viewserv);
        AppRun.waitFor(number + " in the history", () -> serviceNumbers(list).contains(number));
        assertFalse("the popup closed", tab.dFragment.isAdded());
    }

    @Test
    public void supportRequestIsPosted() {
        MainActivity main = AppRun.login();
        ServiceActivity tab = serviceTab(main);
        SupportFragment_new form = popupPage(tab, SupportFragment_new.class, 0);
        // Contact details arrive after the page opens, so a non-empty email marks them as loaded.
        AppRun.waitFor("the contact details", () -> form.email.getText().length() > 0);
        assertEquals(AppRun.EMAIL, form.email.getText().toString());
        assertEquals("Dana Whitlock", form.fname.getText().toString());
        // The phone is split over three fields, joined here with spaces for a single comparison.
        assertEquals("518 555 0142", form.phoneno1.getText() + " " + form.phoneno2.getText() + " " + form.phoneno3.getText());

        form.desc.setText("Please call me about my budget plan");
        AppRun.tap(form.confirm);
        AppRun.waitFor("the reply", () -> form.customDialogsucc != null && form.customDialogsucc.isShowing());
        assertTrue(((TextView) form.customDialogsucc.findViewById(R.id.comment_dlg_succ)).getText().toString()
                .startsWith("Your support request"));
        AppRun.tap(form.customDialogsucc.findViewById(R.id.yes_but_succ));
        assertFalse("the popup closed", tab.dFragment.isAdded());
    }

    @Test
    public void supportFormTakesAPhoneStoredWithoutDashes() {
        // With the phone stored without dashes, the whole number is expected in the first field.
        seed("profile", "phonenumber", "5185550142");
        ServiceActivity tab = serviceTab(AppRun.login());
        SupportFragment_new form = popupPage(tab, SupportFragment_new.class, 0);
        AppRun.waitFor("the contact details", () -> form.email.getText().length() > 0);
        assertEquals("Dana Whitlock", form.fname.getText().toString());
        assertEquals("5185550142", form.phoneno1.getText().toString());
    }
}
