/*
 * Single shared popup window; hideLinkFloat dismisses it only while it is showing, so calling it
 * when it is hidden does nothing.
 */
package com.zennolio.gamesdk.deeplink.floatlink;

import android.widget.PopupWindow;

public class XxDeeplinkFloat extends PopupWindow {
    private static XxDeeplinkFloat mInstance;

    public static XxDeeplinkFloat getInstance() {
        if (mInstance == null) {
            mInstance = new XxDeeplinkFloat();
        }
        return mInstance;
    }

    public void hideLinkFloat() {
        if (isShowing()) {
            dismiss();
        }
    }
}
