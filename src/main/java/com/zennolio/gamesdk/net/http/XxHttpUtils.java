/*
 * Builds form-encoded POST requests on one shared OkHttp client and runs them either
 * asynchronously, with results handed to the main thread, or blocking on the caller's thread. A
 * caller chains post or postBASE_URL, url, addDo and addParams, then build, which turns the
 * collected fields into one OkHttp Call wrapped in RequestCall. An OkHttp Call runs only once, so
 * each RequestCall is executed a single time, and a new request needs a new builder.
 */
package com.zennolio.gamesdk.net.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zennolio.gamesdk.net.status.XxBaseInfo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class XxHttpUtils {
    public static final String BASE_URL = "http://api.example/face/sdk.php";
    private static XxHttpUtils mInstance;
    /**
     * Shared by every request, so connections and threads are pooled.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever OkHttp thread finished
     * the request.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static XxHttpUtils getInstance() {
        if (mInstance == null) {
            mInstance = new XxHttpUtils();
        }
        return mInstance;
    }

    public Builder post() {
        return new Builder();
    }

    /**
     * 平台接口：带上 appid，已登录时带上 sessionid
     */
    public Builder postBASE_URL() {
        // appid is read from the global at call time, so XxAPI.init must have run; a null value is
        // sent as an empty field by addParams.
        Builder builder = post().url(BASE_URL).addParams("appid", XxBaseInfo.gAppId);
        if (XxBaseInfo.gSessionObj != null) {
            builder.addParams("sessionid", XxBaseInfo.gSessionObj.getSessionid());
        }
        return builder;
    }

    /**
     * An inner class rather than a static one, so build can reach the outer client.
     */
    public class Builder {
        private String mUrl;
        private final FormBody.Builder mForm = new FormBody.Builder();

        public Builder url(String url) {
            mUrl = url;
            return this;
        }

        public Builder addDo(String value) {
            // Every platform call names its action in the do field.
            return addParams("do", value);
        }

        public Builder addParams(String key, String value) {
            // Null becomes an empty value, and a key added twice is sent twice.
            mForm.add(key, value == null ? "" : value);
            return this;
        }

        public RequestCall build() {
            // url must have been set; a null or malformed url makes Request.Builder throw here.
            return new RequestCall(mClient.newCall(new Request.Builder().url(mUrl).post(mForm.build()).build()));
        }
    }

    public class RequestCall {
        private final Call mCall;

        RequestCall(Call call) {
            mCall = call;
        }

        public void execute() {
            // The request still runs, but deliver drops the result.
            execute(null);
        }

        public void execute(final CommomCallBack callBack) {
            mCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("xinxin", "request failed: " + e);
                    // Network errors and non-2xx replies reach the callback as the same failure
                    // message, since deliver only tells a body from null.
                    deliver(callBack, null);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    String body = null;
                    try {
                        if (response.isSuccessful()) {
                            // The body is read on the OkHttp thread; a non-2xx status leaves body
                            // null and reads nothing.
                            body = response.body().string();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Closed in every case to release the connection.
                        response.close();
                    }
                    deliver(callBack, body);
                }
            });
        }

        /**
         * 同步请求，不能在主线程调用
         */
        public String executeSync() throws IOException {
            // try-with-resources closes the response even when the status check throws.
            try (Response response = mCall.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("请求失败");
                }
                return response.body().string();
            }
        }

        /**
         * Does nothing without a callback. Otherwise it posts to the main thread, turning a null
         * body into onFailure and any body into onSuccess.
         */
        private void deliver(final CommomCallBack callBack, final String body) {
            if (callBack == null) {
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (body == null) {
                        callBack.onFailure("请求失败");
                    } else {
                        callBack.onSuccess(body);
                    }
                }
            });
        }
    }
}
