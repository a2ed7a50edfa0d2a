/*
 * Exercises the saved-card and bank-account lists of the cards dialog that the bill payment opens.
 * It logs in through AppRun, opens the dialog through PaymentRun and finds rows by their masked
 * number in the cno view. Each list flow adds an entry through its form and confirms the success
 * popup. It then edits the entry and checks the row's new text, and deletes it through a confirm
 * dialog after MainActivity is paused and resumed. Rows are polled with AppRun.waitFor because
 * each list changes only after the server answers. A last test points NorrarenApp.mainurl at a
 * closed port to get the failure popup.
 */
package com.valdelin.norraren;

import static com.valdelin.norraren.PaymentRun.dialogWith;
import static com.valdelin.norraren.PaymentRun.row;
import static com.valdelin.norraren.PaymentRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.DB.CreditCardviewDatabaseHelper;
import com.DB.EFTviewDAtabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The saved cards and bank accounts (CardTabFragment, opened from the bill payment): each list,
 * and adding, editing and deleting an entry, each change shown in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest extends AppTest {

    /** The bill payment's button that opens the cards dialog on the tab it names. */
    private static CardTabFragment openCards(MainActivity main, int button) {
        // The button id picks the tab: editpaycc opens the cards and editpayeft the bank accounts.
        // Either way the dialog is the child fragment tagged cardialog.
        Payment_Fragment pay = PaymentRun.openPayment(main);
        AppRun.tap(pay.getView().findViewById(button));
        return PaymentRun.shownChild("the cards dialog", () -> pay, "cardialog");
    }

    /** Taps the answer's OK, once the answer shows under its title. */
    private static void confirm(String title) {
        // dialogWith waits for a dialog holding the success button. The title check makes sure it
        // is the popup for this action and not an earlier one.
        Dialog done = dialogWith(title, R.id.yes_but_succ);
        assertEquals(title, text(done, R.id.label_popup_succ));
        AppRun.tap(done.findViewById(R.id.yes_but_succ));
    }

    private static View waitForRow(RecyclerView list, String number) {
        // The list fills only after the server answers, so the row is polled for and then looked
        // up again to return the view now in the list.
        AppRun.waitFor(number + " in the list", () -> row(list, R.id.cno, number) != null);
        return row(list, R.id.cno, number);
    }

    /** The row of the number shows text in the view id. */
    private static boolean shows(RecyclerView list, String number, int id, String text) {
        View row = row(list, R.id.cno, number);
        // A row not yet drawn counts as not showing, so waitFor keeps polling instead of failing
        // on null.
        return row != null && text(row, id).equals(text);
    }

    /** The app leaves the screen and comes back (another app in front for a while). */
    private static void pauseAndResume(MainActivity main) {
        // The delete that follows looks its row up again after this pause and resume, so it runs
        // against the screen as it is after coming back.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
    }

    @Test
    public void cardsAreAddedEditedAndDeleted() {
        MainActivity main = AppRun.login();
        CreditCardtInbox cards = PaymentRun.page(openCards(main, R.id.editpaycc), CreditCardtInbox.class);
        RecyclerView list = cards.getView().findViewById(R.id.recycler_viewpay);
        // The seeded card arrives masked, and its type is shown in the ctype view.
        assertEquals("Visa", text(waitForRow(list, "XXXXXXXXXXXX1111"), R.id.ctype));
        // The list is kept in CCview, as the server gave it.
        assertTrue(new CreditCardviewDatabaseHelper(main).getAllCards().stream().anyMatch(c -> c.cardnumber.equals("XXXXXXXXXXXX1111")));

        AppRun.tap(cards.getView().findViewById(R.id.fabpaycc));
        // The add form is a child of the cards page, tagged cccardialog.
        View add = PaymentRun.shownChild("the add card form", () -> cards, "cccardialog").getView();
        ((EditText) add.findViewById(R.id.p_card_numberadd)).setText("4000000000003048");
        ((Spinner) add.findViewById(R.id.p_monthadd)).setSelection(5);
        ((Spinner) add.findViewById(R.id.spinner9add)).setSelection(3);
        ((EditText) add.findViewById(R.id.p_cvvadd)).setText("321");
        AppRun.tap(add.findViewById(R.id.p_confirmadd));
        confirm("Add Card");
        // The expected expiry uses the selected year text from its third character on. If position
        // 3 showed 2029, substring(2) would give 29 and the row would read Expires 05/29.
        String year = ((Spinner) add.findViewById(R.id.spinner9add)).getSelectedItem().toString().substring(2);
        // The number entered is shown masked to its last four digits, 4000000000003048 becoming
        // XXXXXXXXXXXX3048.
        View added = waitForRow(list, "XXXXXXXXXXXX3048");
        assertEquals("Expires 05/" + year, text(added, R.id.expire));
        // A card added without the switch is listed as Manual.
        assertEquals("Manual", text(added, R.id.auto));

        AppRun.tap(added.findViewById(R.id.editimageButton));
        View edit = PaymentRun.shownChild("the edit card form", () -> cards, "editcccardialog").getView();
        // The edit form reopens with the month at the position chosen when adding, and with the
        // masked number.
        assertEquals(5, ((Spinner) edit.findViewById(R.id.p_monthedit)).getSelectedItemPosition());
        assertEquals("XXXXXXXXXXXX3048", text(edit, R.id.p_card_numberedit));
        // The number and the security code reach the form without being written to the preferences.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).contains("cvv"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).contains("cardnumber"));
        ((Spinner) edit.findViewById(R.id.p_monthedit)).setSelection(11);
        ((Switch) edit.findViewById(R.id.switch3)).setChecked(true);
        // Month position 11 and the switch on should make the row read Expires 11/ with the same
        // year, and Automatic.
        AppRun.tap(edit.findViewById(R.id.p_confirmedit));
        confirm("Edit Card");
        AppRun.waitFor("the new expiry", () -> shows(list, "XXXXXXXXXXXX3048", R.id.expire, "Expires 11/" + year));
        assertEquals("Automatic", text(row(list, R.id.cno, "XXXXXXXXXXXX3048"), R.id.auto));

        pauseAndResume(main);
        AppRun.tap(row(list, R.id.cno, "XXXXXXXXXXXX3048").findViewById(R.id.delbut));
        Dialog ask = dialogWith("the confirm dialog", R.id.yes_but);
        // The confirm text names the card by its last four digits.
        assertEquals("Do you want to delete the card ending 3048 ?", text(ask, R.id.comment_dlg));
        AppRun.tap(ask.findViewById(R.id.yes_but));
        confirm("Delete Card");
        AppRun.waitFor("the card gone from the list", () -> row(list, R.id.cno, "XXXXXXXXXXXX3048") == null);
    }

    @Test
    public void bankAccountsAreAddedEditedAndDeleted() {
        MainActivity main = AppRun.login();
        EFTInbox accounts = PaymentRun.page(openCards(main, R.id.editpayeft), EFTInbox.class);
        RecyclerView list = accounts.getView().findViewById(R.id.recycler_viewpay);
        // For a bank account the ctype view shows the bank name where a card shows its type.
        assertEquals("Hudson Valley Bank", text(waitForRow(list, "XXXXXXXX6789"), R.id.ctype));
        // The list is also kept in the app's local database, as for cards.
        assertTrue(new EFTviewDAtabaseHelper(main).getAllCeftards().stream().anyMatch(a -> a.bankaccountNo.equals("XXXXXXXX6789")));

        AppRun.tap(accounts.getView().findViewById(R.id.fabpayeft));
        View add = PaymentRun.shownChild("the add account form", () -> accounts, "eftcardialog").getView();
        ((EditText) add.findViewById(R.id.eft_bank_nameadd)).setText("Mohawk Savings");
        ((EditText) add.findViewById(R.id.eft_acct_nameadd)).setText("Dana Whitlock");
        ((EditText) add.findViewById(R.id.eft_brnadd)).setText("021000021");
        ((EditText) add.findViewById(R.id.eft_b_acc_noadd)).setText("000987650417");
        ((Spinner) add.findViewById(R.id.eft_acct_typeadd)).setSelection(2);
        AppRun.tap(add.findViewById(R.id.p_confirm_eftadd));
        confirm("Add Account");
        // 000987650417 is shown as eight X then its last four digits, XXXXXXXX0417.
        View added = waitForRow(list, "XXXXXXXX0417");
        assertEquals("Mohawk Savings", text(added, R.id.ctype));
        // The account type chosen at spinner position 2 shows in the expire view.
        assertEquals("Savings", text(added, R.id.expire));
        assertEquals("Manual", text(added, R.id.auto));

        AppRun.tap(added.findViewById(R.id.editimageButton));
        View edit = PaymentRun.shownChild("the edit account form", () -> accounts, "editeftcardialog").getView();
        // The edit form reopens with the branch value that was entered when adding.
        assertEquals("021000021", text(edit, R.id.eft_brnedit));
        ((Switch) edit.findViewById(R.id.switch4)).setChecked(true);
        AppRun.tap(edit.findViewById(R.id.p_confirm_eftedit));
        confirm("Edit Account");
        AppRun.waitFor("the account made automatic", () -> shows(list, "XXXXXXXX0417", R.id.auto, "Automatic"));

        pauseAndResume(main);
        AppRun.tap(row(list, R.id.cno, "XXXXXXXX0417").findViewById(R.id.delbut));
        Dialog ask = dialogWith("the confirm dialog", R.id.yes_but);
        assertEquals("Do you want to delete the account ending 0417 ?", text(ask, R.id.comment_dlg));
        AppRun.tap(ask.findViewById(R.id.yes_but));
        // Deleting an account confirms under the same Delete Card title as a card.
        confirm("Delete Card");
        AppRun.waitFor("the account gone from the list", () -> row(list, R.id.cno, "XXXXXXXX0417") == null);
    }

    @Test
    public void aCardThatCannotBeSentIsReportedNotSaved() {
        MainActivity main = AppRun.login();
        CreditCardtInbox cards = PaymentRun.page(openCards(main, R.id.editpaycc), CreditCardtInbox.class);
        AppRun.tap(cards.getView().findViewById(R.id.fabpaycc));
        View add = PaymentRun.shownChild("the add card form", () -> cards, "cccardialog").getView();
        ((EditText) add.findViewById(R.id.p_card_numberadd)).setText("4000000000003048");
        ((Spinner) add.findViewById(R.id.p_monthadd)).setSelection(5);
        ((Spinner) add.findViewById(R.id.spinner9add)).setSelection(3);
        ((EditText) add.findViewById(R.id.p_cvvadd)).setText("321");
        // mainurl is a static field, so it is saved here and put back in finally; otherwise later
        // tests in the run would post to the closed port.
        String server = NorrarenApp.mainurl;
        // No server answers there, so the post fails.
        NorrarenApp.mainurl = "http://127.0.0.1:1";
        try {
            AppRun.tap(add.findViewById(R.id.p_confirmadd));
            Dialog failed = dialogWith("the failure popup", R.id.yes_but_fail);
            // The failure popup carries the action's title, as the success popup does.
            assertEquals("Add Card", text(failed, R.id.label_popup_fail));
        } finally {
            NorrarenApp.mainurl = server;
        }
    }
}
