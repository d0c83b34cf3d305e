/*
 * Process-wide holder of the current user's numeric id, which XXSDK fills when a login result
 * arrives. Logging out goes through XxAPI with the activity stored at init.
 */
package com.zennolio.game.sdk.plugin;

import android.app.Activity;

import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

public class XinxinUser {
    private static XinxinUser mInstance;
    private int mUserID;

    public static XinxinUser getInstance() {
        if (mInstance == null) {
            mInstance = new XinxinUser();
        }
        return mInstance;
    }

    public int getUserID() {
        return mUserID;
    }

    public void setUserID(int userID) {
        mUserID = userID;
    }

    public void logout() {
        // The cast holds because XxAPI.init only accepts an Activity for gContext; before init,
        // gContext is null and a null activity is passed on.
        XxAPI.getInstance().logout((Activity) XxBaseInfo.gContext);
    }
}
