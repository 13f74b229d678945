/*
 * Keeps one activity in a static field and applies immersive full-screen flags to that activity's
 * window, hiding the navigation and status bars. init or onCreateView must set the activity before
 * enterFullScreen runs, and the flags are reapplied each time the window regains focus.
 */
package com.belvalix.function;

import android.app.Activity;
import android.view.View;

public class VirtualKey {
    private static Activity mActivity;

    public static void init(Activity activity) {
        mActivity = activity;
    }

    public static void enterFullScreen() {
        View decorView = mActivity.getWindow().getDecorView();
        // ORs onto the current visibility, so flags already set elsewhere stay on.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            enterFullScreen();
        }
    }

    public static void onCreateView(Activity activity) {
        mActivity = activity;
        enterFullScreen();
    }
}
