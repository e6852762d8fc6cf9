/*
 * Opens a screen listing a team's players and passes team and series details as extras to a
 * players fragment.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import au.com.belnebex.api.controller.match.TeamInfo;
import au.com.belnebex.ui.fragment.TeamPlayersFragment;

public class TeamPlayerActivity extends CricketBaseActivity {

	public static void startTeamPlayers(Context c, TeamInfo team, String seriesId) {
		Intent i = new Intent(c, TeamPlayerActivity.class);
		// The id is converted to a string. The logo key is added only when the URL is non-empty,
		// while the background key is always an empty string.
		i.putExtra("team_id", "" + team.getId());
		i.putExtra("team_name", team.getName());
		i.putExtra("series_id", seriesId);
		if (!TextUtils.isEmpty(team.getLogoUrl())) {
			i.putExtra("team_logo_url", team.getLogoUrl());
		}
		i.putExtra("team_bg_image_url", "");

		c.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title, fragment and drawer setup run only on first creation, not when the activity is
		// recreated from saved state.
		if (savedInstanceState == null) {

			getActionBarCompat().setDisplayShowTitleEnabled(true);

			Bundle arguments = getIntent().getExtras();
			Fragment mFragment = Fragment.instantiate(this, TeamPlayersFragment.class.getName(), arguments);
			replaceFragment(mFragment);

			setDrawerEnabled(false);
		}
	}

}
