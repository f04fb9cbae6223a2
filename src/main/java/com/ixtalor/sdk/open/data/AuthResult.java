/*
 * Built in UserApiProvider.onLoginSuccess; Lombok generates the getters and a constructor whose
 * arguments follow field order: code, uid, token.
 */
package com.ixtalor.sdk.open.data;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The sub-account's id and user-play token; code 1 is a login, 2 a switch of account.
 */
@Getter
@AllArgsConstructor
public class AuthResult {

    private final int code;
    private final String uid, token;
}
