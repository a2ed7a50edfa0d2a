/*
 * Checks the input rules the bill and card forms depend on, using plain widgets created on one
 * Robolectric activity rather than the real screens. Card numbers go through the static validate
 * method of three fragments, and expiry goes through DateValidator. Field lengths and their error
 * texts go through Validation, and amounts through a currency field. The last test binds rows
 * straight into the payments list adapter to see which button label the first row gets from its
 * pay status.
 */
package com.valdelin.norraren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.Model.Paymentdata;

import faranjit.currency.edittext.CurrencyEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the bill and card forms rest on. */
@RunWith(RobolectricTestRunner.class)
public class PaymentRulesTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Wraps the text in a real EditText, because a failed Validation check leaves its message as
     * the field's error, as the asserts below read back.
     */
    private EditText field(String text) {
        EditText field = new EditText(activity);
        field.setText(text);
        return field;
    }

    @Test
    public void cardNumbersPassTheLuhnCheck() {
        // The bill payment, the add card and the edit card forms each carry the check.
        for (String valid : new String[]{"4111111111111111", "6011111111111117", "5454545454545454", "378282246310005"}) {
            // Under the Luhn sum, 4111111111111111 doubles every second digit from the right. The
            // leading 4 gives 8, the seven doubled 1s give 14 and the eight plain 1s give 8, for a
            // total of 30, a multiple of 10.
            assertTrue(valid, Payment_Fragment.validate(valid));
            assertTrue(valid, AddCC_Fragment.validate(valid));
            assertTrue(valid, EditCC_Fragment.validate(valid));
        }
        // Each number here breaks the sum. The first two change the last digit of a valid number
        // (4111111111111112 sums to 31), and the third swaps the final two digits of
        // 6011111111111117.
        for (String invalid : new String[]{"4111111111111112", "5454545454545455", "6011111111111171"}) {
            assertFalse(invalid, Payment_Fragment.validate(invalid));
            assertFalse(invalid, AddCC_Fragment.validate(invalid));
            assertFalse(invalid, EditCC_Fragment.validate(invalid));
        }
    }

    @Test
    public void expiryIsThisMonthOrLater() {
        SimpleDateFormat month = new SimpleDateFormat("MMMM");
        Calendar now = Calendar.getInstance();
        assertTrue(DateValidator.isValid(month.format(now.getTime()), String.valueOf(now.get(Calendar.YEAR))));
        // Cloned so that shifting the month leaves now intact. The year is read from each
        // calendar, so in December next falls in the following year and in January last falls in
        // the previous one.
        Calendar next = (Calendar) now.clone();
        next.add(Calendar.MONTH, 1);
        assertTrue(DateValidator.isValid(month.format(next.getTime()), String.valueOf(next.get(Calendar.YEAR))));
        Calendar last = (Calendar) now.clone();
        last.add(Calendar.MONTH, -1);
        assertFalse(DateValidator.isValid(month.format(last.getTime()), String.valueOf(last.get(Calendar.YEAR))));
        // The current month a year back is expired even though the month name matches.
        assertFalse(DateValidator.isValid(month.format(now.getTime()), String.valueOf(now.get(Calendar.YEAR) - 1)));
        // The spinners' hint rows are no date.
        assertFalse(DateValidator.isValid("Select Month", String.valueOf(now.get(Calendar.YEAR))));
        assertFalse(DateValidator.isValid(month.format(now.getTime()), "Year"));
    }

    @Test
    public void cvvRoutingAndAccountNumbersHaveTheirLengths() {
        assertTrue(Validation.iscvv(field("123"), true));
        assertTrue(Validation.iscvv(field("1234"), true));
        // Only 3 or 4 digits pass: too short, too long, a letter and empty text all fail.
        for (String cvv : new String[]{"12", "12345", "12a", ""}) {
            assertFalse(cvv, Validation.iscvv(field(cvv), true));
        }
        EditText cvv = field("12");
        Validation.iscvv(cvv, true);
        assertEquals("Enter 3 or 4 digit number", cvv.getError().toString());

        assertTrue(Validation.isBANKRNO(field("011000015"), true));
        // Routing numbers must be exactly 9 digits: 8 digits, 10 digits, and 8 digits plus a
        // letter all fail.
        for (String routing : new String[]{"01100001", "0110000150", "01100001a"}) {
            assertFalse(routing, Validation.isBANKRNO(field(routing), true));
        }
        // Accounts pass from 12 to 24 digits. Here 11 digits, 25 digits and a number with a dash
        // all fail, and a short number gets the minimum-length message below.
        assertTrue(Validation.isbankaccno(field("004512346789"), true));
        assertTrue(Validation.isbankaccno(field("123456789012345678901234"), true));
        for (String account : new String[]{"00451234678", "1234567890123456789012345", "0045-1234678"}) {
            assertFalse(account, Validation.isbankaccno(field(account), true));
        }
        EditText account = field("12345");
        Validation.isbankaccno(account, true);
        assertEquals("Enter minmum 12 digit account number", account.getError().toString());
    }

    @Test
    public void amountMustBeAboveZero() {
        // Grouping commas are accepted, and any value above zero passes, down to one cent.
        for (String amount : new String[]{"412.50", "1,250.00", "0.01"}) {
            CurrencyEditText f = new CurrencyEditText(activity);
            f.setText(amount);
            assertTrue(amount, Validation.hasTextamt(f, "Payment Amount required"));
        }
        // Empty text, zero in either form, a negative value and non-numeric text are all rejected.
        for (String amount : new String[]{"", "0", "0.00", "-5", "abc"}) {
            CurrencyEditText f = new CurrencyEditText(activity);
            f.setText(amount);
            assertFalse(amount, Validation.hasTextamt(f, "Payment Amount required"));
        }
    }

    @Test
    public void firstPaymentRowOffersPayOrShowsPaid() {
        List<Paymentdata> rows = new ArrayList<>();
        // The adapter is an inner class, so it needs a PaymentInbox instance. It is built once
        // over rows, which each case then refills.
        PaymentInbox.PaymentCursorAdapter adapter = new PaymentInbox().new PaymentCursorAdapter(rows);
        FrameLayout parent = new FrameLayout(activity);
        // Each pair maps the first row's pay status to the expected button label: 0 shows PAID, 1
        // and 2 show PAY, and 3 (null) hides the button.
        String[][] cases = {{"0", "PAID"}, {"1", "PAY"}, {"2", "PAY"}, {"3", null}};
        for (String[] c : cases) {
            Paymentdata first = payment(c[0]);
            rows.clear();
            rows.add(first);
            // This second row has status 1, which shows PAY when it is first, so its hidden button
            // shows that the label also depends on position.
            rows.add(payment("1"));
            Button button = bind(adapter, parent, 0);
            if (c[1] == null) {
                assertEquals(c[0], View.GONE, button.getVisibility());
            } else {
                assertEquals(c[0], View.VISIBLE, button.getVisibility());
                assertEquals(c[0], c[1], button.getText().toString());
            }
            // Later rows never show the button.
            assertEquals(View.GONE, bind(adapter, parent, 1).getVisibility());
        }
    }

    /**
     * Creates a fresh holder with view type 0 for each bind, so no holder is reused between cases.
     */
    private static Button bind(PaymentInbox.PaymentCursorAdapter adapter, FrameLayout parent, int position) {
        PaymentInbox.PaymentCursorAdapter.OrderViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        return holder.payinboxbutton;
    }

    /**
     * Only the pay status varies between rows, and the other fields are fixed so that every field
     * the binding reads is set.
     */
    private static Paymentdata payment(String paystatus) {
        Paymentdata p = new Paymentdata();
        p.invoiceno = "INV-1";
        p.billamount = "$10.00";
        p.date = "01/02/2026";
        p.description = "Monthly statement";
        p.paystatus = paystatus;
        return p;
    }
}
