package com.ixtalor.sdk.open.api;

/**
 * Receives an anti-addiction code; UserApiProvider sends 0 for an adult account and 1 otherwise.
 */
public interface OnAntiAddictionCallbacks {
    void onCallback(int code);
}
