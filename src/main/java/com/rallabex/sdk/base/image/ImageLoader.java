/*
 * Loads images by URL through three tiers: an in-memory cache, then a local cache, then a network
 * download that fills both caches. One lazily created instance owns the three cache objects, and
 * the network fetcher receives the memory and local caches when it is built. The display methods
 * can crop the bitmap to a circle at display time, and the cache keeps the uncropped bitmap.
 * downloadAndSaveImg follows the same lookup order, but it writes the bitmap to storage and shows
 * a toast when the save succeeds.
 */
package com.rallabex.sdk.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.rallabex.sdk.base.utils.AppUtils;
import com.rallabex.sdk.base.utils.FileUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.ToastUtil;

public class ImageLoader {

	private static ImageLoader mInstance = null;
	private MemoryCacheUtils mMemoryCacheUtils;
	private LocalCacheUtils mLocalCacheUtils;
	private NetCacheUtils mNetCacheUtils;

	/**
	 * Creates the instance on first use. The inner null check stops two threads that both passed
	 * the outer check from each building an instance.
	 */
	public static ImageLoader getInstance() {
		if (mInstance == null) {
			synchronized (ImageLoader.class) {
				if (mInstance == null) {
					mInstance = new ImageLoader();
				}
			}
		}
		return mInstance;
	}

	private ImageLoader() {
		mMemoryCacheUtils = new MemoryCacheUtils();
		mLocalCacheUtils = new LocalCacheUtils();
		// The memory and local caches must be created before this line, because the network
		// fetcher is given both of them.
		mNetCacheUtils = new NetCacheUtils(mLocalCacheUtils, mMemoryCacheUtils);
	}

	public MemoryCacheUtils getMemoryCache() {
		return mMemoryCacheUtils;
	}

	public LocalCacheUtils getLocalCache() {
		return mLocalCacheUtils;
	}

	/**
	 * Runs the normal lookup with no view, so the only effect is to fill the caches.
	 */
	public void downloadImage(String url) {
		loadImageView(null, url);
	}

	public void loadImageView(ImageView mImageView, String url) {
		loadImage(mImageView, url, false);
	}

	public void loadRoundImage(ImageView mImageView, String url) {
		loadImage(mImageView, url, true);
	}

	/**
	 * A null or empty URL does nothing. A memory hit is cropped only for display, so the cached
	 * copy stays unmodified.
	 */
	private void loadImage(ImageView mImageView, String url, boolean isRound) {
		if (!TextUtils.isEmpty(url)) {
			Bitmap bitmap = mMemoryCacheUtils.getBitmapFromMemory(url);
			if (bitmap != null) {
				if (isRound) {
					bitmap = getCircleBitmap(bitmap);
				}
				if (mImageView != null) {
					mImageView.setImageBitmap(bitmap);
				}
			} else {
				bitmap = mLocalCacheUtils.getBitmapFromLocal(url);
				if (bitmap != null) {
					if (mImageView != null) {
						mImageView.setImageBitmap(isRound ? getCircleBitmap(bitmap) : bitmap);
					}
					// Promotes a local hit into memory so later lookups stop at the first tier.
					// The uncropped bitmap is the one stored.
					mMemoryCacheUtils.setBitmapToMemory(url, bitmap);
				} else {
					mNetCacheUtils.getBitmapFromNet(url, new DownloadBitmapCallback() {
						@Override
						public void onSuccess(Bitmap bitmap) {
							/*缩放*/
							DisplayMetrics metrics = AppUtils.getContext().getResources().getDisplayMetrics();
							float density = metrics.density;
							// The target height is 50dp in pixels, rounded. For example, density
							// 2.0 gives 100.5, which becomes 100. The width keeps the aspect ratio
							// with integer division, so a 400x200 source becomes 200x100.
							int height = (int) (50 * density + 0.5f);
							LogUtil.i("getWidth----   " + bitmap.getWidth());
							LogUtil.i("getHeight----   " + bitmap.getHeight());
							Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap,
									bitmap.getWidth() * height / bitmap.getHeight(), height, false);
							LogUtil.i("width----   " + newBitmap.getWidth());
							LogUtil.i("height----   " + newBitmap.getHeight());
							// The scaled copy, not the downloaded original, goes into both caches.
							// Later hits therefore return the 50dp-high version.
							mLocalCacheUtils.setBitmapToLocal(url, newBitmap);
							mMemoryCacheUtils.setBitmapToMemory(url, newBitmap);
							if (mImageView != null) {
								mImageView.setImageBitmap(isRound ? getCircleBitmap(newBitmap) : newBitmap);
							}
						}

						// Download errors are ignored here, and the view keeps whatever it showed
						// before.
						@Override
						public void onError(String msg) {

						}
					});
				}
			}
		}
	}

	/**
	 * Uses the same memory, local, network order as loadImage. A memory hit is saved without
	 * touching the caches.
	 */
	public void downloadAndSaveImg(String url) {
		if (!TextUtils.isEmpty(url)) {
			Bitmap bitmap = mMemoryCacheUtils.getBitmapFromMemory(url);
			if (bitmap != null) {
				saveImg(bitmap);
			} else {
				bitmap = mLocalCacheUtils.getBitmapFromLocal(url);
				if (bitmap != null) {
					saveImg(bitmap);
					mMemoryCacheUtils.setBitmapToMemory(url, bitmap);
				} else {
					mNetCacheUtils.getBitmapFromNet(url, new DownloadBitmapCallback() {
						@Override
						public void onSuccess(Bitmap bitmap) {
							// Unlike loadImage, this path caches the unscaled download. The cache
							// therefore holds whichever size was fetched first.
							mLocalCacheUtils.setBitmapToLocal(url, bitmap);
							mMemoryCacheUtils.setBitmapToMemory(url, bitmap);
							saveImg(bitmap);
						}

						@Override
						public void onError(String msg) {
							ToastUtil.showShort(msg);
						}
					});
				}
			}
		}
	}

	/**
	 * 圆形图片处理
	 */
	public Bitmap getCircleBitmap(Bitmap bmp) {
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		// The output is a square whose side is the shorter source side. For example, a 300x200
		// source gives a 200x200 bitmap.
		int r = Math.min(w, h);

		//1.创建抗锯齿的画笔
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		//2.创建一个bitmap
		Bitmap newBitmap = Bitmap.createBitmap(r, r, Bitmap.Config.ARGB_8888);

		//3.创建一个和bitmap关联的画板
		Canvas canvas = new Canvas(newBitmap);

		//创建着色器
		BitmapShader bitmapShader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

		// The shader is anchored at the origin with CLAMP, so the circle shows the top-left r-by-r
		// area of the source, not its centre.
		paint.setShader(bitmapShader);

		//4.画圆
		canvas.drawCircle(r / 2, r / 2, r / 2, paint);
		// Integer halving means an odd side, such as 201, gives a centre and radius of 100.
		return newBitmap;
	}

	private void saveImg(Bitmap bitmap) {
		// The bitmap is saved as a mutable ARGB_8888 copy. A failed save shows nothing.
		Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		boolean isSuccess = FileUtils.saveImage(copy);
		if (isSuccess) {
			ToastUtil.showShort("二维码已保存至手机相册！");
		}
	}

}
