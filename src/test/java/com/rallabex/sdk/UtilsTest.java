/*
 * Tests the SDK's image loader, its APK install intent, its web dialog and the WeChat entry
 * activity under Robolectric, using SdkServer's /files/ route as the image source. One test
 * follows a single image from the network into the memory and disk caches, and uses bitmap widths
 * to tell which cache was read and whether the round transform was applied. Another checks that a
 * 404 leaves the view and both caches empty.
 */
package com.rallabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.mellatix.xd.wxapi.WXEntryActivity;
import com.rallabex.sdk.base.image.ImageLoader;
import com.rallabex.sdk.base.utils.CommonUtils;
import com.rallabex.sdk.base.utils.FileUtils;
import com.rallabex.sdk.ui.dialog.WebDialog;
import com.rallabex.stub.SdkServer;
import com.swiftfintech.pay.MainApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

public class UtilsTest extends SdkTestBase {

    static Bitmap bitmapOf(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void imagesComeFromNetworkThenCaches() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 30x20 source image lets scaling and cropping be told apart by width alone.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        server.files.put("a.png", png.toByteArray());
        String url = SdkServer.BASE + "/files/a.png";
        ImageView view = new ImageView(game);
        ImageLoader.getInstance().loadRoundImage(view, url);
        idleUntil(() -> view.getDrawable() != null);
        // 缩放到高50，圆形取短边
        assertEquals(50, bitmapOf(view).getWidth());
        // The caches hold the scaled but uncropped bitmap: 30x20 scaled by 50 / 20 = 2.5 gives a
        // width of 75.
        assertEquals(75, ImageLoader.getInstance().getMemoryCache().getBitmapFromMemory(url).getWidth());
        assertEquals(75, ImageLoader.getInstance().getLocalCache().getBitmapFromLocal(url).getWidth());
        // With the server stopped, the next load can only succeed from a cache.
        server.stop();
        ImageView cached = new ImageView(game);
        ImageLoader.getInstance().loadImageView(cached, url);
        assertEquals(75, bitmapOf(cached).getWidth());
        // 磁盘缓存的圆形图片，内存里仍是原图
        String disk = SdkServer.BASE + "/files/disk.png";
        ImageLoader.getInstance().getLocalCache().setBitmapToLocal(disk, Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
        ImageLoader.getInstance().loadRoundImage(cached, disk);
        // The 30x20 disk bitmap is cropped to its short side, 20, and not scaled up to a height of
        // 50.
        assertEquals(20, bitmapOf(cached).getWidth());
        ImageLoader.getInstance().loadImageView(cached, disk);
        // A plain load of the same URL shows the original width of 30.
        assertEquals(30, bitmapOf(cached).getWidth());
        // The server is still stopped at this point, yet exactly one saved picture is expected.
        ImageLoader.getInstance().downloadAndSaveImg(url);
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list().length);
        // Restarting the server means tearDown stops a running server.
        server.start();
    }

    @Test
    public void failedImageDownloadSetsAndCachesNothing() throws Exception {
        // No file is registered under this name, so the server answers 404 with an empty body.
        String url = SdkServer.BASE + "/files/none.png";
        ImageView view = new ImageView(game);
        ImageLoader.getInstance().loadImageView(view, url);
        ImageLoader.getInstance().downloadAndSaveImg(url);
        // The toast comes from the failed save, and it shows that the download attempts have been
        // answered.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        Thread.sleep(200);
        // After the sleep, one more idle handles any late reply from the image load before the
        // empty results are asserted.
        idleUntil(() -> true);
        assertNull(view.getDrawable());
        assertNull(ImageLoader.getInstance().getMemoryCache().getBitmapFromMemory(url));
        assertNull(ImageLoader.getInstance().getLocalCache().getBitmapFromLocal(url));
    }

    @Test
    public void installApkAndWebDialog() throws Exception {
        // An empty file is enough, because only the intent built from its path is checked.
        File apk = new File(game.getExternalFilesDir(FileUtils.DOWNLOAD_DIR_OUT), "g.apk");
        new FileOutputStream(apk).close();
        CommonUtils.installApk(game, apk.getPath());
        Intent install = shadowOf(game).getNextStartedActivity();
        // The install intent must carry a file-provider content URI under the download path, not a
        // raw file path.
        assertEquals("content://com.mellatix.xd.fileprovider/download/g.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());

        CommonUtils.openWebDialog(game, SdkServer.BASE + "/agreement");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WebDialog && dialog.isShowing());
        // The WebView is expected as the first child of the dialog's content frame.
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(SdkServer.BASE + "/agreement", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void wxEntryClosesOnlyWithMiniProgramTag() {
        // Without the mini-program tag the entry activity stays open.
        assertFalse(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        MainApplication.MINI_PROGRAM_TAG = true;
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        // The entry activity is expected to clear the tag once it has closed because of it.
        assertFalse(MainApplication.MINI_PROGRAM_TAG);
    }
}
