package com.ixtalor.sdk.open.api;

import com.ixtalor.sdk.ui.data.model.AccountLoginResult;

/**
 * Receives the full AccountLoginResult after each successful login in UserApiProvider.
 */
public interface OnRealNameAuthCallbacks {
    void onRealNameAuth(AccountLoginResult result);
}
