/*
 * Writes the last account into a properties file in the app's external files directory, and the
 * password only when asked. It merges with whatever XxUtils.loadLoginInfo already read from that
 * file.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 登录过的账号密码存放在外部存储的 xinxin_login.properties 中，供自动登录使用
 */
public class LoginInfoUtils {
    /**
     * Package-visible so XxUtils.loadLoginInfo reads the same file name in the same directory.
     */
    static final String FILE_NAME = "xinxin_login.properties";

    /**
     * Existing entries are loaded first so other keys survive, then the whole file is rewritten on
     * each call. With isSave false a previously stored password is removed, leaving only the
     * account. Write failures are printed and otherwise ignored.
     */
    public static void addLoginInfoToSDCard(Context context, String account, String password, boolean isSave) {
        Properties properties = XxUtils.loadLoginInfo(context);
        properties.setProperty("xinxin_account", account);
        if (isSave) {
            properties.setProperty("xinxin_password", password);
        } else {
            properties.remove("xinxin_password");
        }
        try (OutputStream out = new FileOutputStream(new File(context.getExternalFilesDir(null), FILE_NAME))) {
            properties.store(out, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
