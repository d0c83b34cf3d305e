/*
 * Turns a raw response body into a typed result. When ret is 1, the JSON object is mapped onto the
 * given class with Gson. Anything else goes to onError, which by default closes the loading dialog
 * and toasts the message using the global context.
 */
package com.zennolio.gamesdk.net.http;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;

/**
 * 解析 {"ret":1,...}：ret 为 1 时 onNext，否则 onError
 */
public abstract class CallBackAdapter<T> implements CommomCallBack {
    private final Class<T> mClass;

    public CallBackAdapter(Class<T> clazz) {
        mClass = clazz;
    }

    protected abstract void onNext(T t);

    protected void onError(int ret, String msg) {
        XxLoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(XxBaseInfo.gContext, msg);
    }

    @Override
    public void onSuccess(String body) {
        JsonObject json;
        try {
            // A body that is not a JSON object, such as plain text or an array, becomes a failure
            // with code -1.
            json = JsonParser.parseString(body).getAsJsonObject();
        } catch (Exception e) {
            onFailure("请求失败");
            return;
        }
        // A missing ret counts as 0, so a reply like {"msg":"x"} is an error that shows x.
        int ret = json.has("ret") ? json.get("ret").getAsInt() : 0;
        if (ret == 1) {
            // Gson fills fields whose names match the JSON keys; other keys, ret included, are
            // ignored unless the class declares them.
            onNext(new Gson().fromJson(json, mClass));
        } else {
            onError(ret, json.has("msg") ? json.get("msg").getAsString() : "");
        }
    }

    @Override
    public void onFailure(String msg) {
        onError(-1, msg);
    }
}
