/*
 * Keeps decoded asset bitmaps in a size-bounded LRU cache and keeps bitmaps that leave it in a
 * pool of soft references, so that a later decode can reuse their memory. loadBitmap checks the
 * cache and decodes through BitmapUtil on a miss. BitmapLruCache moves removed entries into the
 * pool, and reuseBitmap takes a fitting one back out.
 */
package com.ql.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class BitmapCache {

	private LruCache<String, Bitmap> memoryCache;
	private Context context;
	BitmapPool bitmapPool = new BitmapPool();

	public BitmapCache(Context context) {
		this.context = context;
		// The heap limit of this process, in KB; exceeding it throws an OutOfMemoryError.
		int maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// The budget is one eighth of the heap, in KB to match BitmapLruCache.sizeOf; a 256 MB
		// heap gives 262144 KB and so 32768 KB of cache.
		final int cacheSize = maxMemoryKb / 8;
		memoryCache = new BitmapLruCache(this, cacheSize);
	}

	public Bitmap reuseBitmap(BitmapFactory.Options opts) {
		return bitmapPool.findReusable(opts);
	}

	public Bitmap getBitmap(String key) {
		return memoryCache.get(key);
	}

	public Bitmap loadBitmap(String path, int width, int height) {
		// Size is part of the key, so one asset at two sizes takes two entries, e.g.
		// "a.png_100_50".
		String key = path + "_" + width + "_" + height;
		Bitmap bitmap = getBitmap(key);
		// A cached bitmap that was recycled or has no pixels is decoded again and replaces the
		// entry.
		if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
			BitmapUtil.setCache(this);
			bitmap = BitmapUtil.decodeAsset(context.getAssets(), path, width, height);
			// decodeAsset gives null for a missing or undecodable asset, which the cache can't hold.
			if (bitmap != null)
				putBitmap(key, bitmap);
		}
		return bitmap;
	}

	public void putBitmap(String key, Bitmap value) {
		memoryCache.put(key, value);
	}

	public static class BitmapPool {
		Set<SoftReference<Bitmap>> bitmaps = new HashSet<SoftReference<Bitmap>>();

		/**
		 * The scan runs under the set's lock and drops cleared or immutable entries as it goes;
		 * the chosen bitmap is removed so it is never handed out twice, and null means nothing
		 * fits.
		 */
		private Bitmap findReusable(BitmapFactory.Options opts) {
			Bitmap bitmap = null;
			if (bitmaps != null && !bitmaps.isEmpty()) {
				synchronized (bitmaps) {
					Iterator<SoftReference<Bitmap>> iterator = bitmaps.iterator();
					while (iterator.hasNext()) {
						Bitmap item = iterator.next().get();
						if (item != null && item.isMutable()) {
							if (canReuse(item, opts)) {
								bitmap = item;
								iterator.remove();
								break;
							}
						} else {
							iterator.remove();
						}
					}
				}
			}
			return bitmap;
		}

		@SuppressLint("NewApi")
		private static boolean canReuse(Bitmap candidate, BitmapFactory.Options targetOptions) {
			// From API 19 any big enough allocation fits: 1000x800 at inSampleSize 2 decodes to
			// 500x400, which at 4 bytes per pixel needs 800000 bytes; inSampleSize must be at
			// least 1 since it divides.
			if (Build.VERSION.SDK_INT >= 19) {
				int width = targetOptions.outWidth / targetOptions.inSampleSize;
				int height = targetOptions.outHeight / targetOptions.inSampleSize;
				int byteCount = width * height * BitmapUtil.getBytesPerPixel(candidate.getConfig());
				return byteCount <= candidate.getAllocationByteCount();
			}
			// Before API 19 only an exact size match with no subsampling qualifies.
			return candidate.getWidth() == targetOptions.outWidth && candidate.getHeight() == targetOptions.outHeight && targetOptions.inSampleSize == 1;
		}
	}
}
