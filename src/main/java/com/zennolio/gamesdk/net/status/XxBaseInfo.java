/*
 * Process-wide globals: the context, app id and channel id that XxAPI.init writes, and the session
 * that a successful login writes and that requests and dialogs read.
 */
package com.zennolio.gamesdk.net.status;

import android.content.Context;

import com.zennolio.gamesdk.net.model.LoginReturn;

public class XxBaseInfo {
    public static Context gContext;
    public static String gAppId;
    public static String gChannelId;
    public static LoginReturn gSessionObj;
    public static String[] gImeis;
}
