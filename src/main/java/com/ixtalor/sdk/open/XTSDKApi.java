/*
 * Holds one process-wide SDK facade that a game drives through a fixed order of calls: register
 * with an Activity and options, then login, onStartTask and the other entry points. register
 * stores the Activity, builds the float-window, user, notice and report providers at once, and
 * saves the options asynchronously. On a successful save it sets the host URL, requests an update
 * check and posts the init callback through TaskControllerImpl. Later methods read the stored
 * Activity and these providers, and several of them return early with only a log while those are
 * still null. Every listener setter forwards to CoreDispatcher, which this instance also registers
 * itself with. When the registered Activity is destroyed, a lifecycle hook logs out, clears the
 * dispatcher and releases the Activity together with the float-window and user providers, so
 * register must run again before those features work.
 */
package com.ixtalor.sdk.open;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.ixtalor.sdk.core.lifecycle.ActivityLifecycleCompat;
import com.ixtalor.sdk.core.permissions.PermissionHelper;
import com.ixtalor.sdk.core.provider.ApplicationWrapper;
import com.ixtalor.sdk.core.task.TaskControllerImpl;
import com.ixtalor.sdk.core.util.LogHelper;
import com.ixtalor.sdk.core.util.PreferencesHelper;
import com.ixtalor.sdk.core.util.TextHelper;
import com.ixtalor.sdk.core.util.ToastHelper;
import com.ixtalor.sdk.core.window.FloatWindow;
import com.ixtalor.sdk.core.window.IFloatWindowProvider;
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
import com.ixtalor.sdk.open.api.core.CoreDispatcher;
import com.ixtalor.sdk.open.api.core.OnCoreCallbacks;
import com.ixtalor.sdk.open.data.Option;
import com.ixtalor.sdk.open.data.OrderBody;
import com.ixtalor.sdk.open.data.RoleBody;
import com.ixtalor.sdk.ui.agreement.PermissionsPromptDialog;
import com.ixtalor.sdk.ui.auth.IUserApiProvider;
import com.ixtalor.sdk.ui.auth.UserApiProvider;
import com.ixtalor.sdk.ui.common.FloatingView;
import com.ixtalor.sdk.ui.common.INoticeApiProvider;
import com.ixtalor.sdk.ui.common.MsgAlertDialog;
import com.ixtalor.sdk.ui.common.NoticeApiProvider;
import com.ixtalor.sdk.ui.data.api.ClientRequest;
import com.ixtalor.sdk.ui.data.api.Constant;
import com.ixtalor.sdk.ui.data.api.HostConstants;
import com.ixtalor.sdk.ui.data.db.AccountManager;
import com.ixtalor.sdk.ui.data.db.OptionManager;
import com.ixtalor.sdk.ui.data.model.SecondaryAccountLoginResult;
import com.ixtalor.sdk.ui.goods.RechargeFragment;
import com.ixtalor.sdk.ui.picture.IPictureSelectorProvider;
import com.ixtalor.sdk.ui.picture.PictureSelectorProvider;
import com.ixtalor.sdk.ui.report.IReportTaskProvider;
import com.ixtalor.sdk.ui.report.ReportTaskProvider;
import com.ixtalor.sdk.ui.webmenu.WebViewMenuFragment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Implements IXTSDKApi for the game and OnCoreCallbacks so that CoreDispatcher can call back into
 * the same single instance.
 */
public class XTSDKApi implements IXTSDKApi, OnCoreCallbacks {

    /**
     * The field is volatile so that the double-checked locking in with() never hands another
     * thread a half-built instance.
     */
    private static volatile IXTSDKApi manager;
    /**
     * An AtomicReference lets the destroy hook clear the field only while it still holds the
     * Activity being destroyed, so destroying an older Activity cannot wipe a newer registration.
     */
    private final AtomicReference<Activity> activity = new AtomicReference<>();
    /**
     * Only the option-save success callback sets this to true. The destroy hook reads it to decide
     * whether to log out and clear the dispatcher.
     */
    private boolean isRegisterCompleted;

    /**
     * Runs once, from with(). The picture selector is the only provider built here and its field
     * is final, so showPicture and onActivityResult always have a selector, even before register.
     */
    private XTSDKApi() {
        CoreDispatcher.with().register(this);
        iPictureSelectorProvider = new PictureSelectorProvider();
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two racing threads from each building an instance.
     */
    public static IXTSDKApi with() {
        if (manager == null) {
            synchronized (XTSDKApi.class) {
                if (manager == null) {
                    manager = new XTSDKApi();
                }
            }
        }
        return manager;
    }

    /**
     * Reflects option.isDebug() from the most recent register and is false until one has run.
     */
    public static boolean isDebug() {
        return isDebug;
    }

    @Override
    public void register(Activity activity, String option) {
        this.register(activity, option, null);
    }

    @Override
    public void register(Activity activity, String option, OnInitCallbacks callbacks) {
        // The parsed result of Option.getOption goes through the same null check as a directly
        // passed Option, so a null result is reported through onInitFailure.
        this.register(activity, Option.getOption(option), callbacks);
    }

    @Override
    public void register(Activity activity, Option option) {
        this.register(activity, option, null);
    }

    @Override
    public void register(Activity activity, Option option, OnInitCallbacks callbacks) {
        // Validation failures are reported synchronously on the calling thread, unlike save
        // failures, which are posted through TaskControllerImpl.
        if (activity == null) {
            LogHelper.d("请检查SDK初始化参数activity == null");
            if (callbacks != null) {
                callbacks.onInitFailure("请检查SDK初始化参数activity == null");
            }
            return;
        }
        if (option == null) {
            LogHelper.d("请检查SDK初始化参数option == null");
            if (callbacks != null) {
                callbacks.onInitFailure("请检查SDK初始化参数option == null");
            }
            return;
        }
        // The Activity is stored before initialisation, so methods that use getActivity() see the
        // new Activity even before option saving finishes.
        this.activity.set(activity);
        // Teardown clears the dispatcher, so a later register registers this instance again.
        CoreDispatcher.with().register(this);
        ApplicationWrapper.register(activity);
        // The providers exist as soon as this returns, but isRegisterCompleted stays false until
        // the asynchronous save succeeds.
        this.initSdkOptions(activity, option, callbacks);
        // 监听Activity生命周期，销毁时释放SDK引用
        new ActivityLifecycleCompat(activity) {
            @Override
            protected void onDestroy(Activity activity) {
                LogHelper.d("销毁SDK所有引用!");
                // If the Activity dies before the save has succeeded, logout and dispatcher
                // teardown are skipped, but the references below are still released.
                if (isRegisterCompleted) {
                    logout();
                    showMenu(false);
                    isRegisterCompleted = false;
                    // 销毁所有监听
                    CoreDispatcher.with().onDestroy();
                    if (iUserApiProvider != null) {
                        iUserApiProvider.onDestroy();
                    }
                }
                // The destroyed activity and the providers built on it are released; the next
                // register builds them again.
                if (XTSDKApi.this.activity.compareAndSet(activity, null)) {
                    iFloatWindowProvider = null;
                    iUserApiProvider = null;
                }
            }
        };
    }

    private Activity getActivity() {
        return activity.get();
    }

    private static boolean isDebug;

    // ----------------------
    // > 初始化参数相关 <
    // ----------------------

    private void initSdkOptions(Activity activity, Option option, OnInitCallbacks callbacks) {
        Log.d("XTSDK-v2.1.7", "========== 开始初始化SDK ===========");
        // 初始化接口配置
        isDebug = option.isDebug();
        // The float window is built on the Activity being registered. The stored preference flag
        // is set to true on every register.
        iFloatWindowProvider = createFloatWindow(activity).create();
        PreferencesHelper.getDefault().put("xian_tu_float_window_action", true);
        iUserApiProvider = new UserApiProvider(activity);
        iNoticeApiProvider = new NoticeApiProvider();
        iReportTaskProvider = new ReportTaskProvider(activity);
        // 持久化保持参数
        OptionManager.with().save(Option.checkOptionParams(option), new Option.OnOptionSaveCallback() {
            @Override
            public void onSuccess(Option option) {
                isRegisterCompleted = true;
                Log.d("XTSDK-v2.1.7", "========== SDK初始化完成 ==========");
                LogHelper.d("SDK初始化参数：" + option.toString());
                // 初始化外部接口配置
                HostConstants.initUrl(option.getIpAddress());
                // 检查升级内容
                ClientRequest.with().getUpdateResult(activity);
                TaskControllerImpl.with().post(new Runnable() {
                    @Override
                    public void run() {
                        LogHelper.d("回调初始化成功");
                        if (callbacks != null) {
                            callbacks.onInitSuccess();
                        } else {
                            LogHelper.d("callbacks == null");
                        }
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                // A save failure leaves isRegisterCompleted false, but the providers built above
                // stay in place.
                TaskControllerImpl.with().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callbacks != null) {
                            callbacks.onInitFailure(msg);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only the passed activity is null-checked. The picture selector receives the stored,
        // registered Activity instead.
        if (activity == null) {
            LogHelper.d("onActivityResult函数所需上下文为空!");
            return;
        }
        // for - PictureSelectorApi
        iPictureSelectorProvider.setOnActivityResult(getActivity(), requestCode, resultCode, data);
    }

    // ----------------------
    // > 悬浮窗相关 <
    // ----------------------

    private IFloatWindowProvider createFloatWindow(Context context) {
        // The floating view is pinned to the top-start corner. The side pattern and the alpha pair
        // are passed to the builder as they are.
        return new FloatWindow.Builder(context)
                .setContentView(createFloatWindowView(context))
                .setSidePattern(3)
                .setGravity(Gravity.START | Gravity.TOP)
                .setAlpha(1.0F, 0.5F)
                .build();
    }

    private FloatingView createFloatWindowView(Context context) {
        FloatingView floatingView = new FloatingView(context);
        // Tapping the ball goes through showMenu(true), so a user without an auth token gets the
        // auth dialog instead of the menu.
        floatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(true);
            }
        });
        return floatingView;
    }

    @Override
    public void showFloatWindow(boolean isShow) {
        // Null before register and after the registered Activity has been destroyed.
        if (iFloatWindowProvider == null) {
            LogHelper.d("SDK初始化未完成!");
            return;
        }
        LogHelper.d((isShow ? "显示" : "隐藏") + "SDK悬浮球");
        iFloatWindowProvider.setVisible(isShow);
    }

    @Override
    public boolean isShowingFloatWindow() {
        if (iFloatWindowProvider == null) {
            LogHelper.d("SDK初始化未完成!");
            return false;
        }
        return iFloatWindowProvider.isShowing();
    }

    // ----------------------
    // > 功能列表相关 <
    // ----------------------

    @Override
    public void showMenu(final boolean isShow) {
        // With no stored Activity, both opening and closing do nothing.
        if (getActivity() == null) {
            LogHelper.d("showMenu函数所需上下文为空!");
            return;
        }
        LogHelper.d((isShow ? "展开" : "关闭") + "SDK菜单");
        // With no auth token, opening shows the auth dialog instead. If the user provider is null,
        // the check falls through and the menu is built anyway.
        if (isShow && !AccountManager.with().isAuthToken() && iUserApiProvider != null) {
            iUserApiProvider.showAuthDialog();
            return;
        }
        // 展示WebViewMenuFragment
        final FragmentManager manager = getActivity().getFragmentManager();
        // One fixed tag ties show and dismiss to the same fragment, so at most one tagged menu is
        // tracked.
        final Fragment target = manager.findFragmentByTag("xian_tu_menu_content");
        try {
            if (isShow) {
                // A menu that is already visible is removed before a new one is shown, so repeated
                // taps leave a single menu. commitAllowingStateLoss avoids failing after the
                // Activity state has been saved.
                if (target != null && target.isVisible()) {
                    manager.beginTransaction().remove(target).commitAllowingStateLoss();
                }
                // The query string is built at each opening from the current token, game id and
                // secondary account id. An exception from any of these calls, such as a null
                // account, is caught below and only logged.
                WebViewMenuFragment menu = new WebViewMenuFragment(
                        "https://h5.menu.example/html/ball.html"
                                + "?token=" + AccountManager.with().getAccount().getToken()
                                + "&game_id=" + OptionManager.with().getGameId()
                                + "&user_play_id=" + AccountManager.with().getSecondaryAccount().getId()
                );
                menu.showDialog(manager, "xian_tu_menu_content");
            } else {
                // Only a visible fragment under the tag that is a WebViewMenuFragment is
                // dismissed. Anything else under that tag is left alone.
                if (target != null && target.isVisible() && target instanceof WebViewMenuFragment) {
                    ((WebViewMenuFragment) target).dismissAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), (isShow ? "show" : "dismiss") + " menu failure!");
        }
    }

    // ----------------------
    // > 登陆相关 <
    // ----------------------

    @Override
    public void showPrivacyAgreementDialog(final Activity activity, final OnAuthorizeCallbacks callbacks) {
        if (activity == null) {
            LogHelper.d("showPrivacyAgreementDialog需要的上下文为空!");
            return;
        }
        boolean isGrant = PermissionHelper.hasPermissions(activity, Constant.PERMISSION);
        // Begin to check authorize and agree the privacy protocol.
        boolean isAgree = PreferencesHelper.getDefault().getBoolean("show_permissions_dialog");
        String lastCacheVersion = PreferencesHelper.getDefault().getString("sdk_last_cache_version", "2.1.7");
        LogHelper.d("检测权限与协议协议是否授权:" + isGrant);
        // The dialog appears if any one of three things is true: a permission is missing, the
        // agreement flag was never saved, or the cached version differs from 2.1.7. On a fresh
        // install the version lookup defaults to 2.1.7, so the agreement flag alone triggers the
        // dialog.
        if (!isGrant || !isAgree || !lastCacheVersion.equals("2.1.7")) {
            LogHelper.d("弹出权限与协议协议弹框");
            PermissionsPromptDialog dialog = new PermissionsPromptDialog();
            dialog.showDialog(activity.getFragmentManager());
            dialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The version and the agreement are saved only on confirm. Cancel saves
                    // nothing, so the dialog appears again on the next call.
                    PreferencesHelper.getDefault().put("sdk_last_cache_version", "2.1.7");
                    PreferencesHelper.getDefault().put("show_permissions_dialog", true);
                    LogHelper.d("授权完成，并同意隐私协议!");
                    if (callbacks != null) {
                        callbacks.onGranted();
                    }
                }
            });
            dialog.setOnCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callbacks != null) {
                        callbacks.onDenied();
                    }
                }
            });
            return;
        }
        PreferencesHelper.getDefault().put("sdk_last_cache_version", "2.1.7");
        LogHelper.d("已授权，并同意隐私协议!");
        if (callbacks != null) {
            callbacks.onGranted();
        }
    }

    @Override
    public void login(OnAuthCallbacks callbacks) {
        // Before register or after teardown, the call is dropped with a log and the callbacks are
        // never invoked.
        if (iUserApiProvider == null) {
            LogHelper.d("SDK初始化未完成!");
            return;
        }
        iUserApiProvider.login(callbacks);
    }

    @Override
    public void logout() {
        LogHelper.d("执行注销操作");
        // 1. 关闭SDK默认功能以及FloatingView悬浮球
        this.showMenu(false);
        this.showFloatWindow(false);
        // 2. 统计数据
        if (iReportTaskProvider != null) {
            // The report code is passed as is, while onStartTask sends 1 through the same
            // provider.
            iReportTaskProvider.send(0);
        }
        // The token is read once and handed to both the logout listeners and the user provider, so
        // both receive the same value.
        final String token = AccountManager.with().getToken();
        // 3. 通知主动注销响应, type == 1
        CoreDispatcher.with().notifyOnLogoutCallbacks(1, token);
        // 4. 注销当前账号
        if (iUserApiProvider != null) {
            iUserApiProvider.logout(token);
        }
    }

    @Override
    public void setOnLogoutCallbacks(OnLogoutCallbacks callbacks) {
        // Listener setters store nothing on this class. Every callback lives in CoreDispatcher.
        CoreDispatcher.with().register(callbacks);
    }

    @Override
    public void setAfterSwitchAccountAutoLogin(boolean isAutoLogin) {
        CoreDispatcher.with().setAfterSwitchAccountAutoLogin(isAutoLogin);
    }

    @Override
    public void startAutoLogin() {
        if (iUserApiProvider == null) {
            LogHelper.d("SDK初始化未完成!");
            return;
        }
        // Opens the same auth dialog that showMenu shows when there is no token.
        iUserApiProvider.showAuthDialog();
    }

    private IUserApiProvider iUserApiProvider;

    @Override
    public void setUserPlayerCharacters(RoleBody roleInfo, OnUserPlayerCharactersCallbacks callbacks) {
        if (iUserApiProvider == null) {
            LogHelper.d("SDK初始化未完成!");
            return;
        }
        iUserApiProvider.setUserPlayerCharacters(roleInfo, callbacks);
    }

    @Override
    public void setOnSecondAccountSwitchCallbacks(OnSecondAccountSwitchCallbacks callbacks) {
        CoreDispatcher.with().register(callbacks);
    }

    @Override
    public void setOnAntiAddictionCallbacks(OnAntiAddictionCallbacks callbacks) {
        CoreDispatcher.with().register(callbacks);
    }

    @Override
    public void setOnRealNameAuthCallbacks(OnRealNameAuthCallbacks callbacks) {
        CoreDispatcher.with().register(callbacks);
    }

    // ----------------------
    // > 充值相关 <
    // ----------------------

    @Override
    public void recharge(OrderBody orderBody, OnRechargeResultCallbacks callbacks) {
        // Recharging requires an auth token and a secondary account with a non-empty play token.
        // Otherwise only a toast is shown and the callbacks never fire. The dialog is attached to
        // the stored Activity.
        SecondaryAccountLoginResult account = AccountManager.with().getSecondaryAccount();
        if (!AccountManager.with().isAuthToken()
                || account == null || TextHelper.isEmpty(account.getUserPlayToken())) {
            ToastHelper.show("请先登录");
            return;
        }
        Bundle args = RechargeFragment.toBundle(orderBody);
        String tag = RechargeFragment.class.getSimpleName();
        RechargeFragment fragment = new RechargeFragment();
        fragment.setOnRechargeResultCallbacks(callbacks);
        fragment.showDialog(getActivity().getFragmentManager(), tag, args);
    }

    @Override
    public void recharge(Activity activity, OrderBody orderBody, OnRechargeResultCallbacks callbacks) {
        SecondaryAccountLoginResult account = AccountManager.with().getSecondaryAccount();
        if (!AccountManager.with().isAuthToken()
                || account == null || TextHelper.isEmpty(account.getUserPlayToken())) {
            ToastHelper.show("请先登录");
            return;
        }
        Bundle args = RechargeFragment.toBundle(orderBody);
        String tag = RechargeFragment.class.getSimpleName();
        RechargeFragment fragment = new RechargeFragment();
        fragment.setOnRechargeResultCallbacks(callbacks);
        fragment.showDialog(activity.getFragmentManager(), tag, args);
    }

    // ----------------------
    // > 图片选择相关 <
    // ----------------------

    private final IPictureSelectorProvider iPictureSelectorProvider;

    @Override
    public void showPicture(OnPictureSelectedCallbacks callbacks) {
        // The selector's result comes back only if the host forwards its onActivityResult to this
        // class.
        iPictureSelectorProvider.show(getActivity(), callbacks);
    }

    // ----------------------
    // > 主动统计相关 <
    // ----------------------

    private IFloatWindowProvider iFloatWindowProvider;
    private INoticeApiProvider iNoticeApiProvider;
    private IReportTaskProvider iReportTaskProvider;

    @Override
    public void onStartTask() {
        // Starting a session reports code 1, fetches the notice for the stored Activity, and then
        // shows the float ball. Each step is skipped on its own if its provider is missing.
        if (iReportTaskProvider != null) {
            iReportTaskProvider.send(1);
        }
        if (iNoticeApiProvider != null) {
            iNoticeApiProvider.getNoticeContent(getActivity());
        }
        showFloatWindow(true);
    }

    @Override
    public void showExitGameAlertDialog() {
        // With no stored Activity, no dialog is shown and the exit listeners are never notified.
        if (getActivity() == null) {
            return;
        }
        final FragmentManager manager = getActivity().getFragmentManager();
        new MsgAlertDialog.Builder().setTitle("退出游戏")
                .setMessage("是否退出游戏")
                .setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming only notifies the exit listeners. The dialog does not end the
                        // app itself, which is left to the listeners or to exit().
                        CoreDispatcher.with().notifyOnExitGameCallbacks();
                    }
                }).show(manager);
    }

    @Override
    public void setOnExitGameCallbacks(OnExitGameCallbacks callbacks) {
        CoreDispatcher.with().register(callbacks);
    }

    @Override
    public void exit() {
        // Uses the stored Activity, which is null before register and after teardown.
        ApplicationWrapper.exit(getActivity());
    }

    @Override
    public String getVersion() {
        // The same literal appears in the log tag and in the privacy-agreement version check.
        // Changing the version here without changing that check makes every user see the agreement
        // dialog again.
        return "2.1.7";
    }

}
