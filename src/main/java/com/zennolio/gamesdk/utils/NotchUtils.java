/*
 * Answers two display questions: whether the window reports a display cutout, and how tall the
 * status bar is in pixels.
 */
package com.zennolio.gamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowInsets;

public class NotchUtils {

    public static boolean hasNotch(Context context) {
        // Cutout insets exist only from API 28, and a window is reachable only through an
        // Activity, so any other context reports no notch.
        if (Build.VERSION.SDK_INT < 28 || !(context instanceof Activity)) {
            return false;
        }
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        // Root insets are null before the decor view is attached, which also gives false.
        return insets != null && insets.getDisplayCutout() != null;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's status_bar_height dimen by name; an id of 0 means it was not
        // found and gives 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
