/*
 * Tells whether the app runs on its own accounts or through an external channel, by reading the
 * XX_CONNECT meta-data from the manifest.
 */
package com.zennolio.game.sdk.connect;

import android.text.TextUtils;

import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

public class XxConnectSDK {
    private static XxConnectSDK mInstance;

    public static XxConnectSDK getInstance() {
        if (mInstance == null) {
            mInstance = new XxConnectSDK();
        }
        return mInstance;
    }

    /**
     * 没有接入外部渠道（manifest 中无 XX_CONNECT）时为自有账号
     */
    public boolean isXinxin() {
        // getMetaData returns an empty string on any lookup failure, so a failure also reads as
        // own accounts; gContext must already be set by XxAPI.init.
        return TextUtils.isEmpty(CommonFunctionUtils.getMetaData(XxBaseInfo.gContext, "XX_CONNECT"));
    }
}
