/*
 * Pages through videos filtered by category, competition and team, with the same flow as
 * VideoFeedLoader. The builder writes the filters into one shared request argument builder. Start
 * answers are handled as pages, page answers are appended and update answers go to the front.
 * After each non-empty result the cursor becomes the id of the last held video, and ads are placed
 * again only when the selected flag was set on the builder.
 */
package app.feed;

import android.content.Context;

import au.com.belnebex.api.model.azure.VideoResponse;
import au.com.belnebex.api.request.AzureRequestFactory;

import com.android.volley.Request;

import java.util.List;

import app.ui.adapters.EndOfListListener;
import app.ui.adapters.MixedListAdapter;
import listeners.VideoClickListener;
import loader.ArticleListener;
import loader.ErrorListener;

/**
 * Paged video loader whose items are held by a VideoAdapterHelper helper. Create it through
 * newBuilder, because build() creates the helper that the result handlers use.
 */
public class VideoPageLoader extends PagedLoader<VideoResponse> implements EndOfListListener, FeedListener {

    private VideoClickListener feedStore;
    private VideoAdapterHelper helper;
    private String categoryId;
    /**
     * Shared by all three request kinds, so a lastId or filter set for one request stays for the
     * next unless overwritten.
     */
    private AzureRequestFactory.VideosArgBuilder argBuilder;
    /**
     * Set at construction and used by start and update requests. Page requests set pageSize
     * instead, which is also 20.
     */
    private int limit = 20;
    private int pageSize = 20;
    private boolean selected;

    public VideoPageLoader(Context context, ArticleListener listener, ErrorListener errorListener, ListLoadCallback callback) {
        super(context, listener, errorListener, callback);
        this.argBuilder = new AzureRequestFactory.VideosArgBuilder();
        this.argBuilder.setLimit(limit);
    }

    private void initHelper(Context context){
        // feedStore and selected are read here, so the builder must set them before build.
        this.helper = new VideoAdapterHelper(context, feedStore, this, selected);
        setNextId(categoryId);
    }

    private void refreshAds(){
        // The helper was given an ad builder only when selected was true, so this check matches
        // it.
        if(selected){
            helper.insertAds();
        }
    }

    @Override
    protected Request<?> createUpdateRequest() {
        // An update is sent without a cursor, so it does not depend on the last page loaded.
        this.argBuilder.setLastId("");
        return AzureRequestFactory.videoResponse(this, this, this.argBuilder);
    }

    @Override
    protected void handlePageResult(VideoResponse response) {
        List<ArticleItem> newItems = helper.toFeedItems(response.videos);
        // An empty page marks the list exhausted and leaves the items and cursor unchanged. The
        // base handler still runs to deliver the response and free the loader.
        if (newItems.size() == 0) {
            markExhausted();
        } else {
            helper.appendItems(newItems);
            refreshAds();
            // For example, appended ids 7, 8 and 9 move the cursor to "9".
            setNextId(helper.getLastId());
        }
        super.handlePageResult(response);
    }

    @Override
    protected void handleUpdateResult(VideoResponse response) {
        List<ArticleItem> newItems = helper.toFeedItems(response.videos);
        // Update results go to prependItems; the page cursor follows the last video of the
        // resulting list.
        helper.prependItems(newItems);
        refreshAds();
        // An empty update changes neither the list nor the cursor.
        if (newItems.size() > 0) {
            setNextId(helper.getLastId());
        }
        super.handleUpdateResult(response);
    }

    @Override
    protected Request<?> createPageRequest(String id) {
        this.argBuilder.setLastId(id);
        this.argBuilder.setLimit(pageSize);
        return AzureRequestFactory.videoResponse(this, this, this.argBuilder);
    }

    public static class Builder {
        VideoPageLoader loader;

        /**
         * The constructor is private, so loaders are built through newBuilder.
         */
        private Builder(Context context, ArticleListener listener, ErrorListener errorListener, ListLoadCallback callback){
            this.loader = new VideoPageLoader(context, listener, errorListener, callback);
        }

        public Builder selected(boolean selected){
            this.loader.setSelected(selected);
            return this;
        }

        public Builder categoryId(String id){
            this.loader.setCategoryId(id);
            return this;
        }

        public Builder competitionId(String id){
            this.loader.setCompetitionId(id);
            return this;
        }

        public Builder teamId(String id){
            this.loader.setTeamId(id);
            return this;
        }

        public Builder feedStore(VideoClickListener store){
            this.loader.setFeedStore(store);
            return this;
        }

        public VideoPageLoader build(){
            // Calling build again would make a new, empty helper and drop the held items.
            this.loader.initHelper(this.loader.getContext());
            return this.loader;
        }
    }

    public static VideoPageLoader.Builder newBuilder(Context context, ArticleListener listener, ErrorListener errorListener, ListLoadCallback callback){
        return new VideoPageLoader.Builder(context,listener, errorListener, callback);
    }

    private void setSelected(boolean selected){
        this.selected = selected;
    }

    private void setCategoryId(String id){
        this.argBuilder.setCategoryId(id);
    }

    private void setCompetitionId(String id){
        this.argBuilder.setCompetitionId(id);
    }

    private void setTeamId(String id){
        this.argBuilder.setTeamId(id);
    }

    private void setFeedStore(VideoClickListener feedStore){
        this.feedStore = feedStore;
    }

    public String getLastId() {
        // Text from toJson, such as {"videos":[{"videoId":...}]}, not a cursor id.
        return helper.toJson();
    }

    public MixedListAdapter getAdapter() {
        return helper.getAdapter();
    }

    @Override
    protected void handleStartResult(VideoResponse response) {
        // First answers run through the page handler, so an empty first answer marks the list
        // exhausted.
        handlePageResult(response);
    }

    @Override
    public void refresh(){
        // Asks for the next page. This is ignored while loading or after the list is exhausted.
        loadNextPage();
    }

    @Override
    public List<ArticleItem> getItems() {
        // Returns the helper's live list, not a copy.
        return helper.getItems();
    }

    @Override
    protected Request<?> createStartRequest() {
        return AzureRequestFactory.videoResponse(this, this, this.argBuilder);
    }
}
