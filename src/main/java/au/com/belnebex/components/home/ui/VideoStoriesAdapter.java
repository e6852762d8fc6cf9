/*
 * Shows up to five videos in a RecyclerView, the first optionally as a featured card. setVideos
 * wraps each Video in a VideoItem numbered from 1 and sets the autoPlay flag that view creation
 * reads; getItemCount caps the list at five, and each holder binds its item and the shared click
 * listener through MediaItemView.
 */
package au.com.belnebex.components.home.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.ArticleItem;
import app.feed.VideoItem;

import au.com.belnebex.api.model.azure.Video;
import au.com.belnebex.ui.view.MediaItemView;

import java.util.ArrayList;
import java.util.List;

import listeners.MediaClickListener;

public class VideoStoriesAdapter extends RecyclerView.Adapter<VideoStoriesAdapter.VideoViewHolder> {

    /**
     * Items past five are kept but not shown; ten videos give a count of 5.
     */
    private final int maxItems = 5;
    private List<ArticleItem> items = new ArrayList<>();
    private Boolean showFeatured;
    private MediaClickListener listener;
    private boolean autoPlay = false;

    public VideoStoriesAdapter(MediaClickListener listener, Boolean showFeatured) {

        this.listener = listener;
        this.showFeatured = showFeatured;
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        switch (viewType) {
            case 0: {
                // Position 0 gets a FeaturedVideoCard only when showFeatured is set, otherwise a
                // regular NewsCardView like position 1.
                if(showFeatured) {
                    return new FeaturedVideoViewHolder(new FeaturedVideoCard(parent.getContext(), autoPlay));
                }

                return new VideoViewHolder(new NewsCardView(parent.getContext(), autoPlay));
            }
            case 1: {
                return new VideoViewHolder(new NewsCardView(parent.getContext(), autoPlay));
            }
            case 2: {
                // From position 2 onward cards are always built without auto-play, whatever the
                // flag.
                return new VideoViewHolder(new NewsCardView(parent.getContext(), false));
            }
            default: {
                return null;
            }
        }
    }

    public void setVideos(List<Video> videos, boolean autoPlay) {
        this.autoPlay = autoPlay;
        items.clear();
        if(videos != null && !videos.isEmpty()) {

            // Numbering starts at 1 so a video's source string is its rank, e.g. the second video
            // gets "2", which the fragment's click logging switches on.
            int i = 1;
            for (Video v : videos) {
                VideoItem item = new VideoItem(v);
                item.setSource("" + i);
                items.add(item);
                i++;
            }
        }

        // The flag is stored before the refresh so holders created for the new data use it;
        // holders already created keep their earlier value.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            if (items.size() > maxItems) {
                return maxItems;
            } else {
                return items.size();
            }
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        holder.bind(items.get(position), listener);
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0: {
                return 0;
            }
            case 1: {
                return 1;
            }
            default: {
                return 2;
            }
        }
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(ArticleItem obj, MediaClickListener listener) {
            // Any exception while casting or binding, such as a card that is not a MediaItemView,
            // is printed and swallowed, leaving that card unbound instead of stopping the list.
            try {
                MediaItemView mediaItemView = (MediaItemView) itemView;
                mediaItemView.setMedia(obj);
                mediaItemView.setMediaClickListener(listener);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds nothing to VideoViewHolder; it only gives the featured card its own holder class.
     */
    public static class FeaturedVideoViewHolder extends VideoViewHolder {

        public FeaturedVideoViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
