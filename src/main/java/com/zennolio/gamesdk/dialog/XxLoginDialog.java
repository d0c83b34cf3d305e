/*
 * Account and password login dialog that back press or an outside touch cannot dismiss. A click
 * checks the trimmed fields, shows a loading dialog and posts the login request. On success it
 * stores the returned session globally, marks the device for auto-login and hands the credentials
 * to XxLoginControl. A failed request goes through CallBackAdapter's default error handling, which
 * closes the loading dialog and shows the server message.
 */
package com.zennolio.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zennolio.gamesdk.XxLoginControl;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;

public class XxLoginDialog extends BaseDialogFragment {

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_login";
    }

    @Override
    public void initView(View view) {
        setCancelable(false);
        final EditText etAccount = (EditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_et_account"));
        final EditText etPassword = (EditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_et_password"));
        view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of the trim, input of only spaces counts as empty and is rejected with a
                // toast before any request is sent.
                final String account = etAccount.getText().toString().trim();
                final String password = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    ToastUtils.toastShow(mContext, "账号或密码不能为空");
                    return;
                }
                XxLoadingDialog.showDialogForLoading(mContext, "正在登录", false);
                // postBASE_URL adds appid, and also the sessionid of any session still stored from
                // before.
                XxHttpUtils.getInstance().postBASE_URL()
                        .addDo("login")
                        .addParams("uname", account)
                        .addParams("pwd", password)
                        .addParams("type", "1")
                        .build()
                        .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                            @Override
                            protected void onNext(LoginReturn results) {
                                // The session is stored first so that later platform requests
                                // carry its sessionid and dialogs can read the user name.
                                XxBaseInfo.gSessionObj = results;
                                // The inverse of the flags XxAPI.logout writes.
                                SPUtils.put(mContext, "isautologin", true);
                                SPUtils.put(mContext, "islogout", false);
                                XxLoginControl.getInstance().startFloatViewService(mContext, account, password, true);
                            }
                        });
            }
        });
    }
}
