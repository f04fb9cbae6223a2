package com.ixtalor.sdk.open.api;

import com.ixtalor.sdk.open.data.AuthResult;

/**
 * Receives an AuthResult with code 2 when a login switches account while auto-login is off.
 */
public interface OnSecondAccountSwitchCallbacks {
    void onSwitch(AuthResult result);
}
