/*
 * Builds the news feed list. addItems records each ArticleItem and appends a news media card for
 * it to a HomeItemAdapter. insertAds then places label placeholders at the adapter positions
 * chosen by shouldInsertAd. getLastId reads the newest recorded item, and toItems turns a News
 * response into NewsItem objects for addItems. The items list and the adapter grow together in
 * addItems, but the adapter also holds the placeholders, so positions in the two differ once
 * insertAds has run.
 */
package app.feed;

import android.content.Context;

import au.com.belnebex.api.model.azure.News;

import com.google.android.gms.ads.AdSize;

import adapters.AdItemFactory;
import adapters.LabelItemFactory;
import adapters.MediaCardFactory;

import app.ui.adapters.EndOfListListener;
import app.ui.adapters.HomeItemAdapter;
import app.ui.adapters.ItemViewFactory;

import au.com.belnebex.util.AdConfig;

import listeners.MediaClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * FeedController controls the feed list.
 */

public class FeedController {

    private List<ArticleItem> items = new ArrayList<>();
    private HomeItemAdapter adapter;
    private MediaClickListener listener;
    private AdConfig.Builder adBuilder;

    public FeedController(Context context,
                          MediaClickListener listener,
                          EndOfListListener callback) {

        adapter = new HomeItemAdapter(context, new ArrayList<>(), callback);
        this.listener = listener;

        // Ad settings are prepared once per controller, for a medium rectangle on the news screen.
        configureAds();
    }

    private void configureAds() {
        adBuilder = new AdConfig.Builder();
        adBuilder.size(AdSize.MEDIUM_RECTANGLE)
                .format(AdConfig.AdFormat.MEDIUM_RECTANGLE)
                .screen(AdConfig.AdScreen.NEWS);
    }

    public void addItems(List<ArticleItem> items) {
        for (ArticleItem item : items) {
            this.items.add(item);
            adapter.add(new MediaCardFactory(item, listener, MediaCardFactory.MediaType.MEDIA_NEWS));
        }
    }

    /**
     * Returns the id of the last item added, or null before any item has been added.
     */
    public String getLastId() {
        if (items.isEmpty()) {
            return null;
        } else {
            return items.get(items.size() - 1).getId();
        }
    }

    public List<ArticleItem> toItems(List<News> response) {
        List<ArticleItem> items = new ArrayList<ArticleItem>();
        for (News article : response) {
            items.add(new NewsItem(article));
        }
        return items;
    }

    public void insertAds() {
        for (int i = 0; i < adapter.getCount(); i++) {
            ItemViewFactory item = adapter.getItem(i);
            if (item instanceof AdItemFactory || item instanceof LabelItemFactory) {
                adapter.remove(item);
            }
            // With the (i + 1) % 6 rule a placeholder lands at positions 5, 11, 17 and so on.
            if (shouldInsertAd(i)) {
                ItemViewFactory advertLabel = createAdPlaceholder();
                adapter.insert(advertLabel, i);
            }
        }
        // The loop stops before the end position, so that slot is tested separately.
        int insertLabelAt = adapter.getCount();
        if (shouldInsertAd(insertLabelAt)) {
            ItemViewFactory advertLabel = createAdPlaceholder();
            adapter.insert(advertLabel, insertLabelAt);
        }
    }

    private ItemViewFactory createAdPlaceholder() {
        return new LabelItemFactory();
    }

    public HomeItemAdapter getAdapter() {
        return adapter;
    }

    protected boolean shouldInsertAd(int i) {
        return ((i + 1) % 6) == 0;
    }
}
