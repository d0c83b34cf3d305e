/*
 * Relays login and result events from the SDK to the one listener the game registers, and keeps
 * the logged-in user between them. A login result stores its uid on the shared user object. Result
 * code 8, which XxAPI.logout sends, drops the user, so getUser returns null before any login and
 * after logout.
 */
package com.zennolio.game.sdk;

import com.zennolio.game.sdk.plugin.XinxinUser;

import org.json.JSONObject;

public class XXSDK {
    private static XXSDK mInstance;
    private XxSDKListener mListener;
    private XinxinUser mUser;

    public static XXSDK getInstance() {
        if (mInstance == null) {
            mInstance = new XXSDK();
        }
        return mInstance;
    }

    public void setSDKListener(XxSDKListener listener) {
        mListener = listener;
    }

    public void onTanwanLoginResult(JSONObject result) {
        mUser = XinxinUser.getInstance();
        // optInt gives 0 when uid is missing or is not a number.
        mUser.setUserID(result.optInt("uid"));
        if (mListener != null) {
            mListener.onLoginResult(result);
        }
    }

    public void onResult(int code, String msg) {
        if (code == 8) { // 注销
            mUser = null;
        }
        if (mListener != null) {
            mListener.onResult(code, msg);
        }
    }

    public XinxinUser getUser() {
        return mUser;
    }
}
