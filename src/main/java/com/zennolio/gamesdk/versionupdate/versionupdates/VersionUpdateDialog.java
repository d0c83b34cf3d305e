/*
 * Shows the new-version prompt and starts the update download. The arguments Bundle carries the
 * tip text, download URL and update type under the key constants. initView reads these and wires
 * the buttons. Confirm calls startDownload, which shows a notice that depends on the type and then
 * starts XxDownLoadService with the URL and type. Type "3" is a forced update: the close and
 * cancel controls are hidden and a loading dialog is shown. Type "2" shows an information tip, and
 * other types show no extra notice.
 */
package com.zennolio.gamesdk.versionupdate.versionupdates;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.dialog.XxCommomDialog;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.versionupdate.service.XxDownLoadService;

public class VersionUpdateDialog extends BaseDialogFragment{
    /**
     * These are the argument keys. UPDATETYPE must be present, because its value is compared with
     * equals directly and a missing value would throw. DOWNLOADPATH is passed to the browser
     * intent and to the service.
     */
    public static final String DOWNLOADPATH = "downloadPath";
    public static final String UPDATETYPE = "UpdateType";
    public static final String UPDATETIP = "UpdateTip";
    public static final String VERSIONNAME = "versionName";

    private TextView xinxin_tv_version_upgrade;
    private TextView xinxin_tv_version_note;
    private ImageView xinxin_iv_close_dia;
    private TextView xinxin_tv_confirm;
    private TextView xinxin_tv_cancel;

    @Override
    public String getLayoutId() {
        return "xinxin_view_versionundate";
    }

    @Override
    public void initView(View view) {
        // Back presses and outside touches do not close the dialog, so only the buttons can
        // dismiss it.
        setCancelable(false);
        xinxin_tv_version_upgrade = (TextView) view.findViewById(XxUtils.addRInfo("id",
                "xinxin_tv_version_upgrade"));
        xinxin_tv_version_note = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_version_note"));

        xinxin_tv_version_upgrade.setText(getArguments().getString(UPDATETIP));

        try {
            // Span offsets 16 to 19 cover exactly the three characters "此链接", and only those are
            // clickable. If this text changes, the offsets must move with it. An end past the
            // string length would throw, and that exception is caught below.
            String clickString = "注意:部分机型如无法下载,请点击此链接到浏览器下载";
            SpannableString spannableString = new SpannableString(clickString);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // As a fallback, the same download URL is opened in a browser instead of
                    // through the service.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    Uri content_url = Uri.parse(getArguments().getString(DOWNLOADPATH));
                    intent.setData(content_url);
                    mContext.startActivity(intent);
                }
            }, 16, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            xinxin_tv_version_note.setText(spannableString);
            // Without LinkMovementMethod, the ClickableSpan would not receive taps.
            xinxin_tv_version_note.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            Log.e("xinxin", e.getMessage());
            e.printStackTrace();
        }

        xinxin_tv_confirm = (TextView)view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_confirm"));
        xinxin_tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download and its notice start first. dismissAllowingStateLoss then closes
                // the prompt without throwing if the activity state was already saved.
                startDownload();
                dismissAllowingStateLoss();
            }
        });

        xinxin_tv_cancel = (TextView)view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_cancel"));
        xinxin_tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id",
                "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        // Hiding these leaves confirm as the only way out, because back and outside touches are
        // already disabled.
        if(getArguments().getString(UPDATETYPE).equals("3")){
            xinxin_iv_close_dia.setVisibility(View.GONE);
            xinxin_tv_cancel.setVisibility(View.GONE);//强制更新取消按钮不显示
        }
    }

    public void startDownload() {
        if (getArguments().getString(UPDATETYPE).equals("3")) {
            showDialogForLoading(mContext, "正在更新，请稍等，状态栏可查看更新进度", false);
        }else if(getArguments().getString(UPDATETYPE).equals("2")){
            showTipDialog(mContext);
        }
        // The service receives the URL as "downloadTaskId" and the type as "downloadTaskType". It
        // starts for every type, whether or not a notice was shown.
        Intent intent = new Intent(mContext, XxDownLoadService.class);
        intent.putExtra("downloadTaskId", getArguments().getString(DOWNLOADPATH));
        intent.putExtra("downloadTaskType", getArguments().getString(UPDATETYPE));
        mContext.startService(intent);
    }

    private void showTipDialog(Activity activity){
        // The dialog is created fresh on each call, so the guard below always passes. Each call
        // adds another tip dialog.
        final XxCommomDialog xxCommomDialog = new XxCommomDialog();
        xxCommomDialog.setConfig("温馨提示","亲爱的玩家:\n您好\n游戏更新包正下载中，您可在浏览器的下载管理或顶部状态栏中查看下载进度。下载完成后，点击安装包安装即可。", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xxCommomDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xxCommomDialog.dismiss();
            }
        },false);
        xxCommomDialog.setCancelable(false);
        if (!xxCommomDialog.isAdded() && !xxCommomDialog.isVisible() && !xxCommomDialog.isRemoving()
                && xxCommomDialog.getTag() == null) {
            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            ft.add(xxCommomDialog, "showTipDialog");
            // commitAllowingStateLoss avoids an exception when the activity has already saved its
            // state.
            ft.commitAllowingStateLoss();
        }
    }


    /**
     * With a null activity nothing is shown. The dialog is not stored, so nothing in this class
     * ever dismisses it; with cancelable false it stays on screen.
     */
    private void showDialogForLoading(Activity context, String msg, boolean cancelable) {
        if (context != null) {
            View view = LayoutInflater.from(context).inflate(
                    XxUtils.addRInfo(context, "layout", "xinxin_dialog_loading"), null);
            TextView loadingText = (TextView) view.findViewById(XxUtils.addRInfo(context, "id",
                    "tv_loadview_msg"));
            loadingText.setText(msg);
            Dialog loadingDialog = new Dialog(context, XxUtils.addRInfo(context, "style",
                    "tw_CustomDialog"));
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout
                    .LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            loadingDialog.show();
        }
    }
}
