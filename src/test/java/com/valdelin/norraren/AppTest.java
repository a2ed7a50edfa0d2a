package com.valdelin.norraren;

import org.junit.After;
import org.junit.BeforeClass;

/**
 * The base of the tests that run the app from its start: the stand-in server is started before
 * the app (see {@link AppRun}), and after each test the app's background loads are let finish.
 */
public abstract class AppTest {

    @BeforeClass
    public static void server() throws Exception {
        AppRun.startServer();
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
