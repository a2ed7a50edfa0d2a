package com.valdelin.norraren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start (not part of the test run): starts the stand-in server, opens the launcher,
 * LoginActivity, under Robolectric, saves a picture of the screen as target/screen.png and prints
 * the texts it shows. With -Dlogin=EMAIL:PASSWORD it types them, presses Login and shows the
 * screen that follows instead, and with -Dopen=TITLE also picks that item of the drawer
 * (Dashboard, Place Order, Orders, Payments, Support, Tank Monitor, Trending, My Profile,
 * Invite Friends, Settings). With -Dlauncher=NAME it starts, after the login, the package's
 * launcher entry of that activity (Main2Activity), and -Dopen=TITLE picks that row of its slide
 * menu (Dashboard, Inbox, Tank Monitor, Trending, Support, Settings).
 *
 *     mvn -q test -Dtest=StartApp [-Dlogin=EMAIL:PASSWORD [-Dlauncher=NAME] [-Dopen=TITLE]]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    @Test
    public void start() throws Exception {
        Activity shown;
        String login = System.getProperty("login", "");
        if (login.isEmpty()) {
            shown = Robolectric.buildActivity(LoginActivity.class).setup().get();
        } else {
            int colon = login.indexOf(':');
            shown = AppRun.typeLogin(login.substring(0, colon), login.substring(colon + 1));
            AppRun.waitFor("the login's answer", () -> {
                AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
                TextView message = refusal == null ? null : refusal.findViewById(android.R.id.message);
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                        || (refusal != null && refusal.isShowing() && message != null && message.getText().length() > 0);
            });
            if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
                shown = AppRun.next(MainActivity.class);
                String launcher = System.getProperty("launcher", "");
                if (!launcher.isEmpty()) {
                    shown = AppRun.launch(launcher);
                }
                String open = System.getProperty("open", "");
                NavigationView navigation = shown.findViewById(R.id.navigation_view);
                Menu drawer = navigation == null ? null : navigation.getMenu();
                for (int i = 0; drawer != null && i < drawer.size(); i++) {
                    if (drawer.getItem(i).getTitle().toString().equalsIgnoreCase(open)) {
                        // the drawer slides shut as it is drawn, and nothing draws here: shut it at once
                        ((DrawerLayout) shown.findViewById(R.id.drawer)).closeDrawer(Gravity.START, false);
                        drawer.performIdentifierAction(drawer.getItem(i).getItemId(), 0);
                    }
                }
                ListView rows = shown.findViewById(R.id.activity_main_menu_listview);
                for (int i = 0; rows != null && i < rows.getCount(); i++) {
                    if (rows.getItemAtPosition(i).toString().equalsIgnoreCase(open)) {
                        rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, rows.getItemIdAtPosition(i));
                    }
                }
                long settle = System.currentTimeMillis() + 3000;
                AppRun.waitFor("the screen to settle", () -> System.currentTimeMillis() > settle);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
        }
        View root = shown.getWindow().getDecorView();
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
            root = dialog.getWindow().getDecorView();
        }
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "";
            if (shown.isEmpty() && text.getHint() != null) {
                shown = "[" + text.getHint() + "]";
            }
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
