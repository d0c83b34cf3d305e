/*
 * A single test that plays the host game's part from start to finish. It starts PlatformStub on a
 * free port and routes HTTP through it as a proxy, registers a listener and inits the SDK. It then
 * opens the login dialog, fills in the account and password, and presses login. Finally it polls
 * the main looper until the login JSON arrives or about three seconds pass. It asserts nothing and
 * only prints the outcome.
 */
package com.zennolio.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XxSDKListener;
import com.zennolio.gamesdk.utils.XxUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformStub;

/**
 * The host's part: a game starts the SDK, its player logs in on the SDK's dialog, the game gets the
 * login JSON. Runs against the platform stand-in: mvn -q test -Dtest=GameExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        PlatformStub stub = PlatformStub.load();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + stub.start(0));
        // A one-element array lets the anonymous listener write the result back; it stays null if
        // the login never completes.
        final JSONObject[] login = new JSONObject[1];

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        XXSDK.getInstance().setSDKListener(new XxSDKListener() {
            @Override
            public void onLoginResult(JSONObject result) {
                login[0] = result;
            }

            @Override
            public void onResult(int code, String msg) {
                System.out.println("game: result " + code + " " + msg);
            }
        });
        XxAPI.getInstance().init(game, "1001", "1");
        XxLoginControl.getInstance().login(game, false, "");

        // Runs the posted work that adds the logindialog fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View dialog = game.getFragmentManager().findFragmentByTag("logindialog").getView();
        ((TextView) dialog.findViewById(XxUtils.addRInfo("id", "xinxin_et_account"))).setText("player1");
        ((TextView) dialog.findViewById(XxUtils.addRInfo("id", "xinxin_et_password"))).setText("secret1");
        dialog.findViewById(XxUtils.addRInfo("id", "xinxin_btn_login")).performClick();
        // Up to 300 rounds of a 10 ms sleep plus a looper idle, about 3 s, since callbacks reach
        // the game only when the main looper runs.
        for (int i = 0; i < 300 && login[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("game: login " + login[0]);
        // Stopped here because this test starts its own server rather than sharing one.
        stub.stop();
    }
}
