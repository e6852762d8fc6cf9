/*
 * Loads one fixture's scorecard and turns each innings into a MergeAdapter with batting, bowling
 * and fall-of-wicket sections. processResponse wraps the fixture in a FixtureDisplay, splits the
 * response's players into home and other maps, and records the on-strike bowler;
 * createInningAdapter later relies on this shared state. For each innings, buildWicketLists fills
 * the batsman and fall-of-wicket lists, and buildVideoListJson turns dismissals that have videos
 * into a JSON feed for the header and batting rows. Bowlers are resolved against the player maps.
 * The highlight placeholder image is read from app config at construction and embedded in each
 * video item.
 */
package app.match;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.model.HighlightPlaceHolder;
import au.com.belnebex.api.model.InningBatsmanWicket;
import au.com.belnebex.api.model.azure.Fixture;
import au.com.belnebex.api.model.azure.FixtureTitle;
import au.com.belnebex.api.model.azure.Inning;
import au.com.belnebex.api.model.azure.InningBatsman;
import au.com.belnebex.api.model.azure.InningBowler;
import au.com.belnebex.api.model.azure.InningBowlerPlayer;
import au.com.belnebex.api.model.azure.InningWicket;
import au.com.belnebex.api.model.azure.Player;
import au.com.belnebex.api.model.azure.PlayerDetail;
import au.com.belnebex.api.model.azure.ScorecardResponse;
import au.com.belnebex.api.model.azure.Video;
import au.com.belnebex.api.request.AzureRequestFactory;
import au.com.belnebex.ui.view.ExtrasScorecardView;
import au.com.belnebex.ui.view.ScorecardHeaderView;
import au.com.belnebex.util.AppUtils;

import com.android.volley.Request;
import com.commonsware.cwac.merge.MergeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.fixture.FixtureDisplay;
import app.ui.adapters.BatsmanWicketAdapter;
import app.ui.adapters.BowlerListAdapter;
import app.ui.adapters.InningWicketAdapter;

import loader.ApiLoader;
import loader.ArticleListener;
import loader.ErrorListener;

import app.log.Logger;

import listeners.ClickListener;
import listeners.DisplaySettings;

public class ScorecardLoader extends ApiLoader<ScorecardResponse> {

    private static final String logTag = "l";
    private FixtureDisplay scorecard;
    /**
     * Home-team players keyed by player id, rebuilt on each response by buildPlayerMaps.
     */
    private HashMap<Integer, Player> teamPlayers;
    /**
     * Players of every other team id, keyed by player id.
     */
    private HashMap<Integer, Player> otherPlayers;
    private String fixtureId, competitionId;
    private String[] extraParams;
    /**
     * Player id of the bowler flagged isOnStrike in the current innings. A value of 0 means none
     * has been found, and the name lookup is then skipped.
     */
    private int onStrikePlayerId = 0;
    /**
     * Every batsman of the innings last passed to buildWicketLists, in batting order, with the
     * video field holding only the id part.
     */
    private ArrayList<InningBatsmanWicket> batsmanWickets;
    /**
     * Only the dismissed batsmen of that innings, in wicket order, with the video field kept as
     * "id,thumbnailUrl".
     */
    private ArrayList<InningBatsmanWicket> fallOfWickets;
    /**
     * Set once any wicket carries a video and never cleared, so it stays true for later innings
     * built by the same loader.
     */
    private boolean hasVideos;
    private boolean showVideos;
    private ClickListener settings;
    private String scoreText = "";
    private String placeHolderUrl = "";
    /**
     * teamId and otherTeamId are compared with an innings' colour index to pick the bowling side's
     * index.
     */
    private int teamId;
    private int otherTeamId;
    private String gameType;
    private boolean isLive;
    private DisplaySettings theme;

    public ScorecardLoader(Context context,
                           ArticleListener articleListener,
                           ErrorListener errorListener,
                           String competitionId,
                           String fixtureId,
                           boolean showVideos,
                           String[] extraParams,
                           boolean isLive,
                           ClickListener settings,
                           int teamId,
                           int otherTeamId,
                           String gameType,
                           DisplaySettings theme
                           ) {

        super(context, articleListener, errorListener);

        this.competitionId = competitionId;
        this.fixtureId = fixtureId;
        this.extraParams = extraParams;
        this.showVideos= showVideos;
        this.isLive = isLive;
        this.settings  = settings;
        this.teamId = teamId;
        this.otherTeamId = otherTeamId;
        this.gameType = gameType;
        this.theme = theme;

        // Runs at construction so that placeHolderUrl is set before any video JSON is built.
        loadHighlightImage();
    }

    @Override
    protected Request<ScorecardResponse> createRequest() {
        return AzureRequestFactory.scoreCardResponse(this, this, fixtureId);
    }

    @Override
    protected void processResponse(ScorecardResponse response) {
        super.processResponse(response);
        if (response != null) {
            Fixture fixture = response.fixture;
            if (fixture != null) {
                // The order matters here. buildPlayerMaps needs the scorecard's home team id, and
                // updateStrikerId reads the scorecard's current innings.
                this.scorecard = new FixtureDisplay(fixture);
                buildPlayerMaps();
                updateStrikerId();
                FixtureTitle title = response.fixtureTitle;
                // scoreText keeps its previous value when the response has no title.
                if (title != null)
                    scoreText = title.score;
            }
        }
    }


    private void loadHighlightImage(){
        if (CricketApp.getAppConfig() != null) {
            if (CricketApp.getAppConfig().getHighlightPlaceHolder() != null) {
                HighlightPlaceHolder highlight = CricketApp.getAppConfig().getHighlightPlaceHolder();
                // placeHolderUrl stays empty unless the config placeholder exists and is enabled.
                if (highlight != null && highlight.isEnabled()) {
                    placeHolderUrl = highlight.getWicketImage();
                }
            }
        }
    }

    public boolean hasInnings(){
        boolean hasInnings = false;
        if (scorecard != null && scorecard.getCurrentInning() != null) {
            int inningsCount = scorecard.getInningsList().size();
            // A single innings with batting team id 0 counts as no innings yet, so false is
            // returned. Any other non-empty list returns true.
            if ( inningsCount == 1 && scorecard.getCurrentInning().battingTeamId == 0){

            } else {
                if (inningsCount > 0)
                    hasInnings = true;
            }
        }
        return hasInnings;
    }

    public MergeAdapter createInningAdapter(int index){
        MergeAdapter adapter = new MergeAdapter();
        if (scorecard != null && scorecard.getInningsList() != null) {
            // An out-of-range index returns null, while a missing scorecard returns an empty
            // adapter.
            if (index < 0 || index >= scorecard.getInningsList().size()) return null;

            Inning inning = scorecard.getInningsList().get(index);
            if (inning != null) {
                int teamColorIndex = scorecard.getColorForTeam(inning.battingTeamId);
                // The bowling side is the other team. With teamId 1 and otherTeamId 2, a colour
                // index of 1 gives 2, and any other value gives 1.
                int bowlerIndex  = (teamColorIndex == teamId) ? otherTeamId : teamId;

                // Must run before the sections below, because it fills batsmanWickets and
                // fallOfWickets, which the header, batting rows and fall-of-wickets adapter read.
                // If it fails, the header and batting rows are left out.
                boolean listBuilt = buildWicketLists(inning);
                if (listBuilt) {
                    String videoJson = "";
                    ScorecardHeaderView heading = new ScorecardHeaderView(getContext(),
                            competitionId, fixtureId, showVideos, isLive, settings, gameType);
                    try {
                        // The same JSON feed goes to the header and to the batsman adapter. The
                        // Play All header is shown only when at least one dismissal has a video.
                        videoJson = buildVideoListJson(fallOfWickets,teamColorIndex);

                        heading.setVideoListJson(videoJson);

                        JSONObject videoResp = new JSONObject(videoJson);
                        JSONArray videos = videoResp.getJSONArray("videos");

                        if (videos.length() > 0 ) {
                            heading.showPlayAllHeader(true);
                        } else {
                            heading.showPlayAllHeader(false);
                        }
                    } catch (JSONException e) {
                        // On a JSON failure, videoJson keeps whatever was built, and the batting
                        // section is still added with it.
                        e.printStackTrace();
                    }

                    InningWicketAdapter batsmanAdapter = createBatsmanAdapter(batsmanWickets, videoJson, competitionId, fixtureId, showVideos, teamColorIndex);
                    heading.updatePlayAll(batsmanWickets);
                    adapter.addView(heading);
                    adapter.addAdapter(batsmanAdapter);
                    adapter.addView(createVideoHeader(index));
                    adapter.addView(new ScorecardHeaderView(getContext()).showBattingHeader());
                }


                // The on-strike bowler's display name is passed to the bowler list. It stays empty
                // when the id is 0 or the player is in neither map.
                String onStrikeName =  "";
                if (onStrikePlayerId != 0){
                    Player p= getPlayer(onStrikePlayerId);
                    if (p != null )
                        onStrikeName = p.displayName;
                }
                if (inning.bowlers != null) {
                    BowlerListAdapter bowlerAdapter = createBowlersAdapter(inning, bowlerIndex,onStrikeName);
                    adapter.addAdapter(bowlerAdapter);
                }

                // Added only when the innings lists wickets. It uses fallOfWickets as filled by
                // buildWicketLists above.
                if (inning.wickets != null && inning.wickets.size() > 0) {
                    adapter.addView(new ScorecardHeaderView(getContext()).showBowlingHeader());
                    BatsmanWicketAdapter fallOfWicketsAdapter = createFallOfWicketsAdapter(fallOfWickets);
                    adapter.addAdapter(fallOfWicketsAdapter);
                }
            }
        }
        return adapter;
    }

    public int getInningsCount() {
        if (scorecard != null && scorecard.getInningsList() != null)
            return scorecard.getInningsList().size();
        return 0;
    }

    public ArrayList<Inning> getInnings() {
        if (scorecard != null){
            return scorecard.getInningsList();
        }
        return null;
    }

    public JSONObject createWicketVideoJson(InningBatsmanWicket wicket, int playerIndex) throws JSONException{

        InningBatsman batsman = wicket.batsman;
        InningWicket w = wicket.wicket;
        JSONObject item = new JSONObject();
        // Fall-of-wicket text is order and runs; for example, order 3 at 45 runs gives "3-45" and
        // a score entry named "FOW: 3-45".
        String fowString = w.order+"-"+w.runs;

        // videoId holds "id,thumbnailUrl"
        String videoId  =  AppUtils.getSplitPart(wicket.videoId,0,",");
        String thumbnailUrl = AppUtils.getSplitPart(wicket.videoId,1,",");

        item.put("videoId", videoId);
        item.put("thumbnailUrl",thumbnailUrl);
        // The title puts name, runs and balls on the first line and the dismissal text on the
        // next, for example "X 23 (30)" followed by the dismissal.
        item.put("title", wicket.name+" "+batsman.runsScored+" ("+batsman.ballsFaced+")\n"+batsman.dismissalText);
        item.put("shortDescription", "w");
        item.put("publishedDate", w.overBallDisplay);

        // duration carries the team colour index passed in, and publishedDate carries the
        // over-ball display text.
        item.put("duration", playerIndex);
        item.put("placeHolderUrl", placeHolderUrl);
        item.put("fixtureId",fixtureId);
        item.put("competitionId",competitionId);

        if (!TextUtils.isEmpty(fowString)) {
            JSONArray scores = new JSONArray();
            JSONObject scoreItem = new JSONObject();
            scoreItem.put("id", "0");
            scoreItem.put("name", "FOW: "+fowString);
            scores.put(scoreItem);
            item.put("competitions", scores);
        }

        return item;
    }

    public String getVideoIds(InningBatsman batsman){
        String videoId = "";
        // Returns "id,thumbnailUrl" for the first video with a non-empty id, or an empty string
        // when the batsman has none. buildWicketLists splits this string later.
        if (batsman != null && batsman.videos != null && batsman.videos.size() > 0 ) {
            for (Video video : batsman.videos){
                if (!TextUtils.isEmpty(""+video.videoId)){
                    videoId = video.videoId+","+video.thumbnailUrl;
                    break;
                }
            }
        }
        return videoId;
    }

    /**
     * Produces {"nextPage":"No Data","videos":[...]} with one item for each wicket whose video id
     * is non-empty; with no such wicket the array is empty. An exception while adding items is
     * logged, and the partly built object is still returned.
     */
    public String buildVideoListJson(ArrayList<InningBatsmanWicket> wickets, int playerIndex) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            JSONObject pagination = new JSONObject();
            int count = 100;
            pagination.put("total", count);
            jsonObject.put("nextPage", "No Data");
            JSONArray videos = new JSONArray();
            for (InningBatsmanWicket wicket : wickets) {
                if (!TextUtils.isEmpty(wicket.videoId)) {
                    hasVideos = true;
                    videos.put(createWicketVideoJson(wicket, playerIndex));
                }
            }
            jsonObject.put("videos", videos);
        }catch (Exception e){
            Logger.i(logTag,"---Video-Next-Json-Creation---"+e);
        }
        if (jsonObject == null)
            return  null;
        return jsonObject.toString();
    }


    public boolean buildWicketLists(Inning inning){
        batsmanWickets = new ArrayList<>();
        fallOfWickets = new ArrayList<>();
        try {
            // Wickets keyed by dismissed player id; if two wickets name the same player, the later
            // one wins.
            HashMap<Integer, InningWicket> dismissed = new HashMap<>();
            if (inning.wickets != null) {
                for (InningWicket wicket : inning.wickets) {
                    dismissed.put(wicket.playerId, wicket);
                }
            }

            InningWicket inningWicket = null;
            // Every batsman gets a batting row. Dismissed batsmen also get a fall-of-wicket entry
            // with their wicket attached, while not-out batsmen carry a null wicket.
            for (InningBatsman batsman : inning.batsmen) {

                if (dismissed.containsKey(batsman.playerId)){
                    inningWicket = dismissed.get(batsman.playerId);
                }else{
                    inningWicket = null;
                }

                Player p = getPlayer(batsman.playerId);
                String videoIds = "";
                InningBatsmanWicket b = null;
                // getPlayer returns null for an unknown id. The dereference here then throws, and
                // the method returns false with the lists partly filled.
                String profileUrl = p.imageUrl;
                // The profile image defaults to the player's imageUrl. It is replaced by the first
                // detail whose game type matches case-insensitively and whose image is non-empty.
                if (p.playerDetails != null && p.playerDetails.size() > 0 ){
                    for (PlayerDetail detail : p.playerDetails){
                        if (detail.gameType.equalsIgnoreCase(gameType)){
                            if (!TextUtils.isEmpty(detail.imageUrl)){
                                profileUrl = detail.imageUrl;
                                break;
                            }
                        }
                    }
                }

                String playerName = p.displayName;
                if (inningWicket != null) {
                    videoIds = getVideoIds(batsman);

                    b = new InningBatsmanWicket(batsman, inningWicket, videoIds, playerName, profileUrl);
                    fallOfWickets.add(b);
                }
                try {
                    // Batting rows keep only the id before the comma, and not-out batsmen have an
                    // empty string here.
                    videoIds = AppUtils.getSplitPart(videoIds, 0, ",");
                }catch (Exception e) {
                    return false;
                }
                b = new InningBatsmanWicket(batsman, inningWicket, videoIds, playerName,profileUrl);
                batsmanWickets.add(b);
            }
            // Both lists are sorted in ascending order: batting rows by batting order, and
            // fall-of-wicket entries by wicket order.
            Collections.sort(batsmanWickets, new BatsmanOrderComparator());
            Collections.sort(fallOfWickets, new WicketOrderComparator());
            return true;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Compares by subtraction, so a lower batting order sorts first.
     */
    class BatsmanOrderComparator implements Comparator<InningBatsmanWicket> {

        @Override
        public int compare(InningBatsmanWicket lhs, InningBatsmanWicket rhs) {
            int order = 0;
            try {
                order = lhs.batsman.battingOrder - rhs.batsman.battingOrder;
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            return order;
        }
    }

    class WicketOrderComparator implements Comparator<InningBatsmanWicket> {

        @Override
        public int compare(InningBatsmanWicket lhs, InningBatsmanWicket rhs) {
            int order = 0;
            try {
                order = lhs.wicket.order - rhs.wicket.order;
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            return order;
        }
    }

    /**
     * Orders bowlers by ascending order value.
     */
    class BowlerOrderComparator implements Comparator<InningBowler> {

        @Override
        public int compare(InningBowler lhs, InningBowler rhs) {
            int order = 0;
            try {
                order = lhs.order - rhs.order;
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            return order;
        }
    }


    private InningWicketAdapter createBatsmanAdapter(ArrayList<InningBatsmanWicket> wickets, String videoListJsonPrev, String competitionId, String fixtureId, boolean showVideos, int playerIndex) {
        // hasVideos and isLive come from the loader's fields, not from parameters, so hasVideos
        // reflects every innings built so far.
        return new InningWicketAdapter(getContext(), wickets, videoListJsonPrev, hasVideos, competitionId, fixtureId, showVideos, isLive, settings, playerIndex, theme);
    }

    private View createVideoHeader(int inningIndex) {
        return new ExtrasScorecardView(getContext()).bind(this, inningIndex);
    }


    private BatsmanWicketAdapter createFallOfWicketsAdapter(ArrayList<InningBatsmanWicket> wickets) {
        return new BatsmanWicketAdapter(getContext(), wickets);
    }

    private BowlerListAdapter createBowlersAdapter(Inning inning, int bowlerIndex,String battingPlayer){

        ArrayList<InningBowlerPlayer> bowlerPlayers = new ArrayList<>();

        List<InningBowler> bowlersSorted = inning.bowlers;
        // Sorts the innings' own bowler list in place, so the order also changes in the stored
        // scorecard.
        Collections.sort(bowlersSorted, new BowlerOrderComparator());
        for (InningBowler bowler : bowlersSorted){
            Player p = getPlayer(bowler.playerId);
            // Bowlers missing from both player maps are left out of the list.
            if (p != null) {
                String profileUrl = p.imageUrl;
                if (p.playerDetails != null && p.playerDetails.size() > 0) {
                    for (PlayerDetail detail : p.playerDetails) {
                        if (detail.gameType.equalsIgnoreCase(gameType)) {
                            if (!TextUtils.isEmpty(detail.imageUrl)) {
                                profileUrl = detail.imageUrl;
                                break;
                            }
                        }
                    }
                }

                InningBowlerPlayer bowlerPlayer = new InningBowlerPlayer(bowler, p.displayName, profileUrl);
                bowlerPlayers.add(bowlerPlayer);
            }
        }
        return new BowlerListAdapter(getContext(), bowlerPlayers,bowlerIndex, battingPlayer, theme);
    }


    private Player getPlayer(int playerId){
        if (teamPlayers == null || otherPlayers == null) return null;
        // The home map is checked first. Null comes back if the maps are not built or neither map
        // holds the id.
        return teamPlayers.containsKey(playerId) ? teamPlayers.get(playerId) : otherPlayers.get(playerId);
    }


    public void updateStrikerId(){
        // Throws if scorecard is null; processResponse calls this only after assigning one.
        Inning inning = scorecard.getCurrentInning();
        if (inning != null && inning.bowlers != null){
            for (InningBowler bowler : inning.bowlers){
                // Takes the first bowler flagged isOnStrike. If none is flagged, onStrikePlayerId
                // keeps its previous value.
                if (bowler.isOnStrike) {
                    onStrikePlayerId = bowler.playerId;
                    break;
                }
            }
        }
    }

    private List<Player> getPlayers(){
        if (getResponse() != null) {
            return  getResponse().players;
        }
        return null;
    }

    public void buildPlayerMaps() {
        // Both maps are replaced on each call. A player whose team id equals the home team id goes
        // to teamPlayers, and every other player goes to otherPlayers; a later duplicate id
        // overwrites an earlier one.
        teamPlayers = new HashMap<>();
        otherPlayers = new HashMap<>();
        if (scorecard != null) {
            int homeTeamId = scorecard.getHomeTeamId();
            if (getPlayers() != null) {
                for (Player player : getPlayers()) {
                    if (player.teamId == homeTeamId) {
                        teamPlayers.put(player.id, player);
                    } else {
                        otherPlayers.put(player.id, player);
                    }
                }
            }
        }
    }


    public FixtureDisplay getScorecard() {
        return scorecard;
    }

    public String getScoreText() {
        return scoreText;
    }

    public String[] getExtraParams() {
        return extraParams;
    }

}
