/*
 * Shared base for the match-day screens. Its onCreate fixes the setup order: fullscreen layout
 * flags, enter animation, the layout from getLayoutResId, the toolbar and title lookups, the
 * sponsor bar, the toolbar and finally loadContentFragment. Subclasses override the hooks (layout,
 * animation, content fragment) to put their own fragment in R.id.md_fragment_container, and may
 * set a title through setToolbarTitle. Fragments can push further screens onto the back stack with
 * replaceFragmentWithBackStack. The back arrow routes through onBackPressed.
 */
package au.com.belnebex.components.matchday.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.SponsorItem;
import au.com.belnebex.components.matchday.ui.view.MatchDaySponsorView;
import au.com.belnebex.ui.BaseActivity;

import app.config.SectionType;

public abstract class MatchDayBaseActivity extends BaseActivity {

    protected Toolbar toolbar3;
    protected TextView titleView;

    /**
     * onBackPressed pops fragments added by replaceFragmentWithBackStack before it finishes the
     * activity.
     */
    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * Does nothing when the layout has no sponsor container, which lets subclasses use layouts
     * without one.
     */
    private void setupSponsorBar(SponsorItem sponsor) {
        View containerView = findViewById(R.id.item_sponsor_bottom_bar_container);
        if (containerView != null) {
            MatchDaySponsorView sponsorView = containerView.findViewById(R.id.item_sponsor_bottom_bar);

            sponsorView.setup(sponsor);
        }
    }

    /**
     * Uses anim_in for the incoming fragment and no exit animation. Adding to the back stack lets
     * back navigation return to the replaced fragment.
     */
    public void replaceFragmentWithBackStack(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.anim_in, 0)
                .replace(R.id.md_fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Safe to call before or without a title view; it only needs onCreate to have run the
     * findViewById for txt_title.
     */
    public void setToolbarTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public int getLayoutResId() {
        return R.layout.activity_match_day_default;
    }

    /**
     * Empty by default; subclasses put their fragment in the container here.
     */
    public void loadContentFragment() {

    }

    protected void setupToolbar() {
        if (toolbar3 != null) {
            setSupportActionBar(toolbar3);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setIcon(R.drawable.ic_navigation_back);
            toolbar3.setNavigationIcon(R.drawable.ic_navigation_back);

            toolbar3.setNavigationContentDescription(R.string.nav_content_desc);
            toolbar3.setNavigationOnClickListener(view -> onNavigationClick(view));
        }
    }

    public void applyEnterAnimation() {
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Runs before setContentView so that subclasses' overrides decide the transition of this
        // launch.
        applyEnterAnimation();
        setContentView(getLayoutResId());

        // find widgets
        toolbar3 = findViewById(R.id.toolbar_md);
        titleView = findViewById(R.id.txt_title);

        SponsorItem sponsorItem = CricketApp.getSponsorItem(SectionType.SectionKey.GAMEDAY);
        setupSponsorBar(sponsorItem);

        // The toolbar and title are set up before loadContentFragment, so subclasses that call
        // setToolbarTitle or change toolbar3 there find the views already in place.
        setupToolbar();
        loadContentFragment();
    }

    @Override
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.md_fragment_container);
    }
}
