/*
 * Gson model of the version check reply; XxAPI.init reads type as a string and copies tip, url and
 * versionName into the update dialog's arguments.
 */
package com.zennolio.gamesdk.net.model;

/**
 * checkVersion 的结果，type：1 无需更新，2 可选更新，3 强制更新
 */
public class VersionBean {
    private String type;
    private String tip;
    private String url;
    private String versionName;

    public String getType() {
        return type;
    }

    public String getTip() {
        return tip;
    }

    public String getUrl() {
        return url;
    }

    public String getVersionName() {
        return versionName;
    }
}
