/*
 * Shows a full-screen wagon wheel for one fixture, and the screen may rotate. createIntent packs
 * fixture, competition, match name, toggle flags and status into extras under the EXTRA_ keys.
 * onCreate reads them back with the same keys, shows the wagon wheel fragment and uses the match
 * name as the toolbar title.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.ActionBar;


import app.fragments.WagonWheelFragment;

public class ExpandedBattingWheelActivity extends BaseActivity {

	public static final String EXTRA_FIXTUREID = "EXTRA_FIXTUREID";

	public static final String EXTRA_COMPID = "EXTRA_COMPID";
	public static final String EXTRA_MATCHNAME = "EXTRA_MATCHNAME";
	public static final String EXTRA_TOGGLEFLAGS = "EXTRA_TOGGLEFLAGS";
	public static final String EXTRA_FIXTURE_STATUS = "EXTRA_FIXTURE_STATUS";

	
	/**
	 * Only builds the intent; the caller must start it, and any key left null reads back as null
	 * in onCreate.
	 */
	public static Intent createIntent(Context context, String fixtureId, String compId, String matchName, int toggleFlags, final String fixtureStatus) {
		final Intent intent = new Intent(context, ExpandedBattingWheelActivity.class);
		intent.putExtra(EXTRA_FIXTUREID, fixtureId);
		intent.putExtra(EXTRA_COMPID, compId);
		intent.putExtra(EXTRA_MATCHNAME, matchName);
		intent.putExtra(EXTRA_TOGGLEFLAGS, toggleFlags);
		intent.putExtra(EXTRA_FIXTURE_STATUS, fixtureStatus);
		return intent;
	}

		
	@Override
	protected boolean shouldLockPortrait() {
		return false;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.updateToolbar();

		// On recreation the fragment manager restores the existing fragment, so a new one is added
		// only on first creation; the title is also set only then.
		if (savedInstanceState == null) {

			final String fixtureId = this.getIntent().getStringExtra(EXTRA_FIXTUREID);
			final String compId = this.getIntent().getStringExtra(EXTRA_COMPID);
			final String matchName = this.getIntent().getStringExtra(EXTRA_MATCHNAME);
			final String fixtureStatus = this.getIntent().getStringExtra(EXTRA_FIXTURE_STATUS);
			// A missing flags extra reads as 0.
			final int toggleFlags = this.getIntent().getIntExtra(EXTRA_TOGGLEFLAGS, 0);

			this.showFragment(WagonWheelFragment.newInstance(fixtureId, compId, matchName, fixtureStatus, toggleFlags, true));
			final ActionBar actionBar = this.getActionBarCompat();
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(matchName);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
}
