/*
 * Shows CommentaryOver items as CommentaryOverView rows and asks its LoadMoreListener for more as
 * rows near the end of the list are bound.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.match.CommentaryOver;
import au.com.belnebex.ui.view.CommentaryOverView;

import java.util.List;

public class MatchListAdapter extends ItemListAdapter<CommentaryOver> {


    protected LoadMoreListener listener;
    public MatchListAdapter(Context context, List<CommentaryOver> objects, LoadMoreListener listener) {
        super(context, objects);
        this.listener = listener;
    }

    @Override
    public void bindView(Context context, View view, ViewCache viewCache, int position) {
        // Checked before binding, so in a 30-row list any bind from position 24 onward calls
        // loadMore, possibly several times. A null listener turns this off.
        if (position >= getCount() - 6 && listener != null) {
            listener.loadMore();
        }

        CommentaryOverView commentaryOverView = (CommentaryOverView) view;
        commentaryOverView.setup(getItem(position));
    }

    /**
     * A callback with no arguments, called from bindView near the end of the list.
     */
    public interface LoadMoreListener {
        public void loadMore();
    }

    @Override
    public View createView(LayoutInflater inflater, int position, ViewGroup parent) {

        return new CommentaryOverView(inflater.getContext());
    }
}
