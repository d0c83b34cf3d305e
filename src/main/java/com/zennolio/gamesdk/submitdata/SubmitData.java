/*
 * Reports a player's server and role data to a remote endpoint in one POST request. It gathers the
 * logged-in SDK user's numeric id, a device identifier and the current time, then sends them with
 * the caller's role fields and the app, channel, agent and site identifiers. The request is built
 * and executed directly, and no response is read here.
 */
package com.zennolio.gamesdk.submitdata;

import android.util.Log;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.SystemUtil;

public class SubmitData {

    public static void submit(String dataType, String serverID, String serverName, String userId, String roleID, String roleName, String roleLevel, String moneyNum) {
        Log.i("xinxin", "SubmitData");
        // Stays 0 when no SDK user is logged in, so "uname" is then sent as "0"; the caller's
        // userId goes separately as "userid".
        int localUserid = 0;
        if (XXSDK.getInstance().getUser() != null) {
            localUserid = XXSDK.getInstance().getUser().getUserID();
        }
        // If the device lookup throws, imei stays empty and the request is still sent.
        String imei = "";
        try {
            imei = Util.getDeviceParams(XxBaseInfo.gContext);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The time is in whole seconds, and the same value feeds both "time" and "sign". For
        // example, app id "100" at 12345 gives a sign of MD5("10012345").
        long currenttime = System.currentTimeMillis() / 1000;
        XxHttpUtils.getInstance()
                .post()
                .url("http://api.example/face/andUserInfo.php")
                .addParams("appid", XxBaseInfo.gAppId)
                .addParams("mtype", XxBaseInfo.gChannelId)
                .addParams("agent_id", CommonFunctionUtils.getAgentId(XxBaseInfo.gContext))
                .addParams("site_id", CommonFunctionUtils.getSiteId(XxBaseInfo.gContext))
                .addParams("userid", userId)
                .addParams("dataType", dataType)
                .addParams("serverID", serverID)
                .addParams("serverName", serverName)
                .addParams("roleID", roleID)
                .addParams("roleName", roleName)
                .addParams("roleLevel", roleLevel)
                .addParams("moneyNum", moneyNum)
                .addParams("time", currenttime + "")
                .addParams("sign", MD5.getMD5String(XxBaseInfo.gAppId + currenttime))
                .addParams("imei", imei)
                .addParams("uname",localUserid+"")
                .addParams("model", SystemUtil.getSystemModel())
                .build()
                .execute();
    }
}
