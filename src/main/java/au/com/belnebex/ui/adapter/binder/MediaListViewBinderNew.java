/*
 * Binds one NewsItem to a list row whose view class is picked by itemType (news, video or
 * highlights) and passes a NONE, PLAYED or PLAYING state on to the view. Three chained
 * constructors fill in defaults, using MEDIA_NEWS and NONE unless values are given. createView
 * only builds the view. bindView then sets the media, click listener and nav state on it, so the
 * row always shows this binder's values.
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
import au.com.belnebex.ui.view.MediaHighlightsView;
import au.com.belnebex.ui.view.MediaNewsView;
import au.com.belnebex.ui.view.MediaVideoView;

public class MediaListViewBinderNew  implements ListViewBinder {

    public enum MediaItemType {
        MEDIA_NEWS,
        MEDIA_VIDEO,
        MEDIA_HIGHLIGHTS,
    }

    public enum MEDIA_NAV_STATE {
        NONE,
        PLAYED,
        PLAYING
    }

    private NewsItem media;
    private MediaClickListener clickListener;

    /**
     * The two-argument constructor uses this default. The switch in createView also falls back to
     * MediaNewsView for any unlisted value.
     */
    private MediaItemType itemType = MediaItemType.MEDIA_NEWS;
    private MEDIA_NAV_STATE navState  = MEDIA_NAV_STATE.NONE;

    public MediaListViewBinderNew(NewsItem media, MediaClickListener clickListener) {
        this.media = media;
        this.clickListener = clickListener;
    }

    @Override
    public View createView(LayoutInflater inflater, int position, ViewGroup parent) {

        // itemType must not be null, because switching on a null enum throws NullPointerException.
        switch (itemType)
        {
            case MEDIA_NEWS:
                return new MediaNewsView(inflater.getContext(), clickListener);

            case MEDIA_VIDEO:
                return new MediaVideoView(inflater.getContext(), clickListener);

            case MEDIA_HIGHLIGHTS:
                return new MediaHighlightsView(inflater.getContext(), clickListener);
            default:
                return new MediaNewsView(inflater.getContext(), clickListener);
        }
    }

    public MediaListViewBinderNew(NewsItem media, MediaClickListener clickListener, MediaItemType itemType) {
        this(media, clickListener);
        this.itemType = itemType;
    }

    public MediaListViewBinderNew(NewsItem media, MediaClickListener clickListener, MediaItemType itemType, MEDIA_NAV_STATE navState) {
        this(media, clickListener, itemType);
        // Stored only for bindView, where it is forwarded through setMediaNavState.
        this.navState = navState;
    }

    @Override
    public void bindView(Context context, View view, ViewHolder holder, int position) {
        // The cast requires every view this binder creates, video and highlights included, to be a
        // MediaNewsView or a subclass of it.
        MediaNewsView mediaView = (MediaNewsView) view;
        mediaView.setMedia(media);
        mediaView.setMediaClickListener(clickListener);
        mediaView.setMediaNavState(navState);
    }
}
