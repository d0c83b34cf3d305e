/*
 * Reads application meta-data values from the manifest, with fixed keys for the agent and site
 * ids.
 */
package com.zennolio.gamesdk.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class CommonFunctionUtils {

    public static String getAgentId(Context context) {
        return getMetaData(context, "XX_AGENT_ID");
    }

    public static String getSiteId(Context context) {
        return getMetaData(context, "XX_SITE_ID");
    }

    /**
     * Any stored type is turned into text with toString, so an integer meta-data value of 25 comes
     * back as "25". A missing key, absent meta-data or any lookup error gives an empty string,
     * never null.
     */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.get(key) != null) {
                return metaData.get(key).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
