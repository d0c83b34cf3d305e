/*
 * Account center dialog that shows the logged-in user name read from gSessionObj, so a login must
 * come first. Its switch button logs out and then tells an optional listener.
 */
package com.zennolio.gamesdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.dialog.callback.LogOutListern;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 账号中心：显示当前账号，可切换账号
 */
public class XxAccountDialog extends BaseDialogFragment {
    private LogOutListern mLogOutListern;

    public void setLogOutListern(LogOutListern logOutListern) {
        mLogOutListern = logOutListern;
    }

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_account";
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_account"))).setText(XxBaseInfo.gSessionObj.getUname());
        view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_swi_account")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed and XxAPI.logout runs before the listener, so the
                // listener already sees the logged-out preferences and the user cleared by code 8.
                dismissAllowingStateLoss();
                XxAPI.getInstance().logout(mContext);
                if (mLogOutListern != null) {
                    mLogOutListern.logOut();
                }
            }
        });
    }
}
