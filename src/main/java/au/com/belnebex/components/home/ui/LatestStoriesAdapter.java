/*
 * Shows up to five news stories in a RecyclerView. setNews wraps each News in a NewsItem numbered
 * from 1, getItemCount caps the list at five, and each position is bound to its view, cast to
 * MediaItemView, together with the shared click listener. Positions 0 and 1 get views built with
 * the current autoPlay flag, while later positions always get it off, so setNews must set the flag
 * before the views are created.
 */
package au.com.belnebex.components.home.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.ArticleItem;
import app.feed.NewsItem;

import au.com.belnebex.api.model.azure.News;
import au.com.belnebex.ui.view.MediaItemView;

import java.util.ArrayList;
import java.util.List;

import listeners.MediaClickListener;

public class LatestStoriesAdapter extends RecyclerView.Adapter<LatestStoriesAdapter.LatestStoriesViewHolder> {

    /**
     * Cap applied by getItemCount; items beyond it stay in the list but are never shown, e.g.
     * eight stories show only positions 0 to 4.
     */
    private final int maxItems = 5;
    private List<ArticleItem> items = new ArrayList<>();
    private MediaClickListener listener;
    private boolean autoPlay = false;

    public LatestStoriesAdapter(MediaClickListener listener) {

        this.listener = listener;
    }

    @NonNull
    @Override
    public LatestStoriesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The flag is read only here, at creation, so holders made before a later setNews call
        // keep the autoPlay value they were built with.
        switch (viewType) {
            case 0: {
                return new LatestStoriesViewHolder(new HclNewsItemView(parent.getContext(), autoPlay));
            }
            case 1: {
                return new LatestStoriesViewHolder(new HclNewsItemView(parent.getContext(), autoPlay));
            }
            case 2: {
                return new LatestStoriesViewHolder(new HclNewsItemView(parent.getContext(), false));
            }
            default: {
                return null;
            }
        }
    }

    public void setNews(List<News> news, boolean autoPlay) {
        this.autoPlay = autoPlay;
        items.clear();
        if(news != null && !news.isEmpty()) {
            // Counter starts at 1 so the source string matches the displayed rank, e.g. the third
            // story gets "3"; the fragments switch on "1" and "2" when logging clicks.
            int i = 1;
            for (News n : news) {
                NewsItem item = new NewsItem(n);
                item.setSource("" + i);
                items.add(item);
                i++;
            }
        }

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
    public void onBindViewHolder(@NonNull LatestStoriesViewHolder holder, int position) {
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

    public static class LatestStoriesViewHolder extends RecyclerView.ViewHolder {

        public LatestStoriesViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(ArticleItem item, MediaClickListener listener) {
            MediaItemView mediaItemView = (MediaItemView) itemView;
            mediaItemView.setMedia(item);
            mediaItemView.setMediaClickListener(listener);
        }
    }
}
