/*
 * Drives the login screen through AppRun and checks three outcomes. A good login lands in
 * MainActivity with the account's greeting in the drawer header and its UID saved in the default
 * shared preferences. A wrong password shows the refusal alert. An empty SOAP result from the
 * login service is reported as an unreachable server. The last test points the static
 * NorrarenApp.loginurl at a local HttpServer and restores both in a finally block, so the URL does
 * not leak into later tests.
 */
package com.valdelin.norraren;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    @Test
    public void loginOpensMainActivityWithTheAccountInTheDrawer() {
        MainActivity main = AppRun.login();
        NavigationView nav = main.findViewById(R.id.navigation_view);
        TextView hello = nav.getHeaderView(0).findViewById(R.id.textView69);
        assertEquals("Hello 10425 Dana Whitlock", hello.getText().toString());
        assertEquals("4117", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("UID", ""));
    }

    @Test
    public void wrongPasswordIsRefused() {
        AppRun.typeLogin(AppRun.EMAIL, "not-the-password");
        assertEquals("Please Enter Valid Username and Password", refusal());
    }

    @Test
    public void anEmptyLoginReplyIsReportedAsNoAnswer() throws Exception {
        // A login service that answers with an empty result.
        HttpServer empty = AppRun.answering("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + "<ValidateLoginMobileAndroidV1Response><ValidateLoginMobileAndroidV1Result/>"
                + "</ValidateLoginMobileAndroidV1Response></s:Body></s:Envelope>");
        String service = NorrarenApp.loginurl;
        NorrarenApp.loginurl = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
        try {
            AppRun.typeLogin(AppRun.EMAIL, AppRun.PASSWORD);
            assertEquals("Couldn't reach the server. Please try after sometime", refusal());
        } finally {
            NorrarenApp.loginurl = service;
            empty.stop(0);
        }
    }

    /** The message of the login's alert, once it shows. */
    private static String refusal() {
        // Polls until the newest alert is showing with a non-empty message. The null checks cover
        // the time before any alert exists and before its message view is attached.
        AppRun.waitFor("the refusal", () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
            return message != null && dialog.isShowing() && message.getText().length() > 0;
        });
        // The message view is looked up again after the wait, because the lambda's local is out of
        // scope here. The latest dialog is the one the wait just saw showing.
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }
}
