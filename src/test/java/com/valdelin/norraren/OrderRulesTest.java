/*
 * Drives the order form inside Robolectric to check the rules it enforces: the running total, the
 * Fill prefill, which delivery days the picker allows, the gallon bounds, the address dialog's
 * checks and a refusal from the server. Each test logs in through AppRun, walks the drawer to the
 * orders tab, opens the place-order dialog with OrderRun's steps, then reads the shown text back
 * from the views. Tests that change account data call seed before the step that depends on the new
 * value.
 */
package com.valdelin.norraren;

import static com.valdelin.norraren.OrderRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the order jobs rest on: the order's total, the delivery days, the gallons, the address checks, a refused order. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest extends AppTest {

    /** Order_place of the seed account (Heating Oil #2 at 3.29, short-fill fee on, 100 to 500 gallons). */
    private Order_place orderForm(MainActivity main) {
        // Chains OrderRun's waits: the list must show rows and the dialog must have made its pages
        // before the Order_place page can be found, or page fails its assertion.
        return OrderRun.page(OrderRun.placeOrder(OrderRun.openOrders(main)), Order_place.class);
    }

    /**
     * Picks the additive by its shown label rather than by position, so the tests still work if
     * the list's order changes; a missing label fails the test instead of leaving the previous
     * choice selected.
     */
    private static void additive(View form, String name) {
        Spinner additives = form.findViewById(R.id.additive_text);
        for (int i = 0; i < additives.getCount(); i++) {
            if (additives.getItemAtPosition(i).equals(name)) {
                OrderRun.select(form, R.id.additive_text, i);
                return;
            }
        }
        throw new AssertionError("no additive " + name);
    }

    /**
     * The assertions after each call expect the total and the short-fill text to update from the
     * text change alone, with no button tap.
     */
    private static void gallons(View form, String gallons) {
        ((EditText) form.findViewById(R.id.gal)).setText(gallons);
    }

    @Test
    public void totalIsGallonsTimesRatePlusShortFillFeeUnder150AndTheAdditive() {
        View form = orderForm(AppRun.login()).getView();
        // Position 1 is "Partial", the same choice fillOrder makes.
        OrderRun.select(form, R.id.prodtype, 1);
        additive(form, "No additive");
        // 120 × 3.29 = 394.80, plus the $45 fee under 150 gallons, gives $439.80.
        gallons(form, "120");
        assertEquals("Short fill fee $45", text(form, R.id.sfillfee_text_disp));
        assertEquals("$439.80", text(form, R.id.totalamount));
        // 149 is the last amount that still pays the fee: 149 × 3.29 = 490.21, plus 45 is 535.21.
        gallons(form, "149");
        assertEquals("$535.21", text(form, R.id.totalamount));
        // At 150 the fee drops to 0 and the total is 150 × 3.29 = 493.50.
        gallons(form, "150");
        assertEquals("Short fill fee $0", text(form, R.id.sfillfee_text_disp));
        assertEquals("$493.50", text(form, R.id.totalamount));
        // The expected $513.50 puts Anti-Gel at $20 on top of 493.50.
        additive(form, "Anti-Gel");
        assertEquals("$513.50", text(form, R.id.totalamount));
    }

    @Test
    public void fillOrdersThePrefilledVolumeWithoutShortFillFee() {
        // Seeded before login so the order form opens with this volume.
        seed("delivery", "volumeprefill", "120");
        View form = orderForm(AppRun.login()).getView();
        assertEquals("Fill", ((Spinner) form.findViewById(R.id.prodtype)).getSelectedItem());
        additive(form, "Fuel Saver");
        assertEquals("120", text(form, R.id.gal));
        assertEquals("Short fill fee $0", text(form, R.id.sfillfee_text_disp));
        // 120 × 3.29 = 394.80 with no short-fill fee even though the volume is under 150; the
        // expected 409.80 puts Fuel Saver at $15.
        assertEquals("$409.80", text(form, R.id.totalamount));

        // No prefilled volume: Fill starts at 0 gallons.
        seed("delivery", "volumeprefill", "");
        // A new login reopens the form so that it reads the emptied prefill.
        form = orderForm(AppRun.login()).getView();
        assertEquals("0", text(form, R.id.gal));
    }

    @Test
    public void deliveryDaysAreTheAccountsWeekdaysFromTomorrowForTwoWeeks() {
        // The check below expects "2,4" to give Tuesdays and Thursdays.
        seed("delivery", "deliverydays", "2,4");
        MainActivity main = AppRun.login();
        DatePickerDialog picker = OrderRun.openDatePicker(main, orderForm(main));
        LocalDate today = LocalDate.now(ZoneId.systemDefault());
        // Runs a week past the two-week window so later days are checked as refused too, as is day
        // 0, today. Example: starting on a Monday, only days 1, 3, 8 and 10 are offered.
        for (int i = 0; i <= 21; i++) {
            LocalDate day = today.plusDays(i);
            boolean offered = i >= 1 && i <= 14
                    && (day.getDayOfWeek() == DayOfWeek.TUESDAY || day.getDayOfWeek() == DayOfWeek.THURSDAY);
            // The picker counts months from 0 like Calendar, hence the minus one; the date string
            // in the failure message names the day that failed.
            assertEquals(day.toString(), offered,
                    !picker.isOutOfRange(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth()));
        }
    }

    @Test
    public void gallonsMustBeGivenAndWithinTheAccountsMinimumAndMaximum() {
        MainActivity main = AppRun.login();
        PlaceOrderFragment dialog = OrderRun.placeOrder(OrderRun.openOrders(main));
        Order_place place = OrderRun.page(dialog, Order_place.class);
        // fillOrder has already picked a delivery day, so only the gallons rule can refuse the
        // order here.
        OrderRun.fillOrder(main, place, "");
        View next = place.getView().findViewById(R.id.confirmbutton);
        AppRun.tap(next);
        assertEquals("Please enter Gallons", OrderRun.validationMessage());
        OrderRun.closeValidation();
        // 99 and 501 sit one outside each bound of the seed account's 100 to 500.
        for (String outside : new String[]{"99", "501"}) {
            gallons(place.getView(), outside);
            AppRun.tap(next);
            assertEquals("Gallons ordered should be between 100 and 500", OrderRun.validationMessage());
            OrderRun.closeValidation();
        }
        // After three refusals the pager must still be on its first page.
        assertEquals(0, PlaceOrderFragment.mViewPager.getCurrentItem());
        // 500, the upper bound itself, is accepted: next asserts that the pager moves on.
        gallons(place.getView(), "500");
        OrderRun.next(dialog, next);
    }

    @Test
    public void addressIsSavedOnlyWhenAddressCityAndFiveDigitZipPass() {
        MainActivity main = AppRun.login();
        View summary = OrderRun.toSummary(main, OrderRun.placeOrder(OrderRun.openOrders(main)), "150");
        // Kept to show that a refused edit leaves the summary unchanged.
        String address = text(summary, R.id.deladdress);
        String cityStateZip = text(summary, R.id.zipcode_d);
        // Each row is address, city, zip and the label the dialog should show; each row breaks one
        // rule while its other fields stay valid.
        String[][] refused = {
                {"27 L", "Albany", "12210", "Enter valid address"},
                {"27 Lark Street", "", "12180", "Enter valid city"},
                {"27 Lark Street", "Albany", "1221", "Enter valid zipcode"},
        };
        for (String[] r : refused) {
            CustomDialogaddress edit = OrderRun.editAddress(summary, r[0], r[1], "NY", r[2]);
            // A refused save keeps the dialog open with the reason in its label; the no button
            // closes it before the next row.
            assertTrue(edit.isShowing());
            assertEquals(r[3], text(edit.getWindow().getDecorView(), R.id.label_popup_address));
            assertEquals(address, text(summary, R.id.deladdress));
            assertEquals(cityStateZip, text(summary, R.id.zipcode_d));
            AppRun.tap(edit.findViewById(R.id.no_butt_phone));
        }
        // A six-digit zip is accepted and shown as its first five digits, 12210, and the dialog
        // closes.
        CustomDialogaddress edit = OrderRun.editAddress(summary, "27 Lark Street", "Albany", "NY", "122104");
        assertTrue(!edit.isShowing());
        assertEquals("Albany, NY 12210", text(summary, R.id.zipcode_d));
    }

    @Test
    public void refusedOrderShowsTheServersMessageInTheFailureDialog() {
        MainActivity main = AppRun.login();
        OrderRecent recent = OrderRun.openOrders(main);
        View summary = OrderRun.toSummary(main, OrderRun.placeOrder(recent), "150");
        // Seeded only once the summary is reached, so the earlier pages still load and only the
        // final confirm meets the refusal.
        seed("plan", "orderallow", "0");
        AppRun.tap(summary.findViewById(R.id.confirmbuttonsummary));
        CustomDialogfail failed = OrderRun.dialog(CustomDialogfail.class);
        assertEquals("Ordering is on hold for this account until the balance is paid.",
                text(failed.getWindow().getDecorView(), R.id.comment_dlg_fail));
        AppRun.tap(failed.findViewById(R.id.yes_but_fail));
        // After the failure dialog's OK the place-order dialog is still there under its tag.
        assertTrue(recent.getChildFragmentManager().findFragmentByTag("orddialog") != null);
    }

    @Test
    public void aShortCityNameIsSaved() {
        MainActivity main = AppRun.login();
        View summary = OrderRun.toSummary(main, OrderRun.placeOrder(OrderRun.openOrders(main)), "150");
        // A four-letter city passes the city check, unlike the empty city refused above.
        CustomDialogaddress edit = OrderRun.editAddress(summary, "27 Lark Street", "Troy", "NY", "12180");
        assertTrue(!edit.isShowing());
        assertEquals("Troy, NY 12180", text(summary, R.id.zipcode_d));
    }
}
