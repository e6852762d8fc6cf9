/*
 * The first request and each refresh rebuild the list from scratch, while each page request
 * appends older balls to the same adapter. Innings, teams and title keep the last values any
 * response carried, so the getters read the newest known data. The adapter is the list source the
 * tab binds, filled only by processResponse.
 */
package app.match;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.model.InningBatsmanWicket;
import au.com.belnebex.api.model.azure.CommentaryResponse;
import au.com.belnebex.api.model.azure.Inning;
import au.com.belnebex.api.model.azure.InningBall;
import au.com.belnebex.api.model.azure.InningBatsman;
import au.com.belnebex.api.model.azure.InningOver;
import au.com.belnebex.api.model.azure.InningWicket;
import au.com.belnebex.api.model.azure.Player;
import au.com.belnebex.api.model.azure.Team;
import au.com.belnebex.api.request.AzureRequestFactory;
import au.com.belnebex.ui.view.CommentaryBallView;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.feed.PagedLoader;
import app.ui.adapters.ItemListAdapter;
import app.ui.adapters.ViewCache;

import listeners.ClickListener;
import loader.ArticleListener;
import loader.ErrorListener;

/**
 * Loads the ball-by-ball commentary of one fixture (one inning, or every inning for inning 0)
 * and lists its balls, the latest inning and the newest ball first, for the commentary tab. The
 * filter mask keeps fours (1), sixes (2) and wickets (4); 0 keeps every ball. A page ends at an
 * over: the next page asks for the overs before the response's nextPage.
 */
public class CommentaryDataSource extends PagedLoader<CommentaryResponse> {

    private final String fixtureId;
    private final String competitionId;
    private final int inningNumber;
    private final List<String> commentTypes = new ArrayList<>();
    private final boolean isLive;
    private final boolean showVideos;
    private final ClickListener clickListener;
    private final ItemListAdapter<BallInfo> adapter;

    private ArrayList<Inning> innings;
    private Team homeTeam;
    private Team awayTeam;
    private String title = "";

    public CommentaryDataSource(Context context, ArticleListener listener, ErrorListener errorListener,
                                String fixtureId, String competitionId, String matchType, int inningNumber,
                                int filterMask, boolean isLive, boolean fromMatches, String battingTeamName,
                                boolean showVideos, ClickListener clickListener, ListLoadCallback callback) {
        super(context, listener, errorListener, callback);
        this.fixtureId = fixtureId;
        this.competitionId = competitionId;
        this.inningNumber = inningNumber;
        this.isLive = isLive;
        this.showVideos = showVideos;
        this.clickListener = clickListener;
        // Each bit adds a type name to commentTypes, which goes out with every request. Mask 5 (1
        // + 4) asks for Four and Wicket only, and mask 0 leaves the list empty.
        if ((filterMask & 1) == 1) commentTypes.add("Four");
        if ((filterMask & 2) == 2) commentTypes.add("Six");
        if ((filterMask & 4) == 4) commentTypes.add("Wicket");
        // Rows are always CommentaryBallView; the second argument of setCommentary is false for
        // every row.
        adapter = new ItemListAdapter<BallInfo>(context) {
            @Override
            public View createView(LayoutInflater inflater, int position, ViewGroup parent) {
                return new CommentaryBallView(inflater.getContext());
            }

            @Override
            public void bindView(Context context, View view, ViewCache viewCache, int position) {
                ((CommentaryBallView) view).setCommentary(getItem(position), false);
            }
        };
    }

    @Override
    protected Request<?> createStartRequest() {
        // The empty string stands in for an over number, so this request has no over to page back
        // from; createPageRequest sends lastOverNumber in its place.
        return AzureRequestFactory.commentaryResponse(this, this, fixtureId, inningNumber, "", commentTypes);
    }

    @Override
    protected Request<?> createPageRequest(String lastOverNumber) {
        return AzureRequestFactory.commentaryResponse(this, this, fixtureId, inningNumber, lastOverNumber, commentTypes);
    }

    @Override
    protected Request<?> createUpdateRequest() {
        // A refresh repeats the first request, so an update replaces the listed balls rather than
        // merging new ones in.
        return createStartRequest();
    }

    @Override
    protected void handleStartResult(CommentaryResponse response) {
        // Clearing first keeps the balls added for this response from following those of an
        // earlier load.
        adapter.clear();
        super.handleStartResult(response);
    }

    @Override
    protected void handleUpdateResult(CommentaryResponse response) {
        adapter.clear();
        super.handleUpdateResult(response);
    }

    /**
     * Adds the response's balls after those already listed; an empty nextPage ends the paging.
     */
    @Override
    protected void processResponse(CommentaryResponse response) {
        // A null response adds nothing and leaves the paging state as it was, but still reaches
        // super.
        if (response != null) {
            // A field the response leaves out keeps its old value, so a page without team data can
            // still name the batting team.
            if (response.innings != null) innings = response.innings;
            if (response.homeTeam != null) homeTeam = response.homeTeam;
            if (response.awayTeam != null) awayTeam = response.awayTeam;
            if (response.fixtureTitle != null && response.fixtureTitle.score != null) title = response.fixtureTitle.score;
            List<BallInfo> balls = new ArrayList<>();
            if (response.innings != null) {
                // Innings are walked from last to first, so with innings 1 and 2 the balls of
                // innings 2 are listed before those of innings 1.
                for (int i = response.innings.size() - 1; i >= 0; i--) {
                    addBalls(response.innings.get(i), response.players, balls);
                }
            }
            adapter.addAll(balls);
            // The stored nextPage is the key of the next page request; an empty one also marks the
            // loader exhausted so no further page is asked for.
            setNextId(response.nextPage);
            if (TextUtils.isEmpty(response.nextPage)) {
                markExhausted();
            }
        }
        super.processResponse(response);
    }

    private void addBalls(Inning inning, List<Player> players, List<BallInfo> balls) {
        // An inning without overs adds no balls; its batting team and wickets are not looked up.
        if (inning.overs == null) return;
        HashMap<Integer, InningBatsmanWicket> wickets = wicketsByPlayer(inning, players);
        String battingTeam = getTeamName(inning.battingTeamId);
        // The colour is read once per inning and given to every ball built for it.
        int color = CricketApp.getSdkHelper().getPrimaryColor();
        for (InningOver over : inning.overs) {
            if (over.balls == null) continue;
            // Within an over balls are taken from last to first, so balls 1 to 6 list as 6 down to
            // 1. b == 0 flags the over's first ball, which is listed last.
            for (int b = over.balls.size() - 1; b >= 0; b--) {
                InningBall ball = over.balls.get(b);
                BallInfo info = new BallInfo(wickets, competitionId, fixtureId, isLive, showVideos, ball, color,
                        clickListener, battingTeam, b == 0, false, false);
                // The label joins over and ball numbers, so over 12, ball 3 reads "12.3".
                info.setLabel(over.overNumber + "." + ball.ballNumber);
                balls.add(info);
            }
        }
    }

    /**
     * The dismissed batsmen of the inning, by player id, with their name and picture.
     */
    private HashMap<Integer, InningBatsmanWicket> wicketsByPlayer(Inning inning, List<Player> players) {
        HashMap<Integer, InningBatsmanWicket> wickets = new HashMap<>();
        // Either list missing gives an empty map, and no ball then shows dismissal details.
        if (inning.wickets == null || inning.batsmen == null) return wickets;
        for (InningWicket wicket : inning.wickets) {
            for (InningBatsman batsman : inning.batsmen) {
                // A wicket gets an entry only when its player is among the inning's batsmen. Keys
                // are player ids, so a later match for the same id replaces the earlier one.
                if (batsman.playerId == wicket.playerId) {
                    Player player = findPlayer(players, wicket.playerId);
                    // A player absent from the response's player list gets an empty name and a
                    // null picture.
                    wickets.put(wicket.playerId, new InningBatsmanWicket(batsman, wicket, null,
                            player != null ? player.displayName : "", player != null ? player.imageUrl : null));
                }
            }
        }
        return wickets;
    }

    private static Player findPlayer(List<Player> players, int id) {
        if (players != null) {
            for (Player player : players) {
                if (player.id == id) return player;
            }
        }
        return null;
    }

    public String getTeamName(int teamId) {
        if (homeTeam != null && homeTeam.id == teamId) return homeTeam.shortName;
        if (awayTeam != null && awayTeam.id == teamId) return awayTeam.shortName;
        // An id matching neither team gives an empty name, as does any id before a response with
        // teams arrives.
        return "";
    }

    public boolean hasInnings() {
        return innings != null && !innings.isEmpty();
    }

    public ArrayList<Inning> getInnings() {
        return innings;
    }

    public int getInningCount() {
        // Gives 0 until a response with innings has been processed.
        return innings != null ? innings.size() : 0;
    }

    public int getItemCount() {
        return adapter.getCount();
    }

    public ItemListAdapter<BallInfo> getAdapter() {
        return adapter;
    }

    public String getTitle() {
        return title;
    }
}
