package com.valdelin.norraren;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import standin.StandInServer;

/**
 * Runs the app's jobs from its start for the tests: the stand-in server (started once, before the
 * app, so NorrarenApp.onCreate reads its address), a login through LoginActivity, and waiting for
 * the app's own threads (AsyncTask, Volley) to deliver on the main looper.
 * Tests start it through {@link AppTest}.
 */
final class AppRun {

    /** The seed account's login (stubs/standin/seed.json). */
    static final String EMAIL = "dana.whitlock@example.com";
    static final String PASSWORD = "harbor2024";

    private static StandInServer server;

    private AppRun() {
    }

    static void startServer() throws Exception {
        if (server == null) {
            server = StandInServer.startForApp();
        }
        // Other tests (the SDK's) point the gateway client elsewhere: point it back.
        System.setProperty("norraren.server", server.url());
        System.setProperty("net.gartelix.gateway", server.url() + "/gateway");
    }

    /**
     * Lets the app's background loads (AsyncTask) finish and deliver while their screens are still
     * there, so that none of them reaches the next test. Call it from an @After method.
     */
    static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor("the background loads", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /** The running stand-in server (after {@link #startServer()}). */
    static StandInServer server() {
        return server;
    }

    /** Lets the main looper run until done holds, at most 20 seconds. */
    static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A tap, once the screens' double-tap guards (a few seconds) have passed. */
    static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        assertTrue("tapped", view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps view and, before the main looper runs again, leaves its screen; then lets the answer come. */
    static void tapAndLeave(MainActivity main, View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        assertTrue("tapped", view.performClick());
        leave(main);
        lateAnswers();
    }

    /** Leaves the screen for the Dashboard at once, before the main looper runs again. */
    static void leave(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.dashboard, 0);
        main.getSupportFragmentManager().executePendingTransactions();
    }

    /** Lets a second pass, time for a request sent from a screen that is gone to answer it. */
    static void lateAnswers() {
        long answered = System.currentTimeMillis() + 1000;
        waitFor("the answer to the screen that is gone", () -> System.currentTimeMillis() > answered);
    }

    /** A server on this machine that answers every request with reply, as a server with other data would. */
    static HttpServer answering(String reply) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return server;
    }

    /** The activity that the app started last, created and resumed as Android would. */
    static <T extends Activity> T next(Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor(type.getSimpleName() + " to start", () -> {
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started[0] != null && started[0].getComponent().getClassName().equals(type.getName());
        });
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /**
     * Starts the launcher entry whose activity is named name, as the launcher does: it is found among
     * the package's ACTION_MAIN + CATEGORY_LAUNCHER activities that the package manager answers.
     */
    static Activity launch(String name) throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            if (entry.activityInfo.name.endsWith("." + name)) {
                Intent start = new Intent(main).setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
                return Robolectric.buildActivity(Class.forName(entry.activityInfo.name).asSubclass(Activity.class), start)
                        .setup().get();
            }
        }
        throw new AssertionError("no launcher entry " + name);
    }

    /** Logs in with email and password on a new LoginActivity. */
    static LoginActivity typeLogin(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        tap(login.findViewById(R.id.Login));
        return login;
    }

    /** The seed account logged in: the MainActivity that the login opens. */
    static MainActivity login() {
        typeLogin(EMAIL, PASSWORD);
        return next(MainActivity.class);
    }
}
