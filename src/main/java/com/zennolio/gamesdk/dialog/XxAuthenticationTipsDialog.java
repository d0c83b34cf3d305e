/*
 * Shows one real-name tip, picked by index from a string-array resource, with a confirm button
 * that closes the dialog.
 */
package com.zennolio.gamesdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.zennolio.gamesdk.utils.XxUtils;

public class XxAuthenticationTipsDialog extends BaseDialogFragment {
    private int mTips;

    /**
     * @param tips 实名提示在 xinxin_authentication_tips 中的序号
     */
    public void setTips(int tips) {
        mTips = tips;
    }

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_authentication_tips";
    }

    @Override
    public void initView(View view) {
        // setTips must give a valid index into this array before the view is created. The default
        // 0 shows the first tip, and an index past the end throws ArrayIndexOutOfBoundsException.
        String[] tips = getResources().getStringArray(XxUtils.addRInfo(mContext, "array", "xinxin_authentication_tips"));
        ((TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_tips"))).setText(tips[mTips]);
        dismissOnClick(view, "xinxin_btn_confirm");
    }
}
