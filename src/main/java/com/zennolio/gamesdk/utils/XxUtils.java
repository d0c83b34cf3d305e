/*
 * Resolves resource ids by name in the app's own package and reads back the saved login properties
 * that LoginInfoUtils writes. It also reports the screen width in pixels.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;

import com.zennolio.gamesdk.net.status.XxBaseInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class XxUtils {

    /**
     * Relies on XxBaseInfo.gContext being non-null; a null there throws NullPointerException.
     */
    public static int addRInfo(String type, String name) {
        return addRInfo(XxBaseInfo.gContext, type, name);
    }

    public static int addRInfo(Context context, String type, String name) {
        // getIdentifier returns 0 when the package has no resource of that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getStringKeyForValue(Context context, String key) {
        // A missing file or key gives an empty string rather than null.
        return loadLoginInfo(context).getProperty(key, "");
    }

    static Properties loadLoginInfo(Context context) {
        Properties properties = new Properties();
        File file = new File(context.getExternalFilesDir(null), LoginInfoUtils.FILE_NAME);
        // An absent file or a failed load leaves the Properties empty, so callers always get a
        // non-null object.
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return properties;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
