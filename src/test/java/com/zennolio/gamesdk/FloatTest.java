/*
 * Robolectric tests of the floating button shown after login. They cover its starting side, red
 * dot and edge image, drag snapping, the left and right menus, and each menu entry: account
 * centre, customer service, gift page and logout. Each test logs in through SdkTestBase.loginAs
 * and waits for XxFloatView to show. It then drives the button with synthetic touches and clicks,
 * idling the main looper after each so posted work runs. Menu fields are read by reflection, so
 * renaming mFloatViewOnClick, mViewLeft or mViewRight breaks these tests.
 */
package com.zennolio.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.zennolio.gamesdk.floatView.FloatMenu;
import com.zennolio.gamesdk.floatView.XxFloatView;
import com.zennolio.gamesdk.utils.AssetsUtil;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class FloatTest extends SdkTestBase {
    /**
     * The float button view, set by loggedIn; it is null until then, so every helper that touches
     * it needs loggedIn first.
     */
    private View button;

    private void loggedIn() throws Exception {
        loginAs("player1", "secret1");
        waitUntil(() -> XxFloatView.getInstance().isShowing());
        // Looked up only after the window shows; an unresolved id of 0 would make findViewById
        // return null.
        button = XxFloatView.getInstance().getContentView().findViewById(XxUtils.addRInfo("id", "img_floatwindows"));
    }

    private View floatView(String id) {
        return XxFloatView.getInstance().getContentView().findViewById(XxUtils.addRInfo("id", id));
    }

    private void touch(int action, float x) {
        // Only x varies and y is fixed at 300. downTime 0 is shared by every event of a gesture,
        // and metaState is 0.
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 300, 0));
        idle();
    }

    private FloatMenu menu(String side) throws Exception {
        // Two reflective steps: first the click handler held by the float view, then its left or
        // right FloatMenu field by name.
        return (FloatMenu) field(field(XxFloatView.getInstance(), "mFloatViewOnClick"), side);
    }

    private void tapMenu(String id) throws Exception {
        button.performClick();
        idle();
        // Clicks the button to open the menu, then clicks the entry. It always uses the left menu,
        // so the button must be on the left, as it is right after login.
        menu("mViewLeft").getContentView().findViewById(XxUtils.addRInfo("id", id)).performClick();
        idle();
    }

    private int drawable() {
        // Compares the resource id the background drawable was created from, which Robolectric
        // records.
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void buttonShowsLeftWithRedDotAndShrinks() throws Exception {
        loggedIn();
        // x of 0 means the window starts at the left edge.
        assertEquals(0, ((WindowManager.LayoutParams) button.getRootView().getLayoutParams()).x);
        assertEquals(View.VISIBLE, floatView("xinxin_red_dot_float").getVisibility());
        // A real sleep and then polling: the test expects the left-edge image after this pause,
        // and a press to bring the normal image back.
        Thread.sleep(2500);
        waitUntil(() -> drawable() == XxUtils.addRInfo("drawable", "xinxin_toolbar_normalbtn_left"));
        touch(MotionEvent.ACTION_DOWN, 10);
        assertEquals(XxUtils.addRInfo("drawable", "xinxin_toolbar_normalbtn"), drawable());
    }

    @Test
    public void noGiftsNoRedDot() throws Exception {
        // With the gifts.1001 entry removed from the server settings, the test expects the red dot
        // to be GONE.
        stub.settings.remove("gifts.1001");
        loggedIn();
        assertEquals(View.GONE, floatView("xinxin_red_dot_float").getVisibility());
    }

    @Test
    public void dragSnapsToTheNearerSideAndOpensItsMenu() throws Exception {
        loggedIn();
        // Screen width drives the snap. Releasing at width - 50 is nearer the right edge, so x
        // becomes width minus the button width. Releasing at 100 is nearer the left, so x becomes
        // 0. For example, width 480 with a 40 px button gives x 440.
        int width = XxUtils.getScreenWidth(activity);
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, width - 50);
        touch(MotionEvent.ACTION_UP, width - 50);
        assertEquals(width - button.getWidth(), ((WindowManager.LayoutParams) button.getRootView().getLayoutParams()).x);
        button.performClick();
        assertTrue(menu("mViewRight").isShowing());
        assertFalse(menu("mViewLeft").isShowing());
        // This second click closes the right menu before the drag back.
        button.performClick();

        touch(MotionEvent.ACTION_DOWN, width - 50);
        touch(MotionEvent.ACTION_MOVE, 100);
        touch(MotionEvent.ACTION_UP, 100);
        assertEquals(0, ((WindowManager.LayoutParams) button.getRootView().getLayoutParams()).x);
        button.performClick();
        assertTrue(menu("mViewLeft").isShowing());
    }

    @Test
    public void accountCentreSwitchesAccount() throws Exception {
        loggedIn();
        XxFloatView floatView = XxFloatView.getInstance();
        tapMenu("xinxin_tv_account");
        // fragment() idles first, so the dialog added by the menu tap is found by its tag.
        Fragment dialog = fragment("XxUserCenterDialog");
        assertEquals("player1", text(dialog, "xinxin_tv_account"));
        view(dialog, "xinxin_btn_swi_account").performClick();
        // Switching account is expected to report result code 8 through onResult and to hide the
        // float view.
        assertTrue(results.contains(8));
        assertFalse(floatView.isShowing());
    }

    @Test
    public void customerServiceShowsItsInfo() throws Exception {
        loggedIn();
        tapMenu("xinxin_tv_customer_service");
        ArrayList<View> found = new ArrayList<>();
        // Searches the dialog's view tree for views whose text contains the customer service
        // string resource, and expects exactly one.
        fragment("XxContactCustomerServicesDialog").getView().findViewsWithText(found, activity.getString(XxUtils.addRInfo("string", "xinxin_customer_service_info")), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    /**
     * An EventBus subscriber that records every String posted while it is registered; its method
     * is public so EventBus can invoke it.
     */
    public static class RedStatus {
        final List<String> events = new ArrayList<>();

        @Subscribe
        public void on(String event) {
            events.add(event);
        }
    }

    @Test
    public void giftPageServesAssets() throws Exception {
        loggedIn();
        RedStatus red = new RedStatus();
        // Registered only around the gift tap, so it captures just the events that tap posts; the
        // first must be redStatus.
        EventBus.getDefault().register(red);
        tapMenu("xinxin_rbtn_float_gif");
        EventBus.getDefault().unregister(red);
        assertEquals("redStatus", red.events.get(0));
        assertEquals(View.GONE, floatView("xinxin_red_dot_float").getVisibility());
        assertEquals(View.GONE, menu("mViewLeft").getContentView().findViewById(XxUtils.addRInfo("id", "xinxin_red_dot")).getVisibility());

        WebView web = (WebView) view(fragment("xxGiftBagDialog"), "xinxin_webview");
        // The last URL loaded by the web view carries the app id and the account as query
        // parameters.
        assertEquals("http://api.example/face/gift.php?appid=1001&uname=player1", shadowOf(web).getLastLoadedUrl());
        // Calls the client's shouldInterceptRequest directly. A css path under xinxin_h5 is
        // answered with data and the PHP page is not intercepted. An asset that does not exist
        // yields a null stream.
        assertNotNull(intercept(web, "http://api.example/xinxin_h5/gift.css?v=2").getData());
        assertNull(intercept(web, "http://api.example/face/gift.php"));
        assertNull(AssetsUtil.getInstance().getAssInputStream("http://api.example/xinxin_h5/missing.css"));
    }

    private static android.webkit.WebResourceResponse intercept(WebView web, String url) {
        // A dynamic proxy implements WebResourceRequest, answering getUrl with the given URL and
        // null for every other method. Any method with a primitive return, such as isForMainFrame,
        // would throw on that null, so the client must read only getUrl.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(url) : null);
        return shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request);
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        loggedIn();
        tapMenu("xinxin_tv_unsubscribe");
        // Logout needs the server's answer, so this polls for result 8. Afterwards the server
        // holds no sessions, isautologin is false and the last dialog is dismissed.
        waitUntil(() -> results.contains(8));
        assertTrue(stub.sessions.isEmpty());
        assertFalse((Boolean) SPUtils.get(activity, "isautologin", true));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void outsideChannelHidesAccountAndLogsOutLocally() throws Exception {
        // Setting XX_CONNECT to 1 in the app meta-data before login changes the flow. The account
        // entry is hidden and logout still reports 8, but the server keeps its one session.
        metaData("XX_CONNECT", "1");
        loggedIn();
        XxFloatView floatView = XxFloatView.getInstance();
        tapMenu("xinxin_tv_unsubscribe");
        assertEquals(View.GONE, ((FloatMenu) field(field(floatView, "mFloatViewOnClick"), "mViewLeft")).getContentView().findViewById(XxUtils.addRInfo("id", "xinxin_tv_account")).getVisibility());
        assertTrue(results.contains(8));
        assertEquals(1, stub.sessions.size());
    }
}
