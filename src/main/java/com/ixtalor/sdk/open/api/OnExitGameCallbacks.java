package com.ixtalor.sdk.open.api;

/**
 * A single callback that CoreDispatcher.notifyOnExitGameCallbacks fires on every registered
 * listener.
 */
public interface OnExitGameCallbacks {
    void onExitGame();
}
