/*
 * Keeps at most one loading dialog in a static field. Showing a new one first dismisses the
 * previous one, and cancelling dismisses it and forgets it. The layout, message view and style are
 * looked up by name through XxUtils.addRInfo.
 */
package com.zennolio.gamesdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zennolio.gamesdk.utils.XxUtils;

public class XxLoadingDialog {
    /**
     * Holds an Activity-bound dialog between show and cancel, and is cleared to null in
     * cancelDialogForLoading.
     */
    private static Dialog mLoadingDialog;

    public static void showDialogForLoading(Activity context, String msg, boolean cancelable) {
        cancelDialogForLoading();
        View view = LayoutInflater.from(context).inflate(XxUtils.addRInfo(context, "layout", "xinxin_dialog_loading"), null);
        ((TextView) view.findViewById(XxUtils.addRInfo(context, "id", "tv_loadview_msg"))).setText(msg);
        mLoadingDialog = new Dialog(context, XxUtils.addRInfo(context, "style", "tw_CustomDialog"));
        mLoadingDialog.setCancelable(cancelable);
        // Outside taps never dismiss it; the back key does only when cancelable is true.
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setContentView(view);
        mLoadingDialog.show();
    }

    public static void cancelDialogForLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // Reset even when the dialog is not showing, so a dialog dismissed elsewhere is not kept.
        mLoadingDialog = null;
    }
}
