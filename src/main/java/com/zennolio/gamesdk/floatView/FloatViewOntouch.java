/*
 * Single touch listener that drags the floating button and snaps it to a screen edge, reporting
 * each stage to a Handler as message codes. setTwFloatViewOntouch must supply the activity,
 * handler and float view before any touch arrives. onDestory drops them again, and a touch after
 * that would throw. A touch counts as a drag only once it moves at least TOUCH_SLOP pixels on
 * either axis; until then the gesture is left to the view's own click handling.
 */
package com.zennolio.gamesdk.floatView;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 悬浮按钮的拖动：按下 10023（缩小时 10021），开始拖动 10002，
 * 拖动后抬起吸附到较近的一侧，发送 10017 和 10026（左）/10022（右）。未拖动的点击交给点击事件。
 */
public class FloatViewOntouch implements View.OnTouchListener {
    /**
     * Pixels, compared with raw screen deltas: a move of 6 by 8 stays a tap, while 12 by 3 starts
     * a drag.
     */
    private static final int TOUCH_SLOP = 10;
    private static FloatViewOntouch mInstance;

    private Activity mContext;
    private Handler mHandler;
    private XxFloatView mFloatView;
    private boolean mIsPopShow, mIsFloatSmall, mIsTimeGet, mIsStartTimer, mIsDrag;
    private float mDownX, mDownY;
    /**
     * On-screen position of the view at touch down, the base that the finger's deltas are added
     * to.
     */
    private int mStartX, mStartY;
    /**
     * Last y given to the float view during a drag, reused when snapping so that only x changes on
     * release.
     */
    public int mScreenY;

    public static FloatViewOntouch getInstance() {
        if (mInstance == null) {
            mInstance = new FloatViewOntouch();
        }
        return mInstance;
    }

    public void setTwFloatViewOntouch(Activity context, Handler handler, XxFloatView floatView) {
        mContext = context;
        mHandler = handler;
        mFloatView = floatView;
    }

    public void setIsPopShow(boolean isPopShow) {
        mIsPopShow = isPopShow;
    }

    public void setIsFloatSmall(boolean isFloatSmall) {
        mIsFloatSmall = isFloatSmall;
    }

    public void setIsTimeGet(boolean isTimeGet) {
        mIsTimeGet = isTimeGet;
    }

    public void isStartTimer(boolean isStartTimer) {
        mIsStartTimer = isStartTimer;
    }

    /**
     * Sends the flag as the message object under the given code; does nothing once the handler has
     * been cleared.
     */
    public void isFloatHint(boolean b, int what) {
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(what, b));
        }
    }

    public void onDestory() {
        mIsDrag = false;
        mIsFloatSmall = false;
        mContext = null;
        mHandler = null;
        mFloatView = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                int[] xy = new int[2];
                // Raw coordinates and the on-screen location share one frame, so the start
                // position plus the finger's delta gives the new position.
                v.getLocationOnScreen(xy);
                mStartX = xy[0];
                mStartY = xy[1];
                mIsDrag = false;
                mHandler.sendEmptyMessage(mIsFloatSmall ? 10021 : 10023);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                // Small jitter is filtered only before a drag starts; once dragging, every move is
                // applied.
                if (!mIsDrag && Math.abs(dx) < TOUCH_SLOP && Math.abs(dy) < TOUCH_SLOP) {
                    break;
                }
                if (!mIsDrag) {
                    mIsDrag = true;
                    // Sent once per drag, on the first move past the slop.
                    mHandler.sendEmptyMessage(10002);
                }
                mScreenY = (int) (mStartY + dy);
                mFloatView.update((int) (mStartX + dx), mScreenY, -1, -1);
                break;
            case MotionEvent.ACTION_UP:
                if (!mIsDrag) {
                    break;
                }
                // The button goes to the side holding the release point. With a width of 1080,
                // releasing at x 600 snaps right to 1080 minus the view width, and releasing at
                // 540, which is not past the middle, snaps left to 0.
                boolean right = event.getRawX() > XxUtils.getScreenWidth(mContext) / 2;
                mFloatView.update(right ? XxUtils.getScreenWidth(mContext) - v.getWidth() : 0, mScreenY, -1, -1);
                mHandler.sendEmptyMessage(10017);
                mHandler.sendEmptyMessage(right ? 10022 : 10026);
                mIsDrag = false;
                // Consuming the release of a drag keeps the view from treating it as a click.
                return true;
            default:
                break;
        }
        // False while no drag is underway, so the down event and a tap's small moves reach the
        // view's own touch handling and a click can fire. True during a drag, so the moves are
        // consumed.
        return mIsDrag;
    }
}
