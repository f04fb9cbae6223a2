package com.ixtalor.sdk.open.api;

/**
 * Receives an integer result code after a recharge attempt.
 */
public interface OnRechargeResultCallbacks {
    void onRechargeResult(int code);
}
