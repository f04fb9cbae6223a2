/*
 * Drives BR3011Channel inside Robolectric against StandInServer and asserts on the text reports
 * the channel hands its host, as well as on dialogs, toasts and process state. Each test begins
 * from start("1001"), which attaches a fresh activity, runs protocol and init, waits for three
 * reports and then logs out. Replies that arrive later are awaited by idling the main looper and
 * polling. A login walks the confirm dialog, the account form and the real-name form in that
 * order. reset restores the static StandInServer fields that tests change.
 */
package com.welvolor.android.platform;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.view.*;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixtalor.sdk.open.XTSDKApi;
import com.ixtalor.sdk.open.api.core.CoreDispatcher;
import com.ixtalor.sdk.ui.common.FloatingView;
import com.ixtalor.sdk.ui.data.db.AccountManager;
import com.ixtalor.sdk.ui.webmenu.WebViewMenuFragment;
import com.welvolor.android.bean.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BR3011ChannelTest {

    /**
     * An 18-digit card whose birth-date digits make StandInServer.realName report adult 1.
     */
    private static final String ADULT = "110101199001011234";
    private BR3011Channel channel;
    private ActivityController<Activity> controller;

    @Before
    public void start() throws Exception {
        channel = start("1001");
        // AccountManager is a process-wide singleton, so login state left by an earlier test is
        // cleared here.
        AccountManager.with().logout();
    }

    @After
    public void reset() {
        // One test clears the proxy host to reach the server directly; setting it back routes
        // later requests through StandInServer acting as proxy again.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Puts the update and notice answers back to empty values and makes orders unpaid again.
        StandInServer.version = StandInServer.noticeContent = "";
        StandInServer.paid = false;
    }

    private BR3011Channel start(String gameId) throws Exception {
        ShadowLog.stream = System.out;
        // StandInServer.start creates its server once per JVM and then keeps returning the same
        // port.
        StandInServer.start();
        controller = Robolectric.buildActivity(Activity.class).setup();
        BR3011Channel channel = new BR3011Channel();
        // An empty XAGameId makes init fail, as the second test shows.
        channel.attach(controller.get(), Map.of("XAGameId", gameId, "XAGameName", "示例游戏", "XAAccessKey", "example-key"));
        channel.onProtocol();
        channel.onInit(new BRSdkState());
        // Waits for three reports; exampleHost lists what they are after a successful init.
        await(() -> channel.reports.size() > 2);
        return channel;
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Polls up to 100 rounds of 50 ms, about five seconds, idling the main looper each round
        // so posted work runs. A timeout returns silently, so callers must assert afterwards.
        for (int i = 0; i < 100; i++) {
            shadowOf(getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
        }
    }

    private void await(String report) throws Exception {
        await(() -> channel.reports.contains(report));
        // The report text doubles as the failure message when the wait has timed out.
        assertTrue(report, channel.reports.contains(report));
    }

    private static AlertDialog alert() throws Exception {
        // Waits until the newest dialog is a showing AlertDialog, so a dialog still being opened
        // is not taken too early.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm() throws Exception {
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static ViewGroup auth() {
        // The last shown dialog that is not an AlertDialog is the current account or real-name
        // form; the first child of its content view holds the fields.
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> !(d instanceof AlertDialog)).reduce((a, b) -> b).get();
        return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void submit(String first, String second) {
        ((EditText) auth().getChildAt(0)).setText(first);
        ((EditText) auth().getChildAt(1)).setText(second);
        // Assumes the form layout has two EditTexts at indexes 0 and 1 and the submit button at 2.
        auth().getChildAt(2).performClick();
    }

    private void login(String account, String idCard) throws Exception {
        // Counting the reports first lets the final wait ignore success reports left by earlier
        // logins.
        int reports = channel.reports.size();
        channel.onLogin(false);
        confirm();
        submit(account, "secret");
        // Waits until the first field's hint reads "请输入真实姓名", meaning the real-name form has
        // replaced the account form.
        await(() -> "请输入真实姓名".contentEquals(((EditText) auth().getChildAt(0)).getHint()));
        submit("张三", idCard);
        // The regex accepts either success report, because a login after an earlier one is
        // reported as onSwitchSuccess.
        await(() -> channel.reports.stream().skip(reports).anyMatch(r -> r.matches("on(Login|Switch)Success.*")));
    }

    @Test
    public void exampleHost() throws Exception {
        channel.onLogin(false);
        // The login prompt's title and message are printed for inspection, and the reports remain
        // the three produced by init.
        System.out.println("Dialog shown: " + shadowOf(alert()).getTitle() + "\n" + shadowOf(alert()).getMessage());
        assertEquals("[setSdkCode br3011 br3011_sdk, onProtocolEnd true, onInitSuccess]", channel.reports.toString());
    }

    @Test
    public void initFailsWithoutGameIdAndOffersTheUpdateFromJsonIpAddress() throws Exception {
        // With an empty gameId, the fourth report is the init failure with its reason.
        assertEquals("onInitFailure 请检查SDK初始化参数gameId为空", start("").reports.get(3));
        // Without the proxy, requests go straight to the host:port given as ipAddress, which is
        // the running server's port.
        System.clearProperty("http.proxyHost");
        // A non-empty version in the update answer leads to a prompt; confirming it starts an
        // activity viewing url.
        StandInServer.version = "2.10.0";
        StandInServer.url = "http://download.example/xt.apk";
        XTSDKApi.with().register(channel.getActivity(), "{gameId:1,accessKey:k,ipAddress:'127.0.0.1:" + StandInServer.start() + "'}");
        confirm();
        assertEquals(StandInServer.url, shadowOf(channel.getActivity()).getNextStartedActivity().getDataString());
    }

    @Test
    public void loginDeclinesIdentifiesFailsSwitchesAutoLogsInAndLogsOut() throws Exception {
        channel.onLogin(false);
        // Cancelling the login prompt reports onLoginFailure with an empty message.
        alert().cancel();
        await("onLoginFailure ");
        channel.onLogin(false);
        confirm();
        // An empty second field is refused with the toast "请填写完整".
        submit("minor", "");
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        // The minor card passes identification, but StandInServer answers adult 0, so the SDK
        // shows a toast and kills the process; Robolectric only records the kill.
        login("minor", "110101201001011234");
        assertTrue(channel.reports.stream().anyMatch(r -> r.matches("onIdentify \\d+ 张三 110101201001011234")));
        assertEquals("当前用户限制游戏，已退出", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        channel.onLogin(false);
        confirm();
        // StandInServer keeps the first password an account logged in with ("secret" here), so
        // "wrong" now fails.
        submit("minor", "wrong");
        await("onLoginFailure 账号或密码错误");
        // A login while an earlier login is still active is reported as a switch.
        login("adult", ADULT);
        await("onSwitchSuccess " + AccountManager.with().getSecondaryAccount().getId());
        // Removing the in-memory account leaves only the token saved in preferences, so
        // startAutoLogin has to log in from that token alone.
        ReflectionHelpers.setField(AccountManager.with(), "account", null);
        int dialogs = ShadowDialog.getShownDialogs().size();
        XTSDKApi.with().startAutoLogin();
        await("onLoginSuccess " + AccountManager.with().getSecondaryAccount().getId());
        // Auto-login must not have shown any new dialog.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        channel.onLogout(new BRSdkState());
        assertTrue(channel.reports.contains("onLogoutSuccess") && !AccountManager.with().isAuthToken());
        // Waits for StandInServer to receive a report of type 0 after logout.
        await(() -> StandInServer.reports.contains("0"));
    }

    @Test
    public void roleAndPaymentNeedALogin() throws Exception {
        BRSdkPay pay = new BRSdkPay();
        // This price is expected to appear as 19.99 in the recharge message.
        pay.productPrice = "1999";
        channel.onPayment(new BRSdkState(), pay);
        // Without a login, payment only shows a toast, while role upload reports a failure.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        channel.onUpRole(new BRSdkState(), new BRSdkRole());
        await("onUpRoleFailure 请先登录");
        login("buyer", ADULT);
        channel.onUpRole(new BRSdkState(), new BRSdkRole());
        await("onUpRoleSuccess");
        // The role is stored as the posted form, and an unset roleLevel arrives as "0".
        assertEquals("0", StandInServer.roles.get(AccountManager.with().getSecondaryAccount().getId()).get("roleLevel"));
        channel.onPayment(new BRSdkState(), pay);
        assertTrue(shadowOf(alert()).getMessage().toString().contains("19.99"));
        confirm();
        // An unpaid order answers status 0, which is reported as onPaymentFailure 0.
        await("onPaymentFailure 0");
        channel.onPayment(new BRSdkState(), pay);
        alert().cancel();
        // Cancelling the dialog passes -1 through RechargeFragment.onCancel.
        await("onPaymentFailure -1");
        // With paid set, StandInServer answers status 1 and the payment succeeds.
        StandInServer.paid = true;
        channel.onPayment(new BRSdkState(), pay);
        confirm();
        await("onPaymentSuccess");
    }

    @Test
    public void floatBallMenuAndStartTask() throws Exception {
        channel.onFloating(true);
        ShadowWindowManagerImpl windows = Shadow.extract(channel.getActivity().getWindowManager());
        View ball = windows.getViews().stream().filter(v -> v instanceof FloatingView).findFirst().get();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        // A drag (down, move, up) followed by a tap; the ball is opaque while touched and half
        // transparent after each up.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Only the move and the first up use x 250, so the drag ends far to the right; every
            // other event uses x 10.
            ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], i == 1 || i == 2 ? 250 : 10, 10, 0));
            assertEquals(actions[i] == MotionEvent.ACTION_UP ? 0.5F : 1F, params.alpha, 0F);
        }
        // After the drag the ball sits at the right edge: x equals the screen width minus the
        // ball's width.
        assertEquals(ball.getResources().getDisplayMetrics().widthPixels - ball.getWidth(), params.x);
        // The tap leaves a form dialog showing while nobody is logged in.
        assertTrue(auth().isShown());
        channel.onFloating(false);
        assertTrue(windows.getViews().stream().noneMatch(v -> v instanceof FloatingView));
        // The removed ball is still referenced; clicking it after login opens the menu fragment
        // tagged xian_tu_menu_content.
        login("player", ADULT);
        ball.performClick();
        shadowOf(getMainLooper()).idle();
        WebView web = (WebView) channel.getActivity().getFragmentManager().findFragmentByTag("xian_tu_menu_content").getView();
        // The menu URL carries the token, the game id given to start and the secondary account id
        // as query parameters.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("?token=" + AccountManager.with().getToken()
                + "&game_id=1001&user_play_id=" + AccountManager.with().getSecondaryAccount().getId()));
        ((WebViewMenuFragment) shadowOf(web).getJavascriptInterface("xtsdk")).logout();
        // Calling the page's logout method directly ends in onLogoutSuccess and hides the float
        // window.
        await("onLogoutSuccess");
        assertFalse(XTSDKApi.with().isShowingFloatWindow());
        StandInServer.noticeContent = "今晚维护";
        // onStartTask shows the notice content set on the server, shows the float window again and
        // sends report type 1.
        XTSDKApi.with().onStartTask();
        assertEquals("今晚维护", shadowOf(alert()).getMessage().toString());
        assertTrue(XTSDKApi.with().isShowingFloatWindow());
        await(() -> StandInServer.reports.contains("1"));
    }

    @Test
    public void pictureExitAndTeardown() throws Exception {
        AtomicReference<Object> picked = new AtomicReference<>();
        XTSDKApi.with().showPicture(picked::set);
        // showPicture starts the image picker for a result; its request code is then replayed
        // through the channel's listeners.
        ShadowActivity.IntentForResult pick = shadowOf(channel.getActivity()).getNextStartedActivityForResult();
        assertEquals("image/*", pick.intent.getType());
        // A cancelled result leaves picked unset.
        channel.dispatchActivityResult(pick.requestCode, Activity.RESULT_CANCELED, null);
        assertNull(picked.get());
        // An OK result with data delivers that Uri to the callback.
        channel.dispatchActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.EMPTY));
        assertEquals(Uri.EMPTY, picked.get());
        XTSDKApi.with().setOnExitGameCallbacks(() -> picked.set("exit"));
        // onExit shows the "退出游戏" dialog, and confirming it runs the exit callback.
        channel.onExit();
        assertEquals("退出游戏", shadowOf(alert()).getTitle().toString());
        confirm();
        assertEquals("exit", picked.get());
        XTSDKApi.with().exit();
        // exit finishes the activity and kills the process, which Robolectric records.
        assertTrue(channel.getActivity().isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
        login("leaver", ADULT);
        // After a login and destroy, a logout notification must still yield exactly one
        // onLogoutSuccess.
        controller.pause().stop().destroy();
        CoreDispatcher.with().notifyOnLogoutCallbacks(1, "");
        assertEquals(1, channel.reports.stream().filter("onLogoutSuccess"::equals).count());
        XTSDKApi.with().showFloatWindow(true);
        // Showing the float window after teardown has no effect.
        assertFalse(XTSDKApi.with().isShowingFloatWindow());
    }
}
