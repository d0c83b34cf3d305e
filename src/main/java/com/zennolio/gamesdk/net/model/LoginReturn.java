/*
 * Gson model of a successful login reply. XxLoginDialog stores it in XxBaseInfo.gSessionObj, where
 * requests take the sessionid and dialogs take the user name. Field names match the JSON keys, so
 * renaming a field breaks its mapping.
 */
package com.zennolio.gamesdk.net.model;

public class LoginReturn {
    private String uname;
    private String sessionid;
    private String uid;
    private String bindPhone;
    private int adult;
    private String fcm;
    private Sm_s sm_s;

    public String getUname() {
        return uname;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getUid() {
        return uid;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public int getAdult() {
        return adult;
    }

    public String getFcm() {
        return fcm;
    }

    public Sm_s getSm_s() {
        return sm_s;
    }

    public static class Sm_s {
        private int login; // 1：弹窗实名  0：正常登录

        public int getLogin() {
            return login;
        }
    }
}
