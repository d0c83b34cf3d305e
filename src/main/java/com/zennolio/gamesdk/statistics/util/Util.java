/*
 * Reads the device's ANDROID_ID from secure settings through the context's content resolver.
 */
package com.zennolio.gamesdk.statistics.util;

import android.content.Context;
import android.provider.Settings;

public class Util {

    public static String getDeviceParams(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
