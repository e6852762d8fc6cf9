/*
 * Builds and binds list rows for one ArticleItem. The constructor chain stores the media and
 * listener, then optionally a media type (default MEDIA_NEWS) and a play state (default NONE).
 * createView picks the view class from mediaType. bindView casts to MediaItemView and sets the
 * media, listener and play state, so every view class chosen here has to be a MediaItemView.
 * Position is ignored, so every row this factory binds shows the same item.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.ui.view.HighlightVideoItemView;
import au.com.belnebex.ui.view.VideoListItemView;
import au.com.belnebex.ui.view.MediaItemView;

import app.feed.ArticleItem;

import listeners.MediaClickListener;

import app.ui.adapters.ItemViewFactory;
import app.ui.adapters.ViewCache;

public class MediaCardFactory implements ItemViewFactory {

    public MediaCardFactory(ArticleItem media, MediaClickListener listener) {
        this.media = media;
        this.clickListener = listener;
    }

    public MediaCardFactory(ArticleItem media, MediaClickListener listener, MediaType type) {
        // Each longer constructor delegates to the shorter one, so media and listener are always
        // set before the optional fields.
        this(media, listener);
        mediaType = type;
    }

    public MediaCardFactory(ArticleItem media, MediaClickListener listener, MediaType type,
                            PlayState state) {
        this(media, listener, type);
        navState = state;
    }

    public enum PlayState {
        NONE,
        PLAYED,
        PLAYING
    }

    public enum MediaType {
        MEDIA_NEWS,
        MEDIA_VIDEO,
        MEDIA_HIGHLIGHTS
    }

    private MediaClickListener clickListener;
    private ArticleItem media;
    private MediaType mediaType = MediaType.MEDIA_NEWS;
    private PlayState navState = PlayState.NONE;

    @Override
    public View createView(LayoutInflater inflater, int resource, ViewGroup parent) {
        // MEDIA_NEWS falls to the default branch along with any other value.
        switch (mediaType) {
            case MEDIA_HIGHLIGHTS: {
                return new HighlightVideoItemView(inflater.getContext(), clickListener);
            }
            case MEDIA_VIDEO: {
                return new VideoListItemView(inflater.getContext(), clickListener);
            }
            default: {
                return new MediaItemView(inflater.getContext(), clickListener);
            }
        }
    }

    @Override
    public void bindView(Context context, View view, ViewCache holder, int position) {
        MediaItemView mivItem = (MediaItemView) view;
        mivItem.setMedia(media);
        // The listener is set again at bind time, so a recycled view ends up with this factory's
        // listener and not the one it was built with.
        mivItem.setMediaClickListener(clickListener);
        mivItem.setMediaNavState(navState);
    }
}
