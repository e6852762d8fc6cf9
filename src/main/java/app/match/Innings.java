/*
 * Loads chart data for one cricket fixture through the ApiLoader request cycle and answers the
 * match screen's queries from it. createRequest sends the fixture id, chart type, the id set by
 * setPlayerId and the chosen inning number. processResponse wraps the returned fixture in a
 * FixtureDisplay, keeps its innings list, picks the current inning, splits the players by team
 * once and stores the score line. The getters then serve chart pages of two innings each, run
 * totals, player lists and single deliveries. Most of them read currentInning or the response, so
 * they expect a processed response first, and setInnings changes the inning number that the next
 * request sends.
 */
package app.match;

import android.content.Context;

import au.com.belnebex.api.model.azure.Fixture;
import au.com.belnebex.api.model.azure.GraphResponse;
import au.com.belnebex.api.model.azure.Inning;
import au.com.belnebex.api.model.azure.InningBall;
import au.com.belnebex.api.model.azure.InningBatsman;
import au.com.belnebex.api.model.azure.InningOver;
import au.com.belnebex.api.model.azure.Player;
import au.com.belnebex.api.model.azure.RunStat;
import au.com.belnebex.api.model.azure.Team;
import au.com.belnebex.api.request.AzureRequestFactory;
import au.com.belnebex.util.ChartType;

import app.fixture.FixtureDisplay;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import loader.ApiLoader;
import loader.ArticleListener;
import loader.ErrorListener;

public class Innings extends ApiLoader<GraphResponse> {
    // the fixture id for the match
    private String fixtureId;

    // the fixture of the match
    private FixtureDisplay fixtureController;

    // players in the home team
    private ArrayList<String> battingPlayerNames = new ArrayList<>();

    // players in the other team
    private ArrayList<String> bowlingPlayerNames = new ArrayList<>();

    // maps home team player names to player ids
    private HashMap<String, Integer> battingPlayerIds = new HashMap<>();

    // maps other team player names to player ids
    private HashMap<String, Integer> bowlingPlayerIds = new HashMap<>();

    /**
     * innings is replaced by the list from each processed response, while allInnings keeps the
     * first non-empty list; chart and count methods read innings, and setInnings reads allInnings.
     */
    private ArrayList<Inning> innings = new ArrayList<>();
    private ArrayList<Inning> allInnings = new ArrayList<>();
    /**
     * The inning that scores, overs, batters and deliveries are read from; getOverCount,
     * getBallCount, getDelivery and getFilterCount dereference it without a null check.
     */
    private Inning currentInning;
    private ChartType graphType;
    /**
     * Stays -1 until an inning is selected; createRequest sends it as a string, and
     * processResponse searches for it only when it is above zero.
     */
    private int inningNumber = -1;

    // the scoreboard of the current match
    private String fixtureScore = "";

    // the batter whose shots are asked for ("-1" for all)
    private String matchId;
    /**
     * A negative value means "pick the latest inning" when the next response is processed.
     */
    private int selectedInningIndex;

    /**
     * Chooses which per-over value getInningsSummaries plots: running total or run rate.
     */
    public enum MatchRequest {
        TOTAL_RUNS,
        RUN_RATE
    }

    /**
     * One chart series per inning: the batting team's short name plus one point per over, holding
     * the plotted value and the wickets in that over.
     */
    public static class InningsSummary {
        public static class Over {

            private float value;
            private int wickets;

            Over(float value, int wickets) {
                this.value = value;
                this.wickets = wickets;
            }

            public float getRuns() {
                return value;
            }

            public int getWickets() {
                return wickets;
            }
        }

        private String title = "";

        private List<Over> points;

        public String getTeamName() {
            return title;
        }

        public List<Over> getOvers() {
            return points;
        }

        private InningsSummary(List<Over> points, String title) {
            this.points = points;
            this.title = title;
        }
    }

    public Innings(
            Context context,
            ArticleListener listener,
            ErrorListener errorListener,
            String fixtureId,
            int selectedInningIndex,
            ChartType graphType) {

        super(context, listener, errorListener);
        this.fixtureId = fixtureId;
        this.graphType = graphType;
        this.selectedInningIndex = selectedInningIndex;
    }

    private boolean hasInnings() {
        return innings != null && innings.size() > 0;
    }

    private List<Player> responsePlayers() {
        if (getResponse() != null)
            return getResponse().getPlayers();
        return null;
    }

    private int getCurrentBallsBowled() {
        if (currentInning != null) {
            return currentInning.totalBallsBowled;
        }
        return 0;
    }

    private int getCurrentRuns() {
        if (currentInning != null) {
            return currentInning.totalRuns;
        }
        return 0;
    }

    /**
     * Page p holds innings 2p and 2p+1, skipping any index past the count; with 3 innings, page 0
     * gives indexes 0 and 1, page 1 gives index 2, and page 2 gives an empty list.
     */
    private List<InningsSummary> buildChartPoints(int pageIndex, OverValueMapper overValueMapper) {
        List<InningsSummary> chartData = new ArrayList<>();
        int maxIndex = pageIndex * 2;
        for (int i = maxIndex; i < maxIndex + 2; i++) {
            if (i < getInningsCount()) {
                chartData.add(buildChartSeries(i, overValueMapper));
            }
        }
        return chartData;
    }

    public String getTitle() {
        Fixture fixture = getResponse().getFixture();
        if (fixture != null) {
            Team homeTeam = fixture.homeTeam;
            Team awayTeam = fixture.awayTeam;

            if (homeTeam != null && awayTeam != null) {
                String homeTeamShortName = homeTeam.shortName;
                String awayTeamShortName = awayTeam.shortName;

                // Joins the two short names, home first, for example "HOM V AWY".
                return homeTeamShortName.concat(" V ").concat(awayTeamShortName);
            }
        }

        return "";
    }

    public String getTotalScore() {
        int runs = getCurrentRuns();
        int balls = getCurrentBallsBowled();

        // An empty string stands for "no score yet", covering both a missing inning and an inning
        // with no runs and no balls.
        if (runs == 0 && balls == 0) {
            return "";
        }

        return runs + " runs | " + balls + " balls";
    }

    public boolean isValid() {
        return hasInnings() && currentInning.overs != null && currentInning.overs.size() > 0;
    }

    public boolean isBattingTeamSelected() {
        // True only when the current inning's batting team id equals the home team id, so the
        // result is false before any response.
        return fixtureController != null && currentInning != null && fixtureController.getHomeTeamId() == currentInning.battingTeamId;
    }

    public int getFilterCount(int runs) {
        // Returns the count from the first RunStat whose run value matches, or 0 when none does.
        for (RunStat stat : currentInning.runStats) {
            if (stat.getRun() == runs) {
                return stat.getCount();
            }
        }
        return 0;
    }

    public void setPlayerId(String playerId) {
        matchId = playerId;
    }

    public float getRequiredRunRate(int inningIndex) {
        if (hasInnings()) {
            Double requiredRunRate = innings.get(inningIndex).requiredRunRate;
            if (requiredRunRate != null) {
                // The Double goes through its string form into a float; a missing rate gives 0, as
                // does having no innings.
                return Float.parseFloat(String.valueOf(requiredRunRate));
            }
        }
        return 0;
    }

    /**
     * The index is stored even when it is out of range, but currentInning and inningNumber change
     * only for an index inside allInnings.
     */
    public void setInnings(int inningIndex) {
        selectedInningIndex = inningIndex;

        if (selectedInningIndex < allInnings.size()) {
            currentInning = allInnings.get(selectedInningIndex);
            if (currentInning != null) {
                inningNumber = currentInning.inningNumber;
            }
        }
    }

    @Override
    protected Request<?> createRequest() {
        // A value of "-1" is sent for the inning until setInnings picks one.
        return AzureRequestFactory.getGraphResponse(this, this, fixtureId, graphType, matchId, String.valueOf(inningNumber));
    }

    /**
     * Rebuilds both name lists and id maps: players on the home team go to the batting side, and
     * all others go to the bowling side. Two players with the same formatted name both appear in
     * the list, but the map keeps the later id.
     */
    public void sortPlayers() {

        if (fixtureController != null) {
            battingPlayerNames.clear();
            bowlingPlayerNames.clear();

            battingPlayerIds.clear();
            bowlingPlayerIds.clear();

            int homeTeamId = fixtureController.getHomeTeamId();
            for (Player player : responsePlayers()) {
                // we want to build the name in this format {displayName (c/wk)}
                String playerName = formatPlayerName(player);

                // divide players into home team players and other team players
                if (player.teamId == homeTeamId) {
                    battingPlayerNames.add(playerName);
                    battingPlayerIds.put(playerName, player.id);
                } else {
                    bowlingPlayerNames.add(playerName);
                    bowlingPlayerIds.put(playerName, player.id);
                }
            }
        }
    }

    public String getTeamName() {
        // Home short name when the home side bats in the current inning, otherwise the away short
        // name.
        if (isBattingTeamSelected()) {
            return fixtureController.getHomeTeamShortName();
        } else {
            return fixtureController.getAwayTeamShortName();
        }
    }

    public FixtureDisplay getFixture() {
        return fixtureController;
    }

    public String getFixtureScore() {
        return fixtureScore;
    }

    public int getInningsCount() {
        if (hasInnings()) {
            return innings.size();
        }
        return 0;
    }

    public int getCount() {
        // Innings are paged two per chart: 1–2 innings give 1 page, 3–4 give 2, and larger counts
        // round up, so 5 gives 3. With 0 innings the formula yields (0+1)/2 = 0.
        if (getInningsCount() > 0 && getInningsCount() <= 2) return 1;
        if (getInningsCount() >= 3 && getInningsCount() <= 4) return 2;
        return (getInningsCount() + 1) / 2;
    }

    public int getLastPageIndex() {
        if (hasInnings()) {
            // With no innings this still returns 0, the same as with one page.
            return getCount() - 1;
        }
        return 0;
    }

    public int getCurrentInningsNumber() {
        if (hasInnings()) {
            int last = getInningsCount() - 1;
            // The inning number of the last inning in the list, or -1 when there are none.
            return innings.get(last).inningNumber;
        }
        return -1;
    }

    public int getCurrentInnings() {
        if (hasInnings()) {
            int last = getInningsCount() - 1;
            // The last list index; with no innings it returns 0, the same value as with a single
            // inning.
            return last;
        }
        return 0;
    }

    public int getOverCount() {
        if (currentInning.overs != null) {
            return currentInning.overs.size();
        }
        return 0;
    }

    public List<String> getBatterNames() {
        if (isBattingTeamSelected()) {
            return battingPlayerNames;
        } else {
            return bowlingPlayerNames;
        }
    }

    @Override
    protected void processResponse(GraphResponse response) {
        if (response != null && response.getFixture() != null) {
            fixtureController = new FixtureDisplay(response.getFixture());

            innings = fixtureController.getInningsList();
            if (innings != null) {
                // allInnings keeps the first non-empty list it is given and is not replaced later,
                // even when a later response carries fewer innings. setInnings reads from this
                // list.
                if (allInnings.isEmpty()) {
                    allInnings = innings;
                }

                // latest inning is selected by default
                if (selectedInningIndex < 0) {
                    // Resolves the "latest" request to the last index of the new list.
                    selectedInningIndex = getCurrentInnings();
                }

                if (selectedInningIndex < getInningsCount()) {
                    currentInning = innings.get(selectedInningIndex);
                } else {
                    // When the index falls outside the new list, the inning with the remembered
                    // number is looked up instead; the last match wins. If no inning number was
                    // remembered, currentInning keeps its previous value.
                    if (inningNumber > 0) {
                        for (Inning inning : fixtureController.getInningsList()) {
                            if (inning.inningNumber == inningNumber) {
                                currentInning = inning;
                            }
                        }
                    }
                }

                // sort all players
                if (response.getPlayers() != null && response.getPlayers().size() > 0)
                    if (battingPlayerNames.isEmpty() && bowlingPlayerNames.isEmpty()) {
                        sortPlayers();
                    }

                if (response.getFixtureTitle() != null) {
                    fixtureScore = response.getFixtureTitle().getScore();
                }
            }
        }
        // Runs for every response, including one without a fixture, after the fields above have
        // been updated.
        super.processResponse(response);
    }

    /**
     * Reads the batting team of the inning at this index from the raw fixture. It returns "" when
     * the index reaches past the kept innings count or when either team is missing.
     */
    public String getTeamName(int index) {
        String empty = "";
        if (getInningsCount() <= index) {
            return empty;
        }
        Fixture fixture = getResponse().getFixture();
        if (fixture.homeTeam != null && fixture.awayTeam != null) {
            int teamId = fixture.innings.get(index).battingTeamId;
            if (fixture.homeTeamId == teamId) {
                return fixture.homeTeam.shortName;
            } else {
                return fixture.awayTeam.shortName;
            }
        }
        return empty;
    }

    public int getBallCount(int index) {
        return currentInning.overs.get(index).balls.size();
    }

    /**
     * Looks up the batting map first and then the bowling map; -1 means the name is unknown.
     */
    public int getBatterId(String playerName) {
        if (battingPlayerIds.containsKey(playerName)) {
            return battingPlayerIds.get(playerName);
        } else if (bowlingPlayerIds.containsKey(playerName)) {
            return bowlingPlayerIds.get(playerName);
        }
        return -1;
    }

    /**
     * The batting hand ("Left" or "Right") of the player with the given id; "" when unknown.
     */
    public String getBattingHand(String playerId) {
        if (responsePlayers() != null) {
            for (Player player : responsePlayers()) {
                if (String.valueOf(player.id).equals(playerId) && player.battingHand != null) {
                    return player.battingHand;
                }
            }
        }
        return "";
    }

    /**
     * Maps the display name to an id and then to the current inning's batsman entry, for example
     * "45 runs | 30 balls". It returns "" when the name or the entry is not found.
     */
    public String getBatterScore(final String playerName) {
        if (currentInning != null && currentInning.batsmen != null) {
            int playerId = getBatterId(playerName);
            if (playerId != -1) {
                for (InningBatsman batsman : currentInning.batsmen) {
                    if (batsman.playerId == playerId) {
                        return batsman.runsScored + " runs | " + batsman.ballsFaced + " balls";
                    }
                }
            }
        }
        return "";
    }

    public List<InningsSummary> getInningsSummaries(int page, MatchRequest dataType) {

        // The switch covers both MatchRequest values; the empty list after it is returned only if
        // neither case matches.
        switch (dataType) {
            case TOTAL_RUNS:
                return buildChartPoints(page, new OverValueMapper.TotalRunsMapper());
            case RUN_RATE:
                return buildChartPoints(page, new OverValueMapper.RunRateMapper());
        }
        return new ArrayList<>();
    }

    /**
     * Turns one InningOver into a chart point; subclasses choose the value, and the wicket count
     * is always copied as is.
     */
    public abstract static class OverValueMapper {

        InningsSummary.Over toChartPoint(InningOver over) {
            return new InningsSummary.Over(getValue(over), over.wickets);
        }

        protected abstract float getValue(InningOver over);

        public static class RunRateMapper extends OverValueMapper {

            @Override
            protected float getValue(InningOver over) {
                // The run rate is converted through its string form into a float.
                return Float.parseFloat(String.valueOf(over.runrate));
            }
        }

        public static class TotalRunsMapper extends OverValueMapper {

            @Override
            protected float getValue(InningOver over) {
                return Float.parseFloat(String.valueOf(over.totalInningRuns));
            }
        }

    }

    /**
     * Builds the series for the inning at this index of innings, one point per over in list order,
     * titled with that inning's batting team.
     */
    private InningsSummary buildChartSeries(int inningIndex, OverValueMapper overValueMapper) {
        List<InningsSummary.Over> values = new ArrayList<>();
        for (InningOver inningOver : innings.get(inningIndex).overs) {
            values.add(overValueMapper.toChartPoint(inningOver));
        }

        String title = getTeamName(inningIndex);
        return new InningsSummary(values, title);
    }

    public Delivery getDelivery(int overIndex, int ballIndex) {
        // Both indexes refer to the current inning: first the over, then the ball within it.
        InningBall ball = currentInning.overs.get(overIndex).balls.get(ballIndex);
        return new Delivery(ball);
    }

    private String formatPlayerName(Player player) {
        // we want to build the name in this format {displayName (c/wk)}
        String playerName;
        // Both flags are tested first so that a captain who also keeps wicket gets the combined
        // "(c/wk)" suffix rather than one of the single ones.
        if (player.isCaptain && player.isWicketKeeper) {
            playerName = player.displayName + " (c/wk)";
        } else if (player.isCaptain) {
            playerName = player.displayName + " (c)";
        } else if (player.isWicketKeeper) {
            playerName = player.displayName + " (wk)";
        } else {
            playerName = player.displayName;
        }

        return playerName;
    }
}
