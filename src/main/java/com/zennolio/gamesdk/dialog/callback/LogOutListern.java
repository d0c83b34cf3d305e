/*
 * Notified by the account dialog after logout has run.
 */
package com.zennolio.gamesdk.dialog.callback;

public interface LogOutListern {
    void logOut();
}
