/*
 * Runs login as a chain of server steps driven by one dialog. login stores the callbacks and shows
 * the privacy agreement; once it is granted, showAuthDialog tries a saved token or asks for
 * account and password. Each response passes through Step, which either finishes, asks for
 * real-name details or requests the user-play token. onLoginSuccess saves both accounts and
 * broadcasts the real-name, anti-addiction and login or switch results.
 */
package com.ixtalor.sdk.ui.auth;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixtalor.sdk.core.util.TextHelper;
import com.ixtalor.sdk.core.util.ToastHelper;
import com.ixtalor.sdk.open.XTSDKApi;
import com.ixtalor.sdk.open.api.OnAuthCallbacks;
import com.ixtalor.sdk.open.api.OnAuthorizeCallbacks;
import com.ixtalor.sdk.open.api.OnUserPlayerCharactersCallbacks;
import com.ixtalor.sdk.open.api.core.CoreDispatcher;
import com.ixtalor.sdk.open.data.AuthResult;
import com.ixtalor.sdk.open.data.RoleBody;
import com.ixtalor.sdk.ui.data.api.ClientRequest;
import com.ixtalor.sdk.ui.data.db.AccountManager;
import com.ixtalor.sdk.ui.data.model.AccountLoginResult;
import com.ixtalor.sdk.ui.data.model.SecondaryAccountLoginResult;

import org.json.JSONObject;

public class UserApiProvider implements IUserApiProvider {

    private final Activity activity;
    private OnAuthCallbacks callbacks;
    /**
     * Null means the dialog is at the credentials stage; non-null means a login succeeded and the
     * same dialog now collects real-name details.
     */
    private AccountLoginResult account;
    private Dialog dialog;
    private EditText first, second;
    private Button button;

    public UserApiProvider(Activity activity) { this.activity = activity; }

    @Override
    public void login(final OnAuthCallbacks callbacks) {
        this.callbacks = callbacks;
        XTSDKApi.with().showPrivacyAgreementDialog(activity, new OnAuthorizeCallbacks() {
            @Override
            public void onGranted() {
                showAuthDialog();
            }

            @Override
            public void onDenied() {
                callbacks.onDeclinePrivacyAgreement();
            }
        });
    }

    @Override
    public void showAuthDialog() {
        String token = AccountManager.with().getSavedToken();
        // Resetting account makes submit send a login rather than a real-name request, whatever an
        // earlier attempt left behind.
        account = null;
        // The saved token is used only when AccountManager does not report isAuthToken. A failed
        // token login goes straight to onAuthFailure and does not open the dialog.
        if (!AccountManager.with().isAuthToken() && !TextHelper.isEmpty(token)) {
            ClientRequest.with().request("login", null, new Step(), "token", token);
        } else {
            showDialog("请输入账号", "请输入密码", "登录");
        }
    }

    private void showDialog(String firstHint, String secondHint, String action) {
        // A dialog still on screen is reused and only its fields are reset, so the move from
        // credentials to real-name keeps one window.
        if (dialog == null || !dialog.isShowing()) {
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(first = new EditText(activity));
            layout.addView(second = new EditText(activity));
            layout.addView(button = new Button(activity));
            button.setOnClickListener(v -> submit(first.getText().toString(), second.getText().toString()));
            dialog = new Dialog(activity);
            dialog.setContentView(layout);
            dialog.show();
        }
        first.setText("");
        second.setText("");
        first.setHint(firstHint);
        second.setHint(secondHint);
        button.setText(action);
    }

    private void submit(String a, String b) {
        if (TextHelper.isEmpty(a) || TextHelper.isEmpty(b)) {
            ToastHelper.show("请填写完整");
        } else if (account == null) {
            ClientRequest.with().request("login", null, new Step(), "account", a, "password", b);
        } else {
            ClientRequest.with().request("real_name", null, new Step(), "token", account.getToken(), "real_name", a, "id_card", b);
        }
    }

    private class Step implements ClientRequest.Callback {
        @Override
        public void onSuccess(JSONObject data) {
            // Each response is merged into the same AccountLoginResult, so fields from the login
            // response survive the later responses.
            account = (account == null ? new AccountLoginResult() : account).update(data);
            // A user_play_token ends the chain. Otherwise, a missing real name sends the user back
            // to the dialog, and a known real name asks user_play for the token, reusing this
            // Step.
            if (data.has("user_play_token")) {
                onLoginSuccess(new SecondaryAccountLoginResult(data));
            } else if (TextHelper.isEmpty(account.getRealName())) {
                showDialog("请输入真实姓名", "请输入身份证号", "实名认证");
            } else {
                ClientRequest.with().request("user_play", null, this, "token", account.getToken());
            }
        }

        @Override
        public void onFailure(String msg) {
            if (callbacks != null) {
                callbacks.onAuthFailure(msg);
            }
        }
    }

    private void onLoginSuccess(SecondaryAccountLoginResult secondaryAccount) {
        AccountLoginResult last = AccountManager.with().getAccount();
        // This is read before AccountManager.login stores the new account. A switch needs a
        // previous account with a different uid, so a first login is never a switch.
        boolean isSwitch = last != null && !last.getUid().equals(account.getUid());
        AccountManager.with().login(account, secondaryAccount);
        if (dialog != null) {
            dialog.dismiss();
        }
        CoreDispatcher.with().notifyOnRealNameAuthCallbacks(account);
        CoreDispatcher.with().notifyOnAntiAddictionCallbacks(account.isAdult() ? 0 : 1);
        // Code 2 comes only when the uid changed and switch auto-login is off. A switch with the
        // flag at its default of true still gives code 1 and goes to the login callbacks.
        AuthResult result = new AuthResult(isSwitch && !CoreDispatcher.with().isAfterSwitchAccountAutoLogin() ? 2 : 1,
                secondaryAccount.getId(), secondaryAccount.getUserPlayToken());
        if (result.getCode() == 2) {
            CoreDispatcher.with().notifyOnSecondAccountSwitchCallbacks(result);
        } else if (callbacks != null) {
            callbacks.onAuthSuccess(result);
        }
    }

    @Override
    public void logout(String token) {
        // The request is sent with no callback, so its result is ignored, and the local account is
        // cleared without waiting for it.
        ClientRequest.with().request("logout", null, null, "token", token);
        AccountManager.with().logout();
    }

    @Override
    public void setUserPlayerCharacters(RoleBody roleInfo, final OnUserPlayerCharactersCallbacks callbacks) {
        // Without a secondary account there is no user_play_token to send, so the callbacks fail
        // at once and no request is made.
        SecondaryAccountLoginResult secondaryAccount = AccountManager.with().getSecondaryAccount();
        if (secondaryAccount == null) {
            callbacks.onFailure("请先登录");
            return;
        }
        ClientRequest.with().request("role", roleInfo, new ClientRequest.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                callbacks.onSuccess();
            }

            @Override
            public void onFailure(String msg) {
                callbacks.onFailure(msg);
            }
        }, "user_play_token", secondaryAccount.getUserPlayToken());
    }

    @Override
    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // With the callbacks dropped, Step results that arrive late skip the game's login
        // callbacks.
        callbacks = null;
    }
}
