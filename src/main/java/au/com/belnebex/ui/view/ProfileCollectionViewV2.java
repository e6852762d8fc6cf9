/*
 * A white panel that pages through match summary cards in a ViewPager, with a page indicator, a
 * title, and a featured bowler card. setup can be called again and again. The first call creates
 * the CardListAdapter and wires the pager and indicator, and later calls only swap in the new
 * MatchSummary2. Each call checks the page count, refreshes the bowler card, rebinds the adapter,
 * and keeps the current page. It then replaces the single page-change listener, which updates the
 * title and logs swipe analytics.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import adapters.CardListAdapter;

import app.core.AnalyticsTracker2;
import app.match.MatchSummary2;
import app.resources.PageChangeBinder;

import au.com.belnebex.R;
import au.com.belnebex.api.model.CardData;

public class ProfileCollectionViewV2 extends RelativeLayout {

    private static final String TAG = ProfileCollectionViewV2.class.getSimpleName();
    private ViewFinder holder;
    private ViewPager viewPager;
    private PageChangeBinder indicator;
    private CardListAdapter adapter;
    private MatchSummary2 dataSource;
    /**
     * The last non-zero adapter count seen. A change in this count triggers a jump to the data
     * source's card index.
     */
    private int pageCount;
    private int currentPage;
    /**
     * Kept so the next setup call can remove it before adding a new one, so listeners do not stack
     * up.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public ProfileCollectionViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_profile_collection, this, true);

        setBackgroundResource(R.color.white);
        // Child views cannot take focus, so focus stays with this panel.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        holder = new ViewFinder(this);
        // The layout's initial state is set here, before setup decides it again from the adapter
        // count.
        holder.setVisible(true);
        viewPager = holder.find(R.id.viewpager).viewAs(ViewPager.class);
        indicator = (PageChangeBinder) holder.find(R.id.indicator).view();
    }

    public void setup(MatchSummary2 matchSummary2) {
        // A null dataSource marks the first call. Only that call creates the adapter, so later
        // calls rely on the adapter it built.
        if (dataSource == null) {
            this.dataSource = matchSummary2;
            adapter = new CardListAdapter(getContext());
            viewPager.setAdapter(adapter);
            indicator.setViewPager(viewPager);
            adapter.setDataSource(dataSource);


            int index = dataSource.getCardIndex();
            // Index 0 is the pager's default page, so only a positive index needs a jump.
            if (index > 0) {
                viewPager.setCurrentItem(index);
            }
        } else {
            this.dataSource = matchSummary2;
            adapter.setDataSource(matchSummary2);
        }

        if (adapter.getCount() > 0) {
            // A count of 0 means no cards have been counted yet. The first non-empty count is
            // stored without moving the pager. For example, counts of 3, 3, then 4 move the pager
            // only on the third call.
            if (pageCount == 0) {
                pageCount = adapter.getCount();
            } else if (pageCount != adapter.getCount()) {
                pageCount = adapter.getCount();

                // jump to the data source's card index
                int index = dataSource.getCardIndex();
                if (index > 0) {
                    viewPager.setCurrentItem(index);
                }
            }
            updateBowler();
            holder.setVisible(false);
        } else {
            holder.setVisible(true);
        }

        // Setting the adapter again makes the pager rebuild its pages for the new data. The
        // current item is saved first and restored afterwards, so the user stays on the same card.
        currentPage = viewPager.getCurrentItem();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPage);
        updateTitle(currentPage);

        // On the first call pageChangeListener is still null, and removing it is a no-op.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Analytics fire only when the position really changes. A repeat selection of the
                // same page only refreshes the title.
                if (currentPage != position)
                {
                    currentPage = position;
                    AnalyticsTracker2.getInstance().trackEvent("UI Action", "Swipe", "/matches/match/summary/batting");
                }
                updateTitle(position);
            }


            @Override
            public void onPageScrollStateChanged(int state) {}
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private void updateBowler() {
        // The bowler card is rebound only when the summary has a featured bowler. Otherwise it
        // keeps what it showed before.
        CardData card = dataSource.getFeaturedBowler();
        if (card != null) {
            holder.find(R.id.card_current_bowler).viewAs(CurrentBowlersViewV2.class).onCardClick(dataSource, card);
        }
    }

    private void updateTitle(int position) {
        // Guards against a layout without a title view and against an empty adapter, so getTitle
        // is never asked for a page that does not exist.
        if (holder.find(R.id.card_title).view() != null && adapter.getCount() > 0) {
            holder.find(R.id.card_title).viewAs(TextView.class).setText(adapter.getTitle(position));
        }
    }
}
