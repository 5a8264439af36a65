/*
 * Shows the help screen as swipeable image pages with a row of dot indicators. onCreate sends the
 * user to WelcomeActivity and finishes if the app context is not initialized. Otherwise it builds
 * one page per name in helpImages and one indicator per name, so page i and dot i line up. The
 * pager adapter serves the prebuilt page views. The page-change listener re-marks the dots
 * whenever a page is selected.
 */
package com.ql.mindnote.help;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ql.mindnote.R;
import com.ql.mindnote.WelcomeActivity;
import com.ql.mindnote.app.AppContext;
import com.ql.tool.BitmapCache;
import com.ql.tool.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助
 */
@SuppressLint("InflateParams")
public class HelpActivity extends AppCompatActivity
{

	/**
	 * Adapter over page views that are already built. The view itself is the key returned for a
	 * position, so isViewFromObject is an identity check.
	 */
	public class HelpPagerAdapter extends PagerAdapter
	{

		public List<View> pages;

		public HelpPagerAdapter(List<View> pages)
		{
			this.pages = pages;
		}

		@Override
		public int getCount()
		{
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{
		}

		@Override
		public Parcelable saveState()
		{
			// Nothing is saved, and restoreState ignores its input, so the pager keeps no adapter
			// state across recreation.
			return null;
		}

		@Override
		public void startUpdate(View container)
		{
		}

		@Override
		public void finishUpdate(View container)
		{
		}

		@Override
		public Object instantiateItem(View container, int position)
		{
			((ViewPager) container).addView(pages.get(position), 0);
			// The page view is added at index 0 of the pager and doubles as the item key.
			return pages.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView(pages.get(position));
		}

	}

	/**
	 * Reacts only to page selection; scroll callbacks are ignored.
	 */
	public class PageChangeListener implements OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int state)
		{
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageSelected(int position)
		{
			selectIndicator(position, true);
		}

	}

	/**
	 * Order sets page order, and the length sets both the page count and the indicator count.
	 */
	private static final String[] helpImages = new String[] { "which choice.png", "add.png", "touch.png", "action.png", "line.png", "window.png",
			"import-export.png" };

	private static final String imagePath;

	static {
		// Asset folder prefix, built once at class load; each image name is appended to it, as in
		// "img/help/add.png".
		StringBuilder sb = new StringBuilder();
		sb.append("img/");
		if (DeviceUtil.getInstance().isChinese())
		{
		}
		sb.append("help/");
		imagePath = sb.toString();
	}

	private List<View> pageViews;

	private ViewPager pager;

	private void initPages()
	{
		// A new cache is made on each call and used only while building these pages.
		BitmapCache cache = new BitmapCache(this);

		pager = (ViewPager) findViewById(R.id.pages);
		pageViews = new ArrayList<View>();

		LayoutInflater inflater = LayoutInflater.from(this);
		// Current screen width and height go with each image path to the cache's load call.
		int[] screenSize = DeviceUtil.getInstance().getScreenSize();
		for (int i = 0; i < helpImages.length; i++)
		{
			// Inflated without a parent because the adapter attaches each page later in
			// instantiateItem.
			View view = inflater.inflate(R.layout.help_page, null);
			ImageView image = (ImageView) view.findViewById(R.id.img);
			image.setImageBitmap(cache.loadBitmap(imagePath + helpImages[i], screenSize[0], screenSize[1]));
			pageViews.add(view);
		}

		HelpPagerAdapter adapter = new HelpPagerAdapter(pageViews);
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new PageChangeListener());
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// When the app context is not ready, no help UI is built; the activity closes and the
		// welcome screen starts instead.
		if (!AppContext.getInstance().isInitialized())
		{
			finish();
			startActivity(new Intent(this, WelcomeActivity.class));
		}
		else
		{
			setContentView(R.layout.help);

			initPages();

			ViewGroup group = (ViewGroup) findViewById(R.id.indicator);
			// One indicator per help image, so child index i matches page i.
			for (int i = 0; i < helpImages.length; i++)
			{
				group.addView(new ImageView(this));
			}
			// Marks the first dot to match pager.setCurrentItem(0) in initPages.
			selectIndicator(0, false);
		}
	}

	private void selectIndicator(int position, boolean animation)
	{
		// Each indicator child gets the selected drawable when its index equals position and the
		// normal one otherwise; the animation flag is not read.
		for (int i = 0; i < ((ViewGroup) findViewById(R.id.indicator)).getChildCount(); i++)
		{
			ImageView view = (ImageView) ((ViewGroup) findViewById(R.id.indicator)).getChildAt(i);
			view.setImageResource(i == position ? R.drawable.page_indicator_selected : R.drawable.page_indicator_normal);
		}
	}
}
