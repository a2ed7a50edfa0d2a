package com.valdelin.norraren;

import android.app.Activity;
import android.support.v7.view.WindowCallbackWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

/**
 * A dialog's window takes its own touches and keys, so the activity behind it never sees them.
 * wrapWindowCallback passes them on to Activity.onUserInteraction the way the activity's own
 * window does (every key, the start of every touch), so MainActivity's idle timer restarts while
 * the user works in a dialog. The dialog still handles every event itself.
 */
public class UserInteractionInterceptor {

    public static void wrapWindowCallback(Window window, final Activity activity) {
        window.setCallback(new WindowCallbackWrapper(window.getCallback()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    activity.onUserInteraction();
                }
                return super.dispatchTouchEvent(event);
            }

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                activity.onUserInteraction();
                return super.dispatchKeyEvent(event);
            }
        });
    }
}
