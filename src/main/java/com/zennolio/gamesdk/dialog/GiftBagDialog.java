/*
 * Shows a gift page in a WebView with JavaScript on. Any request the asset helper can answer is
 * served from local assets, and the rest goes to the network. A logged-in session is needed, since
 * the page address is built from the app id and the session's user name.
 */
package com.zennolio.gamesdk.dialog;

import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.AssetsUtil;
import com.zennolio.gamesdk.utils.XxUtils;

import java.io.InputStream;
import java.net.URLConnection;

/**
 * 礼包页面，页面用到的 xinxin_h5 资源从 assets 读取
 */
public class GiftBagDialog extends BaseDialogFragment {

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_gift";
    }

    @Override
    public void initView(View view) {
        WebView webView = (WebView) view.findViewById(XxUtils.addRInfo("id", "xinxin_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // The full request URL is the lookup key; a null stream means there is no local
                // copy.
                InputStream in = AssetsUtil.getInstance().getAssInputStream(url);
                if (in == null) {
                    return super.shouldInterceptRequest(view, request);
                }
                // The MIME type is guessed from the path's file extension: a path ending in .png
                // gives image/png, and an unknown extension gives null. The text encoding is
                // declared as UTF-8.
                return new WebResourceResponse(URLConnection.guessContentTypeFromName(request.getUrl().getPath()), "utf-8", in);
            }
        });
        // gSessionObj must have been set by a login, or getUname throws a NullPointerException.
        webView.loadUrl("http://api.example/face/gift.php?appid=" + XxBaseInfo.gAppId + "&uname=" + XxBaseInfo.gSessionObj.getUname());
        dismissOnClick(view, "xinxin_iv_close");
    }
}
