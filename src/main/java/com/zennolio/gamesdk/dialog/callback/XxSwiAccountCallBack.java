/*
 * Receives the outcome of the auto-login countdown: timeOutLogin when it expires, swiAccount when
 * the user picks another account.
 */
package com.zennolio.gamesdk.dialog.callback;

public interface XxSwiAccountCallBack {
    void timeOutLogin();

    void swiAccount();
}
