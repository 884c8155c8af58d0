/*
 * Receives whether the game should exit in the default way.
 */
package com.dornebex.sdk.callback;

public interface ExitCallback {
    void onExit(boolean exitDefault);
}
