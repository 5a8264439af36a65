/*
 * Sizes the BitmapCache LRU in KB per bitmap and, on newer platforms, passes each bitmap that
 * leaves the cache into the owning BitmapCache's reuse pool.
 */
package com.ql.tool;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;

class BitmapLruCache extends LruCache<String, Bitmap> {
	final BitmapCache bitmapCache;

	BitmapLruCache(BitmapCache bitmapCache, int maxSize) {
		super(maxSize);
		this.bitmapCache = bitmapCache;
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// KB, the same unit as the budget BitmapCache passes in; a 400x300 ARGB_8888 bitmap counts
		// 468.
		return value.getByteCount() / 1024;
	}

	@Override
	protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
		if (DeviceUtil.getInstance().getSdkVersion() >= 11) {
			// 3.0及以上将移出缓存的图片放入复用池
			bitmapCache.bitmapPool.bitmaps.add(new SoftReference<Bitmap>(oldValue));
		}
	}
}
