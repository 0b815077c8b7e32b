/*
 * End-to-end checks of InitImpl against the test server. They cover server flags and a notice
 * applied on success, missing permissions asked through WanInitActivity, and failures from a bad
 * signature or malformed data. They also cover soft and hard update dialogs and a full update
 * download that ends in an install request. Init outcomes are read from events as "init" or as
 * "initError:" followed by the message.
 */
package com.rallabex.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallabex.sdk.base.impl.AntiAddictionImpl;
import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.impl.VisitorImpl;
import com.rallabex.sdk.base.thread.DownloadAsyncTask;
import com.rallabex.sdk.base.utils.FileUtils;
import com.rallabex.sdk.ui.activity.WanInitActivity;
import com.rallabex.sdk.ui.dialog.UpdateDialog;
import com.rallabex.stub.SdkServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class InitTest extends SdkTestBase {

    @Test
    public void initSucceedsWithServerFlagsAndNotice() throws Exception {
        server.visitorMode = false;
        server.notice = "停服维护公告";
        init();
        assertTrue(InitImpl.getInstance().isInit());
        assertTrue(AntiAddictionImpl.getInstance().isOpenAntiAddiction());
        assertFalse(VisitorImpl.getInstance().isOpenVisitorMode());
        // The notice is shown in a tips dialog and found through its wan_tv_tips text view.
        assertEquals("停服维护公告", ((TextView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "wan_tv_tips")).getText().toString());
    }

    @Test
    public void missingPermissionsAreAskedThenInitGoesOn() throws Exception {
        // Calling init directly lets the permission check start WanInitActivity, whose intent is
        // captured next.
        InitImpl.getInstance().init(game, new HashMap<String, Object>(), initCallback);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(WanInitActivity.class.getName(), intent.getComponent().getClassName());
        WanInitActivity activity = Robolectric.buildActivity(WanInitActivity.class, intent).setup().get();
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Both permissions are denied, yet the activity finishes and initialisation still
        // completes.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{-1, -1});
        assertTrue(activity.isFinishing());
        idleUntil(() -> events.contains("init"));
    }

    @Test
    public void serverErrorEndsInOnError() throws Exception {
        server.stop();
        // A server that signs with another key makes the init reply fail its signature check.
        server = new SdkServer("other-key").start();
        startInit();
        idleUntil(() -> !events.isEmpty());
        assertEquals(Collections.singletonList("initError:签名错误"), events);
    }

    @Test
    public void softUpdateCanBeCancelledHardUpdateCannot() throws Exception {
        // A latest version of 2 shows an update dialog with a cancel button, and init is not
        // reported while the dialog is open.
        server.latestVersion = 2;
        startInit();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog soft = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(events.isEmpty());
        soft.view("wan_btn_cancel").performClick();
        // Cancelling the soft update lets init finish.
        assertEquals(Collections.singletonList("init"), events);

        // Raising the minimum version to 2 makes the update mandatory, so the next dialog hides
        // its cancel button.
        server.minVersion = 2;
        startInit();
        idleUntil(() -> ShadowDialog.getLatestDialog() != soft);
        assertEquals(View.GONE, ((UpdateDialog) ShadowDialog.getLatestDialog()).view("wan_btn_cancel").getVisibility());
    }

    @Test
    public void updateDownloadsAndInstallsTheApk() throws Exception {
        // 5000 bytes of value 7 give a known body to compare with the saved file.
        byte[] apk = new byte[5000];
        Arrays.fill(apk, (byte) 7);
        server.files.put("game.apk", apk);
        server.minVersion = 2;
        startInit();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        dialog.view("wan_btn_update").performClick();
        // Waits until the install activity is requested, which happens once the download finishes.
        idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals("content://com.mellatix.xd.fileprovider/download/game.apk", shadowOf(game).getNextStartedActivity().getDataString());
        assertEquals(100, ((ProgressBar) dialog.view("wan_pb_update")).getProgress());
        // The package is saved as game.apk in FileUtils.DOWNLOAD_DIR with exactly the served
        // bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File(FileUtils.DOWNLOAD_DIR, "game.apk").toPath()));
    }

    @Test
    public void unreadableInitDataEndsInOnError() throws Exception {
        server.stop();
        String[] reply = new String[1];
        // A plain HTTP server on the same port takes the place of the test server, so each reply
        // body can be set freely.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", SdkServer.PORT), 0);
        http.createContext("/", exchange -> {
            byte[] body = reply[0].getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        try {
            // One reply has no data field and the other has a string where an object is expected,
            // and both must give the same init error.
            for (String body : new String[]{"{\"code\":0}", "{\"code\":0,\"data\":\"none\"}"}) {
                reply[0] = body;
                events.clear();
                startInit();
                idleUntil(() -> !events.isEmpty());
                assertEquals(Collections.singletonList("initError:请求接口出错：初始化对象为空"), events);
            }
        } finally {
            // Stops the plain server and restarts the test server even when an assertion fails.
            http.stop(0);
            server.start();
        }
    }

    @Test
    public void failedDownloadReportsOnlyTheErrorOnTheMainThread() throws Exception {
        // Records each listener call; the requested file does not exist on the server, so the
        // download must fail.
        List<String> calls = new ArrayList<>();
        DownloadAsyncTask.getInstance(game).setOnDownloadListener(new DownloadAsyncTask.DownloadListener() {
            public void onStart() {
            }

            public void onDownload(int progress) {
            }

            public void onError(String msg) {
                calls.add("error on main: " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            public void onFinish(String filePath) {
                calls.add("finish");
            }
        }).execute(SdkServer.BASE + "/files/none.apk");
        idleUntil(() -> !calls.isEmpty());
        // The pause and second idle give a late onFinish time to arrive, so a single entry shows
        // that only onError ran, and that it ran on the main thread.
        Thread.sleep(200);
        idleUntil(() -> true);
        assertEquals(Collections.singletonList("error on main: true"), calls);
    }
}
