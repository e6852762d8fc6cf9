/*
 * Lists the matches held by a StreamFixtureLoader as BroadcastStreamsView cards, reading the count
 * and the items straight from the loader and not from a local list. The text and flags set through
 * setDetails apply to every card. Both setDetails and setSource refresh the list, so visible rows
 * are rebound with the new values.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.fixtures.StreamFixtureLoader;
import app.match.MatchSummary;
import au.com.belnebex.ui.view.BroadcastStreamsView;

/**
 * Adapts the matches of a StreamFixtureLoader for use in an adapter view
 */
public class CardListAdapter extends BaseListAdapter<MatchSummary> {

    /**
     * Null until setSource is called, and while it is null the adapter reports no rows.
     */
    private StreamFixtureLoader source;

    private boolean showDetails;
    private String subtitle;
    private String title;
    private String footer;
    private boolean showBadge;

    public CardListAdapter(Context context) {
        super(context);
    }


    @Override
    public void bindView(Context context, View view, ViewCache viewCache, int position) {


        final MatchSummary matchSummary = getItem(position);
        final BroadcastStreamsView cardView = (BroadcastStreamsView) view;
        cardView.bindMatch(matchSummary, subtitle, title, footer, showBadge, showDetails);
    }


    /**
     * The argument order differs from bindMatch, which receives subtitle before title.
     */
    public void setDetails(String title, String subtitle, String footer, boolean showBadge, boolean showDetails) {
        this.subtitle = subtitle;
        this.title = title;
        this.footer = footer;
        this.showBadge = showBadge;
        this.showDetails = showDetails;
        this.notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        if (source != null) {
            return source.getMatchCount();
        }
        return 0;
    }


    public void setSource(StreamFixtureLoader source) {
        this.source = source;
        this.notifyDataSetChanged();
    }

    /**
     * Valid only while source is set. Because getCount returns 0 with no source, the adapter view
     * never asks for an item then.
     */
    @Override
    public MatchSummary getItem(int position) {
        return source.getItemAt(position);
    }

    @Override
    public View createView(LayoutInflater inflater, int position, ViewGroup parent) {
        return new BroadcastStreamsView(getContext());
    }
}
