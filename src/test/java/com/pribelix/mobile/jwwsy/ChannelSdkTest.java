/*
 * Exercises the channel SDK through the app: login, pay, data reports, exit, lifecycle forwarding
 * and the start that waits for the permission request. A second MockWebServer acts as the sign-in
 * server; it records each request's form body in forms, answers the code request with a session
 * cookie and answers the login with loginReply, which a test sets before tapping login. Results
 * come back either through Lua globals written by callbacks or through log lines that ShadowLog
 * captures under the API, LogReport and TAG tags. The SDK's HTTP replies arrive on server threads,
 * so after a network action the tests use await() rather than a single idle().
 */
package com.pribelix.mobile.jwwsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.fendatro.sdk.API;
import com.fendatro.sdk.utils.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The channel SDK jobs, driven from Lua and through the SDK's phone login view. */
public class ChannelSdkTest extends AppHarness {
    /** The sign-in server: the code request sets a PHP session, the login gets loginReply. */
    private final MockWebServer signIn = new MockWebServer();
    /**
     * A thread-safe list, because the dispatcher adds to it on the server's thread while the test
     * reads it.
     */
    private final List<String> forms = new CopyOnWriteArrayList<>();
    /**
     * volatile so that the dispatcher thread sees the reply the test thread last wrote; it is null
     * until a test sets it.
     */
    private volatile String loginReply;

    @Before
    public void pointSdkAtSignInServer() throws Exception {
        signIn.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Reading the body consumes it; the whole form is recorded in order of arrival, so
                // forms.get(0) is the first request.
                String form = request.getBody().readUtf8();
                forms.add(form);
                // Only the code request gets the cookie; the login form asserted later carries
                // phpsessid=s42, which shows the SDK passes the session on.
                if (form.startsWith("do=get_login_phone_code")) {
                    return new MockResponse().addHeader("Set-Cookie", "PHPSESSID=s42; path=/")
                            .setBody("{\"ret\":1,\"msg\":\"sent\"}");
                }
                return new MockResponse().setBody(loginReply);
            }
        });
        signIn.start();
        HttpUtils.setBaseUrl(signIn.url("/").toString());
    }

    @After
    public void stopSignInServer() throws Exception {
        signIn.shutdown();
    }

    private Dialog openLogin() {
        // Each callback appends statusCode,uid,token; to the global g, so a run of events builds
        // one string; for example a login then a logout gives 0,u7,t7;1001,,;.
        lua("liblua.login(function(e) g = (g or '') .. e.statusCode .. ',' .. e.uid .. ',' .. e.token .. ';' end)");
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a view of the dialog as a user would (it must be visible and enabled). */
    private static void tap(Dialog dialog, int id) {
        ShadowView.clickOn(dialog.findViewById(id));
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static List<String> logs(String tag) {
        // Only the messages are kept, in the order they were logged.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void loginFromLuaGetsCodeThenUserAndLaterTheLogout() {
        start();
        loginReply = "{\"ret\":1,\"msg\":\"ok\",\"info\":{\"p\":{\"uid\":\"u7\",\"token\":\"t7\"}}}";
        Dialog login = openLogin();
        Button codeButton = login.findViewById(R.id.fendatro_btn_getverificationcode);
        type(login, R.id.fendatro_phonenum_input, "13800000000");
        tap(login, R.id.fendatro_btn_getverificationcode);
        // The progress dialog is already shown while the code request is in flight.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The button turns disabled only once the reply is handled, so waiting for that waits for
        // the request to finish.
        await(() -> !codeButton.isEnabled());
        assertEquals("60s", codeButton.getText().toString());
        assertEquals("do=get_login_phone_code&phone=13800000000", forms.get(0));

        type(login, R.id.fendatro_verificationcode_input, "1234");
        tap(login, R.id.fendatro_btn_login_phonenum);
        await(() -> "0,u7,t7;".equals(lua("return g")));
        assertEquals("do=check_login_phone_code&phpsessid=s42&code=1234", forms.get(1));
        assertFalse(login.isShowing());

        // 61 seconds of looper time run out the 60 s countdown, which re-enables the button and
        // restores its first label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(codeButton.isEnabled());
        assertEquals("获取验证码", codeButton.getText().toString());

        // The logout also reaches the Lua callback and appends a second entry to g.
        API.getInstance().logout();
        idle();
        assertEquals("0,u7,t7;1001,,;", lua("return g"));

        // A second login, in an activity created anew: its listener hears the login and the logout once.
        controller.recreate();
        idle();
        login = openLogin();
        Button again = login.findViewById(R.id.fendatro_btn_getverificationcode);
        tap(login, R.id.fendatro_btn_getverificationcode);
        await(() -> !again.isEnabled());
        tap(login, R.id.fendatro_btn_login_phonenum);
        await(() -> "0,u7,t7;".equals(lua("return g")));
        API.getInstance().logout();
        idle();
        assertEquals("0,u7,t7;1001,,;", lua("return g"));
    }

    @Test
    public void phoneLoginRefusesWithoutCodeAndHandlesErrorAndNoticeReplies() {
        start();
        Dialog login = openLogin();
        // Login before any code was requested is refused locally: a toast is shown and no request
        // is sent.
        tap(login, R.id.fendatro_btn_login_phonenum);
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(forms.isEmpty());

        tap(login, R.id.fendatro_btn_getverificationcode);
        await(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        // A reply with ret 3 is logged under LogReport with its msg, the URL and the form that was
        // sent; the prefix check leaves the code value open.
        loginReply = "{\"ret\":3,\"msg\":\"验证码错误\"}";
        tap(login, R.id.fendatro_btn_login_phonenum);
        await(() -> logs("LogReport").stream().anyMatch(m -> m.startsWith("login error: 验证码错误 url=" + signIn.url("/")
                + " params=do=check_login_phone_code&phpsessid=s42&code=")));

        // A reply with ret 2 and info.notice must show an alert titled with msg and holding the
        // notice, keep the login dialog open and run no callback, so g stays nil.
        loginReply = "{\"ret\":2,\"msg\":\"防沉迷提示\",\"info\":{\"notice\":\"今日游戏时间已用完\"}}";
        tap(login, R.id.fendatro_btn_login_phonenum);
        // ProgressDialog is a subclass of AlertDialog, so it is excluded here to wait for the
        // notice itself.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("防沉迷提示", shadowOf(notice).getTitle().toString());
        assertEquals("今日游戏时间已用完", shadowOf(notice).getMessage().toString());
        assertTrue(login.isShowing());
        assertNull(lua("return g"));
    }

    @Test
    public void payFromLuaReportsUnpaidThenPaidWithTheOrder() {
        start();
        // Each chunk resets p, and the callback writes statusCode,orderId so the two orders'
        // results can be told apart.
        String pay = "p = nil liblua.pay('r1', 'hero', '%s', 'gems', '6', 's1', 'one',"
                + " function(e) p = e.statusCode .. ',' .. e.orderId end)";
        lua(String.format(pay, "o9"));
        await(() -> "1,o9".equals(lua("return p")));
        // Before setPayResult is called the pay reports status 1 and a failure toast.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        API.getInstance().setPayResult(API.PAY_SUCCESS);
        lua(String.format(pay, "o10"));
        await(() -> "0,o10".equals(lua("return p")));
        // The middle part shared by both API log lines; only the trailing code differs, 11 for the
        // first order and 10 for the second.
        String params = " product=1/gems (gems) x1 price=6 coins=100 role=r1/hero lv1 vip1 server=s1/one -> ";
        assertEquals(List.of("pay order=o9" + params + "11", "pay order=o10" + params + "10"),
                logs("API").stream().filter(m -> m.startsWith("pay ")).collect(Collectors.toList()));
    }

    @Test
    public void subDataReportsTheMappedDataTypeForEachState() {
        start();
        // The login time is set 30 seconds back, so state 0 reports a game_duration of 30, or 31
        // if a second boundary passes during the run, hence the pattern 3[01].
        LuaActivity.loginTimestamp = System.currentTimeMillis() / 1000 - 30;
        for (int state = 0; state <= 5; state++) {
            lua("liblua.subData(" + state + ", 's1', 'r1', 'task9')");
        }
        List<String> reports = logs("API").stream().filter(m -> m.startsWith("reportUserInfo"))
                .collect(Collectors.toList());
        assertEquals(6, reports.size());
        assertTrue(reports.get(0), reports.get(0).matches(
                "reportUserInfo dataType=5 eventType=null params=\\{\"game_duration\":\"3[01]\"} server=s1 role=r1"));
        // States 1 to 4 map to dataType 3, 2, 4 and 1 in that order; state 0 gives 5 with the
        // duration, and state 5 gives 6 with the task id.
        int[] mapped = {3, 2, 4, 1};
        for (int state = 1; state <= 4; state++) {
            assertEquals("reportUserInfo dataType=" + mapped[state - 1] + " eventType=null params=null server=s1 role=r1",
                    reports.get(state));
        }
        assertEquals("reportUserInfo dataType=6 eventType=main_task params={\"main_task_id\":\"task9\"} server=s1 role=r1",
                reports.get(5));
    }

    @Test
    public void exitBackKeyAndLifecycleReachTheSdk() {
        start();
        // A rotation keeps the activity; each lifecycle step reaches its API call.
        int from = logs("API").size();
        // Swapping width and height and setting landscape makes the change a rotation; assertSame
        // checks that the activity is kept rather than recreated.
        Configuration land = new Configuration(activity.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        land.screenWidthDp = land.screenHeightDp;
        land.screenHeightDp = activity.getResources().getConfiguration().screenWidthDp;
        controller.configurationChange(land);
        assertSame(activity, controller.get());
        controller.newIntent(new Intent("again")).windowFocusChanged(false).pause().saveInstanceState(new Bundle())
                .stop().restart().resume();
        Intent request = new Intent("pick");
        // receiveResult delivers a result for this request, which drives onActivityResult.
        activity.startActivityForResult(request, 7);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        // Back asks the SDK's exit prompt once per press and leaves the answer to it.
        API.getInstance().setExitConfirmed(false);
        // The down/up pair and the direct onBackPressed call each ask the exit prompt once, giving
        // two exit calls answered false, so the activity stays open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        API.getInstance().setExitConfirmed(true);
        lua("liblua.exit()");
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(List.of("onExitResult false", "onExitResult false", "onExitResult true"), logs("TAG").stream()
                .filter(m -> m.startsWith("onExit")).collect(Collectors.toList()));
        controller.pause().stop().destroy();
        // Only the first word of each API line logged after from is compared; the onStart between
        // onRestart and onResume comes from restart().
        assertEquals(List.of("onConfigurationChanged", "onNewIntent", "onWindowFocusChanged", "onPause",
                        "onSaveInstanceState", "onStop", "onRestart", "onStart", "onResume", "onActivityResult", "exit",
                        "exit", "exit", "onPause", "onStop", "onDestroy"),
                logs("API").stream().skip(from).map(m -> m.split(" ")[0]).collect(Collectors.toList()));
        // The ad monitor posts in the background, so requests are collected until one body
        // contains event_101.
        StringBuilder posted = new StringBuilder();
        await(() -> {
            try {
                // takeRequest returns null after 10 ms with nothing queued, which ends the inner
                // loop so that await can drain the looper and try again.
                for (RecordedRequest r; (r = adServer.takeRequest(10, TimeUnit.MILLISECONDS)) != null; ) {
                    posted.append(r.getBody().readUtf8());
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return posted.indexOf("event_101") >= 0;
        });
    }

    @Test
    public void sdkStartsOnceThePermissionRequestIsAnsweredEvenIfDenied() {
        // With the permissions not granted, initialisation waits for the permission request to be
        // answered.
        start(false);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(3, asked.length);
        assertFalse(logs("API").stream().anyMatch(m -> m.startsWith("initSDK")));
        // Request code 1 with one denial among the answers must still lead to initSDK, so an
        // answer with a denial still starts the SDK.
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(logs("API").stream().anyMatch(m -> m.startsWith("initSDK")));
    }
}
