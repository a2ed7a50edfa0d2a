package com.valdelin.norraren;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether the app is in the foreground, for MainActivity's idle timeout. NorrarenApp calls
 * init when the app starts; paused is true while the app's last activity is paused (the app is in the
 * background). When the timeout fires in the background, MainActivity sets istmeoutOnback and
 * shows the "Session Expired" dialog on its next onResume.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static Foreground instance;

    public boolean paused = true;
    public boolean istmeoutOnback = false;

    /**
     * Starts watching the application's activities; get() returns this watcher from then on.
     */
    public static Foreground init(Application application) {
        instance = new Foreground();
        application.registerActivityLifecycleCallbacks(instance);
        return instance;
    }

    public static Foreground get() {
        return instance;
    }

    /**
     * True when the idle timeout fired while the app was in the background.
     */
    public boolean istmeoutOnbackground() {
        return istmeoutOnback;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
