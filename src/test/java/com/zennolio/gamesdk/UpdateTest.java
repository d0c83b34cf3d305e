/*
 * Robolectric tests of role data submission, HTTP error delivery, the version update dialog in its
 * optional and forced forms, and XxDownLoadService. The update tests raise the server's latest
 * version to 1.1 and set its lowest accepted version, then run XxAPI.init again at version 1 so
 * the dialog appears. The download test drives the service directly and inspects the shadow
 * DownloadManager.
 */
package com.zennolio.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Fragment;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.submitdata.SubmitData;
import com.zennolio.gamesdk.versionupdate.service.XxDownLoadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.Map;

public class UpdateTest extends SdkTestBase {
    /**
     * The last outcome written by post's callback: ok on success, otherwise the error message.
     */
    private String message;

    @Test
    public void submitKeepsRoleData() throws Exception {
        // Meta-data set before login is expected back in the submitted roles as agent_id and
        // site_id.
        metaData("XX_AGENT_ID", "a7");
        metaData("XX_SITE_ID", "s9");
        loginAs("player1", "secret1");
        waitUntil(() -> logins.size() == 1);
        SubmitData.submit("1", "1", "一区", "u1", "r1", "剑客", "10", "0");
        SubmitData.submit("2", "1", "一区", "u1", "r2", "法师", "3", "0");
        // Both submissions reach the server. The second role carries the player's uid 10001 as
        // uname, not the account name.
        waitUntil(() -> stub.roles.size() == 2);
        Map<String, String> role = stub.roles.get(1);
        assertEquals("法师", role.get("roleName"));
        assertEquals("10001", role.get("uname"));
        assertEquals("1001", role.get("appid"));
        assertEquals("a7", role.get("agent_id"));
        assertEquals("s9", role.get("site_id"));
    }

    @Test
    public void errorsReachTheCallBack() throws Exception {
        // The server rejects sign 0, so its message reaches onError.
        post();
        waitUntil(() -> "签名错误".equals(message));
        String port = System.getProperty("http.proxyPort");
        // Port 1 leaves the proxy unreachable, and evicting pooled connections forces a new
        // connect. The request then fails locally and onError gets the SDK's own failure message.
        // The port is restored in finally so later tests reach the server.
        System.setProperty("http.proxyPort", "1");
        client().connectionPool().evictAll();
        try {
            post();
            waitUntil(() -> "请求失败".equals(message));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // Neither request stores a role.
        assertTrue(stub.roles.isEmpty());
    }

    private void post() {
        XxHttpUtils.getInstance().post().url("http://api.example/face/andUserInfo.php")
                .addParams("appid", "1001").addParams("time", "1").addParams("sign", "0").build()
                .execute(new CallBackAdapter<Object>(Object.class) {
                    @Override
                    protected void onNext(Object o) {
                        message = "ok";
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        message = msg;
                    }
                });
    }

    private Fragment update(String lowest) throws Exception {
        // latest 1.1 is above the init version 1. With lowest 1.0 the tests expect an optional
        // update, and with 1.1 a forced one.
        stub.settings.setProperty("latest", "1.1");
        stub.settings.setProperty("lowest", lowest);
        // This second init, after setUp's, sees the raised versions.
        XxAPI.getInstance().init(activity, "1001", "1");
        waitUntil(() -> fragment("VersionUpdateDialog") != null);
        return fragment("VersionUpdateDialog");
    }

    @Test
    public void optionalUpdateDownloads() throws Exception {
        Fragment dialog = update("1.0");
        // The dialog text equals the server's tip setting.
        assertEquals(stub.settings.getProperty("tip"), text(dialog, "xinxin_tv_version_upgrade"));
        assertEquals(View.VISIBLE, view(dialog, "xinxin_tv_cancel").getVisibility());
        view(dialog, "xinxin_tv_confirm").performClick();
        // Confirming an optional update starts XxDownLoadService with the download URL as the
        // downloadTaskId extra. It also closes the update dialog and shows showTipDialog.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(XxDownLoadService.class.getName(), service.getComponent().getClassName());
        assertEquals("http://api.example/download/game.apk", service.getStringExtra("downloadTaskId"));
        assertTrue(fragment("showTipDialog") != null && fragment("VersionUpdateDialog") == null);
    }

    @Test
    public void forcedUpdateCannotBeClosed() throws Exception {
        Fragment dialog = update("1.1");
        // A forced update hides cancel and close. Confirm keeps a dialog showing and adds no
        // showTipDialog.
        assertEquals(View.GONE, view(dialog, "xinxin_tv_cancel").getVisibility());
        assertEquals(View.GONE, view(dialog, "xinxin_iv_close_dia").getVisibility());
        view(dialog, "xinxin_tv_confirm").performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(fragment("showTipDialog"));
    }

    @Test
    public void linkOpensTheBrowserAndCancelCloses() throws Exception {
        Fragment dialog = update("1.0");
        TextView note = (TextView) view(dialog, "xinxin_tv_version_note");
        ((Spanned) note.getText()).getSpans(0, note.length(), ClickableSpan.class)[0].onClick(note);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://api.example/download/game.apk", browser.getDataString());
        view(dialog, "xinxin_tv_cancel").performClick();
        assertNull(fragment("VersionUpdateDialog"));
    }

    @Test
    public void downloadServiceEnqueuesAndStops() {
        Intent intent = new Intent(activity, XxDownLoadService.class).putExtra("downloadTaskId", "http://api.example/download/game.apk");
        // startCommand(0, 1) passes flags 0 and startId 1, so stopSelf(1) matches the latest start
        // and the shadow records a self stop.
        XxDownLoadService service = Robolectric.buildService(XxDownLoadService.class, intent).create().startCommand(0, 1).get();
        DownloadManager manager = (DownloadManager) activity.getSystemService(DownloadManager.class);
        // getRequest(0) is the first request enqueued on the shadow manager.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(0));
        assertEquals("http://api.example/download/game.apk", request.getUri().toString());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request.getNotificationVisibility());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
