/*
 * Runs the app's bill screens inside Robolectric, from login to the payments list, against the
 * server the tests use. Each test opens the payments tab or the bill payment form through
 * PaymentRun, fills the form's views directly, taps the button and waits for the answer dialog;
 * successful payments are then checked by waiting for the new row to reach the top of the payments
 * list. One test posts a payment to the server outside the app to show that a swipe refresh picks
 * it up, and another holds a refresh's background work until the screen has been left.
 */
package com.valdelin.norraren;

import static com.valdelin.norraren.PaymentRun.dialogWith;
import static com.valdelin.norraren.PaymentRun.rows;
import static com.valdelin.norraren.PaymentRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.DB.PaymentDatabaseHelper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The bill jobs: the payments list, paying a bill by card and by EFT, from the login on. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest extends AppTest {

    /**
     * Reads from the inbox's current view, so the caller must pass an inbox whose view exists.
     */
    private static RecyclerView paymentsList(PaymentInbox inbox) {
        return inbox.getView().findViewById(R.id.recycler_viewpay);
    }

    /** The payments list shows the payment on top: description and amount. */
    private static void waitForTopPayment(PaymentInbox inbox, String description, String amount) {
        // Polls until the first row matches both fields; the amount is compared as shown text,
        // dollar sign included, such as "$25.40".
        AppRun.waitFor("the payment at the top of the list", () -> {
            List<View> rows = rows(paymentsList(inbox));
            return !rows.isEmpty() && text(rows.get(0), R.id.paydesc).equals(description)
                    && text(rows.get(0), R.id.billing).equals(amount);
        });
    }

    /** Types the amount and taps the card form's Pay button; the answer's dialog. */
    private static Dialog payByCard(Payment_Fragment pay, int card, String amount) {
        View form = pay.getView();
        ((EditText) form.findViewById(R.id.payamt)).setText(amount);
        ((Spinner) form.findViewById(R.id.spinner5)).setSelection(card);
        AppRun.waitFor("the saved card filled in", () -> text(form, R.id.p_cvv).length() > 0);
        AppRun.tap(form.findViewById(R.id.p_confirm));
        // Success and declined answers both carry a tansid view, so the same wait serves both;
        // callers tell them apart by the texts.
        return dialogWith("the payment's answer", R.id.tansid);
    }

    @Test
    public void paymentsListIsCachedAndRefreshedBySwipe() throws Exception {
        MainActivity main = AppRun.login();
        PaymentInbox inbox = PaymentRun.openPaymentsTab(main);
        // More than one row is needed because the checks below compare the first row with the
        // second.
        AppRun.waitFor("the payments", () -> rows(paymentsList(inbox)).size() > 1);
        // The list is kept in PaymentTable1, as the server gave it.
        List<View> rows = rows(paymentsList(inbox));
        // The first row's invoice number must equal the first entry read back from the local
        // payment database, which shows the list comes from what was stored.
        assertEquals(text(rows.get(0), R.id.invno),
                new PaymentDatabaseHelper(main).getAllPaymentInbox().get(0).invoiceno);
        // A payment made elsewhere (here straight at the server) shows after a swipe.
        post(NorrarenApp.postpayment_meth, "{\"Userid\":\"4117\",\"Paymode\":\"2\",\"eftid\":\"501\",\"Payamount\":\"1.11\"}");
        // post has already asserted that the server took the payment, so the refresh has a new row
        // to show: 1.11 by the EFT account ending 6789.
        PaymentRun.swipe((SwipeRefreshLayout) inbox.getView().findViewById(R.id.swipeContainerpay));
        waitForTopPayment(inbox, "Payment by EFT ending 6789", "$1.11");
        // Only the first row has the button; a balance is still due, so it offers to pay.
        rows = rows(paymentsList(inbox));
        // The PAY button is visible on the first row only and GONE on the second.
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.payinboxbutt).getVisibility());
        assertEquals("PAY", text(rows.get(0), R.id.payinboxbutt));
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.payinboxbutt).getVisibility());
        // PAY reads the bill (GetUserPayBillV1) and opens the bill payment with the amount due.
        AppRun.tap(rows.get(0).findViewById(R.id.payinboxbutt));
        // The bill payment opens as a child of the inbox under the "paymentdialog" tag, its amount
        // prefilled as digits, a dot and two decimals.
        Payment_Fragment pay = PaymentRun.shownChild("the bill payment", () -> inbox, "paymentdialog");
        assertTrue(text(pay.getView(), R.id.payamt).matches("[0-9]+\\.[0-9]{2}"));
    }

    @Test
    public void leavingThePaymentsWhileTheyRefreshKeepsTheAppRunning() {
        MainActivity main = AppRun.login();
        PaymentInbox inbox = PaymentRun.openPaymentsTab(main);
        AppRun.waitFor("the payments", () -> rows(paymentsList(inbox)).size() > 1);
        // The refresh's download is held until the Dashboard has taken the payments' place.
        List<Runnable> held = new ArrayList<>();
        // Every AsyncTask started by the swipe goes into held instead of running, so the download
        // cannot finish while the payments tab is on screen.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        PaymentRun.swipe((SwipeRefreshLayout) inbox.getView().findViewById(R.id.swipeContainerpay));
        // Passing null ends the capture, so tasks started by the Dashboard are not held.
        ShadowPausedAsyncTask.overrideExecutor(null);
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.dashboard, 0);
        AppRun.waitFor("the Dashboard",
                () -> main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof DashboardFragment);
        // The held download now runs, and draining the main looper lets its result reach the inbox
        // after it has been removed; the test passes only if this does not throw and the inbox
        // stays detached.
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(inbox.isAdded());
    }

    @Test
    public void payBillBySavedCard() {
        MainActivity main = AppRun.login();
        Payment_Fragment pay = PaymentRun.openPayment(main);
        // Saved card at spinner position 2; the list later shows the payment as by card ending
        // 1111.
        Dialog done = payByCard(pay, 2, "25.40");
        assertEquals("Thank you. Your payment has been received.", text(done, R.id.comment_dlg_succ_pay));
        // A successful card payment's transaction id is eleven digits, and the amount comes back
        // as "$25.40".
        assertTrue(text(done, R.id.tansid).matches("[0-9]{11}"));
        assertEquals("$25.40", text(done, R.id.totalamountsucc));
        AppRun.tap(done.findViewById(R.id.yes_but_succ_payment));
        waitForTopPayment(PaymentRun.paymentInbox(main), "Payment by card ending 1111", "$25.40");
    }

    @Test
    public void payBillByNewCard() {
        MainActivity main = AppRun.login();
        View form = PaymentRun.openPayment(main).getView();
        ((EditText) form.findViewById(R.id.payamt)).setText("12.30");
        ((EditText) form.findViewById(R.id.p_card_number)).setText("6011111111111117");
        ((Spinner) form.findViewById(R.id.p_month)).setSelection(4);
        ((Spinner) form.findViewById(R.id.spinner9)).setSelection(3);
        ((EditText) form.findViewById(R.id.p_cvv)).setText("987");
        // With no saved card chosen, the typed number, expiry month position 4, year position 3
        // and CVV are used; the list row later names the number's last four digits, 1117.
        AppRun.tap(form.findViewById(R.id.p_confirm));
        Dialog done = dialogWith("the payment's answer", R.id.tansid);
        assertEquals("Thank you. Your payment has been received.", text(done, R.id.comment_dlg_succ_pay));
        AppRun.tap(done.findViewById(R.id.yes_but_succ_payment));
        waitForTopPayment(PaymentRun.paymentInbox(main), "Payment by card ending 1117", "$12.30");
    }

    @Test
    public void cardDeclinedByTheGatewayShowsTheFailure() {
        MainActivity main = AppRun.login();
        // The second saved card's number does not pass the gateway's check.
        Dialog failed = payByCard(PaymentRun.openPayment(main), 3, "9.99");
        assertTrue(text(failed, R.id.comment_dlg_succ_pay).startsWith("Your card payment was not approved"));
        // A declined payment shows "0" where a successful one shows its transaction id.
        assertEquals("0", text(failed, R.id.tansid));
    }

    @Test
    public void emptyAmountIsRefused() {
        MainActivity main = AppRun.login();
        View form = PaymentRun.openPayment(main).getView();
        ((EditText) form.findViewById(R.id.payamt)).setText("");
        AppRun.tap(form.findViewById(R.id.p_confirm));
        // An empty amount brings the validation dialog rather than the payment's answer dialog.
        assertEquals("Please enter payment amount", text(dialogWith("the refusal", R.id.comment_dlg_vald), R.id.comment_dlg_vald));
    }

    /** Turns the form to EFT, picks the account (1 is a new one), types the amount and taps Pay. */
    private static Dialog payByEft(Payment_Fragment pay, int account, String amount, String... newAccount) {
        View form = pay.getView();
        ((Spinner) form.findViewById(R.id.o_spinner4_cardtype_pay)).setSelection(2);
        AppRun.waitFor("the EFT form", () -> form.findViewById(R.id.eftlayout_p).getVisibility() == View.VISIBLE);
        ((Spinner) form.findViewById(R.id.spinner_acct_select)).setSelection(account);
        // A saved account fills in the account name; a new account, position 1, leaves it empty,
        // so the wait passes at once.
        AppRun.waitFor("the account filled in", () -> text(form, R.id.eft_acct_name).length() > 0 || account == 1);
        ((EditText) form.findViewById(R.id.amt_text)).setText(amount);
        // The i-th newAccount value goes into the i-th field here; with none given the loop is
        // skipped and the saved account's filled fields stay as they are, while more than four
        // values would throw ArrayIndexOutOfBoundsException.
        int[] fields = {R.id.eft_bank_name, R.id.eft_acct_name, R.id.eft_brn, R.id.eft_b_acc_no};
        for (int i = 0; i < newAccount.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(newAccount[i]);
        }
        AppRun.tap(form.findViewById(R.id.p_confirm_eft));
        return dialogWith("the payment's answer", R.id.tansid);
    }

    @Test
    public void payBillBySavedBankAccount() {
        MainActivity main = AppRun.login();
        Dialog done = payByEft(PaymentRun.openPayment(main), 2, "40.10");
        assertEquals("Thank you. Your payment has been received.", text(done, R.id.comment_dlg_succ_pay));
        // EFT transaction ids start with "EFT", unlike the eleven-digit card ids.
        assertTrue(text(done, R.id.tansid).startsWith("EFT"));
        AppRun.tap(done.findViewById(R.id.yes_but_succ_payment));
        waitForTopPayment(PaymentRun.paymentInbox(main), "Payment by EFT ending 6789", "$40.10");
    }

    @Test
    public void payBillByNewBankAccount() {
        MainActivity main = AppRun.login();
        // Position 1 is a new account; the row later names the last four digits of the typed
        // account number, 4321.
        Dialog done = payByEft(PaymentRun.openPayment(main), 1, "30.05",
                "Mohawk Savings", "Dana Whitlock", "021000021", "000123454321");
        assertEquals("Thank you. Your payment has been received.", text(done, R.id.comment_dlg_succ_pay));
        AppRun.tap(done.findViewById(R.id.yes_but_succ_payment));
        waitForTopPayment(PaymentRun.paymentInbox(main), "Payment by EFT ending 4321", "$30.05");
    }

    /** A post straight to the stand-in server, as another device of the account would make it. */
    private static void post(String method, String json) throws Exception {
        // Builds the URL from NorrarenApp.mainurl, path and the method name, and sends the JSON
        // body as a UTF-8 POST.
        HttpURLConnection c = (HttpURLConnection) new URL(NorrarenApp.mainurl + "/" + NorrarenApp.path + method).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the reply completes the request; the test fails unless the reply holds
        // "title":"0", and only then does the caller swipe.
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"title\":\"0\""));
    }
}
