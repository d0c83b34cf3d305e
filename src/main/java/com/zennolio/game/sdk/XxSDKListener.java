/*
 * Callback the game implements to receive login results and coded SDK results, such as code 8
 * after logout.
 */
package com.zennolio.game.sdk;

import org.json.JSONObject;

public interface XxSDKListener {
    void onLoginResult(JSONObject result);

    void onResult(int code, String msg);
}
