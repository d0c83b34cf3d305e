/*
 * Shows the account and password passed in its arguments after a quick registration, with a
 * confirm button that closes it.
 */
package com.zennolio.gamesdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 快速注册后展示账号和密码
 */
public class XxRegisterQuickDialog extends BaseDialogFragment {
    /**
     * Argument keys; both must be put into the Bundle given to setArguments, or the text shows
     * null after the label. With no arguments at all, getArguments returns null and initView
     * throws.
     */
    public static final String ACCOUNTTAG = "account";
    public static final String PSDTAG = "password";

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_register_quick";
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_account"))).setText("账号：" + getArguments().getString(ACCOUNTTAG));
        ((TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_password"))).setText("密码：" + getArguments().getString(PSDTAG));
        dismissOnClick(view, "xinxin_btn_confirm");
    }
}
