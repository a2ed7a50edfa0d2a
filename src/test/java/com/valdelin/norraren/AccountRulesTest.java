/*
 * Drives the login, sign-up, password-confirmation and forgot-password screens under Robolectric.
 * It types into their fields, taps their buttons through AppRun.tap, and reads back either a
 * field's error or the message of the latest alert dialog. Client-side checks are reached with
 * malformed input or with no active network, so no request is sent. The refusal tests let the
 * request reach the server started by AppTest and poll with AppRun.waitFor until the alert shows
 * the server's text. Each test ends by checking that no activity was started or that the screen is
 * not finishing.
 */
package com.valdelin.norraren;

import static com.valdelin.norraren.AccountJobsTest.alertMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The checks of the login, sign-up and forgot-password screens (Validation) and the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends AppTest {

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * EditText.getError returns null when the field carries no error, and
     * confirmChecksEmailPasswordRulesConfirmationAndMobile relies on that to find the first field
     * that does.
     */
    private static CharSequence error(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getError();
    }

    /** Taps the button and returns the dialog's message ("" for none); OK closes the dialog. */
    private static String tapForMessage(Activity screen, int button) {
        AppRun.tap(screen.findViewById(button));
        String message = alertMessage();
        // Only a shown dialog is dismissed. An empty message means the check put its error on a
        // field instead, as in the invalid-email case below.
        if (!message.isEmpty()) {
            AppRun.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        }
        return message;
    }

    private static void assertNothingStarted() {
        // getNextStartedActivity gives null when no activity start was recorded, so this proves
        // the refused forms did not move on to another screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loginChecksEmailPasswordLengthAndNetworkBeforeCallingTheServer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An address with no domain ending fails the login's email check, which marks the field
        // and shows no dialog, so the message is empty.
        type(login, R.id.username, "dana.whitlock@example");
        type(login, R.id.password, AppRun.PASSWORD);
        assertEquals("", tapForMessage(login, R.id.Login));
        assertEquals("invalid email", error(login, R.id.username));

        type(login, R.id.username, AppRun.EMAIL);
        // A six-character password is refused by dialog rather than by a field error.
        type(login, R.id.password, "harb20");
        assertEquals("Please enter valid password", tapForMessage(login, R.id.Login));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the otherwise valid login stops at the network check and shows
        // the no-connection dialog instead of calling the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        type(login, R.id.password, AppRun.PASSWORD);
        assertEquals("There is no internet connection. Please check your connection to the internet",
                tapForMessage(login, R.id.Login));
        assertNothingStarted();
    }

    @Test
    public void signUpChecksTheAccountNumberAndTheCode() {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // A three-digit account number is refused on its own field.
        type(signup, R.id.signupaccno, "104");
        type(signup, R.id.signupotp, "K7Q2MX");
        tapForMessage(signup, R.id.signupnext);
        assertEquals("Please enter valid account number", error(signup, R.id.signupaccno));

        type(signup, R.id.signupaccno, "10425");
        // A five-digit number passes, and the five-character code is then refused on the code
        // field.
        type(signup, R.id.signupotp, "K7Q2M");
        tapForMessage(signup, R.id.signupnext);
        assertEquals("Please enter valid One Time Password", error(signup, R.id.signupotp));
        assertNothingStarted();
    }

    @Test
    public void confirmChecksEmailPasswordRulesConfirmationAndMobile() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Confirmpass.class)
                .putExtra("saccno", "10425").putExtra("otpval", "K7Q2MX");
        // Confirmpass is opened directly with the account number and code as the extras saccno and
        // otpval.
        Confirmpass confirm = Robolectric.buildActivity(Confirmpass.class, intent).setup().get();
        // Each row is one submission of the same screen. An empty last column means every check
        // passes, so the expected result becomes the no-connection dialog. For example, harb202
        // has seven characters, a lower-case letter and a digit, so it passes, while harb20, with
        // six, is refused.
        String[][] cases = {
                // email, password, confirmation, mobile, field with the error or dialog message
                {"dana.whitlock", "harbor2024", "harbor2024", "", "invalid email"},
                {AppRun.EMAIL, "harb202", "harb202", "", ""},
                {AppRun.EMAIL, "harb20", "harb20", "", "Your password must contain at least 7 characters"},
                {AppRun.EMAIL, "HARBOR2024", "HARBOR2024", "", "Your password must contain at least one lower case letter"},
                {AppRun.EMAIL, "harborside", "harborside", "", "Your password must contain at least one digit."},
                {AppRun.EMAIL, "harbor2024", "", "", "Please enter confirm password"},
                {AppRun.EMAIL, "harbor2024", "harbor2025", "", "Password and Confirm Password should be same"},
                {AppRun.EMAIL, "harbor2024", "harbor2024", "518555014", "Please enter valid mobile number"},
                {AppRun.EMAIL, "harbor2024", "harbor2024", "1235550143", "Please enter valid mobile number"},
        };
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // offline, a form that passes every check reaches the network check and stops there
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (String[] c : cases) {
            type(confirm, R.id.usernameconfirm, c[0]);
            type(confirm, R.id.passwordconfirm, c[1]);
            type(confirm, R.id.secondpasswordconfirm, c[2]);
            type(confirm, R.id.mobnumb, c[3]);
            String message = tapForMessage(confirm, R.id.Loginconfirm);
            // Takes the first field with an error, in the order email, password, confirmation, and
            // falls back to the dialog message only when none has one. The mobile field's error is
            // never read, so the mobile rows pass only when that message comes as a dialog.
            CharSequence fieldError = error(confirm, R.id.usernameconfirm) != null ? error(confirm, R.id.usernameconfirm)
                    : error(confirm, R.id.passwordconfirm) != null ? error(confirm, R.id.passwordconfirm)
                    : error(confirm, R.id.secondpasswordconfirm);
            String expected = c[4].isEmpty() ? "There is no internet connection. Please check your connection to the internet"
                    : c[4];
            // The joined row is the assertion's message, so a failing case names its own inputs.
            assertEquals(String.join(" / ", c), expected, fieldError != null ? fieldError.toString() : message);
        }
        assertNothingStarted();
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(signup, R.id.signupaccno, "10425");
        // The code has the valid length, so the form passes its checks and the request reaches the
        // server, whose refusal is awaited in the alert.
        type(signup, R.id.signupotp, "K7Q2MZ");
        AppRun.tap(signup.findViewById(R.id.signupnext));
        AppRun.waitFor("the refusal", () -> alertMessage().equals("The account number or the code is not valid"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Confirmpass.class)
                .putExtra("saccno", "10425").putExtra("otpval", "K7Q2MZ");
        Confirmpass confirm = Robolectric.buildActivity(Confirmpass.class, intent).setup().get();
        type(confirm, R.id.usernameconfirm, AppRun.EMAIL);
        type(confirm, R.id.passwordconfirm, AppRun.PASSWORD);
        type(confirm, R.id.secondpasswordconfirm, AppRun.PASSWORD);
        // The mobile field is left empty, which the earlier rows show passes the checks. The
        // confirm screen sends its own request and expects a different refusal text.
        AppRun.tap(confirm.findViewById(R.id.Loginconfirm));
        AppRun.waitFor("the refusal", () -> alertMessage().equals("The code does not match this account"));
        assertNothingStarted();
    }

    @Test
    public void forgotPasswordChecksItsFieldsAndShowsTheServersRefusal() {
        ForgotpassActivity forgot = Robolectric.buildActivity(ForgotpassActivity.class).setup().get();
        // An address with nothing after the @ fails. Unlike the login, this screen reports the
        // email by dialog.
        type(forgot, R.id.forgotemail, "dana.whitlock@");
        type(forgot, R.id.forgotaccno, "10425");
        assertEquals("Please enter valid email address", tapForMessage(forgot, R.id.forgotsend));

        type(forgot, R.id.forgotemail, AppRun.EMAIL);
        type(forgot, R.id.forgotaccno, "104");
        assertEquals("Please enter valid account number", tapForMessage(forgot, R.id.forgotsend));

        // This number has the valid length but matches no account, so the request goes to the
        // server.
        type(forgot, R.id.forgotaccno, "10426");
        AppRun.tap(forgot.findViewById(R.id.forgotsend));
        AppRun.waitFor("the refusal", () -> alertMessage().equals("No account matches this email and account number"));
        AppRun.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // After OK the screen is not finishing, so a refusal leaves the user on the form.
        assertFalse(forgot.isFinishing());
    }
}
