package com.welvolor.android.platform;

import android.app.Activity;
import android.content.Intent;

import com.welvolor.android.bean.*;
import com.welvolor.android.event.BRLifecycleListener;
import com.welvolor.android.utils.*;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import okhttp3.*;

/** Stand-in of the BR platform, the host that loads a channel: logs each report in {@link #reports}. */
public abstract class BRSdkChannel {

    public enum PiStatus { unknown }

    public final List<String> reports = new CopyOnWriteArrayList<>();
    private final List<BRLifecycleListener> listeners = new ArrayList<>();
    private Activity activity;
    private Map<String, String> params;

    /** The host takes the channel. */
    public void attach(Activity activity, Map<String, String> params) {
        this.activity = activity;
        this.params = params;
        BRUtils.context = activity;
        for (BRLifecycleListener listener : listeners) activity.registerActivityLifecycleCallbacks(listener);
        setSdkCode("", "");
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (BRLifecycleListener listener : listeners) listener.onActivityResult(requestCode, resultCode, data);
    }

    protected void addOnLifecycleListener(BRLifecycleListener listener) { listeners.add(listener); }

    public Activity getActivity() { return activity; }

    protected String getParams(String key, String def) { return params.getOrDefault(key, def); }

    protected String fmtNull(String s) { return s == null ? "" : s; }

    protected String fmtNull(String s, String def) { return s == null || s.isEmpty() ? def : s; }

    /** Sends https calls as plain http. */
    protected OkHttpClient getOkHttp() {
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            return chain.proceed(request.newBuilder().url(request.url().newBuilder().scheme("http").build()).build());
        }).build();
    }

    public abstract void onProtocol();

    public abstract void onInit(BRSdkState state);

    public abstract void onLogin(boolean isTourist);

    public abstract void onUpRole(BRSdkState state, BRSdkRole role);

    public abstract void onPayment(BRSdkState state, BRSdkPay pay);

    public abstract void onLogout(BRSdkState state);

    public abstract void onExit();

    public abstract void onFloating(boolean flag);

    private void report(String what) {
        BRLogger.d("BR host <- %s", what);
        reports.add(what);
    }

    protected void setSdkCode(String flag, String name) { report("setSdkCode " + flag + " " + name); }

    protected void showMessage(String tag, String msg) { report("showMessage " + msg); }

    protected void onProtocolEnd(boolean agree) { report("onProtocolEnd " + agree); }

    protected void onInitSuccess() { report("onInitSuccess"); }

    protected void onInitFailure(String msg) { report("onInitFailure " + msg); }

    protected void onLoginSuccess(String userId) { report("onLoginSuccess " + userId); }

    protected void onLoginFailure(String msg) { report("onLoginFailure " + msg); }

    protected void onSwitchSuccess(String userId) { report("onSwitchSuccess " + userId); }

    protected void onLogoutSuccess() { report("onLogoutSuccess"); }

    protected void onUpRoleSuccess() { report("onUpRoleSuccess"); }

    protected void onUpRoleFailure(String msg) { report("onUpRoleFailure " + msg); }

    protected void onPaymentSuccess() { report("onPaymentSuccess"); }

    protected void onPaymentFailure(int code) { report("onPaymentFailure " + code); }

    protected void onIdentify(String uid, String name, String idCard, String s, PiStatus status, Consumer<Boolean> callback) {
        report("onIdentify " + uid + " " + name + " " + idCard);
        callback.accept(true);
    }
}
