/*
 * Eager singleton of device helpers: display metrics, showing or hiding the soft keyboard, app and
 * external storage paths, locale checks and SDK level. getScreenSize reads the activity held by
 * AppContext and getAppDataPath its application context, so both need AppContext set up first.
 * Both path helpers end with "/" so callers can append a file name directly.
 */
package com.ql.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ql.tool.app.AppContext;

import java.util.Locale;

/**
 * 设备相关
 */

@SuppressLint("Wakelock")
public class DeviceUtil
{
	
	/**
	 * Created when the class loads; the private constructor keeps this the only instance.
	 */
	private static DeviceUtil instance = new DeviceUtil();
	
	private int primaryCount = 0;
	private int secondaryCount = 0;
	
	private DeviceUtil()
	{
	}
	
	public static DeviceUtil getInstance()
	{
		return instance;
	}
	
	public DisplayMetrics getDisplayMetrics(Activity activity)
	{
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
	
	public String getPackageName(Context context)
	{
		return context.getPackageName();
	}
	
	public void toggleSoftInput(Activity activity, boolean showOrHide)
	{
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (showOrHide)
		{
			imm.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
		}
		else
		{
			// Hiding needs a window token from the focused view, so with no focus nothing is done.
			if (activity.getCurrentFocus() != null)
			{
				imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	public void toggleViewSoftInput(Context context, View view, boolean showOrHide)
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (showOrHide)
		{
			// Focus is requested first so the keyboard is shown for this view.
			view.requestFocus();
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
		else
		{
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	public String getFilesDirPath(Context context)
	{
		// Trailing slash lets callers append a name, as with "setting.xml".
		return context.getFilesDir().getPath() + "/";
	}
	
	public int[] getScreenSize()
	{
		int[] screenSize = new int[2];
		// Pixel size of the default display of the activity AppContext currently holds.
		DisplayMetrics metrics = getDisplayMetrics(AppContext.getInstance().getActivity());
		screenSize[0] = metrics.widthPixels;
		screenSize[1] = metrics.heightPixels;
		return screenSize;
	}
	
	public String getAppDataPath()
	{
		return getFilesDirPath(AppContext.getInstance().getAppContext());
	}
	
	@SuppressWarnings("deprecation")
	public String getExternalStorageRoot()
	{
		return Environment.getExternalStorageDirectory() + "/";
	}
	
	public String getLanguage()
	{
		return Locale.getDefault().getLanguage();
	}
	
	public boolean isChinese()
	{
		// Only the language code is compared, so every Chinese region variant counts.
		return getLanguage().equalsIgnoreCase("zh");
	}
	
	public int getSdkVersion()
	{
		return Build.VERSION.SDK_INT;
	}
}
