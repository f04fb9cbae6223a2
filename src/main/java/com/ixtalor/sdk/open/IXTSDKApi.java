/*
 * The public SDK surface a game calls: registration with options, privacy agreement, login and
 * logout, role upload, recharge, picture picking, exit and version. Results come back through the
 * callback interfaces of the api package, either passed with each call or installed with the set
 * methods.
 */
package com.ixtalor.sdk.open;

import android.app.Activity;
import android.content.Intent;

import com.ixtalor.sdk.open.api.OnAntiAddictionCallbacks;
import com.ixtalor.sdk.open.api.OnAuthCallbacks;
import com.ixtalor.sdk.open.api.OnAuthorizeCallbacks;
import com.ixtalor.sdk.open.api.OnExitGameCallbacks;
import com.ixtalor.sdk.open.api.OnInitCallbacks;
import com.ixtalor.sdk.open.api.OnLogoutCallbacks;
import com.ixtalor.sdk.open.api.OnPictureSelectedCallbacks;
import com.ixtalor.sdk.open.api.OnRealNameAuthCallbacks;
import com.ixtalor.sdk.open.api.OnRechargeResultCallbacks;
import com.ixtalor.sdk.open.api.OnSecondAccountSwitchCallbacks;
import com.ixtalor.sdk.open.api.OnUserPlayerCharactersCallbacks;
import com.ixtalor.sdk.open.data.Option;
import com.ixtalor.sdk.open.data.OrderBody;
import com.ixtalor.sdk.open.data.RoleBody;

public interface IXTSDKApi {
    /**
     * Options come either as a String or as an Option; Option.getOption is what turns JSON text
     * into an Option.
     */
    void register(Activity activity, String option);

    void register(Activity activity, String option, OnInitCallbacks callbacks);

    void register(Activity activity, Option option);

    void register(Activity activity, Option option, OnInitCallbacks callbacks);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void showFloatWindow(boolean isShow);

    boolean isShowingFloatWindow();

    void showMenu(boolean isShow);

    /**
     * UserApiProvider.login calls this and goes on to its login dialog only when onGranted
     * arrives.
     */
    void showPrivacyAgreementDialog(Activity activity, OnAuthorizeCallbacks callbacks);

    void login(OnAuthCallbacks callbacks);

    void logout();

    void setOnLogoutCallbacks(OnLogoutCallbacks callbacks);

    /**
     * CoreDispatcher holds a flag of the same name. In UserApiProvider, that flag being false
     * turns a login under a different uid into code 2, sent to OnSecondAccountSwitchCallbacks.
     */
    void setAfterSwitchAccountAutoLogin(boolean isAutoLogin);

    void startAutoLogin();

    void setUserPlayerCharacters(RoleBody roleInfo, OnUserPlayerCharactersCallbacks callbacks);

    void setOnSecondAccountSwitchCallbacks(OnSecondAccountSwitchCallbacks callbacks);

    void setOnAntiAddictionCallbacks(OnAntiAddictionCallbacks callbacks);

    void setOnRealNameAuthCallbacks(OnRealNameAuthCallbacks callbacks);

    void recharge(OrderBody orderBody, OnRechargeResultCallbacks callbacks);

    void recharge(Activity activity, OrderBody orderBody, OnRechargeResultCallbacks callbacks);

    void showPicture(OnPictureSelectedCallbacks callbacks);

    void onStartTask();

    void showExitGameAlertDialog();

    void setOnExitGameCallbacks(OnExitGameCallbacks callbacks);

    void exit();

    String getVersion();
}
