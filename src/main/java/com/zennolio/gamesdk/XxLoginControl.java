/*
 * Runs the SDK's login flow from a single shared instance. login() picks one of two paths:
 * auto-login with the stored account, through a loading dialog whose callback either sends a login
 * request or switches to the login dialog, or showing the login dialog directly. Each successful
 * login request stores its result in XxBaseInfo.gSessionObj. startFloatViewService then reads that
 * shared session to hand a login-result JSON to XXSDK, fetch the float-view config and maybe show
 * a real-name tips dialog. init prepares the private key and UDID in XxApplicationContext and runs
 * before startAutoLogin's request.
 */
package com.zennolio.gamesdk;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.deeplink.floatlink.XxDeeplinkFloat;
import com.zennolio.gamesdk.dialog.XxAuthenticationTipsDialog;
import com.zennolio.gamesdk.dialog.XxLoginDialog;
import com.zennolio.gamesdk.dialog.XxRegisterQuickDialog;
import com.zennolio.gamesdk.dialog.XxSwiAccountLoadingDialog;
import com.zennolio.gamesdk.dialog.callback.XxSwiAccountCallBack;
import com.zennolio.gamesdk.floatView.XxFloatView;
import com.zennolio.gamesdk.net.context.XxApplicationContext;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.CommomCallBack;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.LoginConfigBean;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.service.SystemService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;

import org.json.JSONObject;

public class XxLoginControl {
    private static final String TAG = "xinxin";
    private boolean isautologin;
    /**
     * Static, but assigned only in the private constructor, so init can use it only after
     * getInstance has created the instance at least once.
     */
    private static SystemService mSystemService;
    private boolean issavePsd = true;
    private Fragment prev;
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static XxLoginControl mLoginControl = null;
    private static Handler mHandler;
    /**
     * One dialog object is kept and reused by login() and swiAccount(), and startFloatViewService
     * dismisses it once login succeeds.
     */
    private XxLoginDialog loginDialog;
    /**
     * Refreshed from the activity on every startFloatViewService call and sent to XXSDK inside the
     * login-result JSON.
     */
    private String mAgentId, mSiteId, mDeviceId;
    private XxLoginControl() {
        mSystemService = new SystemService();
    }

    public static XxLoginControl getInstance() {
        if (mLoginControl == null) {
            mLoginControl = new XxLoginControl();
        }
        return mLoginControl;
    }

    public static Handler getmHandler() {
        return mHandler;
    }

    public static void setmHandler(Handler mHandler) {
        XxLoginControl.mHandler = mHandler;
    }

    /**
     * Needs XxBaseInfo.gSessionObj to be set already, since its name, session id, uid, bind-phone
     * and adult values are read unguarded below. The login callbacks in this class set it just
     * before they call here.
     */
    public void startFloatViewService(final Activity activity, String account, String password, boolean isSave) {
        mAgentId = CommonFunctionUtils.getAgentId(activity);
        mSiteId = CommonFunctionUtils.getSiteId(activity);
        Log.i("xinxin", "mAgentId = " + mAgentId);
        Log.i("xinxin", "mSiteId = " + mSiteId);
        mDeviceId = Util.getDeviceParams(activity);
        // Closes the loading dialog and the login dialog so neither stays on screen after a
        // successful login.
        XxLoadingDialog.cancelDialogForLoading();
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
        // Credentials are written only when both are non-empty, and isSave is passed through to
        // decide how they are kept.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            LoginInfoUtils.addLoginInfoToSDCard(activity, account, password, isSave);
        }
        // The config request is asynchronous, so the login result below reaches XXSDK before the
        // float view gets its config.
        getConfig(new CallBackAdapter<LoginConfigBean>(LoginConfigBean.class) {

            @Override
            protected void onNext(LoginConfigBean loginConfigBean) {

                XxFloatView.getInstance().setConfig(loginConfigBean.getData());
                XxFloatView.getInstance().startFloatView(activity);
                try {
                    // gImeis is replaced only by a non-empty list, so an empty or missing list
                    // keeps the previous value, and any exception here is only printed.
                    if (loginConfigBean.getData().getInternal_imeis() != null
                            && loginConfigBean.getData().getInternal_imeis().length > 0) {
                        XxBaseInfo.gImeis = loginConfigBean.getData().getInternal_imeis();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onError(int ret, String msg) {
                // On a config failure the float view still starts, with a null config, and gImeis
                // is cleared.
                XxFloatView.getInstance().setConfig(null);
                XxFloatView.getInstance().startFloatView(activity);
                Log.e(XxLoginControl.TAG, "获取配置失败：" + msg);
                XxBaseInfo.gImeis = null;
            }
        });
        // The literal "1" goes in as tanwanFlag and ends up under the key platflag.
        JSONObject result = getTanwanLoginParam(XxBaseInfo.gSessionObj.getUname(), XxBaseInfo.gSessionObj.getSessionid(),
                XxBaseInfo.gSessionObj.getUid(), mDeviceId, mAgentId, mSiteId, "1", XxBaseInfo.gSessionObj.getBindPhone(), XxBaseInfo.gSessionObj.getAdult());
        XXSDK.getInstance().onTanwanLoginResult(result);
        Log.i("xinxin", "登录----------------弹出");
        // Stays 0 when the session has no Sm_s, so no tips dialog is shown. For example, login 1
        // with fcm "0" shows the dialog, while login 1 with fcm "1" skips it.
        int smLogin =0;
        LoginReturn.Sm_s sm_s = XxBaseInfo.gSessionObj.getSm_s();
        if(sm_s!=null) {
            smLogin = sm_s.getLogin();
        }   //1：弹窗实名  0：正常登录

        if (smLogin == 1 && !XxBaseInfo.gSessionObj.getFcm().equals("1")) {
            XxAuthenticationTipsDialog twAuthenticationDialog = new XxAuthenticationTipsDialog();
            twAuthenticationDialog.setTips(0);
            // Uses the activity stored in XxBaseInfo.gContext, not the activity argument, to host
            // the dialog.
            FragmentManager fm1 = ((Activity) XxBaseInfo.gContext).getFragmentManager();
            FragmentTransaction ft1 = fm1.beginTransaction();
            ft1.add(twAuthenticationDialog, "XxAuthenticationTipsDialog");
            // commitAllowingStateLoss lets the commit go through after the activity has saved its
            // state instead of throwing, at the cost of that transaction possibly being lost.
            ft1.commitAllowingStateLoss();
        }
    }

    private JSONObject getTanwanLoginParam(String userName, String sessionId, String userId, String deviceid, String agentId,
                                                  String siteId, String tanwanFlag, String bindPhone, int adult) {

        JSONObject ext = new JSONObject();
        try {
            ext.put("openid", userName);
            ext.put("sessionid", sessionId);
            ext.put("uid", userId);
            ext.put("uuid", deviceid);
            ext.put("agent_id", agentId);
            ext.put("site_id", siteId);
            ext.put("platflag", tanwanFlag);
            ext.put("bindPhone", bindPhone);
            ext.put("adult", adult);
            // the session id is left out of the log
            JSONObject logged = new JSONObject(ext.toString());
            logged.remove("sessionid");
            Log.i("xinxin", "loginresult is " + logged.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ext;
    }

    /**
     * init runs first so the key and UDID exist before the request. The type is chosen by password
     * length: a 32-character value is sent as type 2 and anything shorter or longer, such as
     * "abc123", as type 1. A null password throws inside the try and is only logged.
     */
    public void startAutoLogin(final Context context, final String account, final String password, String sessionid, final boolean isInput) {

        try {
            init(context);
            int type = 1;
            if (password.length() == 32) {
                //md5
                type = 2;
            }
            XxHttpUtils.getInstance().postBASE_URL()
                    .addDo("login")
                    .addParams("uname", account)
                    .addParams("pwd", password)
                    .addParams("phpsessid", sessionid)
                    .addParams("type", type + "")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

                        @Override
                        protected void onNext(LoginReturn results) {

                            XxBaseInfo.gSessionObj = results;

                            Log.i("xinxin", "startAutoLogin:" + results);
                            // When isInput is false, only the session is stored: no register
                            // dialog is shown and startFloatViewService is not called.
                            if (isInput) {
                                XxRegisterQuickDialog twRegisterQuickDialog = new XxRegisterQuickDialog();
                                Bundle bundle = new Bundle();
                                bundle.putString(XxRegisterQuickDialog.ACCOUNTTAG, account);
                                bundle.putString(XxRegisterQuickDialog.PSDTAG, password);
                                twRegisterQuickDialog.setArguments(bundle);

                                FragmentManager fm = ((Activity) XxBaseInfo.gContext).getFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.add(twRegisterQuickDialog, "SignDialog");
                                ft.commitAllowingStateLoss();

                                // The save flag comes from the savepsd preference, which defaults
                                // to true when it has never been written.
                                XxLoginControl.this.startFloatViewService((Activity) XxBaseInfo.gContext, account, password, (Boolean) SPUtils.get(XxBaseInfo.gContext, "savepsd", true));
                            }

                        }

                        @Override
                        protected void onError(int ret, String msg) {

                            Log.e(XxLoginControl.TAG, "startAutoLogin:" + msg);
                            XxLoadingDialog.cancelDialogForLoading();
                            // One specific failure message is only logged, and every other error
                            // message is also shown as a toast.
                            if(!"请求失败".equals(msg)) {
                                ToastUtils.toastShow(XxBaseInfo.gContext, msg);
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "startAutoLogin error:" + e.getMessage());
        }

    }

    /**
     * The float view and deeplink float are removed first, so neither shows over the login UI.
     * Auto-login is taken only when the isautologin preference, which defaults to true, is set and
     * both the stored account and password are non-empty.
     */
    public void login(final Activity activity, boolean isControlCenter, String account) {
        XxFloatView.getInstance().onDestroyFloatView();
        XxDeeplinkFloat.getInstance().hideLinkFloat();
        if ((Boolean) SPUtils.get(activity, "isautologin", true)
                && !TextUtils.isEmpty(XxUtils.getStringKeyForValue(activity, "xinxin_account")) &&
                !TextUtils.isEmpty(XxUtils.getStringKeyForValue(activity, "xinxin_password"))) {
            initAutoLogin(activity);
            Log.i("xinxin", "initAutoLogin:true");
        } else {
            FragmentManager manager = activity.getFragmentManager();
            if(loginDialog == null) {
                loginDialog = new XxLoginDialog();
            }
            // These checks keep the reused dialog from being added a second time while it is still
            // attached, showing or being removed.
            if (!loginDialog.isAdded() && !loginDialog.isVisible() && !loginDialog.isRemoving() &&
                    loginDialog.getTag() == null) {
                manager.beginTransaction().add(loginDialog, "logindialog").commitAllowingStateLoss();
            }
        }
    }

    /**
     * Shows a loading dialog for the stored account. Its timeOutLogin callback logs in with the
     * stored credentials, and its swiAccount callback opens the login dialog instead.
     */
    private void initAutoLogin(final Activity activity) {

        XxSwiAccountLoadingDialog twSwiAccountLoadingDialog = new XxSwiAccountLoadingDialog();
        twSwiAccountLoadingDialog.setAccountCallBack(new XxSwiAccountCallBack() {
            @Override
            public void timeOutLogin() {
                // The stored values are read again when the callback fires, not when the dialog is
                // created.
                final String uname = XxUtils.getStringKeyForValue(activity, "xinxin_account");
                final String psd = XxUtils.getStringKeyForValue(activity, "xinxin_password");
                int type = 1;
                if (psd.length() == 32) {
                    //md5
                    type = 2;
                }

                // Unlike startAutoLogin, this request sends no phpsessid and is not preceded by an
                // init call.
                XxHttpUtils.getInstance().postBASE_URL()
                        .addDo("login")
                        .addParams("uname", uname)
                        .addParams("pwd", psd)
                        .addParams("type", type + "")
                        .build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn results) {
                        //1.存储用户账号密码，返回token
                        //2.显示浮标
                        //3.拉取渠道配置
                        Log.i(TAG, "initAutoLogin:" + results);
                        XxBaseInfo.gSessionObj = results;
                        // Login success always saves the credentials, and islogout is cleared
                        // afterwards.
                        XxLoginControl.getInstance().startFloatViewService(activity, uname, psd, true);
                        SPUtils.put(activity, "islogout", false);
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        Log.i(TAG, "initAutoLogin:" + msg);
                        XxLoadingDialog.cancelDialogForLoading();
                        // A failed auto-login logs the user out through XxAPI and shows the server
                        // message.
                        XxAPI.getInstance().logout(activity);
                        ToastUtils.toastShow(activity, msg);
                    }
                });
            }

            @Override
            public void swiAccount() {
                XxFloatView.getInstance().onDestroyFloatView();
                FragmentManager manager = activity.getFragmentManager();
                if(loginDialog == null) {
                    loginDialog = new XxLoginDialog();
                }
                if (!loginDialog.isAdded() && !loginDialog.isVisible() && !loginDialog.isRemoving() &&
                        loginDialog.getTag() == null) {
                    manager.beginTransaction().add(loginDialog, "logindialog").commitAllowingStateLoss();
                }
            }
        }, XxUtils.getStringKeyForValue(activity, "xinxin_account"));

        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        // The fragment tag is the host activity's simple class name.
        ft.add(twSwiAccountLoadingDialog, activity.getClass().getSimpleName());
        ft.commitAllowingStateLoss();
    }

    /**
     * The work runs only while the UDID or the private key is still null, so repeated calls do
     * nothing once both are set. If fetching the key throws, the UDID is still set, but the null
     * key makes the next call try both again.
     */
    public void init(Context context) {

        if (XxApplicationContext.shareContext().UDID == null || XxApplicationContext.shareContext().privateKey == null) {
            try {
                String privateKey = mSystemService.getPrivateKey(XxBaseInfo.gAppId);
                XxApplicationContext.shareContext().constructPrivateKey(privateKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            XxApplicationContext.shareContext().UDID = Util.getDeviceParams(context);
        }


    }


    /**
     * The request always carries uname, which is empty when there is no session or no user name
     * yet.
     */
    private void getConfig(CommomCallBack callBack) {
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("loginInitConfig")
                .addParams("uname",
                        XxBaseInfo.gSessionObj!=null&&XxBaseInfo.gSessionObj.getUname()!=null ? XxBaseInfo.gSessionObj.getUname() : "")
                .build()
                .execute(callBack);
    }

}
