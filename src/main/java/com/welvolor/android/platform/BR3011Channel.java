/*
 * Connects the BRSdkChannel lifecycle to the SDK reached through XTSDKApi.with(). onInit registers
 * with options read by getParams and installs listeners for account switch, logout, real-name and
 * anti-addiction events. After that, onLogin, onUpRole, onPayment, onLogout, onExit and onFloating
 * each forward to the SDK and report its outcome through the parent's success and failure methods.
 * A login or account switch is not accepted from the SDK alone: verifyUserInfo posts the uid and
 * token to a server, and only a status of 1 produces the user id passed on. The instance also
 * receives host activity events, and only onActivityResult is forwarded to the SDK.
 */
package com.welvolor.android.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.brplug2.okhttp3.Call;
import com.brplug2.okhttp3.Callback;
import com.brplug2.okhttp3.MediaType;
import com.brplug2.okhttp3.Request;
import com.brplug2.okhttp3.RequestBody;
import com.brplug2.okhttp3.Response;
import com.welvolor.android.bean.BRSdkPay;
import com.welvolor.android.bean.BRSdkRole;
import com.welvolor.android.bean.BRSdkState;
import com.welvolor.android.event.BRLifecycleListener;
import com.welvolor.android.utils.BRJson;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRUtils;
import com.ixtalor.sdk.open.XTSDKApi;
import com.ixtalor.sdk.open.api.OnAntiAddictionCallbacks;
import com.ixtalor.sdk.open.api.OnAuthCallbacks;
import com.ixtalor.sdk.open.api.OnInitCallbacks;
import com.ixtalor.sdk.open.api.OnUserPlayerCharactersCallbacks;
import com.ixtalor.sdk.open.data.AuthResult;
import com.ixtalor.sdk.open.data.Option;
import com.ixtalor.sdk.open.data.OrderBody;
import com.ixtalor.sdk.open.data.RoleBody;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

public class BR3011Channel extends BRSdkChannel implements BRLifecycleListener {

    static final String TAG = "3011";

    static final String FLAG = "br3011";

    public BR3011Channel() {
        // Registers this object for the lifecycle callbacks at the end of the class, which is how
        // onActivityResult reaches the SDK.
        addOnLifecycleListener(this);
        BRLogger.d("BRSDK.CHANNEL: %s", TAG);
    }

    @Override
    protected void setSdkCode(String flag, String name) {
        // Ignores both arguments and always passes FLAG as the code and FLAG plus "_sdk" as the
        // name, giving br3011 and br3011_sdk.
        super.setSdkCode(FLAG, FLAG + "_sdk");
    }

    @Override
    public void onProtocol() {
        // No protocol screen is shown; the protocol step is reported as finished and accepted at
        // once.
        super.onProtocolEnd(true);
    }

    @Override
    public void onInit(BRSdkState state) {
        BRLogger.d("onInit...start...");
        // Each option falls back to an empty string when the channel parameter is missing; the
        // init outcome arrives later through OnInitCallbacks.
        XTSDKApi.with().register(getActivity(), new Option.Builder()
                .setPromoteId(getParams("XAPromoteId", ""))
                .setPromoteAccount(getParams("XAPromote", ""))
                .setGameId(getParams("XAGameId", ""))
                .setGameName(getParams("XAGameName", ""))
                .setAccessKey(getParams("XAAccessKey", ""))
                .setDebug(true)
                .build(), new OnInitCallbacks() {
            @Override
            public void onInitSuccess() {
                BRLogger.d("");
                XTSDKApi.with().setAfterSwitchAccountAutoLogin(false);
                BR3011Channel.super.onInitSuccess();
            }

            @Override
            public void onInitFailure(String message) {
                BRLogger.d("%s", message);
                showMessage(TAG, message);
                BR3011Channel.super.onInitFailure(message);
            }
        });
        // Only result code 2 triggers server verification as a switch; other codes are logged and
        // otherwise ignored.
        XTSDKApi.with().setOnSecondAccountSwitchCallbacks(result -> {
            BRLogger.d("%s", result);
            if (result.getCode() == 2) {
                verifyUserInfo(result, true);
            }
        });
        XTSDKApi.with().setOnLogoutCallbacks(code -> {
            BRLogger.d("%d", code);
            // Only code 1 counts as a completed logout; any other code leaves the parent state as
            // it was.
            if (code == 1) {
                super.onLogoutSuccess();
            }
        });
        XTSDKApi.with().setOnRealNameAuthCallbacks(result -> {
            BRLogger.d("%s", result);
            // Forwards the SDK's real-name data with an empty fourth argument and
            // PiStatus.unknown; the boolean passed back is only logged.
            onIdentify(result.getUid(), result.getRealName(), result.getIdCard(), "", PiStatus.unknown,
                    b -> BRLogger.d("%s", String.valueOf(b)));
        });
        XTSDKApi.with().setOnAntiAddictionCallbacks(new OnAntiAddictionCallbacks() {
            @Override
            public void onCallback(int code) {
                BRLogger.d("%d", code);
                // Any non-zero code is treated as a restriction: a short toast is shown and the
                // app exits.
                if (code != 0) {
                    BRUtils.shortToast("当前用户限制游戏，已退出");
                    BRUtils.exitApp();
                }
            }
        });
        BRLogger.d("onInit....end....");
    }

    @Override
    public void onLogin(boolean isTourist) {
        BRLogger.d("onLogin...start...%s", String.valueOf(isTourist));
        // isTourist is only logged; the SDK's login flow runs the same way either way.
        XTSDKApi.with().login(new OnAuthCallbacks() {
            @Override
            public void onAuthSuccess(AuthResult result) {
                BRLogger.d("%s", result.getUid());
                // SDK success is not final, because onLoginSuccess or onLoginFailure is called
                // later by verifyUserInfo once the server has answered.
                verifyUserInfo(result, false);
            }

            @Override
            public void onAuthFailure(String message) {
                BRLogger.d("%s", message);
                showMessage(TAG, message);
                BR3011Channel.super.onLoginFailure(message);
            }

            @Override
            public void onDeclinePrivacyAgreement() {
                // Declining the privacy agreement is reported as a login failure with an empty
                // message.
                BR3011Channel.super.onLoginFailure("");
            }
        });
        BRLogger.d("onLogin....end....");
    }

    @Override
    public void onUpRole(BRSdkState state, BRSdkRole role) {
        BRLogger.d("onUpRole...start...%s",
                BRJson.toJson(role));
        // Fields are mapped from BRSdkRole through fmtNull, with "0" as the second argument for
        // numeric fields. Diamond and reincarnation level are always "0", and the profession slot
        // receives the role's reincarnation value.
        RoleBody roleBody = new RoleBody();
        roleBody.setServerId(fmtNull(role.getServerId()));
        roleBody.setServerName(fmtNull(role.getServerName()));
        roleBody.setRoleId(fmtNull(role.getRoleId()));
        roleBody.setRoleName(fmtNull(role.getRoleName()));
        roleBody.setRoleLevel(fmtNull(role.getRoleLevel(), "0"));
        roleBody.setRoleVipLevel(fmtNull(role.getVipLevel(), "0"));
        roleBody.setRoleGold(fmtNull(role.getBalance(), "0"));
        roleBody.setRoleDiamond(fmtNull("0"));
        roleBody.setRoleProfession(fmtNull(role.getReincarnation()));
        roleBody.setReincarnationLevel(fmtNull("0"));
        roleBody.setCombat(fmtNull(role.getRolePower(), "0"));
        // Extra data is always sent as an empty JSON object.
        roleBody.setExtend("{}");
        XTSDKApi.with().setUserPlayerCharacters(roleBody, new OnUserPlayerCharactersCallbacks() {
            @Override
            public void onSuccess() {
                BRLogger.d("");
                BR3011Channel.super.onUpRoleSuccess();
            }

            @Override
            public void onFailure(String message) {
                BRLogger.d("%s", message);
                BR3011Channel.super.onUpRoleFailure(message);
            }
        });

        BRLogger.d("onUpRole....end....");
    }

    @Override
    public void onPayment(BRSdkState state, BRSdkPay pay) {
        BRLogger.d("onPayment...start...%s",
                BRJson.toJson(pay));
        OrderBody orderBody = new OrderBody();
        orderBody.setProductName(fmtNull(pay.getProductName()));
        orderBody.setProductDesc(fmtNull(pay.getProductDesc()));
        // Divides the fmtInt result by 100 as a float, so a price of 648 becomes 6.48.
        orderBody.setProductPrice(BRUtils.fmtInt(pay.getProductPrice()) / 100F);
        // The order number is passed as it is, without going through fmtNull.
        orderBody.setCpNumber(pay.getOrderNum());
        orderBody.setGameServerId(fmtNull(pay.getServerId()));
        orderBody.setGameServerName(fmtNull(pay.getServerName()));
        orderBody.setRoleId(fmtNull(pay.getRoleId()));
        orderBody.setRoleName(fmtNull(pay.getRoleName()));
        BRLogger.d("%s", orderBody);
        XTSDKApi.with().recharge(orderBody, code -> {
            BRLogger.d("%d", code);
            // Only code 1 means success; every other code, including 0, goes to onPaymentFailure
            // with that code.
            if (code == 1) {
                super.onPaymentSuccess();
            } else {
                super.onPaymentFailure(code);
            }
        });

        BRLogger.d("onPayment....end....");
    }

    @Override
    public void onLogout(BRSdkState state) {
        BRLogger.d("onLogout...start...");
        XTSDKApi.with().logout();
        BRLogger.d("onLogout....end....");
    }

    @Override
    public void onExit() {
        BRLogger.d("onExit...start...");
        // Exit is left to the SDK's own confirmation dialog; nothing here calls the parent's exit
        // methods.
        XTSDKApi.with().showExitGameAlertDialog();
        BRLogger.d("onExit....end....");
    }

    @Override
    public void onFloating(boolean flag) {
        BRLogger.d("onFloating...start...%s", String.valueOf(flag));
        XTSDKApi.with().showFloatWindow(flag);
    }

    // 验证
    private void verifyUserInfo(AuthResult result, final boolean isSwitch) {
        // The body has the form user_id=<uid>&token=<token>, with no URL encoding, so the values
        // go into it exactly as the SDK returned them.
        String params = String.format("user_id=%s&token=%s", result.getUid(), result.getToken());
        RequestBody body = RequestBody.create(MediaType.parse("application/xml; charset=utf-8"), params);
        Request request = new Request.Builder().post(body).url("https://api.3011.cn/cp/loginNotify").build();
        // enqueue returns at once and OkHttp calls the callback below on a background thread, so
        // success or failure is reported after this method has returned.
        getOkHttp().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    BRLogger.d("%s", json.toString());
                    // A response counts only when status is 1. Any other status, a missing key,
                    // bad JSON or a null body throws and ends in the catch block.
                    if (json.getInt("status") != 1) throw new IllegalArgumentException(json.toString());
                    final String userId = json.getString("user_id");
                    BRLogger.d("%s %s", userId, String.valueOf(isSwitch));
                    // isSwitch chooses between switch success and login success, and both receive
                    // the server's user_id rather than the SDK uid.
                    if (isSwitch) {
                        BR3011Channel.super.onSwitchSuccess(userId);
                    } else {
                        BR3011Channel.super.onLoginSuccess(userId);
                    }
                } catch (Throwable e) {
                    BRLogger.w(e);
                    // Every verification error, whether for a switch or a login, is reported as a
                    // login failure with an empty message.
                    BR3011Channel.super.onLoginFailure("");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                BRLogger.w(e);
                // A network failure ends the same way as a rejected response.
                BR3011Channel.super.onLoginFailure("");
            }
        });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // From here to onConfiguration the lifecycle hooks only log, except onActivityResult.
        BRLogger.d("onActivityCreated...start...%s...%s", activity, bundle);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        BRLogger.d("onActivityStarted...start...%s", activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        BRLogger.d("onActivityResumed...start...%s", activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        BRLogger.d("onActivityPaused...start...%s", activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        BRLogger.d("onActivityStopped...start...%s", activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        BRLogger.d("onActivitySaveInstanceState...start...%s...%s", activity, bundle);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        BRLogger.d("onActivityDestroyed...start...%s", activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BRLogger.d("onRequestPermissionsResult...start...%d...%s...%s",
                requestCode, Arrays.toString(permissions), Arrays.toString(grantResults));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BRLogger.d("onActivityResult...start...%d...%d...%s", requestCode, resultCode, data);
        // The result is handed to the SDK together with getActivity() rather than with an activity
        // passed in by the caller.
        XTSDKApi.with().onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onConfiguration(Configuration newConfig) {
        BRLogger.d("onConfiguration...start...%s", newConfig);
    }

}
