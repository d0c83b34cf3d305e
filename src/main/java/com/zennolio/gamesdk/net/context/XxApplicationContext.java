/*
 * Process-wide holder for a device id string and an RSA private key built from Base64 text.
 */
package com.zennolio.gamesdk.net.context;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

public class XxApplicationContext {
    private static XxApplicationContext mInstance;
    public String UDID;
    public PrivateKey privateKey;

    public static XxApplicationContext shareContext() {
        if (mInstance == null) {
            mInstance = new XxApplicationContext();
        }
        return mInstance;
    }

    /**
     * @param key base64 编码的 PKCS#8 RSA 私钥
     */
    public void constructPrivateKey(String key) throws Exception {
        // Invalid Base64 or key bytes make this throw. Any earlier privateKey is kept in that
        // case, since the field is assigned only after generatePrivate returns.
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
    }
}
