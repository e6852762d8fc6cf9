/*
 * Hosts MatchDayScheduleFragment in the shared match-day container, passing on all intent extras
 * as arguments. It sets the schedule title and logs an analytics screen view each time the
 * activity starts.
 */
package au.com.belnebex.components.matchday.ui;

import androidx.fragment.app.Fragment;

import au.com.belnebex.R;

import app.core.AnalyticsTracker2;

import app.obsalor.MatchDayScheduleFragment;

public class MatchDayScheduleActivity extends MatchDayBaseActivity {
    @Override
    public void loadContentFragment() {
        Fragment fragment = Fragment.instantiate(this, MatchDayScheduleFragment.class.getName(), getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.md_fragment_container, fragment)
                .commit();

        setToolbarTitle(getString(R.string.txt_opt_schedule));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs again when returning from another screen, so one visit can log more than
        // one view.
        AnalyticsTracker2.getInstance().trackScreen("app/atmatch/dayschedule");
    }

}
