/*
 * Countdown dialog shown before an automatic login. initView schedules mTimeOut on the root view,
 * and after two seconds the dialog closes and the callback's timeOutLogin runs. Pressing switch
 * account first removes that pending runnable, so the countdown does not also fire after
 * swiAccount.
 */
package com.zennolio.gamesdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.zennolio.gamesdk.dialog.callback.XxSwiAccountCallBack;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 自动登录前的倒计时，倒计时结束自动登录，期间可切换账号
 */
public class XxSwiAccountLoadingDialog extends BaseDialogFragment {
    /**
     * Delay in milliseconds.
     */
    private static final long COUNTDOWN = 2000;
    private XxSwiAccountCallBack mCallBack;
    private String mAccount;
    private final Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
            mCallBack.timeOutLogin();
        }
    };

    /**
     * Must be called before the view is created: mCallBack is used without a null check, and
     * mAccount fills the text.
     */
    public void setAccountCallBack(XxSwiAccountCallBack callBack, String account) {
        mCallBack = callBack;
        mAccount = account;
    }

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_swi_account";
    }

    @Override
    public void initView(final View view) {
        setCancelable(false);
        ((TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_account"))).setText(mAccount + "，正在登录");
        view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_swi_account")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.removeCallbacks(mTimeOut);
                dismissAllowingStateLoss();
                mCallBack.swiAccount();
            }
        });
        view.postDelayed(mTimeOut, COUNTDOWN);
    }
}
