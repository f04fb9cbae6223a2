/*
 * Account operations: login, the credential dialog, logout by token, role upload and teardown;
 * UserApiProvider implements it.
 */
package com.ixtalor.sdk.ui.auth;

import com.ixtalor.sdk.open.api.OnAuthCallbacks;
import com.ixtalor.sdk.open.api.OnUserPlayerCharactersCallbacks;
import com.ixtalor.sdk.open.data.RoleBody;

public interface IUserApiProvider {
    void login(OnAuthCallbacks callbacks);

    void showAuthDialog();

    void logout(String token);

    void setUserPlayerCharacters(RoleBody roleInfo, OnUserPlayerCharactersCallbacks callbacks);

    void onDestroy();
}
