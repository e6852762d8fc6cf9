/*
 * Shows a single ArticleItem as a HighlightVideoItemView. The listener reaches the view only
 * through its constructor, and bind sets just the media. A recycled view therefore keeps the
 * listener it was built with. Position is ignored.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.ui.view.HighlightVideoItemView;

import app.feed.ArticleItem;

import listeners.MediaClickListener;

import app.ui.adapters.ItemViewFactory;
import app.ui.adapters.ViewCache;

public class MediaItemFactory implements ItemViewFactory {

    private MediaClickListener listener;

    private ArticleItem media;

    public MediaItemFactory(ArticleItem media, MediaClickListener listener) {
        this.media = media;
        this.listener = listener;
    }

    @Override
    public void bindView(Context context, View view, ViewCache holder, int position) {
        HighlightVideoItemView itemView = (HighlightVideoItemView) view;
        itemView.setMedia(media);
    }

    @Override
    public View createView(LayoutInflater inflater, int resource, ViewGroup parent) {
        return new HighlightVideoItemView(inflater.getContext(), listener);
    }
}
