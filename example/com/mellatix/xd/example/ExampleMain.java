/*
 * Runs the sample end to end under Robolectric. A local stub server is started with the same
 * channel key the SDK signs requests with, and the game activity is launched. The test then acts
 * as the player: it grants the requested permissions, opens the login screen the SDK starts and
 * clicks the visitor button. HTTP replies come from background threads and are posted to the main
 * looper, so each wait drains the looper and sleeps until the expected activity or text appears.
 */
package com.mellatix.xd.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.ui.activity.WanInitActivity;
import com.rallabex.sdk.ui.activity.WanLoginActivity;
import com.rallabex.stub.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 示例运行（README 的启动命令）：在本机启动替身服务端，在 Robolectric（宿主）里打开示例游戏，
 * 替玩家允许权限、点“游客登录”，打印 SDK 日志和屏幕上显示的内容
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleMain {

    @Test
    public void run() throws Exception {
        SdkServer server = new SdkServer(Constants.SDK_CHANNEL_KEY).start();
        Activity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // SDK 打开权限界面，玩家允许
        WanInitActivity permissions = Robolectric.buildActivity(WanInitActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // Grants exactly the permissions the screen asked for, both in the shadow application and
        // in the result callback. The zero-filled array marks every entry as
        // PackageManager.PERMISSION_GRANTED, whose value is 0.
        String[] requested = shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(requested);
        permissions.onRequestPermissionsResult(1, requested, new int[requested.length]);
        // 初始化成功后游戏调用登录，SDK 打开登录界面
        Intent loginIntent = waitForStartedActivity(game);
        WanLoginActivity login = Robolectric.buildActivity(WanLoginActivity.class, loginIntent).setup().get();
        System.out.println("登录界面：" + screen(login.getWindow().getDecorView()));
        login.findViewById(ResourceUtil.getResId("wan_btn_visitor")).performClick();
        // Polls up to 250 times, about 5 seconds of sleeps, until the game text starts with the
        // login prefix. The success message and the failure message both start with that prefix.
        for (int i = 0; i < 250 && !screen(game.getWindow().getDecorView()).startsWith("登录"); i++) {
            idle();
        }
        System.out.println("游戏界面：" + screen(game.getWindow().getDecorView()));
        server.stop();
    }

    private static Intent waitForStartedActivity(Activity activity) throws InterruptedException {
        // Uses the same 250 × 20 ms budget. If no activity is started in time,
        // getNextStartedActivity returns null.
        for (int i = 0; i < 250 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            idle();
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Runs pending main-looper tasks, then sleeps so background request threads get time to post
     * their results.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    /** 界面上显示的文字 */
    private static String screen(View view) {
        // TextView subclasses such as buttons add their text even when hidden; only ViewGroups are
        // skipped when not shown.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup && view.isShown()) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(screen(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
