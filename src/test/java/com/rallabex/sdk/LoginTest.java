/*
 * Drives the SDK's login flow against the local SdkServer under Robolectric. Most tests change a
 * server setting or an account, run init and login through the real login activity, and then check
 * the callback events recorded by the base class, the latest toast, the latest dialog and the
 * floating view on the game window. The timed anti-addiction report and the trial-time limit are
 * reached by advancing the main looper by TimerManager intervals, so no test waits for them in
 * real time. The account history, SpUtil values and the server's request counter are read back to
 * prove side effects, or that none happened.
 */
package com.rallabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallabex.sdk.base.impl.AntiAddictionImpl;
import com.rallabex.sdk.base.impl.HistoryAccountImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.manager.TimerManager;
import com.rallabex.sdk.base.utils.ScreenUtils;
import com.rallabex.sdk.base.utils.ShowCompanyInfoUtils;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.ui.activity.WanLoginActivity;
import com.rallabex.sdk.ui.dialog.PhoneBindingDialog;
import com.rallabex.sdk.ui.dialog.TipsDialog;
import com.rallabex.stub.SdkServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

public class LoginTest extends SdkTestBase {
    /**
     * SdkServer reads characters 6 to 13 as a yyyyMMdd birth date, and these digits make the
     * holder 18 or older, so isAdult answers yes.
     */
    static final String ADULT_ID = "110101199001011234";
    /**
     * Same layout as ADULT_ID, but the birth-date digits make the holder under 18, so the server's
     * minor hour window applies.
     */
    static final String MINOR_ID = "110101201501011234";

    /**
     * Callers must show a dialog first, because with no dialog getLatestDialog returns null and
     * this line would throw.
     */
    static View latestDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * The float counts as present only if the decor's last child is a ViewGroup whose first child
     * is an ImageView; any other last child gives null, which tests use to prove it was removed.
     */
    static View floatView(ViewGroup decor) {
        View last = decor.getChildAt(decor.getChildCount() - 1);
        return last instanceof ViewGroup && ((ViewGroup) last).getChildAt(0) instanceof ImageView ? last : null;
    }

    /**
     * A null idCard makes the server report identify_status 0, meaning not real-named. The
     * returned server-side account lets a test change it after login.
     */
    SdkServer.Account loginAccount(String idCard) throws Exception {
        SdkServer.Account account = server.addAccount("player", "pw1");
        account.idCard = idCard;
        init();
        login("player", "pw1");
        return account;
    }

    @Test
    public void accountLoginSucceedsAndShowsFloat() throws Exception {
        SdkServer.Account account = loginAccount(null);
        // Exactly two events are expected, and the login event carries the same sign the SDK now
        // holds as user info.
        assertEquals(Arrays.asList("init", "login:" + account.userid + ":" + LoginImpl.getInstance().getUserInfo().getSign()), events);
        // The stub builds sign as an MD5 hex digest: 16 bytes at two hex characters each gives 32.
        assertEquals(32, LoginImpl.getInstance().getUserInfo().getSign().length());
        assertTrue(LoginImpl.getInstance().isLogin());
        // A successful account login puts the username first in the local history.
        assertEquals("player", HistoryAccountImpl.getInstance().getAccountList().get(0));
        View floatView = floatView((ViewGroup) game.getWindow().getDecorView());
        assertTrue(floatView != null && floatView.isShown());
        // 再次登录时填入最近的账号和密码
        WanLoginActivity again = openLogin();
        assertEquals("player", input(again, "wan_view_account_input").getText().toString());
        assertEquals("pw1", input(again, "wan_view_password_input").getText().toString());
    }

    @Test
    public void emptyFieldOrWrongPasswordDoesNotLogIn() throws Exception {
        server.addAccount("player", "pw1");
        init();
        login("", "pw1");
        // The empty-account case ends with this toast and no callback.
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        WanLoginActivity activity = login("player", "bad");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // Neither failure calls onLoginError, so only the init event is recorded.
        assertEquals(Collections.singletonList("init"), events);
        assertFalse(activity.isFinishing());
        // No login succeeded, so the history is still null rather than an empty list.
        assertNull(HistoryAccountImpl.getInstance().getAccountList());
    }

    @Test
    public void backCancelsLogin() throws Exception {
        // Init is not needed here, because cancelling never reaches the server.
        WanLoginActivity activity = openLogin();
        activity.onBackPressed();
        // The finish is waited for, not assumed to have happened immediately after onBackPressed.
        idleUntil(activity::isFinishing);
        // Cancelling is reported to the game as a login error, not as a logout.
        assertEquals(Collections.singletonList("loginError:取消登录"), events);
    }

    @Test
    public void visitorLoginThenRefusedOnceVisitorModeIsUsed() throws Exception {
        init();
        WanLoginActivity activity = openLogin();
        // The server's account map is empty in this test, so /user/visitor names the new account
        // "yk" + (0 + 1) = "yk1".
        click(activity.getWindow().getDecorView(), "wan_btn_visitor");
        idleUntil(() -> events.size() == 2);
        assertTrue(events.get(1).startsWith("login:"));
        assertEquals("yk1", HistoryAccountImpl.getInstance().getAccountList().get(0));
        // The visitor flag is stored under ACCOUNT_TYPE_VISITOR plus the username, with the value
        // "1".
        assertEquals("1", SpUtil.get(HistoryAccountImpl.ACCOUNT_TYPE_VISITOR + "yk1", ""));
        // The visitor login is expected to leave exactly one file in the public Pictures
        // directory.
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list().length);
        // 防沉迷开启且游客模式已关闭：不能再用游客登录
        int requests = server.requests;
        activity = openLogin();
        click(activity.getWindow().getDecorView(), "wan_btn_visitor");
        assertEquals("15天内只有一次游客身份进入游戏的机会,请用账号登录", ShadowToast.getTextOfLatestToast());
        // An unchanged counter proves the second visitor attempt is refused on the device, with no
        // request sent.
        assertEquals(requests, server.requests);
    }

    @Test
    public void payingUserWithoutPhoneBindsPhone() throws Exception {
        // Anti-addiction is switched off so no other dialog comes before the phone binding dialog.
        server.antiAddiction = false;
        SdkServer.Account account = server.addAccount("player", "pw1");
        // A paying user whose phone is still the default "" is expected to get the binding dialog
        // instead of an immediate login callback.
        account.payUser = true;
        init();
        login("player", "pw1");
        assertTrue(ShadowDialog.getLatestDialog() instanceof PhoneBindingDialog);
        ((TextView) find(latestDialog(), "wan_edit_phone")).setText("13800000000");
        click(latestDialog(), "wan_btn_ok");
        // The login callback arrives only after binding, as the second event.
        idleUntil(() -> events.size() == 2);
        assertEquals("13800000000", account.phone);
        assertTrue(LoginImpl.getInstance().isBindPhone());
    }

    @Test
    public void forcedRealNameHasNoCancelOptionalHas() throws Exception {
        // Value 3 is forced real-name, so the dialog must hide its cancel button.
        server.identifyAsk = 3;
        loginAccount(null);
        assertEquals(View.GONE, find(latestDialog(), "wan_btn_cancel").getVisibility());
        ((TextView) find(latestDialog(), "wan_edit_name")).setText("张三");
        ((TextView) find(latestDialog(), "wan_edit_id_card")).setText(ADULT_ID);
        click(latestDialog(), "wan_btn_ok");
        // The login callback waits until the real-name form has been accepted.
        idleUntil(() -> events.size() == 2);
        assertTrue(LoginImpl.getInstance().isRealName());

        // Value 2 is optional real-name: cancelling the dialog must still complete the login.
        server.identifyAsk = 2;
        server.addAccount("second", "pw2");
        login("second", "pw2");
        click(latestDialog(), "wan_btn_cancel");
        // The third event is present right after the click, so the cancel path reports success
        // synchronously.
        assertEquals(3, events.size());
        assertTrue(events.get(2).startsWith("login:"));
    }

    @Test
    public void minorInForbiddenHoursCannotEnter() throws Exception {
        // With the window [20, 0), the check hour < 20 || hour >= 0 holds for every hour, so a
        // minor is forbidden at any time of day.
        server.allowEndHour = 0;
        loginAccount(MINOR_ID);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipsDialog);
        click(latestDialog(), "wan_btn_ok");
        // Confirming the tips dialog reports the server's tipsOffline text as a login error, and
        // no login event is sent.
        assertEquals(Arrays.asList("init", "loginError:" + server.tipsOffline), events);
    }

    @Test
    public void timingReportForcesMinorOffline() throws Exception {
        server.allowStartHour = 0;
        // The window [0, 24) covers every hour, so the minor's login succeeds.
        server.allowEndHour = 24;
        loginAccount(MINOR_ID);
        assertEquals(2, events.size());
        // Closing the window only after login means the next periodic report, not the login,
        // forces the logout.
        server.allowEndHour = 0;
        // Advancing the looper by one REPORT_INTERVAL fires the timed report without waiting in
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TimerManager.REPORT_INTERVAL));
        // The report's reply comes over HTTP, so the test keeps pumping the looper until the tips
        // dialog appears.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TipsDialog);
        click(latestDialog(), "wan_btn_ok");
        assertEquals("logout", events.get(2));
    }

    @Test
    public void oneHourTrialOpensRealNameDialog() throws Exception {
        server.antiAddiction = false;
        // Optional real-name with anti-addiction off lets the player in on a trial, with no dialog
        // at login.
        server.identifyAsk = 2;
        SdkServer.Account account = loginAccount(null);
        assertNull(ShadowDialog.getLatestDialog());
        // Advancing by ENJOY_GAME_TIME uses up the trial and opens the real-name dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TimerManager.ENJOY_GAME_TIME));
        assertEquals("体验时间已结束，请完成实名认证", ((TextView) find(latestDialog(), "wan_tv_title")).getText().toString());
        // Elapsed trial time is stored per user under "enjoy_game_time_" plus the userid, and
        // equals the full trial length.
        assertEquals(TimerManager.ENJOY_GAME_TIME, SpUtil.get("enjoy_game_time_" + account.userid, 0L));
    }

    @Test
    public void expiredTokenLogsOut() throws Exception {
        loginAccount(null);
        server.stop();
        // A new server on the same port has an empty token map, so the old token now fails with
        // CODE_TOKEN_INVALID.
        server = new SdkServer(server.channelKey).start();
        // This status update sends the old token and gets the invalid-token reply.
        AntiAddictionImpl.getInstance().updateUserStatus(game);
        idleUntil(() -> events.contains("logout"));
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // After the forced logout the stored token is the empty string, not null.
        assertEquals("", LoginImpl.getInstance().getUserInfoToken());
        assertFalse(LoginImpl.getInstance().isLogin());
        assertNull(floatView((ViewGroup) game.getWindow().getDecorView()));
    }

    @Test
    public void realNameFromH5StopsTrial() throws Exception {
        server.identifyAsk = 2;
        server.antiAddiction = false;
        // Setting idCard on the server only after login stands in for real-name done outside the
        // SDK dialogs.
        loginAccount(null).idCard = ADULT_ID;
        int requests = server.requests;
        LoginImpl.getInstance().accountRealNameSucc();
        // The notification must cause at least one new server request, from which the SDK learns
        // the real-name state.
        idleUntil(() -> server.requests > requests);
        assertTrue(LoginImpl.getInstance().isRealName());
        assertEquals("0", LoginImpl.getInstance().getUserInfo().getVisitor_account());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TimerManager.ENJOY_GAME_TIME));
        // Once real-named, the trial timer no longer opens the trial-over dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void floatDocksOnTheNearerSide() throws Exception {
        server.antiAddiction = false;
        loginAccount(null);
        // The looper is advanced by 100 ms first, so the float view's posted work has run before
        // it is touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View floatView = floatView((ViewGroup) game.getWindow().getDecorView());
        long now = SystemClock.uptimeMillis();
        int y = ScreenUtils.getScreenHeight() / 2;
        // All three events share one timestamp and go from x = 10 to x = screen width - 10 at
        // mid-height, so the release is next to the right edge.
        floatView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        floatView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, ScreenUtils.getScreenWidth() - 10, y, 0));
        floatView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, ScreenUtils.getScreenWidth() - 10, y, 0));
        // After a release on the right half, the test expects the stored float position to be
        // false.
        assertFalse(SpUtil.getFloatPosition());
        ImageView left = (ImageView) ((ViewGroup) floatView).getChildAt(0);
        // The icon is checked by resource id, so the drawable must come from
        // getFloatLeftIcon(false).
        assertEquals(ShowCompanyInfoUtils.getFloatLeftIcon(false), shadowOf(left.getDrawable()).getCreatedFromResId());
    }
}
