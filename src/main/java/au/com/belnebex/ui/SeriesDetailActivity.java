/*
 * Opens a series detail screen from series fields passed as extras, choosing a tablet or phone
 * fragment that receives those extras as its arguments.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import au.com.belnebex.ui.fragment.SeriesDetailFragment;
import au.com.belnebex.ui.fragment.tablet.SeriesDetailTabletFragment;
import au.com.belnebex.util.DeviceUtils;

public class SeriesDetailActivity extends CricketBaseActivity {

	/**
	 * Opens on the first tab, index 0.
	 */
	public static void startSeriesDetail(Context c, String id, String name, String status, String logo,
										 String dateRange, String url, String seriesThemeUrl) {
		startSeriesDetail(c, id, name, status, logo, dateRange, url, seriesThemeUrl, 0);
	}

	public static void startSeriesDetail(Context c, String id, String name, String status, String logo,
			String dateRange, String url, String seriesThemeUrl, int defaultTab) {
		Intent intent = new Intent(c, SeriesDetailActivity.class);
		intent.putExtra("seriesId", id);
		intent.putExtra("seriesName", name);
		intent.putExtra("seriesStatus", status);
		intent.putExtra("seriesLogo", logo);
		intent.putExtra("seriesDateRange", dateRange);
		intent.putExtra("seriesUrl", url);
		intent.putExtra("seriesThemeUrl", seriesThemeUrl);
		intent.putExtra("seriesDefaultTab", defaultTab);
		c.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored activity already has its fragment, so a new one is created only when none is
		// current; the drawer is disabled in either case.
		if (getCurrentFragment() == null) {
			Fragment seriesFragment;
			// The device check uses the application context, and the fragment chosen on either
			// path gets the same extras.
			if (DeviceUtils.isTablet(getApplicationContext())){
				seriesFragment = new SeriesDetailTabletFragment();
			}else {
				seriesFragment = new SeriesDetailFragment();
			}
			seriesFragment.setArguments(getIntent().getExtras());
			replaceFragment(seriesFragment);
		}
		setDrawerEnabled(false);
	}

}
