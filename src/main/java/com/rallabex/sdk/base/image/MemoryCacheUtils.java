/*
 * Per-instance in-memory bitmap cache keyed by URL and sized in bytes.
 */
package com.rallabex.sdk.base.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 内存缓存
 */
public class MemoryCacheUtils {

    /**
     * The cap is one eighth of the maximum heap: a 256 MB heap allows 32 MB of bitmap bytes, and
     * the least recently used entries are evicted first.
     */
    private final LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public Bitmap getBitmapFromMemory(String url) {
        return mMemoryCache.get(url);
    }

    public void setBitmapToMemory(String url, Bitmap bitmap) {
        mMemoryCache.put(url, bitmap);
    }
}
