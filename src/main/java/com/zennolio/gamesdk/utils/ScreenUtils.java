/*
 * Returns the orientation constant of the context's current configuration.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
