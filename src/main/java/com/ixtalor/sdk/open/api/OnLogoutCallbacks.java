package com.ixtalor.sdk.open.api;

/**
 * Receives logout events with an integer type from CoreDispatcher.notifyOnLogoutCallbacks.
 */
public interface OnLogoutCallbacks {
    void onLogout(int type);
}
