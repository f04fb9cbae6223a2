/*
 * Reports a login outcome: success with an AuthResult, a failure message, or a declined privacy
 * agreement.
 */
package com.ixtalor.sdk.open.api;

import com.ixtalor.sdk.open.data.AuthResult;

public interface OnAuthCallbacks {
    void onAuthSuccess(AuthResult result);

    void onAuthFailure(String message);

    void onDeclinePrivacyAgreement();
}
