/*
 * Click listener on the floating button that toggles a side menu next to it. onClick reads the
 * button's screen position, creates a left and a right FloatMenu on first use, and shows or
 * dismisses the one matching the side set through setPosition, reporting a shown menu to the
 * shared Handler as message 10020. setPopToHint and destory close whichever menu is open.
 */
package com.zennolio.gamesdk.floatView;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import com.zennolio.gamesdk.net.model.LoginConfigBean;
import com.zennolio.gamesdk.utils.NotchUtils;
import com.zennolio.gamesdk.utils.ScreenUtils;

public class FloatMenuOnClick implements View.OnClickListener {

    private View mParentView;
    private Context mContext;
    private Handler mHandler;
    private int[] v_XY;
    private boolean mIsPopShow = false;
    private ImageButton mFloatView;
    /**
     * Side code as set by XxFloatView's handler: 10026 for left, the default, and 10022 for right;
     * any other value makes onClick only send an empty message.
     */
    private int mPosition = 10026;

    private FloatMenu mViewLeft;
    private FloatMenu mViewRight;
    private LoginConfigBean.DataBean loginConfigBean;

    public FloatMenuOnClick(Context c, Handler h, ImageButton bt, View pv, LoginConfigBean.DataBean loginConfigBean) {
        mContext = c;
        mHandler = h;
        mFloatView = bt;
        mParentView = pv;
        this.loginConfigBean = loginConfigBean;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * Each dismissal reaches that menu's dismiss listener, which sends 10025 to the Handler; the
     * flag only decides whether mIsPopShow is cleared.
     */
    public void setPopToHint(boolean b) {
        if (b) {
            mIsPopShow = false;
        }
        if (mViewLeft != null && mViewLeft.isShowing()) {
            mViewLeft.dismiss();
        }
        if (mViewRight != null && mViewRight.isShowing()) {
            mViewRight.dismiss();
        }

    }

    public void destory() {
        if (mViewLeft != null && mViewLeft.isShowing()) {
            mViewLeft.dismiss();
        }
        if (mViewRight != null && mViewRight.isShowing()) {
            mViewRight.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        /*
         * 1.获取位置点xy
         */

        getPoint();

        // Only the show branches fill in the message; after a dismiss it goes out with what 0,
        // which XxFloatView's handler ignores, since the dismissal itself already sent 10025.
        Message m = mHandler.obtainMessage();

        // Both menus are built once, with the config held at construction, and then reused for
        // every later click.
        if (mViewLeft == null) {
            mViewLeft = new FloatMenu(mContext, mHandler, mFloatView, FloatMenu.LEFT,loginConfigBean);
        }
        if (mViewRight == null) {
            mViewRight = new FloatMenu(mContext, mHandler, mFloatView, FloatMenu.RIGHT,loginConfigBean);
        }
        switch (mPosition) {
            case 10026: // 左侧

                if (mViewLeft != null && mViewLeft.isShowing()) {
                    mViewLeft.dismiss();
                } else {
                    Log.e("", "" + v_XY[1]);
                    // Left menu: x is half the button width, e.g. a 100 px button gives x 50, so
                    // the menu starts under the button's middle; y is the button's top from
                    // getPoint.
                    mViewLeft.showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP,
                            mFloatView.getWidth() / 2, v_XY[1]);
                    Log.i("xinxin", "floatview y is " + v_XY[1]);
                    m.obj = true;
                    m.what = 10020;
                }

                break;

            case 10022: // 右侧
                if (mViewRight != null && mViewRight.isShowing()) {
                    mViewRight.dismiss();
                } else {
                    mViewRight.getContentView().measure(0, 0);
                    Log.e("xinxin", v_XY[0] + "----" + mFloatView.getWidth() + "----" + mViewRight.getContentView().getMeasuredWidth());
                    // Measuring first gives the menu's width before it is shown. x = button x +
                    // half its width - menu width, e.g. 1000 + 50 - 400 = 650, so the menu's right
                    // edge lands on the button's center.
                    mViewRight.showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP,
                            v_XY[0] + mFloatView.getWidth() / 2 - mViewRight.getContentView().getMeasuredWidth(), v_XY[1]);
                    m.obj = true;
                    m.what = 10020;

                }

                break;

            default:
                break;
        }
        mHandler.sendMessage(m);
    }

    private void getPoint() {
        // getLocationOnScreen fills [x, y] in screen pixels; in portrait with a notch the status
        // bar height is taken off y, e.g. 300 - 80 = 220, before y is used as the popup offset.
        v_XY = new int[2];
        mFloatView.getLocationOnScreen(v_XY);
        // 竖屏且有刘海时减去状态栏高度
        if (ScreenUtils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            if (NotchUtils.hasNotch(mContext)) {
                v_XY[1] = v_XY[1] - NotchUtils.getStatusBarHeight(mContext);
                Log.i("xinxin", "after notch:" + v_XY[1] + ":status:" + NotchUtils.getStatusBarHeight(mContext));
            }
        }

    }
}
