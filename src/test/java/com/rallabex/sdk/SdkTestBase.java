/*
 * Shared Robolectric fixture for the SDK tests. Before each test it starts a fresh SdkServer with
 * the SDK's channel key, clears the cached init and login state, and builds a plain Activity to
 * act as the game; after each test it stops the server and the SDK timer. The init and user
 * callbacks append short strings to events in order, so tests can compare exact lists of what the
 * game was told. The helpers find views by id name through ResourceUtil and keep pumping the main
 * looper until asynchronous HTTP replies have been handled.
 */
package com.rallabex.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.rallabex.sdk.base.bean.User;
import com.rallabex.sdk.base.callback.InitCallback;
import com.rallabex.sdk.base.callback.UserCallback;
import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.manager.TimerManager;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.ui.activity.WanLoginActivity;
import com.rallabex.stub.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * 测试公共部分：本机的替身服务端、游戏 Activity、回调记录
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    protected SdkServer server;
    protected Activity game;
    /**
     * Order matters here, because tests compare this list with assertEquals against exact
     * sequences.
     */
    protected final List<String> events = new ArrayList<>();
    protected final InitCallback initCallback = new InitCallback() {
        public void onSuccess() {
            events.add("init");
        }

        public void onError(String msg) {
            events.add("initError:" + msg);
        }
    };
    protected final UserCallback userCallback = new UserCallback() {
        public void onLoginSuccess(User user) {
            events.add("login:" + user.getUid() + ":" + user.getSign());
        }

        public void onLoginError(String msg) {
            events.add("loginError:" + msg);
        }

        public void onLogout() {
            events.add("logout");
        }
    };

    @Before
    public void setUp() throws Exception {
        // Every test binds the same fixed port, so the previous server must be stopped in
        // tearDown, or binding here fails.
        server = new SdkServer(Constants.SDK_CHANNEL_KEY).start();
        // These are singletons, so without these calls login state from one test would leak into
        // the next.
        InitImpl.getInstance().cleanCache();
        LoginImpl.getInstance().cleanCache();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // Stopping the timer keeps periodic reports and trial checks from firing into the next
        // test.
        TimerManager.getInstance().destroyTimer();
    }

    /** 处理主线程消息，直到条件成立 */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The budget is 250 tries of about 20 ms each, roughly five seconds, before the test
        // fails. The looper is idled before each check, so the condition sees the results of
        // main-thread messages.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The sleep lets background HTTP threads finish and post their results to the looper.
            Thread.sleep(20);
        }
        fail();
    }

    void startInit() {
        // Permissions are granted to the application before init runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        InitImpl.getInstance().init(game, new HashMap<String, Object>(), initCallback);
    }

    void init() throws InterruptedException {
        startInit();
        idleUntil(() -> events.contains("init"));
    }

    /** 游戏调用登录，打开登录界面 */
    WanLoginActivity openLogin() {
        LoginImpl.getInstance().login(game, userCallback);
        // Robolectric does not launch the started activity by itself, so it is built from the
        // intent the SDK passed to startActivity.
        return Robolectric.buildActivity(WanLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /** 在登录界面输入账号密码并点击登录，等待结果 */
    WanLoginActivity login(String account, String password) throws InterruptedException {
        WanLoginActivity activity = openLogin();
        input(activity, "wan_view_account_input").setText(account);
        input(activity, "wan_view_password_input").setText(password);
        // The event count, the latest dialog and the toast are captured first, so the wait below
        // ends on any new outcome: a callback, a new dialog or any toast.
        int size = events.size();
        Object dialog = ShadowDialog.getLatestDialog();
        // Without this reset, an earlier toast would end the wait at once.
        ShadowToast.reset();
        click(activity.getWindow().getDecorView(), "wan_btn_login");
        idleUntil(() -> events.size() > size || ShadowDialog.getLatestDialog() != dialog || ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }

    static TextView input(Activity activity, String inputId) {
        // Each field is a container with the given id, and the editable text inside it has the id
        // wan_edit_common.
        return (TextView) activity.findViewById(ResourceUtil.getResId(inputId)).findViewById(ResourceUtil.getResId("wan_edit_common"));
    }

    static View find(View root, String id) {
        return root.findViewById(ResourceUtil.getResId(id));
    }

    static void click(View root, String id) {
        find(root, id).performClick();
    }
}
