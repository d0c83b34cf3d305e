/*
 * General two-button dialog that is configured before display. setConfig stores the title, the
 * content, whether each button is visible and their click listeners, and initView applies them
 * when the view is built. Since the values are read only in initView, setConfig must be called
 * before the dialog is shown.
 */
package com.zennolio.gamesdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.zennolio.gamesdk.utils.XxUtils;

public class XxCommomDialog extends BaseDialogFragment {
    private String mTitle, mContent;
    private boolean mShowConfirm, mShowCancel;
    private View.OnClickListener mConfirmListener, mCancelListener;

    public void setConfig(String title, String content, boolean showConfirm, View.OnClickListener confirmListener,
                          View.OnClickListener cancelListener, boolean showCancel) {
        mTitle = title;
        mContent = content;
        mShowConfirm = showConfirm;
        mConfirmListener = confirmListener;
        mCancelListener = cancelListener;
        mShowCancel = showCancel;
    }

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_common";
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_title"))).setText(mTitle);
        ((TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_content"))).setText(mContent);
        View confirm = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_confirm"));
        // GONE also removes the hidden button's space from the layout.
        confirm.setVisibility(mShowConfirm ? View.VISIBLE : View.GONE);
        // Neither button dismisses the dialog by itself, so the listener passed in has to do it; a
        // null listener leaves the button doing nothing on click.
        confirm.setOnClickListener(mConfirmListener);
        View cancel = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_cancel"));
        cancel.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(mCancelListener);
    }
}
