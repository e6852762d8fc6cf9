/*
 * Opens a web page for seat upgrades inside SeatUpgradeFragment, hosted in the shared match-day
 * container. start puts the URL and title in the intent, and loadContentFragment hands all extras
 * to the fragment as its arguments.
 */
package au.com.belnebex.components.matchday.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import au.com.belnebex.R;
import au.com.belnebex.util.AppUtils;

import app.obsalor.SeatUpgradeFragment;

public class SeatUpgradeActivity extends MatchDayBaseActivity {

	/**
	 * Does nothing for a null or empty URL. The URL is passed through AppUtils.addWebViewMode
	 * before it is stored under "key_url", and the title goes under "key_title".
	 */
	public static void start(Context context, String title, String url) {
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(context, SeatUpgradeActivity.class);
			intent.putExtra("key_url", AppUtils.addWebViewMode(url));
			intent.putExtra("key_title", title);
			context.startActivity(intent);
		}
	}

	@Override
	public void loadContentFragment() {
		// No toolbar title is set here; the title travels to the fragment as the "key_title"
		// argument.
		Fragment fragment = Fragment.instantiate(this, SeatUpgradeFragment.class.getName(), getIntent().getExtras());
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.md_fragment_container, fragment)
				.commit();
	}
}
