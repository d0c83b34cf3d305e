/*
 * Fetches the app's private key text from the platform with the getPrivateKey action, running the
 * blocking request on a new thread and waiting for it.
 */
package com.zennolio.gamesdk.net.service;

import com.zennolio.gamesdk.net.http.XxHttpUtils;

import org.json.JSONObject;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class SystemService {

    public String getPrivateKey(final String appId) throws Exception {
        // 网络请求不能在主线程执行，在子线程中请求并等待结果
        FutureTask<String> task = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Uses post rather than postBASE_URL, so only appid is sent, never a sessionid.
                String body = XxHttpUtils.getInstance().post().url(XxHttpUtils.BASE_URL)
                        .addDo("getPrivateKey").addParams("appid", appId).build().executeSync();
                // getString throws JSONException when the key is absent.
                return new JSONObject(body).getString("privateKey");
            }
        });
        new Thread(task).start();
        // Blocks the calling thread until the request ends; any failure inside call reaches the
        // caller wrapped in ExecutionException.
        return task.get();
    }
}
