/*
 * Popup menu shown beside the floating button, with rows for account, customer service, logout and
 * gift bag, built for one side at a time. The constructor inflates that side's layout and wires
 * the listeners through initMenu, and onClick runs the chosen row's action and then closes the
 * menu. Every dismissal, whether from a row, from onTouch or from the owner, reaches the dismiss
 * listener, which sends message 10025 with obj false to the shared Handler so its owner learns the
 * menu is hidden.
 */
package com.zennolio.gamesdk.floatView;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.game.sdk.plugin.XinxinUser;
import com.zennolio.gamesdk.dialog.GiftBagDialog;
import com.zennolio.gamesdk.dialog.XxAccountDialog;
import com.zennolio.gamesdk.dialog.XxContactCustomerServicesDialog;
import com.zennolio.gamesdk.dialog.callback.LogOutListern;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.LoginConfigBean;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import org.greenrobot.eventbus.EventBus;

public class FloatMenu extends PopupWindow implements View.OnClickListener, View.OnTouchListener {

    private View mMenuView;
    /**
     * Must be an Activity: onClick casts it to Activity to reach the fragment manager and the
     * loading dialog, so any other Context fails there with ClassCastException.
     */
    private Context mContext;
    private Handler mHandler;
    private LinearLayout ll_other;

    private TextView xinxin_tv_account; // 账号管理
    private TextView xinxin_tv_customer_service; // 联系客服
    private TextView xinxin_tv_unsubscribe; // 退出
    private TextView xinxin_tv_gift;  // 礼包
    private ImageView ivRedDot;
    private ImageButton mFloatView;
    private LoginConfigBean.DataBean loginConfigBean;

    /**
     * LEFT and RIGHT only choose which layout initMenu inflates; any value other than LEFT gets
     * the right-side layout.
     */
    public static int LEFT = 0;
    public static int RIGHT = 1;
    public int leftOrRight = LEFT;//悬浮窗在左边还是右边

    public FloatMenu(Context c, Handler h, ImageButton floatView, int leftOrRight, LoginConfigBean.DataBean loginConfigBean) {
        mContext = c;
        mHandler = h;
        mFloatView = floatView;
        this.leftOrRight = leftOrRight;
        this.loginConfigBean = loginConfigBean;
        initMenu();
    }

    private void initMenu() {
        // The layout depends on the side, which is why one instance is needed per side; the layout
        // and the view ids come from XxUtils.addRInfo, given a resource type and a name.
        mMenuView = LayoutInflater.from(mContext).inflate(XxUtils.addRInfo("layout", leftOrRight == LEFT ? "xinxin_floatview_left_bg" : "xinxin_floatview_right_bg"), null, false);
        xinxin_tv_account = (TextView) mMenuView.findViewById(XxUtils.addRInfo("id", "xinxin_tv_account"));
        xinxin_tv_customer_service = (TextView) mMenuView.findViewById(XxUtils.addRInfo("id", "xinxin_tv_customer_service"));
        xinxin_tv_unsubscribe = (TextView) mMenuView.findViewById(XxUtils.addRInfo("id", "xinxin_tv_unsubscribe"));

        xinxin_tv_gift = (TextView) mMenuView.findViewById(XxUtils.addRInfo("id", "xinxin_rbtn_float_gif"));
        ivRedDot = (ImageView) mMenuView.findViewById(XxUtils.addRInfo("id", "xinxin_red_dot"));
        ll_other = (LinearLayout) mMenuView.findViewById(XxUtils.addRInfo("id", "ll_other"));

        this.setContentView(mMenuView);
        ll_other.setOnTouchListener(this);
        xinxin_tv_account.setOnClickListener(this);
        xinxin_tv_customer_service.setOnClickListener(this);
        xinxin_tv_unsubscribe.setOnClickListener(this);
        xinxin_tv_gift.setOnClickListener(this);

        // WRAP_CONTENT lets the popup take the size of the inflated layout, which FloatMenuOnClick
        // measures to place the right-side menu.
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        // XxFloatView's handler reads 10025 as menu hidden and restarts its shrink timer, so this
        // must fire however the menu was closed.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // 通知悬浮窗菜单已隐藏
                Message m = mHandler.obtainMessage();
                m.what = 10025;
                m.obj = false;
                mHandler.sendMessage(m);
            }
        });

        // The account row shows only when XxConnectSDK reports isXinxin; the logout row uses the
        // same check to choose its path.
        if (XxConnectSDK.getInstance().isXinxin()) {
            xinxin_tv_account.setVisibility(View.VISIBLE);
        } else {
            xinxin_tv_account.setVisibility(View.GONE);
        }
        // The red dot shows only when a config was given and its red tip equals 1; a null config
        // or any other value hides it. The config is read only here, so an existing menu changes
        // its dot only through the gift row.
        if (loginConfigBean != null) {
            if (loginConfigBean.getRed_tip() == 1) {
                ivRedDot.setVisibility(View.VISIBLE);
            } else {
                ivRedDot.setVisibility(View.GONE);
            }
        } else {
            ivRedDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each row click builds a new dialog and shows it through the Activity's fragment manager
        // under a fixed tag.
        if (v == xinxin_tv_account) {
            XxAccountDialog twUserCenterDialog = new XxAccountDialog();
            twUserCenterDialog.setLogOutListern(new LogOutListern() {
                @Override
                public void logOut() {
                }
            });
            twUserCenterDialog.show(((Activity) mContext).getFragmentManager(), "XxUserCenterDialog");
        } else if (xinxin_tv_customer_service == v) {
            XxContactCustomerServicesDialog twContactCustomerServicesDialog = new XxContactCustomerServicesDialog();
            // The dialog is added with commitAllowingStateLoss, so the click does not throw if the
            // Activity has already saved its state.
            if (!twContactCustomerServicesDialog.isAdded() && !twContactCustomerServicesDialog.isVisible()) {
                if (!twContactCustomerServicesDialog.isRemoving()) {
                    ((Activity) mContext).getFragmentManager().beginTransaction().add(twContactCustomerServicesDialog, "XxContactCustomerServicesDialog").commitAllowingStateLoss();
                }
            }

        } else if (xinxin_tv_unsubscribe == v) {
            // For isXinxin the logout goes to the server with the "unlogin" action behind a
            // loading dialog; otherwise it is handed to XinxinUser.logout.
            if (XxConnectSDK.getInstance().isXinxin()) {
                XxLoadingDialog.showDialogForLoading((Activity) mContext, "正在注销", false);
                XxHttpUtils.getInstance()
                        .postBASE_URL()
                        .addDo("unlogin")
                        .build()
                        .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                            // On a response the logout is reported to XXSDK, auto login is
                            // switched off and the logout flag stored through SPUtils, then the
                            // loading dialog is closed and the menu dismissed.
                            @Override
                            protected void onNext(LoginReturn results) {
                                XXSDK.getInstance().onResult(8, "logout success");
                                SPUtils.put(mContext, "isautologin", false);
                                SPUtils.put(mContext, "islogout", true);
                                XxLoadingDialog.cancelDialogForLoading();
                                dismiss();


                            }
                        });

            } else {
                XinxinUser.getInstance().logout();
            }
        } else if (xinxin_tv_gift == v) {

            GiftBagDialog giftBagDialog = new GiftBagDialog();
            giftBagDialog.show(((Activity) mContext).getFragmentManager(), "xxGiftBagDialog");
            // Opening the gift bag clears the red dot both here and on the floating button, and
            // posts the string "redStatus" to the default EventBus for its subscribers.
            ivRedDot.setVisibility(View.GONE);
            XxFloatView.getInstance().hideRedDot();
            EventBus.getDefault().post("redStatus");
        }
        // Runs after every branch; FloatViewOntouch then gets isFloatHint with false and 10024,
        // the code XxFloatView's handler treats as menu hidden without restarting the timer.
        dismiss();
        FloatViewOntouch.getInstance().isFloatHint(false, 10024);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The x is in ll_other's own coordinates and is compared with the floating button's left
        // edge; returning false leaves the event unconsumed for ll_other's own handling.
        if (event.getX() > mFloatView.getLeft()) {
            this.dismiss();
        }
        return false;
    }
}
