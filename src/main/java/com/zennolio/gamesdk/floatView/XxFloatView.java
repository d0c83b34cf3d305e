/*
 * Floating button shown as a popup over the game's Activity, which opens the side menu through
 * FloatMenuOnClick and shrinks itself after a few idle seconds. startFloatView inflates the
 * button, anchors it to the decor view's first child and starts a 100 ms Timer. FloatViewOntouch,
 * the menus and this class talk through mHandler, whose message codes show or hide the menu, move
 * the button, switch sides and restore its size, each restarting or cancelling the timer.
 * setConfig must run before startFloatView, since initView reads the red tip from the config and
 * passes it to FloatMenuOnClick only once.
 */
package com.zennolio.gamesdk.floatView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zennolio.gamesdk.net.model.LoginConfigBean;
import com.zennolio.gamesdk.utils.XxUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Floating button window kept as a single instance. onDestroyFloatView dismisses it, resets the
 * side to left and drops the instance, so that it keeps no destroyed Activity.
 */
public class XxFloatView extends PopupWindow {

    private static XxFloatView mInstance;

    /**
     * Set by startFloatView; the Handler, the timer and the menus all use it, so nothing here
     * works before that call.
     */
    private Activity mContext;
    private View mParentView;
    private View mFloatLayout; // 整个浮动窗口
    private ImageButton mFloatView; // 浮动窗口里面的图片控件
    private ImageView mFloatRedDot; // 浮动窗口里面的红点

    private FloatMenuOnClick mFloatViewOnClick; // 浮动窗口之后跳出的window窗口的点击事件

    private Timer mTimer;

    private int mCnt; // 计时器执行次数
    /**
     * Becomes true when the timer shrinks the button and false again on message 10021.
     */
    private boolean mIsFloatViewSmall = false;
    /**
     * True between messages 10020 and 10025; while true, every handled message ends with the timer
     * cancelled.
     */
    private boolean mIsPopMenuShow;
    private LoginConfigBean.DataBean loginConfigBean;

    /**
     * @info: 左右的判断
     */
    private final int POSITIONLEFT = 10026;
    /**
     * These codes are also Handler message codes and the side values FloatMenuOnClick switches on,
     * so they must stay equal to its 10026 and 10022 labels.
     */
    private final int POSITIONRIGHT = 10022;
    private int mPosition = POSITIONLEFT;
    private boolean isPopInRight = false; // 点击之后的弹出窗在左右的哪一侧


    /**
     * Created on the first call and then reused until onDestroyFloatView.
     */
    public static XxFloatView getInstance() {
        if (mInstance == null) {
            mInstance = new XxFloatView();
        }
        return mInstance;
    }

    /**
     * Requires an Activity: initView takes its window's decor view as the anchor and its resources
     * for the layout and drawables.
     */
    public void startFloatView(Activity c) {
        mContext = c;
        initView();
        startTimer();
    }

    public void setConfig(LoginConfigBean.DataBean loginConfigBean) {
        this.loginConfigBean = loginConfigBean;
    }

    /**
     * @Function: initView
     * @info:初始化浮动窗口的一些信息
     */
    private void initView() {

        mFloatLayout = LayoutInflater.from(mContext).inflate(XxUtils.addRInfo("layout", "xinxin_service_floatwindow"), null, false);
        mFloatView = (ImageButton) mFloatLayout.findViewById(XxUtils.addRInfo("id", "img_floatwindows"));
        mFloatRedDot = (ImageView) mFloatLayout.findViewById(XxUtils.addRInfo("id", "xinxin_red_dot_float"));

        // The decor view's first child anchors this popup and both menus.
        ViewGroup vgRoot = (ViewGroup) mContext.getWindow().getDecorView();
        mParentView = vgRoot.getChildAt(0);

        // 设置监听
        mFloatViewOnClick = new FloatMenuOnClick(mContext, mHandler, mFloatView, mParentView, loginConfigBean);
        FloatViewOntouch.getInstance().setTwFloatViewOntouch(mContext, mHandler, this);

        mFloatView.setOnTouchListener(FloatViewOntouch.getInstance());
        mFloatView.setOnClickListener(mFloatViewOnClick);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(mFloatLayout);

        // Below API 24 only LEFT gravity is passed; from 24 on, LEFT|TOP with offsets 0, 0 puts
        // the button at the top-left corner.
        if (mParentView != null || !isShowing()) {
            if (Build.VERSION.SDK_INT < 24) {
                showAtLocation(mParentView, Gravity.LEFT, 0, 0);
            } else {
                showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP, 0, 0);
            }


            if (loginConfigBean != null) {
                if (loginConfigBean.getRed_tip() == 1) {
                    mFloatRedDot.setVisibility(View.VISIBLE);
                } else {
                    mFloatRedDot.setVisibility(View.GONE);
                }
            } else {
                mFloatRedDot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps the first startTimer call from telling FloatViewOntouch isStartTimer(true); every
     * later call does, until a new instance starts over.
     */
    private boolean mIsFirLogin = true;

    /**
     * @Function: startTimer
     * @info: 启动计时器
     */
    @SuppressLint("NewApi")
    private void startTimer() {
        // The old Timer is cancelled before a new one is made, because each Timer runs its own
        // thread and uncancelled tasks would keep increasing mCnt together.
        FloatViewOntouch.getInstance().setIsFloatSmall(false);
        mCnt = 0;
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (!mIsFirLogin) {
            FloatViewOntouch.getInstance().isStartTimer(true);
        } else {
            mIsFirLogin = false;
        }

        mTimer = new Timer();
        // Runs every 100 ms on the Timer's thread: at tick 28 (2.8 s) FloatViewOntouch gets
        // setIsTimeGet(true) and setIsFloatSmall(true), and at tick 30 (3 s) the button shrinks
        // and the timer stops. View changes are posted to mFloatView so they run on the UI thread.
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                mCnt++;
                if (mCnt == 28) {
                    FloatViewOntouch.getInstance().setIsTimeGet(true);
                    FloatViewOntouch.getInstance().setIsFloatSmall(true);
                }
                if (mCnt >= 30) {
                    FloatViewOntouch.getInstance().setIsTimeGet(false);

                    mFloatView.post(new Runnable() {
                        public void run() {
                            Resources res = mContext.getResources();
                            Drawable drawableButton = res.getDrawable(XxUtils.addRInfo("drawable", "xinxin_toolbar_normalbtn_left"));
                            mFloatView.setBackground(drawableButton);
                            Drawable drawableDot = res.getDrawable(XxUtils.addRInfo("drawable", "xinxin_red_dot_small"));
                            mFloatRedDot.setImageDrawable(drawableDot);
                            mIsFloatViewSmall = true;
                            if (isPopInRight) {
                                // On the right side the button is pushed partly off screen: x =
                                // screen width - content width * 80 / 162, e.g. a 162 px wide
                                // content gives x = screen width - 80, leaving 80 px visible; y
                                // comes from FloatViewOntouch and -1 keeps the size.
                                getContentView().measure(0, 0);
                                //一般预留80
                                update(XxUtils.getScreenWidth(mContext) - getContentView().getWidth() * 80 / 162, FloatViewOntouch.getInstance().mScreenY, -1, -1);
                            }
                        }
                    });
                    cancelTimer();
                }
            }
        }, 0, 100);
    }

    /**
     * Can run inside the timer task; Timer.cancel lets the running tick finish and schedules
     * nothing more.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mCnt = 0;
    }

    /**
     * @Function: onDestroyFloatView
     * @info: 销毁悬浮窗
     */
    public void onDestroyFloatView() {
        // Menus are closed before the button itself; afterwards getInstance returns a new object
        // with mIsFirLogin true again, so startFloatView has to be called anew.
        if (mFloatViewOnClick != null) {
            mFloatViewOnClick.destory();
        }
        if (isShowing()) {
            dismiss();
        }

        if (mFloatViewOnClick != null) {
            mFloatViewOnClick.setPosition(POSITIONLEFT);
        }
        mPosition = POSITIONLEFT;
        FloatViewOntouch.getInstance().setIsPopShow(false);
        FloatViewOntouch.getInstance().onDestory();
        cancelTimer();
        mInstance = null;
    }

    /**
     * @info: 1. 收到message 之后进行计时器的启动和取消
     * 2.选择左右，外部接收到message之后进行更新POSITION的position
     */
    @SuppressLint("NewApi")
    private Handler mHandler = new Handler() {

        // The Handler is built without a Looper argument, so it runs on the looper of the thread
        // that first calls getInstance; FloatMenu, FloatMenuOnClick and FloatViewOntouch all send
        // to it.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10020: // 菜单显示
                    mIsPopMenuShow = true;
                    FloatViewOntouch.getInstance().setIsPopShow(true);
                    cancelTimer();
                    break;
                case 10025: // 菜单隐藏
                    mIsPopMenuShow = false;
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    startTimer();
                    break;
                // Moving hides the layout and closes any open menu; that menu's dismiss listener
                // then sends 10025, which restarts the timer.
                case 10002: // 移动
                    mFloatLayout.setVisibility(View.GONE);
                    mFloatViewOnClick.setPopToHint(true);
                    break;
                case 10017: // 抬起
                    // On release the timer restarts only while the button is full size; a shrunk
                    // button stays small until 10021.
                    if (!mIsFloatViewSmall) {
                        startTimer();
                    }
                    mFloatLayout.setVisibility(View.VISIBLE);
                    mFloatViewOnClick.setPopToHint(false);
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    break;
                case 10023: // 取消计时
                    cancelTimer();
                    break;
                case POSITIONRIGHT: // 右侧
                    isPopInRight = true;
                    mFloatViewOnClick.setPosition(POSITIONRIGHT);
                    startTimer();
                    break;
                case POSITIONLEFT: // 左侧
                    isPopInRight = false;
                    mFloatViewOnClick.setPosition(POSITIONLEFT);
                    startTimer();
                    break;
                case 10024: // 菜单隐藏，不启动计时
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    break;
                case 10021: // 恢复正常大小
                    // On the right side x = screen width - content width, so the restored button
                    // sits fully on screen against the right edge.
                    mContext.runOnUiThread(new Runnable() {
                        public void run() {
                            Resources res = mContext.getResources();
                            Drawable drawableButton = res.getDrawable(XxUtils.addRInfo("drawable", "xinxin_toolbar_normalbtn"));
                            mFloatView.setBackground(drawableButton);

                            if (isPopInRight) {
                                update(XxUtils.getScreenWidth(mContext) - getContentView().getWidth(), FloatViewOntouch.getInstance().mScreenY, -1, -1);
                            }
                        }
                    });
                    mIsFloatViewSmall = false;
                    FloatViewOntouch.getInstance().setIsFloatSmall(false);
                    startTimer();
                    break;
                default:
                    break;
            }
            // 如果WINDOW处于显示状态，计时器就会停止，直到WINDOW处于被隐藏状态，计时器才会被启动
            if (mIsPopMenuShow) {
                // Runs after every case, so for example a side switch that restarted the timer is
                // cancelled again while the menu is open.
                cancelTimer();
            }
        }
    };

    /**
     * The null check covers calls made before startFloatView has inflated the layout.
     */
    public void hideRedDot() {
        if (mFloatRedDot != null) {
            mFloatRedDot.setVisibility(View.GONE);
        }
    }
}
