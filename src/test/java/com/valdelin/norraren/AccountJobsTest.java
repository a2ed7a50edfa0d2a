/*
 * Runs the account screens end to end under Robolectric through the AppRun helpers, which log in,
 * tap views, wait on conditions and return the next activity started. The tests check what ends up
 * in the profile table, in the default shared preferences and on the screens. alertMessage lets a
 * test wait on a dialog's text without failing while no dialog is showing.
 */
package com.valdelin.norraren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.TextView;

import com.DB.ProfileDatabaseHelper;
import com.Model.ProfileMyAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The account jobs from the start: the profile the login reads, staying logged in, sign-up, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTest {

    /** The message of the alert dialog showing last, or "" while none shows. */
    static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // An alert that was shown and then dismissed still comes back as the latest, so the
        // isShowing check keeps its old text from counting.
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        // android.R.id.message is the dialog's own message view; an alert without one reads as
        // empty.
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void loginReadsTheProfileIntoProfileTable() {
        AppRun.login();
        // get(0) reads the first profile row, so the login must have stored at least one.
        ProfileMyAccount profile = new ProfileDatabaseHelper(RuntimeEnvironment.getApplication()).getprofie().get(0);
        assertEquals("10425", profile.getAccountnumber());
        assertEquals("Dana Whitlock", profile.getFullname());
        assertEquals(AppRun.EMAIL, profile.getEmail());
        assertEquals("Heating Oil #2", profile.getStrprodname());
    }

    @Test
    public void loginWithNoReferralCodeOpensMainActivity() {
        // Seeds an empty refcode for the account before logging in, so the stored preference below
        // is the empty string.
        seed("account", "refcode", "");
        AppRun.login();
        // The null default tells a stored empty string apart from a missing key.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("refcode", null));
    }

    @Test
    public void aLaterStartSkipsTheLoginScreen() {
        AppRun.login();
        // A second LoginActivity built after the login finishes itself and starts MainActivity,
        // which AppRun.next picks up.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MainActivity main = AppRun.next(MainActivity.class);
        assertTrue(again.isFinishing());
        NavigationView nav = main.findViewById(R.id.navigation_view);
        // The drawer header joins a greeting, the account number and the full name, separated by
        // single spaces.
        assertEquals("Hello 10425 Dana Whitlock",
                ((TextView) nav.getHeaderView(0).findViewById(R.id.textView69)).getText().toString());
    }

    @Test
    public void signUpWithTheAccountAndCodeCreatesTheLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppRun.tap(login.findViewById(R.id.register));
        SignupActivity signup = AppRun.next(SignupActivity.class);
        ((EditText) signup.findViewById(R.id.signupaccno)).setText("10425");
        ((EditText) signup.findViewById(R.id.signupotp)).setText("K7Q2MX");
        AppRun.tap(signup.findViewById(R.id.signupnext));

        // the server keeps the login chosen here: the seed's own, so the other tests still log in with it
        Confirmpass confirm = AppRun.next(Confirmpass.class);
        ((EditText) confirm.findViewById(R.id.usernameconfirm)).setText(AppRun.EMAIL);
        ((EditText) confirm.findViewById(R.id.passwordconfirm)).setText(AppRun.PASSWORD);
        ((EditText) confirm.findViewById(R.id.secondpasswordconfirm)).setText(AppRun.PASSWORD);
        AppRun.tap(confirm.findViewById(R.id.Loginconfirm));

        AppRun.next(MainActivity.class);
        // Sign-up ends in MainActivity, with the user id stored under UID and the profile row
        // holding account 10425.
        assertEquals("4117", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("UID", ""));
        assertEquals("10425", new ProfileDatabaseHelper(RuntimeEnvironment.getApplication()).getprofie().get(0)
                .getAccountnumber());
    }

    @Test
    public void forgotPasswordSendsItAndReturnsToTheLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppRun.tap(login.findViewById(R.id.forgot));
        ForgotpassActivity forgot = AppRun.next(ForgotpassActivity.class);
        ((EditText) forgot.findViewById(R.id.forgotemail)).setText(AppRun.EMAIL);
        ((EditText) forgot.findViewById(R.id.forgotaccno)).setText("10425");
        AppRun.tap(forgot.findViewById(R.id.forgotsend));

        // The answer shows up some time after the tap, so the test waits on the alert's text
        // rather than reading it at once.
        AppRun.waitFor("the answer", () -> alertMessage().startsWith("Your password has been sent to"));
        // Tapping the positive button must finish ForgotpassActivity, which returns the user to
        // the login.
        AppRun.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(forgot.isFinishing());
    }
}
