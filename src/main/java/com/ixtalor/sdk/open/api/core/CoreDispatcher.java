/*
 * An event hub for the whole process. Any object can register once, and each notify method calls
 * only the listeners that implement its interface, so one object implementing several interfaces
 * receives each kind of event. It also holds the switch auto-login flag, true by default, that
 * UserApiProvider reads.
 */
package com.ixtalor.sdk.open.api.core;

import com.ixtalor.sdk.open.api.OnAntiAddictionCallbacks;
import com.ixtalor.sdk.open.api.OnExitGameCallbacks;
import com.ixtalor.sdk.open.api.OnLogoutCallbacks;
import com.ixtalor.sdk.open.api.OnRealNameAuthCallbacks;
import com.ixtalor.sdk.open.api.OnSecondAccountSwitchCallbacks;
import com.ixtalor.sdk.open.data.AuthResult;
import com.ixtalor.sdk.ui.data.model.AccountLoginResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class CoreDispatcher {

    private static final CoreDispatcher dispatcher = new CoreDispatcher();
    /**
     * The list is copy-on-write, so a notification walks a snapshot and is not disturbed when a
     * listener registers during the loop.
     */
    private final List<Object> listeners = new CopyOnWriteArrayList<>();
    private boolean isAfterSwitchAccountAutoLogin = true;

    public static CoreDispatcher with() { return dispatcher; }

    public void register(Object callbacks) {
        // Null is ignored, and duplicates are found with equals, so registering one object twice
        // still delivers each event to it once.
        if (callbacks != null && !listeners.contains(callbacks)) {
            listeners.add(callbacks);
        }
    }

    public void setAfterSwitchAccountAutoLogin(boolean isAutoLogin) { isAfterSwitchAccountAutoLogin = isAutoLogin; }

    public boolean isAfterSwitchAccountAutoLogin() { return isAfterSwitchAccountAutoLogin; }

    private <T> void notify(Class<T> type, Consumer<T> action) {
        for (Object l : listeners) if (type.isInstance(l)) action.accept(type.cast(l));
    }

    public void notifyOnLogoutCallbacks(int type, String token) { notify(OnLogoutCallbacks.class, l -> l.onLogout(type)); }

    public void notifyOnExitGameCallbacks() { notify(OnExitGameCallbacks.class, OnExitGameCallbacks::onExitGame); }

    public void notifyOnSecondAccountSwitchCallbacks(AuthResult result) { notify(OnSecondAccountSwitchCallbacks.class, l -> l.onSwitch(result)); }

    public void notifyOnRealNameAuthCallbacks(AccountLoginResult result) { notify(OnRealNameAuthCallbacks.class, l -> l.onRealNameAuth(result)); }

    public void notifyOnAntiAddictionCallbacks(int code) { notify(OnAntiAddictionCallbacks.class, l -> l.onCallback(code)); }

    /**
     * With isLogout true, every OnCoreCallbacks listener runs logout; with false, each only hides
     * its menu.
     */
    public void notifyOnCoreCallbacks(boolean isLogout) {
        notify(OnCoreCallbacks.class, l -> {
            if (isLogout) l.logout();
            else l.showMenu(false);
        });
    }

    /**
     * Removes every listener, the game's included; a listener must register again to receive
     * events.
     */
    public void onDestroy() { listeners.clear(); }
}
