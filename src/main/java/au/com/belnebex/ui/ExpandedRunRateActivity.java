/*
 * Shows a full-screen run-rate chart for one fixture, and the screen may rotate. start packs
 * fixture, competition, match name and status under the EXTRA_ keys and launches. onCreate reads
 * them back by the same keys and shows the run-rate fragment.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.ActionBar;


import app.fragments.RunRateFragment;

public class ExpandedRunRateActivity extends BaseActivity {

	public static final String EXTRA_FIXTUREID = "EXTRA_FIXTUREID";

	public static final String EXTRA_COMPID = "EXTRA_COMPID";
	public static final String EXTRA_MATCHNAME = "EXTRA_MATCHNAME";
	public static final String EXTRA_MATCHSTATUS = "EXTRA_MATCHSTATUS";

	
	@Override
	protected boolean shouldLockPortrait() {
		return false;
	}

	public static void start(Context context, String fixtureId, String compId, String matchName, String matchStatus) {
		final Intent intent = new Intent(context, ExpandedRunRateActivity.class);
		intent.putExtra(EXTRA_FIXTUREID, fixtureId);
		intent.putExtra(EXTRA_COMPID, compId);
		intent.putExtra(EXTRA_MATCHNAME, matchName);
		intent.putExtra(EXTRA_MATCHSTATUS, matchStatus);
		context.startActivity(intent);
		
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.updateToolbar();

		// Fragment and action bar are set up only on first creation, because on recreation the
		// existing fragment is restored.
		if (savedInstanceState == null) {

			final String fixtureId = this.getIntent().getStringExtra(EXTRA_FIXTUREID);
			final String compId = this.getIntent().getStringExtra(EXTRA_COMPID);
			final String matchName = this.getIntent().getStringExtra(EXTRA_MATCHNAME);
			final String matchStatus = this.getIntent().getStringExtra(EXTRA_MATCHSTATUS);

			this.showFragment(RunRateFragment.newInstance(fixtureId, compId, matchName, matchStatus, true));
			final ActionBar actionBar = this.getActionBarCompat();
			// The action bar is hidden, yet its title is still set to the match name for whenever
			// it is shown again.
			actionBar.hide();
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(matchName);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
}
