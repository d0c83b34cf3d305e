/*
 * Entry point for setup and logout. init must run first: it stores the activity, app id and
 * channel id in XxBaseInfo, which later requests, dialogs and meta-data lookups read. It then
 * prepares the asset helper with the h5 asset set and asks the server whether the installed
 * version needs an update. logout tears down the float view, flips the auto-login flags in
 * preferences and reports code 8 through XXSDK, which clears the stored user and notifies the
 * game's listener.
 */
package com.zennolio.gamesdk;

import android.app.Activity;
import android.os.Bundle;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.floatView.XxFloatView;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.VersionBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.AssetsUtil;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.versionupdate.versionupdates.VersionUpdateDialog;

public class XxAPI {
    private static XxAPI mInstance;

    public static XxAPI getInstance() {
        if (mInstance == null) {
            mInstance = new XxAPI();
        }
        return mInstance;
    }

    public void init(final Activity activity, String appId, String channelId) {
        XxBaseInfo.gContext = activity;
        XxBaseInfo.gAppId = appId;
        XxBaseInfo.gChannelId = channelId;
        AssetsUtil.getInstance().init(activity).initSet("xinxin_h5");
        // Stays empty if the package lookup fails, and the check is still sent.
        String versionName = "";
        try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // postBASE_URL reads gAppId, so the globals above must be set before this request is
        // built. The reply arrives on the main thread through CallBackAdapter, and a failure only
        // shows a toast.
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("checkVersion")
                .addParams("version", versionName)
                .build()
                .execute(new CallBackAdapter<VersionBean>(VersionBean.class) {
                    @Override
                    protected void onNext(VersionBean versionBean) {
                        // 2：可选更新  3：强制更新
                        if ("2".equals(versionBean.getType()) || "3".equals(versionBean.getType())) {
                            VersionUpdateDialog dialog = new VersionUpdateDialog();
                            Bundle bundle = new Bundle();
                            bundle.putString(VersionUpdateDialog.UPDATETIP, versionBean.getTip());
                            bundle.putString(VersionUpdateDialog.DOWNLOADPATH, versionBean.getUrl());
                            bundle.putString(VersionUpdateDialog.UPDATETYPE, versionBean.getType());
                            bundle.putString(VersionUpdateDialog.VERSIONNAME, versionBean.getVersionName());
                            dialog.setArguments(bundle);
                            // commitAllowingStateLoss lets the dialog be added even after the
                            // activity has saved its state, where a plain commit would throw.
                            activity.getFragmentManager().beginTransaction().add(dialog, "VersionUpdateDialog").commitAllowingStateLoss();
                        }
                    }
                });
    }

    public void logout(Activity activity) {
        XxFloatView.getInstance().onDestroyFloatView();
        // These flags are the inverse of what a successful login writes in XxLoginDialog.
        SPUtils.put(activity, "isautologin", false);
        SPUtils.put(activity, "islogout", true);
        XXSDK.getInstance().onResult(8, "logout success");
    }
}
