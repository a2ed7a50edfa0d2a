package com.valdelin.norraren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void server() throws Exception {
        AppRun.startServer();
    }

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
        AppRun.waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .contains("Please Enter Valid Username and Password"));
    }
}
