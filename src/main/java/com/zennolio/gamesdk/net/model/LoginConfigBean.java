/*
 * Gson model of a login configuration reply whose values sit in a nested data object; field names
 * must match the JSON keys, since Gson maps by name.
 */
package com.zennolio.gamesdk.net.model;

public class LoginConfigBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int red_tip;
        private String[] internal_imeis;

        public int getRed_tip() {
            return red_tip;
        }

        public String[] getInternal_imeis() {
            return internal_imeis;
        }
    }
}
