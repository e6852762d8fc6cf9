/*
 * Pages through videos filtered by competition, category, fixture, player and team, holding the
 * items and cards in a VideoAdapterHelper. The builder's setters write the filters into one shared
 * request argument builder and set the click listener and ad flag. build() then creates the helper
 * from those values, and the result handlers need that helper. The first answer is handled as a
 * page, later pages are appended, and update answers go to the front. After each non-empty result
 * the cursor becomes the id of the last held video, and ads are placed again only when the
 * selected flag is on.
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

public class VideoFeedLoader extends PagedLoader<VideoResponse> implements EndOfListListener, FeedListener {

    private VideoClickListener feedStore;
    private VideoAdapterHelper adapter;
    /**
     * Starting cursor given to the builder. initAdapter copies it into PagedLoader, where it stays
     * until a page result replaces it.
     */
    private String nextLabel;
    /**
     * One argument builder serves start, page and update requests, so a filter or lastId set for
     * one request stays for the next unless overwritten.
     */
    private AzureRequestFactory.VideosArgBuilder argBuilder;
    /**
     * Set on the argument builder at construction, so start and update requests ask for this many.
     * Page requests set pageSize instead, which is also 20.
     */
    private int limit = 20;
    private int pageSize = 20;
    private boolean selected;

    public VideoFeedLoader(Context context, ArticleListener listener, ErrorListener errorListener, ListLoadCallback callback) {
        super(context, listener, errorListener, callback);
        argBuilder = new AzureRequestFactory.VideosArgBuilder();
        argBuilder.setLimit(limit);
    }

    private void initAdapter(Context context){
        // feedStore and selected are read now, so the builder calls that set them must come before
        // build.
        adapter = new VideoAdapterHelper(context, feedStore, this, selected);
        setNextId(nextLabel);
    }

    private void refreshAds(){
        // This is the same flag the helper was built with, so insertAds runs only when an ad
        // builder exists.
        if(selected){
            adapter.insertAds();
        }
    }

    @Override
    protected Request<?> createUpdateRequest() {
        // An update is sent without a cursor, so it does not depend on the last page loaded.
        this.argBuilder.setLastId("");
        return AzureRequestFactory.videoResponse(this, this, argBuilder);
    }

    @Override
    protected void handlePageResult(VideoResponse response) {
        List<ArticleItem> newItems = adapter.toFeedItems(response.videos);
        // Even for an empty page, the response still goes to the base handler, which delivers it
        // and frees the loader.
        if (newItems.size() == 0) {
            markExhausted();
        } else {
            adapter.appendItems(newItems);
            refreshAds();
            // For example, a page with video ids 40, 41 and 42 sets the cursor to "42" for the
            // next createPageRequest.
            setNextId(adapter.getLastId());
        }
        super.handlePageResult(response);
    }

    @Override
    protected void handleUpdateResult(VideoResponse response) {
        List<ArticleItem> newItems = adapter.toFeedItems(response.videos);
        // Update results are prepended, or replace the list when none of them is already present.
        // The page cursor follows the last video of the resulting list.
        adapter.prependItems(newItems);
        refreshAds();
        // An empty update leaves both the list and the cursor as they were.
        if (newItems.size() > 0) {
            setNextId(adapter.getLastId());
        }
        super.handleUpdateResult(response);
    }

    @Override
    protected Request<?> createPageRequest(String id) {
        this.argBuilder.setLastId(id);
        this.argBuilder.setLimit(pageSize);
        return AzureRequestFactory.videoResponse(this, this,argBuilder);
    }

    public static class Builder {
        VideoFeedLoader loader;

        /**
         * The constructor is private, so builders come only from newBuilder.
         */
        private Builder(Context context, ArticleListener listener, ErrorListener errorListener, ListLoadCallback callback){
            loader = new VideoFeedLoader(context, listener, errorListener, callback);
        }

        public Builder selected(boolean selected){
            loader.setSelected(selected);
            return this;
        }

        public Builder competitionId(String competitionId){
            loader.setCompetitionId(competitionId);
            return this;
        }

        public Builder categoryName(String name){
            loader.setCategoryName(name);
            return this;
        }

        public Builder fixtureId(String fixtureId){
            loader.setFixtureId(fixtureId);
            return this;
        }

        public Builder playerId(String playerId){
            loader.setPlayerId(playerId);
            return this;
        }

        public Builder nextLabel(String nextLabel){
            loader.setNextLabel(nextLabel);
            return this;
        }

        public Builder teamId(String teamId){
            loader.setTeamId(teamId);
            return this;
        }

        public Builder feedStore(VideoClickListener store){
            loader.setFeedStore(store);
            return this;
        }

        public VideoFeedLoader build(){
            // Creates the helper from the settings made so far. Calling build again would replace
            // the helper and drop its items.
            loader.initAdapter(loader.getContext());
            return loader;
        }
    }

    public static Builder newBuilder(Context context, ArticleListener listener, ErrorListener errorListener, ListLoadCallback callback){
        return new Builder(context,listener, errorListener, callback);
    }

    private void setSelected(boolean selected){
        this.selected = selected;
    }

    private void setCompetitionId(String competitionId){
        this.argBuilder.setCompetitionId(competitionId);
    }

    private void setCategoryName(String categoryName){
        this.argBuilder.setCategoryName(categoryName);
    }

    private void setFixtureId(String fixtureId){
        this.argBuilder.setFixtureId(fixtureId);
    }

    private void setPlayerId(String playerId){
        this.argBuilder.setPlayerId(playerId);
    }

    private void setNextLabel(String nextLabel){
        this.nextLabel = nextLabel;
    }

    private void setTeamId(String teamId){
        this.argBuilder.setTeamId(teamId);
    }

    private void setFeedStore(VideoClickListener feedStore){
        this.feedStore = feedStore;
    }

    public String getLastId() {
        // Returns the helper's JSON text of every held video, such as {"videos":[...]}, not an id.
        return adapter.toJson();
    }

    public MixedListAdapter getAdapter() {
        return adapter.getAdapter();
    }

    @Override
    public void refresh(){
        // End-of-list events ask for the next page. They are ignored while loading or once the
        // list is exhausted.
        loadNextPage();
    }

    @Override
    protected void handleStartResult(VideoResponse response) {
        // The first answer is treated as a page: its videos are appended, ads are placed and the
        // cursor moves. An empty first answer marks the list exhausted.
        handlePageResult(response);
    }

    @Override
    public List<ArticleItem> getItems() {
        return adapter.getItems();
    }

    @Override
    protected Request<?> createStartRequest() {
        return AzureRequestFactory.videoResponse(this, this, argBuilder);
    }
}
