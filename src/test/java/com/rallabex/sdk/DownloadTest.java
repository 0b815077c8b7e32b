/*
 * Drives SystemDownload against Robolectric's shadow DownloadManager and checks which broadcasts
 * lead to an install. Only a completion broadcast for a known download whose status is successful
 * starts the installer. A notification click opens the system downloads screen, and an unknown id
 * or a failed status starts nothing.
 */
package com.rallabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.rallabex.sdk.base.download.SystemDownload;
import com.rallabex.stub.SdkServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;

public class DownloadTest extends SdkTestBase {

    @Test
    public void completedDownloadIsInstalledOthersAreNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        SystemDownload.startDownload(game, SdkServer.BASE + "/files/game.apk");
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        assertEquals(1, downloads.getRequestCount());
        Cursor cursor = manager.query(new DownloadManager.Query());
        cursor.moveToFirst();
        long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        // Creates an empty file at the request's destination, so a file exists there when
        // completion is checked.
        new FileOutputStream(shadowOf(downloads.getRequest(id)).getDestination().getPath()).close();

        // A click on the download notification opens the system downloads screen, not the
        // installer.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idleUntil(() -> true);
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowApp.getNextStartedActivity().getAction());

        // No enqueued request has id + 1 at this point, so its completion starts nothing.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        idleUntil(() -> true);
        assertNull(shadowApp.getNextStartedActivity());

        // The request is marked successful before the broadcast, and that status is what lets the
        // installer start.
        shadowOf(downloads.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idleUntil(() -> true);
        String apk = new File(shadowOf(downloads.getRequest(id)).getDestination().getPath()).getName();
        // The install intent carries a FileProvider content URI ending in download/ plus the saved
        // file name.
        assertEquals("content://com.mellatix.xd.fileprovider/download/" + apk, shadowApp.getNextStartedActivity().getDataString());

        // 下载失败时也会收到完成广播，留下的残缺文件不安装
        SystemDownload.startDownload(game, SdkServer.BASE + "/files/game.apk");
        // The second download receives id + 1; it is marked failed and a file is still created at
        // its destination, so only the status can stop the install.
        shadowOf(downloads.getRequest(id + 1)).setStatus(DownloadManager.STATUS_FAILED);
        new FileOutputStream(shadowOf(downloads.getRequest(id + 1)).getDestination().getPath()).close();
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        idleUntil(() -> true);
        assertNull(shadowApp.getNextStartedActivity());
    }
}
