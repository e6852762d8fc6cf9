/*
 * Hosts MatchDayPromoFragment in the shared match-day container, passing on all intent extras as
 * its arguments, and titles the screen as a partner promo.
 */
package au.com.belnebex.components.matchday.ui;

import androidx.fragment.app.Fragment;

import au.com.belnebex.R;

import app.obsalor.MatchDayPromoFragment;

public class MatchDayPromoActivity extends MatchDayBaseActivity {

    @Override
    public void loadContentFragment() {
        Fragment fragment = Fragment.instantiate(this, MatchDayPromoFragment.class.getName(), getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.md_fragment_container, fragment)
                .commit();

        // Called after the fragment commit, so the title shows even while the fragment is still
        // being attached.
        setToolbarTitle(getString(R.string.txt_md_partner_promo));
    }
}
