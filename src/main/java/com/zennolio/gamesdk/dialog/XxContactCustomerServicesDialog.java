/*
 * Customer-service dialog whose content comes entirely from its layout; only the close icon is
 * wired.
 */
package com.zennolio.gamesdk.dialog;

import android.view.View;


/**
 * 联系客服，内容为字符串 xinxin_customer_service_info
 */
public class XxContactCustomerServicesDialog extends BaseDialogFragment {

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_customer_service";
    }

    @Override
    public void initView(View view) {
        dismissOnClick(view, "xinxin_iv_close");
    }
}
