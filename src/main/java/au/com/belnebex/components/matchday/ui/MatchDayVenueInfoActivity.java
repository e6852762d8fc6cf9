/*
 * Hosts VenueInfoFragment in the shared match-day container, passing on all intent extras as its
 * arguments, and sets the venue info title on the toolbar.
 */
package au.com.belnebex.components.matchday.ui;

import androidx.fragment.app.Fragment;

import au.com.belnebex.R;

import app.obsalor.VenueInfoFragment;

public class MatchDayVenueInfoActivity extends MatchDayBaseActivity {

    @Override
    public void loadContentFragment() {
        Fragment fragment = Fragment.instantiate(this, VenueInfoFragment.class.getName(), getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.md_fragment_container, fragment)
                .commit();

        // Set after the commit; setToolbarTitle only needs titleView, which the base onCreate
        // looked up earlier.
        setToolbarTitle(getString(R.string.venue_info_title));
    }
}
