/*
 * Loads match highlights for one fixture and competition and turns them into featured video cards
 * for a MixedItemAdapter. When a response arrives, handleResponse rewrites each highlight's video
 * through prepareVideo, storing the batting team colour, highlight type, badge and placeholder
 * image on it. rebuildItems then filters the highlights by innings number and by the overType code
 * into the items list and the adapter, kept in the same order. setFilter changes innings and type
 * and, once a response has been handled, refilters the stored highlights and notifies the
 * listener. buildVideoJson serialises the current items as JSON.
 */
package app.feed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.model.HighlightPlaceHolder;
import au.com.belnebex.api.model.azure.Highlight;
import au.com.belnebex.api.model.azure.HighlightsResponse;
import au.com.belnebex.api.model.azure.Video;
import au.com.belnebex.api.request.AzureRequestFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import adapters.MediaItemFactory;

import app.ui.adapters.MixedItemAdapter;

import listeners.MediaClickListener;

import loader.ApiLoader;
import loader.ArticleListener;
import loader.ErrorListener;

import app.log.Logger;

public class HighlightsLoader extends ApiLoader<au.com.belnebex.api.model.azure.HighlightsResponse> {

    private static final String TAG = "h.a";

    private MediaClickListener callback;

    /**
     * Highlights of the latest response, kept so a filter change can rebuild without a new
     * request.
     */
    private List<Highlight> highlights = new ArrayList<Highlight>();
    private Video video;
    private MixedItemAdapter adapter;
    private List<ArticleItem> items = new ArrayList<ArticleItem>();

    /**
     * Fixture score from the latest response; empty until a response carries a non-empty score.
     */
    private String score="";
    /**
     * Placeholder images stay empty strings unless loadPlaceholders finds an enabled placeholder
     * configuration.
     */
    private String sixImage = "";
    private String fourImage = "";
    private String wicketImage = "";

    private String competitionId;
    private String fixtureId;

    /**
     * Type filter applied by rebuildItems: 1 fours, 2 sixes, 3 fours and sixes, 4 wickets, 5 fours
     * and wickets, 6 sixes and wickets, any other value all highlights; 0 also shows the featured
     * video first.
     */
    private int overType;
    /**
     * Set only after the first response is handled; until then setFilter just stores the new
     * values.
     */
    private boolean loaded;
    private int inningNumber;

    public void setInningNumber(int inningNumber) {
        this.inningNumber = inningNumber;
    }

    public HighlightsLoader(Context context,
                            ArticleListener articleListener,
                            ErrorListener errorListener,
                            MediaClickListener callback,
                            String competitionId,
                            String fixtureId,
                            int overType,
                            int inningNumber) {
        super(context, articleListener, errorListener);
        adapter = new MixedItemAdapter(context, new ArrayList<>());
        this.callback = callback;
        this.fixtureId = fixtureId;
        this.competitionId = competitionId;
        this.overType = overType;
        this.loaded = false;
        this.inningNumber =inningNumber;

        // Runs in the constructor so the images are in place before prepareVideo uses them for any
        // response.
        loadPlaceholders();
    }

    private void loadPlaceholders()
    {
        HighlightPlaceHolder place;
        if((CricketApp.getInstance()!=null)&&(CricketApp.getInstance().getHighlightPlaceHolder()!=null))
        {
            place = CricketApp.getInstance().getHighlightPlaceHolder();
            if(place!=null)
            {
                if(place.isEnabled())
                {
                    sixImage = place.getSixImage();
                    fourImage = place.getFourImage();
                    wicketImage = place.getWicketImage();
                }
            }
        }
    }

    private void populateVideos(HighlightsResponse response) {

        // Cleared first, so each response replaces the stored highlights instead of appending to
        // them; an empty or null response leaves an empty list and an empty adapter.
        highlights.clear();

        if (hasVideos(response)&&(response.videos!=null)) {

            for (Highlight highlight : response.videos) {
                // the video duration is the batting team colour, we'll override it here
                highlight.video = prepareVideo(highlight);
                highlights.add(highlight);
            }

        }
        rebuildItems();
    }

    private void rebuildItems() {

        // Items and adapter are cleared and refilled together so the item at each index matches
        // the card at the same adapter position.
        items.clear();
        adapter.clear();

        // The featured match video leads the list only for the unfiltered type 0; in the switch
        // below, 0 falls to the default branch and adds every highlight.
        if (video != null && overType == 0) {
            ArticleItem videoItem = new VideoItem(video);
            videoItem.setFeatured(true);
            items.add(videoItem);
            adapter.add(new MediaItemFactory(videoItem, callback));
        }

        for (Highlight highlight : highlights) {

            // Highlights from other innings, or without a video, are skipped whatever the type
            // filter.
            if (highlight.video != null && highlight.inningNumber == inningNumber) {

                switch (overType) {

                    case 1:
                        // longDescription holds the highlight type copied in prepareVideo and is
                        // compared without regard to case, so "FOURS" matches filter 1.
                        if (highlight.video.longDescription.equalsIgnoreCase("Fours")) {
                            addHighlight(highlight);
                        }
                        break;
                    case 2:
                        if (highlight.video.longDescription.equalsIgnoreCase("Sixes")) {
                            addHighlight(highlight);
                        }
                        break;
                    case 3:
                        if (highlight.video.longDescription.equalsIgnoreCase("Fours") ||
                                highlight.video.longDescription.equalsIgnoreCase("Sixes")) {
                            addHighlight(highlight);
                        }
                        break;
                    case 4:
                        if (highlight.video.longDescription.equalsIgnoreCase("Wickets")) {
                            addHighlight(highlight);
                        }
                        break;
                    case 5:
                        if (highlight.video.longDescription.equalsIgnoreCase("Fours") ||
                                highlight.video.longDescription.equalsIgnoreCase("Wickets")) {
                            addHighlight(highlight);
                        }
                        break;
                    case 6:
                        if (highlight.video.longDescription.equalsIgnoreCase("Sixes") ||
                                highlight.video.longDescription.equalsIgnoreCase("Wickets")) {
                            addHighlight(highlight);
                        }
                        break;
                    default: // 0 = All
                        addHighlight(highlight);
                        break;

                }

            }
        }

    }

    private void addHighlight(Highlight highlight) {
        if (highlight.video != null) {
            ArticleItem videoItem = new VideoItem(highlight.video);
            // Every highlight card is marked featured, the same as the match video.
            videoItem.setFeatured(true);
            items.add(videoItem);
            adapter.add(new MediaItemFactory(videoItem, callback));
        }
    }

    /**
     * Produces {"nextPage": "No Data", "videos": [...]} from the current items; it returns null
     * only when items is null, and on an exception the error is logged and the part already built
     * is returned.
     */
    public String buildVideoJson() {
        JSONObject videoObj = null;
        try {
            if (items != null) {
                int totalItems = 100;
                videoObj = new JSONObject();
                JSONObject total = new JSONObject();
                total.put("total", totalItems);
                videoObj.put("nextPage", "No Data");

                JSONArray videoArray = new JSONArray();
                List<String> videoIds = new ArrayList<String>();
                for (ArticleItem item : items) {
                    // Items without a video id are left out, and a repeated video id is written
                    // only once, in first-seen order.
                    if ((!TextUtils.isEmpty(item.getVideoId())) && (!videoIds.contains(item.getVideoId()))) {
                        videoIds.add(item.getVideoId());
                        JSONObject videoObject = new JSONObject();
                        videoObject.put("videoId", item.getVideoId());
                        videoObject.put("shortDescription", item.getSummary());
                        videoObject.put("videoUrl", item.getUrl());
                        videoObject.put("duration", item.getDuration());
                        videoObject.put("publishedDate", item.getTime());
                        videoObject.put("premiumContent", item.isPremium());
                        videoObject.put("id", item.getId());
                        videoObject.put("title", item.getTitle());
                        videoObject.put("thumbnailUrl", item.getThumbnailUrl());
                        videoObject.put("placeHolderUrl", item.getPlaceholderUrl());

                        // Every entry carries this loader's fixture and competition ids, not
                        // values from the item.
                        videoObject.put("fixtureId", fixtureId);
                        videoObject.put("competitionId", competitionId);

                        // tag
                        String tagDetails = item.getCompetitionName();
                        // A non-empty competition name becomes a one-element competitions array
                        // with id "0".
                        if(!TextUtils.isEmpty(tagDetails))
                        {
                            JSONArray tagsTop = new JSONArray();
                            JSONObject categoryTopDetails = new JSONObject();
                            String tagId="0";
                            categoryTopDetails.put("id", tagId);
                            categoryTopDetails.put("name", tagDetails);

                            tagsTop.put(categoryTopDetails);
                            videoObject.put("competitions",tagsTop);
                        }

                        videoArray.put(videoObject);
                    }
                }
                videoObj.put("videos", videoArray);
            }
        } catch (Exception e) {
            Logger.i(TAG, "---Video-Next-Json-Creation---" + e);
        }
        return videoObj == null ? null : videoObj.toString();
    }

    /**
     * True only for a non-null response holding at least one video.
     */
    public boolean hasVideos(HighlightsResponse response) {
        return response != null && response.videos != null && response.videos.size() > 0;
    }

    @Override
    public void handleResponse(HighlightsResponse response) {
        // Items and score are rebuilt before the base handling runs, and loaded is set last, so a
        // setFilter call only rebuilds once this has completed.
        populateVideos(response);
        updateFixtureScore(response);
        super.handleResponse(response);
        loaded = true;
    }

    public void updateFixtureScore(HighlightsResponse response){
        // A missing or empty score keeps the previously stored value.
        if(response != null && response.fixtureTitle != null){
            if(!TextUtils.isEmpty(response.fixtureTitle.score))
                this.score = response.fixtureTitle.score;
        }
    }


    /**
     * Before the first response only the stored values change; the innings number is then used by
     * the next request, and both values by the rebuild it triggers.
     */
    public void setFilter(int overType, int inningNumber) {
        this.overType = overType;
        this.inningNumber = inningNumber;
        if (loaded) {
            rebuildItems();
            getListener().onDataChanged();
        }
    }

    @Override
    protected com.android.volley.Request<au.com.belnebex.api.model.azure.HighlightsResponse> createRequest() {
        // The innings number is sent as text, so innings 2 becomes "2"; this loader is passed as
        // both listener arguments.
        return AzureRequestFactory.highlightResponse(this, this, fixtureId, competitionId, "" + inningNumber);
    }

    /**
     * Rewrites the highlight's own Video object in place and returns it, or returns null when the
     * highlight has none, so repeated calls overwrite earlier values.
     */
    public au.com.belnebex.api.model.azure.Video prepareVideo(Highlight highlight) {
        au.com.belnebex.api.model.azure.Video item = highlight.video;

        if (item != null) {
            // The over of the highlight is shown as its published date.
            item.publishedDate = highlight.over;
            item.title = highlight.title;
            item.fixtureId = fixtureId;
            item.competitionId = competitionId;

            // The highlight score replaces the video's competitions with a single tag named after
            // the score.
            if(!TextUtils.isEmpty(highlight.score))
            {
                au.com.belnebex.api.model.azure.Competition tag = new au.com.belnebex.api.model.azure.Competition();
                tag.name = highlight.score;
                ArrayList<au.com.belnebex.api.model.azure.Competition> tags = new ArrayList<>();
                tags.add(tag);
                item.competitions = tags;
            }

            // duration carries the batting team colour as a decimal int string, and
            // longDescription the highlight type, which rebuildItems filters on.
            item.duration = parseColorValue(highlight.battingTeamColor);
            item.longDescription = highlight.highlightType;
            // Wickets gain the dismissal text on a second title line; the badge is "w", "4" or
            // "6", and any other type gets an empty badge and keeps its own placeholder URL.
            if ((highlight.highlightType).equalsIgnoreCase("Wickets")) {
                item.title = item.title + "\n" + highlight.dismissalText;
                item.shortDescription = "w";
                item.placeHolderUrl = wicketImage;
            } else if ((highlight.highlightType).equalsIgnoreCase("Fours")) {
                item.shortDescription = "4";
                item.placeHolderUrl = fourImage;
            } else if ((highlight.highlightType).equalsIgnoreCase("Sixes")) {
                item.shortDescription = "6";
                item.placeHolderUrl = sixImage;
            } else {
                item.shortDescription = "";
            }
        }

        return item;
    }

    // parse the color value
    public String parseColorValue(String color)
    {
        // Color.parseColor gives the packed ARGB int, so "#FF0000" becomes -65536 and the result
        // "-65536"; a null or unparsable colour yields "0".
        int colorValue = 0;
        if(color != null){
            try{
                colorValue = Color.parseColor(color);
            }catch (IllegalArgumentException iae){
                Logger.warn(TAG,iae.toString());
            }
        }
        return ""+colorValue;
    }

    public String getScore() {
        return score;
    }

    public MixedItemAdapter getAdapter() {
        return adapter;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
