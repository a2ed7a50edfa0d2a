/*
 * Drives the service and support request forms inside ServiceActivity under Robolectric, after
 * logging in through AppRun and opening each form page with the ServiceJobsTest helpers. On the
 * service form, missing fields are reported one dialog at a time in field order, and only after
 * that do the time fields get inline errors. The start-time picker is held to 8:00–17:00, and the
 * end picker never goes earlier than 15 minutes after the start. On the support form, the email,
 * the description and a phone number split into 3, 3 and 4 digits are each checked before anything
 * is sent.
 */
package com.valdelin.norraren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.TimePickerDialog;
import android.content.res.Resources;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checks of the service and support forms and the service time window. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRulesTest extends AppTest {

    /**
     * Finds the platform's own TimePicker inside the dialog by looking up the system id
     * "timePicker" in the android package. It formats the hour unpadded and the minute as two
     * digits, so 8 and 0 read "8:00" and 17 and 5 read "17:05", matching the strings asserted
     * below.
     */
    private static String time(TimePickerDialog dialog) {
        TimePicker picker = dialog.findViewById(Resources.getSystem().getIdentifier("timePicker", "id", "android"));
        return picker.getHour() + ":" + String.format("%02d", picker.getMinute());
    }

    /** Taps submit and returns the message of the dialog it shows (closed again), or null. */
    private static String submit(ServiceFragment form) {
        // Clears any dialog left from an earlier submit so it is not read as a new one; a null
        // after the tap therefore means this submit showed no dialog at all.
        form.customDialog = null;
        AppRun.tap(form.servbut);
        if (form.customDialog == null) return null;
        String message = ((TextView) form.customDialog.findViewById(R.id.comment_dlg_vald)).getText().toString();
        // Dismisses the dialog so the next submit starts from a clean form.
        AppRun.tap(form.customDialog.findViewById(R.id.yes_but_vald));
        return message;
    }

    @Test
    public void serviceFormChecksEachFieldInTurn() {
        ServiceActivity tab = ServiceJobsTest.serviceTab(AppRun.login());
        ServiceFragment blank = ServiceJobsTest.popupPage(tab, ServiceFragment.class, 1);
        assertEquals("Please select request type", submit(blank));
        blank.req.setSelection(2);
        // Service types load only after a request type is chosen, so selecting index 1 must wait
        // until the list holds more than two entries.
        AppRun.waitFor("the service types", () -> blank.servicetype.getCount() > 2);
        assertEquals("Please select service type", submit(blank));
        blank.servicetype.setSelection(1);
        assertEquals("Please select service date", submit(blank));

        ServiceFragment form = ServiceJobsTest.filledForm(tab);
        // With every other field filled but no times, submit shows no dialog and puts the error on
        // the start field instead.
        assertNull(submit(form));
        assertEquals("Select time", form.fromtime.getError().toString());
        ServiceJobsTest.pickTime(form.fromtime, 9, 0);
        assertNull(submit(form));
        assertEquals("Select time", form.toTime.getError().toString());
        // No success dialog was ever created, so nothing was submitted.
        assertNull(form.customDialogsuccess);
    }

    @Test
    public void serviceHoursRunFrom8To17AndEndAtLeast15MinutesAfterTheStart() {
        ServiceActivity tab = ServiceJobsTest.serviceTab(AppRun.login());
        ServiceFragment form = ServiceJobsTest.popupPage(tab, ServiceFragment.class, 1);
        // Asking for 7:00 already shows 8:00, and setting 18:10 afterwards shows 17:00: both ends
        // of the window clamp.
        TimePickerDialog start = ServiceJobsTest.turnTime(form.fromtime, 7, 0);
        assertEquals("8:00", time(start));
        start.updateTime(18, 10);
        assertEquals("17:00", time(start));
        start.cancel();

        // start, the earliest end, the latest end (a start late in the day keeps its 15 minutes)
        String[][] starts = {{"10:30", "10:45", "17:00"}, {"10:45", "11:00", "17:00"}, {"10:50", "11:05", "17:00"},
                {"16:50", "17:05", "17:05"}};
        for (String[] s : starts) {
            String[] hm = s[0].split(":");
            ServiceJobsTest.pickTime(form.fromtime, Integer.parseInt(hm[0]), Integer.parseInt(hm[1]));
            AppRun.tap(form.toTime);
            assertEquals("end picker for " + s[0], s[1], time(form.mTimePickerto));
            // Setting the end before the start snaps back to the earliest end; for example, start
            // 10:30, asked 10:00, shows 10:45.
            form.mTimePickerto.updateTime(Integer.parseInt(hm[0]), 0);
            assertEquals(s[1], time(form.mTimePickerto));
            // Asking for 18:00 gives 17:00, unless the earliest end is already past it: a start of
            // 16:50 keeps 17:05 as both its earliest and latest end.
            form.mTimePickerto.updateTime(18, 0);
            assertEquals(s[2], time(form.mTimePickerto));
            form.mTimePickerto.cancel();
        }
    }

    @Test
    public void supportFormNeedsAnEmailADescriptionAndAPhoneOf3And3And4Digits() {
        ServiceActivity tab = ServiceJobsTest.serviceTab(AppRun.login());
        SupportFragment_new form = ServiceJobsTest.popupPage(tab, SupportFragment_new.class, 0);
        // The email field is filled in asynchronously from the account, so the test waits for it
        // before overwriting any field.
        AppRun.waitFor("the contact details", () -> form.email.getText().length() > 0);

        form.desc.setText("Please call me");
        // This address is rejected, and the error is set on the email field rather than shown in a
        // dialog.
        form.email.setText("dana.whitlock@example");
        AppRun.tap(form.confirm);
        assertEquals("invalid email", form.email.getError().toString());

        form.email.setText(AppRun.EMAIL);
        // A description of only a space counts as empty.
        form.desc.setText(" ");
        AppRun.tap(form.confirm);
        assertEquals("Enter your queries", form.desc.getError().toString());

        form.desc.setText("Please call me");
        // Each row breaks one part of the phone number in turn: a two-digit first part, a letter
        // in the middle part, and a three-digit last part.
        String[][] phones = {{"51", "555", "0142"}, {"518", "5a5", "0142"}, {"518", "555", "014"}};
        for (String[] phone : phones) {
            form.phoneno1.setText(phone[0]);
            form.phoneno2.setText(phone[1]);
            form.phoneno3.setText(phone[2]);
            AppRun.tap(form.confirm);
            assertEquals(String.join("-", phone), "Please enter valid phone number",
                    ((TextView) form.customDialog.findViewById(R.id.comment_dlg_vald)).getText().toString());
            AppRun.tap(form.customDialog.findViewById(R.id.yes_but_vald));
        }
        // Neither the success dialog nor the failure dialog exists, so no request left the form.
        assertNull("nothing was sent", form.customDialogsucc);
        assertNull("nothing was sent", form.customDialogf);
    }
}
