/*
 * Picks which player bay fragment fills the match-day container, based on the saved ObsaLor
 * preference record. isWelcomeRequired runs first: it checks the record against the current
 * gameday's legacy id, clears a record that belongs to another gameday, and sends the user to the
 * welcome fragment. Otherwise a non-zero count shows the user's bay. A full name of "-1" or "-2"
 * shows the invalid screen with that value as "key_state", and any other non-empty full name shows
 * the pending screen. Results for permission request 104 are passed on to viewModel.
 */
package au.com.belnebex.components.matchday.ui;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import au.com.belnebex.R;

import app.matchday.MatchDayManager;
import app.obsalor.BayInvalidFragment;
import app.obsalor.BayPendingFragment;
import app.obsalor.BayYourFragment;
import app.obsalor.PlayerBaseWelcomeFragment;
import app.prefs.AppPreferences;

/**
 * Picks the player bay fragment from the saved ObsaLor preference.
 */
public class PlayerBaysActivity extends MatchDayBaseActivity {

    public final static String TAG3 = PlayerBaysActivity.class.getSimpleName();

    @Override
    public void loadContentFragment() {
        // Runs before the preference is read below, so a record from another gameday has already
        // been cleared.
        if (isWelcomeRequired()) {
            Fragment fragment = Fragment.instantiate(this, PlayerBaseWelcomeFragment.class.getName(), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.md_fragment_container, fragment)
                    .commit();
        } else {
            AppPreferences.ObsaLor data = AppPreferences.getInstance(this).getObsaLor();
            // A non-zero count takes priority over the full name checks.
            if (data.count != 0) {
                Fragment fragment = Fragment.instantiate(this, BayYourFragment.class.getName(), getIntent().getExtras());
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.md_fragment_container, fragment)
                        .commit();
            } else if (!TextUtils.isEmpty(data.fullName)) {
                if (data.fullName.equalsIgnoreCase("-1")) {
                    // Gets no intent extras, only the key_state argument; the same holds for the
                    // pending fragment below.
                    Fragment fragment = Fragment.instantiate(this, BayInvalidFragment.class.getName());
                    Bundle args = new Bundle();
                    args.putInt("key_state", -1);
                    fragment.setArguments(args);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.md_fragment_container, fragment)
                            .commit();
                } else if (data.fullName.equalsIgnoreCase("-2")) {
                    Fragment fragment = Fragment.instantiate(this, BayInvalidFragment.class.getName());
                    Bundle args = new Bundle();
                    args.putInt("key_state", -2);
                    fragment.setArguments(args);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.md_fragment_container, fragment)
                            .commit();
                } else {
                    Fragment fragment = Fragment.instantiate(this, BayPendingFragment.class.getName());
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.md_fragment_container, fragment)
                            .commit();
                }
            }
        }
    }

    /**
     * Returns false only when a saved record exists, its name matches the gameday legacy id
     * ignoring case, and its full name is non-empty. A record with a different name is erased by
     * saving null, so stale bay data is not shown for a new gameday.
     */
    private boolean isWelcomeRequired() {
        boolean required = true;
        AppPreferences.ObsaLor bay = AppPreferences.getInstance(this).getObsaLor();
        if (bay != null) {
            if (bay.name.equalsIgnoreCase(MatchDayManager.getInstance().getGamedayLegacyId())) {
                if (!TextUtils.isEmpty(bay.fullName)) {
                    required = false;
                }
            } else {
                AppPreferences.getInstance(this).saveObsaLor(null);
            }
        }
        return required;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 104 is forwarded. viewModel is cleared after one delivery, so a later
        // result is not passed to the same object again.
        if (requestCode == 104) {
            if (viewModel != null) {
                viewModel.onRequestPermissionsResult(requestCode, permissions, grantResults);
                viewModel = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
