/*
 * Robolectric tests of login. They cover the missing update dialog on a current version, the login
 * dialog's empty and wrong-password paths, and automatic login from the saved account file after
 * its countdown. They also cover switching account during that countdown, a refused saved
 * password, quick registration, the real-name tip and the key fetched at init. SdkTestBase
 * supplies the fresh activity, the logins and results lists, and the server state reset before
 * each test.
 */
package com.zennolio.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;

import com.zennolio.gamesdk.floatView.XxFloatView;
import com.zennolio.gamesdk.net.context.XxApplicationContext;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.XxUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginTest extends SdkTestBase {

    @Test
    public void initWithCurrentVersionShowsNoUpdate() {
        // setUp's init ran against the default settings; no VersionUpdateDialog fragment means no
        // update was offered.
        assertNull(fragment("VersionUpdateDialog"));
    }

    @Test
    public void firstLoginThroughTheDialog() throws Exception {
        loginAs("player1", "");
        // The empty-password check is local, so its toast is already there without waiting. The
        // wrong password needs the server, hence waitUntil.
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
        loginAs("player1", "wrong");
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(logins.isEmpty());

        loginAs("player1", "secret1");
        waitUntil(() -> XxFloatView.getInstance().isShowing());
        JSONObject login = logins.get(0);
        assertEquals("10001", login.getString("uid"));
        // The session id returned to the game is known to the server, and no log under the xinxin
        // tag contains it.
        assertTrue(stub.sessions.containsKey(login.getString("sessionid")));
        assertFalse(ShadowLog.getLogsForTag("xinxin").stream().anyMatch(l -> l.msg.contains(login.optString("sessionid"))));
        // A successful dialog login saves both the account and the password to the login
        // properties file.
        assertEquals("player1", XxUtils.getStringKeyForValue(activity, "xinxin_account"));
        assertEquals("secret1", XxUtils.getStringKeyForValue(activity, "xinxin_password"));
    }

    @Test
    public void secondStartLogsInWithTheSavedAccount() throws Exception {
        // Writing the login file first makes login() take the saved-account path: a fragment
        // tagged Activity appears instead of the login dialog.
        LoginInfoUtils.addLoginInfoToSDCard(activity, "player1", "secret1", true);
        XxLoginControl.getInstance().login(activity, false, "");
        assertNotNull(fragment("Activity"));
        assertNull(fragment("logindialog"));
        // countdown moves the main looper's clock ahead 3 s so the delayed automatic login fires
        // without real waiting.
        countdown();
        waitUntil(() -> logins.size() == 1);
        assertEquals("player1", logins.get(0).optString("openid"));
    }

    @Test
    public void switchAccountShowsTheLoginDialog() throws Exception {
        LoginInfoUtils.addLoginInfoToSDCard(activity, "player1", "secret1", true);
        XxLoginControl.getInstance().login(activity, false, "");
        // Pressing switch during the countdown opens the login dialog instead. After the 3 s and a
        // short real wait, no login has been reported, so the countdown's login was dropped.
        view(fragment("Activity"), "xinxin_btn_swi_account").performClick();
        assertNotNull(fragment("logindialog"));
        countdown();
        Thread.sleep(100);
        idle();
        assertTrue(logins.isEmpty());
    }

    @Test
    public void refusedAutoLoginToastsAndLogsOut() throws Exception {
        // The saved password differs from the server's, so the automatic login is refused: a
        // toast, result 8 and no login.
        LoginInfoUtils.addLoginInfoToSDCard(activity, "player1", "changed", true);
        XxLoginControl.getInstance().login(activity, false, "");
        countdown();
        waitUntil(() -> results.contains(8));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(logins.isEmpty());
    }

    @Test
    public void quickRegistrationShowsTheAccount() throws Exception {
        // Passes the account and password directly. The SignDialog then shows each of them after
        // its label prefix.
        XxLoginControl.getInstance().startAutoLogin(activity, "player2", "secret2", "", true);
        waitUntil(() -> XxFloatView.getInstance().isShowing());
        Fragment dialog = fragment("SignDialog");
        assertEquals("账号：player2", text(dialog, "xinxin_tv_account"));
        assertEquals("密码：secret2", text(dialog, "xinxin_tv_password"));
    }

    @Test
    public void realNameTipOnlyForAccountsWithoutIt() throws Exception {
        loginAs("player1", "secret1");
        waitUntil(() -> logins.size() == 1);
        // The test expects no tip for player1, and a tip with non-empty text for player2, who logs
        // in after the logout.
        assertNull(fragment("XxAuthenticationTipsDialog"));
        XxAPI.getInstance().logout(activity);
        loginAs("player2", "secret2");
        waitUntil(() -> logins.size() == 2);
        assertFalse(text(fragment("XxAuthenticationTipsDialog"), "xinxin_tv_tips").isEmpty());
    }

    private static void countdown() {
        // idleFor advances the paused main looper's clock and runs everything that became due,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void initFetchesThePrivateKey() {
        // init alone is expected to store the private part of app 1001's key pair and to take UDID
        // from ANDROID_ID, which setUp set to device-1.
        XxLoginControl.getInstance().init(activity);
        assertEquals(stub.keys.get("1001").getPrivate(), XxApplicationContext.shareContext().privateKey);
        assertEquals("device-1", XxApplicationContext.shareContext().UDID);
    }
}
