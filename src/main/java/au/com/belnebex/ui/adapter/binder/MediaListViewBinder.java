/*
 * Binds one NewsItem to a list row, choosing among three view classes. createView and bindView
 * make the same choice from viewType, row position and showFeaturedFirst, so the cast in bindView
 * matches the class createView built. TWO_BY_ONE gives a TwoByOneMediaTile. Otherwise row 0 with
 * showFeaturedFirst gives a MediaFeaturedView, and every other row gives a MediaView.
 */
package au.com.belnebex.ui.adapter.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.feed.NewsItem;
import listeners.MediaClickListener;
import au.com.belnebex.ui.listview.ListViewBinder;
import au.com.belnebex.ui.listview.ViewHolder;
import au.com.belnebex.ui.tiles.TwoByOneMediaTile;
import au.com.belnebex.ui.view.MediaFeaturedView;
import au.com.belnebex.ui.view.MediaView;

public class MediaListViewBinder implements ListViewBinder {

    private NewsItem media;
    private MediaClickListener clickListener;
    /**
     * Defaults to true, so the two-argument constructor features row 0.
     */
    private boolean showFeaturedFirst = true;

    public enum MediaViewType {
        ONE_BY_ONE, TWO_BY_ONE
    }

    /**
     * Left null by the two-argument constructor, which then behaves like ONE_BY_ONE because only
     * TWO_BY_ONE is tested.
     */
    private MediaViewType viewType;

    public MediaListViewBinder(NewsItem media, MediaClickListener clickListener) {
        this.media = media;
        this.clickListener = clickListener;
    }

    @Override
    public View createView(LayoutInflater inflater, int position, ViewGroup parent) {
        if (viewType == MediaViewType.TWO_BY_ONE)
            return new TwoByOneMediaTile(inflater.getContext(), clickListener);

        if (position == 0 && showFeaturedFirst) {
            return new MediaFeaturedView(inflater.getContext(), clickListener);
        } else {
            return new MediaView(inflater.getContext(), clickListener);
        }
    }

    public MediaListViewBinder(NewsItem media, MediaClickListener clickListener, boolean showFeaturedFirst, MediaViewType viewType) {
        this(media, clickListener);
        this.showFeaturedFirst = showFeaturedFirst;
        this.viewType = viewType;
    }

    @Override
    public void bindView(Context context, View view, ViewHolder holder, int position) {
        // Assigning both casts to a MediaView variable requires TwoByOneMediaTile and
        // MediaFeaturedView to be MediaView subtypes. That lets one setMedia call cover all three.
        MediaView mediaView;
        if (viewType == MediaViewType.TWO_BY_ONE)
            mediaView = (TwoByOneMediaTile) view;
        else if (position == 0 && showFeaturedFirst) {
            mediaView = (MediaFeaturedView) view;
        } else {
            mediaView = (MediaView) view;
        }
        mediaView.setMedia(media);
    }
}
