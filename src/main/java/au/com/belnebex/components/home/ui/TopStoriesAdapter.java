/*
 * RecyclerView adapter that turns a list of TopStories into news or video items and shows at most
 * the first five. setStories converts each entry, numbers it from 1 as its source and notifies the
 * list. getItemViewType picks the row view by position: position 0 gets a FeaturedVideoCard in
 * featured mode or an HclNewsItemView otherwise, position 1 an HclNewsItemView with the
 * showDetails flag, and later positions an HclNewsItemView with the flag off. Every holder binds
 * through MediaViewHolder, which pushes the item and the shared click listener into its
 * MediaItemView.
 */
package au.com.belnebex.components.home.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.ArticleItem;
import app.feed.NewsItem;
import app.feed.VideoItem;

import au.com.belnebex.api.model.azure.TopStories;
import au.com.belnebex.ui.view.MediaItemView;

import listeners.MediaClickListener;

import java.util.ArrayList;
import java.util.List;

public class TopStoriesAdapter extends
        RecyclerView.Adapter<TopStoriesAdapter.MediaViewHolder> {

    private MediaClickListener mediaClickListener;
    private final int maxItems = 5;
    private Boolean featured;

    public static class MediaViewHolder extends RecyclerView.ViewHolder {
        public MediaViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(ArticleItem media, MediaClickListener listener) {
            try {
                // Any exception in the cast or the binding is printed and swallowed, so a view
                // that is not a MediaItemView stays unbound and the list keeps going.
                MediaItemView videoCard = (MediaItemView) this.itemView;
                videoCard.setMedia(media);
                videoCard.setMediaClickListener(listener);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Holder type for the featured first row; binding is inherited unchanged.
     */
    public static class FeaturedMediaViewHolder extends MediaViewHolder {
        public FeaturedMediaViewHolder(View itemView) {
            super(itemView);
        }
    }

    private List<ArticleItem> items = new ArrayList<>();
    private boolean showDetails = false;

    public TopStoriesAdapter(MediaClickListener mediaClickListener, Boolean featured) {
        this.mediaClickListener = mediaClickListener;
        this.featured = featured;
    }

    public void setStories(List<TopStories> stories, boolean showDetails) {
        this.showDetails = showDetails;
        items.clear();
        if (stories != null && !stories.isEmpty()) {
            int index = 1;
            for (TopStories topStories : stories) {
                if (topStories.news != null) {
                    NewsItem newsItem = new NewsItem(topStories.news);
                    // The source is the 1-based position as text, and TopStoriesFragment2 uses "1"
                    // and "2" for its click logging. Example: [news, video, news] gives sources
                    // "1", "2", "3".
                    newsItem.setSource(index + "");
                    items.add(newsItem);
                } else {
                    // Entries without news are treated as video, whatever topStories.video holds.
                    VideoItem videoItem = new VideoItem(topStories.video);
                    videoItem.setSource(index + "");
                    items.add(videoItem);
                }
                index++;
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        if (items != null) {
            // Caps the rows at maxItems: 8 stories show 5 rows, 3 stories show 3.
            if (items.size() > maxItems)
                return maxItems;
            else
                return items.size();
        } else
            return 0;
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                if (featured) {
                    // showDetails is read when a holder is created, so holders built earlier keep
                    // the value they were made with.
                    FeaturedVideoCard card = new FeaturedVideoCard(parent.getContext(), showDetails);
                    return new FeaturedMediaViewHolder(card);
                } else {
                    HclNewsItemView hclNewsItemView = new HclNewsItemView(parent.getContext(), showDetails);
                    return new MediaViewHolder(hclNewsItemView);
                }
            case 1:
                HclNewsItemView hclNewsItemView = new HclNewsItemView(parent.getContext(), showDetails);
                return new MediaViewHolder(hclNewsItemView);
            case 2:
                // Rows from position 2 on always get false, so their divider is shown.
                MediaItemView mediaItemView = new HclNewsItemView(parent.getContext(), false);
                return new MediaViewHolder(mediaItemView);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        ArticleItem item = items.get(position);
        holder.bind(item, mediaClickListener);
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return 2;
        }

    }
}
