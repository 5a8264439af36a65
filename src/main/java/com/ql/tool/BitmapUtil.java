/*
 * Bitmap helpers centred on downscaled asset decoding. decodeAsset opens the asset twice: the
 * first stream only feeds createDecodeOptions, which reads image bounds to pick a sample size, and
 * the second stream is decoded with those options. The options also ask for ARGB_8888, purgeable,
 * mutable output, and may take a reusable bitmap from the static cache set by setCache. Other
 * helpers report bytes per pixel, write bitmaps as JPEG or PNG, and close streams, readers or
 * connections without throwing.
 */
package com.ql.tool;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class BitmapUtil
{
	
	/**
	 * Shared by all decodes; stays null until setCache is called, and while null no bitmap is
	 * reused.
	 */
	private static BitmapCache cache; // 缓存
	
	/**
	 * Configs other than the four listed, including null, fall back to 1.
	 */
	public static int getBytesPerPixel(Config config)
	{
		if (config == Config.ARGB_8888)
		{
			return 4;
		}
		else if (config == Config.RGB_565)
		{
			return 2;
		}
		else if (config == Config.ARGB_4444)
		{
			return 2;
		}
		else if (config == Config.ALPHA_8)
		{
			return 1;
		}
		return 1;
	}
	
	/**
	 * Returns 1 when the image fits; otherwise the larger rounded ratio. For example, 4000x3000
	 * into 1080x1920 gives round(3.70)=4 and round(1.56)=2, so 4.
	 */
	private static int computeSampleSize(Options options, int maxWidth, int maxHeight)
	{
		int k = 1;
		int w = options.outWidth;
		int h = options.outHeight;
		if (w > maxWidth || h > maxHeight)
		{
			k = Math.max(Math.round(w * 1f / maxWidth), Math.round(h * 1f / maxHeight));
		}
		
		return k;
	}
	
	/**
	 * 从 asset读取图片
	 */
	public final static Bitmap decodeAsset(AssetManager assetManager, String fileName, int width, int height)
	{
		Bitmap bitmap = null;
		
		InputStream in = null;
		try
		{
			in = assetManager.open(fileName);
			// The first stream is consumed by bounds decoding, so it is closed and the asset is
			// opened again for the real decode.
			BitmapFactory.Options options = createDecodeOptions(in, width, height);
			closeQuietly(in);
			
			in = assetManager.open(fileName);
			bitmap = BitmapFactory.decodeStream(in, null, options);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeQuietly(in);
		}
		
		return bitmap;
	}
	
	/**
	 * Steps run in this order: defaults, then sample size from the stream, then bitmap reuse.
	 */
	private static Options createDecodeOptions(InputStream in, int width, int height, BitmapFactory.Options... input)
	{
		Options options = defaultOptions(input);
		setSampleSize(options, in, width, height);
		applyReusableBitmap(options, cache);
		return options;
	}
	
	// 常规选项
	private static Options defaultOptions(Options... input)
	{
		BitmapFactory.Options options = null;
		// With no options passed, a fresh object is made; otherwise only the first one given is
		// changed in place and returned.
		if (input == null || input.length == 0)
		{
			options = new BitmapFactory.Options();
		}
		else
		{
			options = input[0];
		}
		
		options.inPurgeable = true;
		options.inInputShareable = true;
		
		options.inPreferredConfig = Config.ARGB_8888;
		return options;
	}
	
	public static void saveBitmap(Bitmap bitmap, String fileName)
	{
		saveBitmapFormat(bitmap, fileName, false);
	}
	
	public static void saveBitmapFormat(Bitmap bitmap, String fileName, boolean png)
	{
		try
		{
			if (bitmap != null)
			{
				// A null bitmap writes nothing; open, compress and close failures are printed and
				// swallowed.
				FileOutputStream out = new FileOutputStream(new File(fileName));
				try
				{
					// Quality 100 applies to JPEG; PNG is lossless and ignores it.
					bitmap.compress(png ? CompressFormat.PNG : CompressFormat.JPEG, 100, out);
				}
				finally
				{
					out.close();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private static void applyReusableBitmap(Options options, BitmapCache bitmapCache)
	{
		// Set even without a cache, so each decoded bitmap is mutable and can later serve as an
		// inBitmap target.
		options.inMutable = true;
		if (bitmapCache != null)
		{
			// When the cache offers a bitmap for these options, decoding writes into it instead of
			// allocating.
			Bitmap bitmap = bitmapCache.reuseBitmap(options);
			if (bitmap != null)
			{
				System.out.println("add inbitmap!!!");
				options.inBitmap = bitmap;
			}
		}
	}
	
	private static void setSampleSize(Options options, InputStream in, int width, int height)
	{
		// 仅解码尺寸以计算采样率
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled; the flag is cleared
		// again so the later decode yields pixels.
		Bitmap tempBitmap = BitmapFactory.decodeStream(in, null, options);
		options.inJustDecodeBounds = false;
		
		// A -1 for either bound means no downscaling.
		if (width != -1 && height != -1)
		{
			options.inSampleSize = computeSampleSize(options, width, height);
		}
		else
		{
			options.inSampleSize = 1;
		}
		
		if (tempBitmap != null)
		{
			if (!tempBitmap.isRecycled())
			{
				tempBitmap.recycle();
			}
		}
	}
	
	public static void setCache(BitmapCache cache)
	{
		BitmapUtil.cache = cache;
	}
	
	/**
	 * 关闭资源，通用
	 */
	public static final void closeQuietly(Object resource)
	{
		if (resource != null)
		{
			if (resource instanceof InputStream)
			{
				InputStream stream = (InputStream) resource;
				try
				{
					stream.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else if (resource instanceof OutputStream)
			{
				OutputStream stream = (OutputStream) resource;
				try
				{
					stream.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else if (resource instanceof HttpURLConnection)
			{
				HttpURLConnection connection = (HttpURLConnection) resource;
				connection.disconnect();
			}
			else if (resource instanceof BufferedReader)
			{
				BufferedReader reader = (BufferedReader) resource;
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
