package com.valdelin.norraren;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;

/**
 * The base of the tests that run the app from its start: the stand-in server is started before
 * the app (see {@link AppRun}), and after each test the app's background loads are let finish and
 * the account values a test set on the server are put back.
 */
public abstract class AppTest {

    private final List<String[]> seedChanges = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        AppRun.startServer();
    }

    @After
    public void settle() {
        AppRun.settle();
    }

    /** Sets a value of the account on the server for this test; it is put back after it. */
    protected void seed(String section, String key, String value) {
        seedChanges.add(new String[]{section, key, AppRun.server().setSeedValueForTest(section, key, value)});
    }

    @After
    public void restoreSeed() {
        for (int i = seedChanges.size() - 1; i >= 0; i--) {
            String[] change = seedChanges.get(i);
            AppRun.server().setSeedValueForTest(change[0], change[1], change[2]);
        }
    }
}
