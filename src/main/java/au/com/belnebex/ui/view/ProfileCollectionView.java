/*
 * Pager of profile cards for a match, with a page indicator and a title that follows the selected
 * page. setup may be called repeatedly: the first call builds the adapter and wires up the pager
 * and indicator, and later calls only swap the controller. Each call refreshes the current and
 * previous bowler cards and rebinds the adapter while keeping the current page. It also replaces
 * the page change listener, which updates the title and sends an analytics event on real page
 * changes.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewpagerindicator.PageIndicator;

import app.core.AnalyticsTracker2;
import au.com.belnebex.R;
import au.com.belnebex.api.controller.match.MatchController2;
import au.com.belnebex.api.model.CardData;
import au.com.belnebex.ui.adapter.ProfileCollectionAdapter;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.util.DeviceUtils;

public class ProfileCollectionView extends RelativeLayout {

    private static final String TAG = ProfileCollectionView.class.getSimpleName();

    private ViewPager viewPager;

    private PageIndicator indicator;

    private ViewFinder viewBinder;

    private MatchController2 controller;

    private ProfileCollectionAdapter adapter;

    /**
     * Page count seen on an earlier setup call; a change in it sends the pager back to the
     * controller's default page.
     */
    private int lastCount;
    private int currentPage;

    private ViewPager.OnPageChangeListener pageChangeListener;

    public ProfileCollectionView(Context context) {
        super(context);
        init();
    }

    public ProfileCollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProfileCollectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * A default page of 0 or less leaves the pager on its first page.
     */
    public void setup(MatchController2 controller) {
        if (this.controller == null) {
            this.controller = controller;
            this.adapter = new ProfileCollectionAdapter(getContext());
            this.viewPager.setAdapter(adapter);
            this.indicator.setViewPager(viewPager);
            adapter.setController(this.controller);
            int position = this.controller.getDefaultPage();
            if (position > 0) {
                this.viewPager.setCurrentItem(position);
            }
        } else {
            this.controller = controller;
            adapter.setController(this.controller);
        }

        if (adapter.getCount() > 0) {
            if (lastCount == 0) {
                lastCount = adapter.getCount();
            } else if (lastCount != adapter.getCount()) {
                lastCount = adapter.getCount();
                int position = this.controller.getDefaultPage();
                if (position > 0) {
                    this.viewPager.setCurrentItem(position);
                }
            }

            updateCards();

            // Visibility follows whether the adapter has any pages.
            viewBinder.gone(false);
        } else {
            viewBinder.gone(true);
        }

        // Setting the adapter again rebuilds the pages, so the current item is read first and
        // restored afterwards.
        currentPage = viewPager.getCurrentItem();

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPage);
        updateTitle(currentPage);

        // Removing the previous listener stops repeated setup calls from stacking listeners that
        // would each fire analytics.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int positionOffset, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only an actual change of page is tracked, while the title is refreshed on every
                // selection.
                if (currentPage != position) {
                    currentPage = position;
                    AnalyticsTracker2.getInstance().trackEvent("UI Action", "Swipe", "/matches/match/summary/batting");
                }
                updateTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_profile_collection, this, true);


        setBackgroundResource(R.color.white);
        // Keeps focus from reaching the child views.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        viewBinder = new ViewFinder(this);
        // Starts hidden until setup finds pages.
        viewBinder.gone(true);
        viewPager = viewBinder.find(R.id.viewpager).getViewAs(ViewPager.class);
        indicator = (PageIndicator) viewBinder.find(R.id.indicator).getView();
    }

    private void updateCards() {
        CardData card = controller.getCurrentBowlerCard();
        if (card != null) {
            // Tablets and phones use different classes for the current bowler card, and the
            // previous bowler card is bound only on tablets.
            if (DeviceUtils.isTablet(getContext())) {
                viewBinder.find(R.id.card_current_bowler).getViewAs(CurrentBowlersViewTablet.class).setupBowlers(controller, card);
            } else {
                viewBinder.find(R.id.card_current_bowler).getViewAs(CurrentBowlersView.class).setupBowlers(controller, card);
            }
            bindPreviousBowler();
        }
    }

    private void bindPreviousBowler() {
        if (DeviceUtils.isTablet(this.getContext())) {
            viewBinder.find(R.id.card_previous_bowler).getViewAs(PreviousBowlersViewTablet.class).setupBowlers(controller, controller.getPreviousBowlerCard());
        }
    }

    private void updateTitle(int position) {
        // Returns early when the layout has no title view or the adapter has no pages.
        if (viewBinder.find(R.id.card_title).getView() == null || adapter.getCount() <= 0) {
            return;
        }


        viewBinder.find(R.id.card_title).getViewAs(TextView.class).setText(adapter.getCardTitle(position));
    }
}
