/*
 * Keeps a list's video items and the adapter cards that show them in step. Each item added or
 * inserted gets a MediaCardFactory card at the matching place, while ad cards live only in the
 * adapter. Loaders convert responses with toFeedItems, add them with appendItems or prependItems,
 * place ads again with insertAds, and read the cursor from getLastId. toJson writes the held
 * videos out as a JSON object. Ads are on only when the constructor's flag is set, since only then
 * is the ad config builder created.
 */
package app.feed;

import android.content.Context;
import android.text.TextUtils;

import au.com.belnebex.api.model.azure.Video;
import au.com.belnebex.ui.view.CricketAdView;
import au.com.belnebex.util.AdConfig;

import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import adapters.AdItemFactory;
import adapters.MediaCardFactory;
import app.ui.adapters.EndOfListListener;
import app.ui.adapters.HomeItemAdapter;
import app.ui.adapters.ItemViewFactory;
import listeners.MediaClickListener;
import app.log.Logger;

public class VideoAdapterHelper {
    private static final String TAG = "q";

    /**
     * Items in display order without ads, so the last entry gives the cursor even though the
     * adapter also holds ad cards.
     */
    private List<ArticleItem> items = new ArrayList<>();
    private HomeItemAdapter adapter;
    private MediaClickListener loader;

    private boolean adsEnabled = false;
    /**
     * Null when ads are off. insertAds checks this field rather than the flag.
     */
    private AdConfig.Builder adBuilder;

    public VideoAdapterHelper(Context context, MediaClickListener loader, EndOfListListener listener, boolean selected) {

        this.adapter = new HomeItemAdapter(context, new ArrayList<>(), listener);
        this.loader = loader;

        adsEnabled = selected;

        if(adsEnabled){
            initAdBuilder();
        }
    }

    private void initAdBuilder(){
        adBuilder = new AdConfig.Builder();

        // Every ad card built later shares these medium-rectangle settings for the videos screen.
        adBuilder.size(AdSize.MEDIUM_RECTANGLE)
                .format(AdConfig.AdFormat.MEDIUM_RECTANGLE)
                .screen(AdConfig.AdScreen.VIDEOS);
    }

    public void appendItems(List<ArticleItem> newItems) {

        // There is no duplicate check here, so items already held are appended again.
        for(ArticleItem item : newItems){
            this.items.add(item);
            MediaCardFactory mediaCardFactory = new MediaCardFactory(item, loader, MediaCardFactory.MediaType.MEDIA_VIDEO);
            adapter.add(mediaCardFactory);
        }
    }

    public void prependItems(List<ArticleItem> newItems) {

        // Example: with c and d held, new items a and c keep only a, and the list becomes a, c, d.
        // New items x and y share nothing with the list, so they replace it with x, y.
        List<ArticleItem> filteredItems = new ArrayList<>();
        for (ArticleItem item : newItems) {
            // Uses the items' equals, which for VideoItem compares the id and the video id.
            if (!items.contains(item)) {
                filteredItems.add(item);
            }
        }

        // An empty newItems list leaves the existing items in place.
        if(!newItems.isEmpty() && filteredItems.size() == newItems.size()) {//clear old items, when entire list is different
            clearItems();
            appendItems(newItems);
            return;
        }

        // Items are inserted at 0 from last to first, so new items [a, b] end up as a, b, then the
        // old items.
        for(int i = filteredItems.size() - 1; i >= 0; i--){
            ArticleItem item = filteredItems.get(i);
            this.items.add(0, item);
            MediaCardFactory mediaCardFactory = new MediaCardFactory(item, loader, MediaCardFactory.MediaType.MEDIA_VIDEO);
            // Card positions match item positions only until ads are placed. When ads are on, the
            // loaders call insertAds afterwards.
            adapter.insert(mediaCardFactory, 0);
        }
    }

    public void clearItems(){
        this.items.clear();
        adapter.clear();
    }

    public String getLastId() {

        // Null only when nothing is held. The video loaders call this only after adding at least
        // one item.
        return items.isEmpty() ? null : items.get(items.size() - 1).getId();
    }

    public void insertAds() {

        if(adBuilder == null){
            return;
        }

        // drop existing ad cards and place a fresh one at every fifth position
        for(int i = 0; i < adapter.getCount(); i++) {
            ItemViewFactory object = adapter.getItem(i);
            if (object instanceof AdItemFactory) {
                adapter.remove(object);
            }
            if (i % 5 == 1) {
                adapter.insert(createAdItem(), i);
            }
        }
    }

    private ItemViewFactory createAdItem() {
        // Each slot gets its own AdItemFactory, with a config freshly built from the shared
        // builder.
        AdItemFactory adItem = new AdItemFactory(adBuilder.build());
        adItem.setAdEventListener(VideoAdapterHelper::onAdClicked);
        adItem.setAdLoadListener(VideoAdapterHelper::onAdLoaded);
        return adItem;
    }

    private static void onAdClicked(final int id, final CricketAdView ad) {

    }

    private static void onAdLoaded(final int id, final CricketAdView ad) {

    }

    public List<ArticleItem> toFeedItems (List<Video> videos) {

        List<ArticleItem> feedItems = new ArrayList<>();

        // Null or empty input gives an empty list, never null.
        if(videos != null && videos.size()>0){
            for(Video video : videos){
                feedItems.add(new VideoItem(video));
            }
        }
        return feedItems;
    }

    public String toJson() {

        JSONObject json = null;

        if (getItems() != null) {
            try {
                json = new JSONObject();
                JSONArray jsonVideos = new JSONArray();

                List<String> headers = new ArrayList<>();

                // Each item is cast to VideoItem, so any other ArticleItem type throws here and
                // ends the loop.
                for (ArticleItem videoItem : getItems()) {

                    VideoItem item = (VideoItem) videoItem;
                    // Items without a video id are left out, and an id already written is skipped,
                    // so the first item with a given id wins.
                    if (!TextUtils.isEmpty(item.getVideoId()) && !headers.contains(item.getId())) {

                        headers.add(item.getId());

                        JSONObject jsonVideo = new JSONObject();
                        jsonVideo.put("videoId", item.getVideoId());
                        jsonVideo.put("shortDescription", item.getSummary());
                        jsonVideo.put("videoUrl", item.getUrl());
                        jsonVideo.put("duration", item.getDuration());
                        jsonVideo.put("publishedDate", item.getTime());
                        jsonVideo.put("isPremiumContent", item.isPremium());
                        jsonVideo.put("id", item.getId());
                        jsonVideo.put("title", item.getTitle());
                        jsonVideo.put("thumbnailUrl", item.getThumbnailUrl());

                        // The competitions array is written only for a non-blank name, and it
                        // holds one object with just that name.
                        if(!TextUtils.isEmpty(item.getCompetitionName())) {
                            JSONArray competitionArray = new JSONArray();
                            JSONObject competitionObj = new JSONObject();
                            competitionObj.put("name", item.getCompetitionName());
                            competitionArray.put(competitionObj);
                            jsonVideo.put("competitions", competitionArray);
                        }
                        jsonVideos.put(jsonVideo);
                    }
                }

                json.put("videos", jsonVideos);
            } catch (Exception e) {
                Logger.i(TAG, "---Video-Next-Json-Creation---" + e);
            }
        }

        if (json == null) {
            return null;
        }

        return json.toString();
    }

    public HomeItemAdapter getAdapter() {
        return adapter;
    }

    public List<ArticleItem> getItems() {
        // Returns the live list, not a copy, so changes made by callers show in the helper.
        return items;
    }

}
