/*
 * Shows the cards of a match summary as pager pages. setDataSource stores the MatchSummary2 and
 * its card list and notifies the pager; getCount and getItemType then read that list. Each card's
 * mId picks a factory in createFactory, and a fresh factory builds and binds every page. Binding
 * hands the view the summary together with the card at the same position. Until setDataSource is
 * called the list is empty, so the pager asks for no pages and dataSource is never read while
 * still null.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.api.model.CardData;
import au.com.belnebex.ui.view.CurrentBowlersViewV2;
import au.com.belnebex.ui.view.PlayerOfTheMatchView;
import au.com.belnebex.ui.view.ProfileIndividualView;
import au.com.belnebex.ui.view.CardClickListener;
import au.com.belnebex.ui.view.NextBatterView;
import au.com.belnebex.ui.view.PartnershipCardView;

import app.match.MatchSummary2;

import app.ui.adapters.BasePagerAdapter;
import app.ui.adapters.ItemViewFactory;
import app.ui.adapters.ViewCache;

import java.util.ArrayList;
import java.util.List;

public class CardListAdapter extends BasePagerAdapter {
    /**
     * Maps a card type id to a factory: 0 ProfileIndividualView, 1 PartnershipCardView, 2
     * NextBatterView, 3 to 5 PlayerOfTheMatchView, 6 CurrentBowlersViewV2. Types 3 to 5 share one
     * view class and differ only by the card passed at bind. An mId outside 0 to 6 throws
     * IllegalArgumentException from both createView and bindView.
     */
    protected ItemViewFactory createFactory(int i) {
        switch (i) {
            case 0:
                return new ScoreCardFactory();
            case 1:
                return new PartnershipFactory();
            case 2:
                return new StatsCardFactory();
            case 3:
            case 4:
            case 5:
                return new PlayerOfMatchFactory();
            case 6:
                return new CurrentBowlersFactory();
            default:
                throw new IllegalArgumentException();
        }
    }
    /**
     * Kept apart from the base class so the inner factories can build views with it through
     * contextOf, instead of using the inflater's context.
     */
    private Context context2;

    /**
     * Starts empty so getCount is 0 before any data arrives.
     */
    private List<CardData> cards = new ArrayList<>();
    private MatchSummary2 dataSource;

    /**
     * Type 6 pages. Every inner factory below follows the same pattern: the view is built with the
     * adapter's stored context, and bind casts it to CardClickListener, so the view class must
     * implement it.
     */
    private class CurrentBowlersFactory implements ItemViewFactory {
        @Override
        public View createView(
                LayoutInflater layoutInflater,
                int i,
                ViewGroup viewGroup
        ) {
            return new CurrentBowlersViewV2(CardListAdapter.contextOf(CardListAdapter.this));
        }

        @Override
        public void bindView(
                Context context,
                View view,
                ViewCache viewCache,
                int i
        ) {
            ((CardClickListener) view).onCardClick(CardListAdapter.dataSourceOf(CardListAdapter.this), CardListAdapter.dataSourceOf(CardListAdapter.this).getCards().get(i));
        }
    }

    /**
     * Type 1 pages.
     */
    private class PartnershipFactory implements ItemViewFactory {
        @Override
        public View createView(
                LayoutInflater layoutInflater,
                int i,
                ViewGroup viewGroup
        ) {
            return new PartnershipCardView(CardListAdapter.contextOf(CardListAdapter.this));
        }

        @Override
        public void bindView(
                Context context,
                View view,
                ViewCache viewCache,
                int i
        ) {
            ((CardClickListener) view).onCardClick(CardListAdapter.dataSourceOf(CardListAdapter.this), CardListAdapter.dataSourceOf(CardListAdapter.this).getCards().get(i));
        }
    }

    /**
     * Serves types 3, 4 and 5.
     */
    private class PlayerOfMatchFactory implements ItemViewFactory {
        @Override
        public View createView(
                LayoutInflater layoutInflater,
                int i,
                ViewGroup viewGroup
        ) {
            return new PlayerOfTheMatchView(CardListAdapter.contextOf(CardListAdapter.this));
        }

        @Override
        public void bindView(
                Context context,
                View view,
                ViewCache viewCache,
                int i
        ) {
            ((CardClickListener) view).onCardClick(CardListAdapter.dataSourceOf(CardListAdapter.this), CardListAdapter.dataSourceOf(CardListAdapter.this).getCards().get(i));
        }
    }

    /**
     * Type 2 pages, shown with NextBatterView.
     */
    private class StatsCardFactory implements ItemViewFactory {
        @Override
        public View createView(
                LayoutInflater layoutInflater,
                int i,
                ViewGroup viewGroup
        ) {
            return new NextBatterView(CardListAdapter.contextOf(CardListAdapter.this));
        }

        @Override
        public void bindView(
                Context context,
                View view,
                ViewCache viewCache,
                int i
        ) {
            ((CardClickListener) view).onCardClick(CardListAdapter.dataSourceOf(CardListAdapter.this), CardListAdapter.dataSourceOf(CardListAdapter.this).getCards().get(i));
        }
    }

    /**
     * Type 0 pages, shown with ProfileIndividualView.
     */
    private class ScoreCardFactory implements ItemViewFactory {
        @Override
        public View createView(
                LayoutInflater layoutInflater,
                int i,
                ViewGroup viewGroup
        ) {
            return new ProfileIndividualView(CardListAdapter.contextOf(CardListAdapter.this));
        }

        @Override
        public void bindView(
                Context context,
                View view,
                ViewCache viewCache,
                int i
        ) {
            ((CardClickListener) view).onCardClick(CardListAdapter.dataSourceOf(CardListAdapter.this), CardListAdapter.dataSourceOf(CardListAdapter.this).getCards().get(i));
        }
    }

    public CardListAdapter(Context context) {
        super(context);
        context2 = context;
    }

    @Override
    public View createView(LayoutInflater inflater, int deck, ViewGroup parent) {
        // The factory is chosen from the card at this position; for example, a card with mId 2
        // gives StatsCardFactory and a NextBatterView. Creating a factory on each call costs
        // little because the inner factories hold no fields.
        return createFactory(getItemType(deck)).createView(inflater, deck, parent);
    }

    @Override
    public void bindView(Context context, View view, ViewCache holder, int deck) {
        // Uses the same lookup as createView, so the created view and its binder agree as long as
        // the card list does not change between the two calls.
        createFactory(getItemType(deck)).bindView(context, view, holder, deck);
    }

    /**
     * Returns an empty string for a position at or past getCount and for type 6, which has no
     * case. For example, a card with mId 4 gives "Most Wickets".
     */
    public String getTitle(int position) {
        String title = "";
        if (position < getCount()) {
            switch (getItemType(position)) {
                case 0: {
                    title = "Last Dismissed";
                    break;
                }
                case 1: {
                    title = "Current Partnership";
                    break;
                }
                case 2: {
                    title = "Next Batter";
                    break;
                }
                case 3: {
                    title = "Most Runs";
                    break;
                }
                case 4: {
                    title = "Most Wickets";
                    break;
                }
                case 5: {
                    title = "Player Of The Match";
                    break;
                }
            }
        }
        return title;
    }

    /**
     * summary must be non-null. The cards field refers to the list the summary returns, and
     * notifyDataSetChanged makes the pager read the count and types again.
     */
    public void setDataSource(MatchSummary2 summary) {
        dataSource = summary;
        cards = summary.getCards();

        notifyDataSetChanged();
    }

    /**
     * Static package-level accessors through which the inner factory classes reach the adapter's
     * private fields.
     */
    static Context contextOf(CardListAdapter adapter) {
        return adapter.context2;
    }

    static MatchSummary2 dataSourceOf(CardListAdapter adapter) {
        return adapter.dataSource;
    }

    /**
     * position must be inside the card list, or get throws.
     */
    public int getItemType(int position) {
        return cards.get(position).mId;
    }

    @Override
    public int getCount() {
        return cards.size();
    }
}
