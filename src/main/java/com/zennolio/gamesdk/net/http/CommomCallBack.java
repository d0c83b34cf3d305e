/*
 * Raw outcome of an HTTP request: the response body on success, or a message on failure.
 */
package com.zennolio.gamesdk.net.http;

/**
 * 请求的原始结果，在主线程回调
 */
public interface CommomCallBack {
    void onSuccess(String body);

    void onFailure(String msg);
}
