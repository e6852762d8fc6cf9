package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.fragments.FollowedTeamSelectionFragment;
import au.com.belnebex.R;
import au.com.belnebex.social.FollowedTeam;

/**
 * Hosts the team picker (FollowedTeamSelectionFragment). From settings it edits the followed
 * teams; for a filter it starts from the given teams and returns the choice ("TeamsData");
 * otherwise it is the picker of the onboarding steps.
 */
public class ClubSelectionActivity extends BaseActivity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_TEAMS = "teams_data";

    public static Intent newIntent(Context context, boolean fromSettings, boolean forFilter, ArrayList<FollowedTeam> teams) {
        Intent intent = new Intent(context, ClubSelectionActivity.class);
        String title = forFilter ? context.getString(R.string.settings_favourite_team)
                : fromSettings ? context.getString(R.string.settings_fav_bbl) : "";
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TEAMS, teams != null ? teams : new ArrayList<FollowedTeam>());
        return intent;
    }

    public static void start(Context context, boolean fromSettings, boolean forFilter) {
        context.startActivity(newIntent(context, fromSettings, forFilter, null));
    }

    public static void launch(Context context, boolean fromSettings, boolean forFilter) {
        start(context, fromSettings, forFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // in the base layout, whose toolbar the picker titles or hides
        Fragment picker = new FollowedTeamSelectionFragment();
        picker.setArguments(getIntent().getExtras());
        showFragment(picker);
    }
}
