package au.com.belnebex.api.controller.v2;

import android.content.Context;

import au.com.belnebex.api.controller.ControllerCallback;
import au.com.belnebex.api.controller.ErrorCallback;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.controller.match.BallItem;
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
import au.com.belnebex.components.home.controller.FixtureController;
import au.com.belnebex.util.GraphEnum;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GraphControllerV2 extends RequestController<GraphResponse> {
    // the fixture id for the match
    private String fixtureId;

    // the fixture controller
    private FixtureController fixtureController;

    // players in the home team
    private ArrayList<String> battingPlayerNames = new ArrayList<>();

    // players in the other team
    private ArrayList<String> bowlingPlayerNames = new ArrayList<>();

    // maps home team player names to player ids
    private HashMap<String, Integer> battingPlayerIds = new HashMap<>();

    // maps other team player names to player ids
    private HashMap<String, Integer> bowlingPlayerIds = new HashMap<>();

    private ArrayList<Inning> innings = new ArrayList<>();
    private ArrayList<Inning> allInnings = new ArrayList<>();
    private Inning currentInning;
    private GraphEnum graphType;
    private int inningNumber = -1;

    // the scoreboard of the current match
    private String fixtureScore = "";

    // the match id
    private String matchId;
    private int selectedInningIndex;

    public enum DataType {
        TOTAL_RUNS,
        RUN_RATE
    }

    public static class OverChartData {
        public static class ChartPoint {

            private float value;
            private int wickets;

            ChartPoint(float value, int wickets) {
                this.value = value;
                this.wickets = wickets;
            }

            public float getValue() {
                return value;
            }

            public int getWickets() {
                return wickets;
            }
        }

        private String title = "";

        private List<ChartPoint> points;

        public String getTitle() {
            return title;
        }

        public List<ChartPoint> getPoints() {
            return points;
        }

        private OverChartData(List<ChartPoint> points, String title) {
            this.points = points;
            this.title = title;
        }
    }

    public GraphControllerV2(
            Context context,
            ControllerCallback controllerCallback,
            ErrorCallback errorCallback,
            String fixtureId,
            int selectedInningIndex,
            GraphEnum graphType) {

        super(context, controllerCallback, errorCallback);
        this.fixtureId = fixtureId;
        this.graphType = graphType;
        this.selectedInningIndex = selectedInningIndex;
    }

    private boolean hasInnings() {
        return innings != null && innings.size() > 0;
    }

    private List<Player> responsePlayers() {
        if (getModel() != null)
            return getModel().getPlayers();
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
     * Each chart page holds two innings: page p covers indexes 2p and 2p+1. Indexes at or past the
     * innings count are skipped, so with 3 innings page 1 returns a single series.
     */
    private List<OverChartData> buildChartPoints(int pageIndex, OverValueMapper overValueMapper) {
        List<OverChartData> chartData = new ArrayList<>();
        int maxIndex = pageIndex * 2;
        for (int i = maxIndex; i < maxIndex + 2; i++) {
            if (i < getInningsCount()) {
                chartData.add(buildChartSeries(i, overValueMapper));
            }
        }
        return chartData;
    }

    public String getMatchTitle() {
        Fixture fixture = getModel().getFixture();
        if (fixture != null) {
            Team homeTeam = fixture.homeTeam;
            Team awayTeam = fixture.awayTeam;

            if (homeTeam != null && awayTeam != null) {
                String homeTeamShortName = homeTeam.shortName;
                String awayTeamShortName = awayTeam.shortName;

                return homeTeamShortName.concat(" V ").concat(awayTeamShortName);
            }
        }

        return "";
    }

    public String getInningsSummary() {
        int runs = getCurrentRuns();
        int balls = getCurrentBallsBowled();

        // An inning with no runs and no balls gives an empty summary.
        if (runs == 0 && balls == 0) {
            return "";
        }

        return runs + " runs | " + balls + " balls";
    }

    public boolean hasOvers() {
        return hasInnings() && currentInning.overs != null && currentInning.overs.size() > 0;
    }

    public boolean isBattingTeamSelected() {
        // True when the current inning's batting team is the home team. False until a fixture and
        // an inning are loaded.
        return fixtureController != null && currentInning != null && fixtureController.getHomeTeamId() == currentInning.battingTeamId;
    }

    public int getRunStatCount(int runs) {
        for (RunStat stat : currentInning.runStats) {
            if (stat.getRun() == runs) {
                return stat.getCount();
            }
        }
        return 0;
    }

    public void setDataFilter(String filter) {
        matchId = filter;
    }

    /**
     * inningIndex must be below getInningsCount(). Without a required rate the result is 0.
     */
    public float getRequiredRunRate(int inningIndex) {
        if (hasInnings()) {
            Double requiredRunRate = innings.get(inningIndex).requiredRunRate;
            if (requiredRunRate != null) {
                // The Double is turned into a float by way of its string form.
                return Float.parseFloat(String.valueOf(requiredRunRate));
            }
        }
        return 0;
    }

    public void selectInning(int inningIndex) {
        selectedInningIndex = inningIndex;

        // An index past the end of allInnings is stored but does not change currentInning.
        if (selectedInningIndex < allInnings.size()) {
            currentInning = allInnings.get(selectedInningIndex);
            if (currentInning != null) {
                inningNumber = currentInning.inningNumber;
            }
        }
    }

    @Override
    protected Request<?> createRequest() {
        // inningNumber is -1 until an inning with a number has been selected, and it is sent as
        // the string "-1".
        return AzureRequestFactory.getGraphResponse(this, this, fixtureId, graphType, matchId, String.valueOf(inningNumber));
    }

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
                    // Players with the same formatted name overwrite each other's id in the map,
                    // but each still adds an entry to the list.
                    battingPlayerIds.put(playerName, player.id);
                } else {
                    bowlingPlayerNames.add(playerName);
                    bowlingPlayerIds.put(playerName, player.id);
                }
            }
        }
    }

    public String getSelectedTeamName() {
        if (isBattingTeamSelected()) {
            return fixtureController.getHomeShortName();
        } else {
            return fixtureController.getAwayShortName();
        }
    }

    public FixtureController getFixtureController() {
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

    /**
     * Worked values: 1–2 innings give 1 page, 3–4 give 2 pages, and 6 give 3 pages. 0 innings give
     * 0 pages.
     */
    public int getOverPageCount() {
        if (getInningsCount() > 0 && getInningsCount() <= 2) return 1;
        if (getInningsCount() >= 3 && getInningsCount() <= 4) return 2;
        return getInningsCount() / 2;
    }

    public int getLastPageIndex() {
        if (hasInnings()) {
            return getOverPageCount() - 1;
        }
        return 0;
    }

    public int getLastInningNumber() {
        if (hasInnings()) {
            int last = getInningsCount() - 1;
            return innings.get(last).inningNumber;
        }
        return -1;
    }

    public int getLastInningIndex() {
        if (hasInnings()) {
            int last = getInningsCount() - 1;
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

    public List<String> getSelectedPlayerNames() {
        if (isBattingTeamSelected()) {
            return battingPlayerNames;
        } else {
            return bowlingPlayerNames;
        }
    }

    @Override
    protected void setModel(GraphResponse response) {
        super.setModel(response);
        if (response != null && response.getFixture() != null) {
            fixtureController = new FixtureController(response.getFixture());

            innings = fixtureController.getInningsList();
            if (innings != null) {
                // allInnings keeps the first non-empty list it is given and is not replaced later,
                // even when a later response carries fewer innings. selectInning reads from this
                // list.
                if (allInnings.isEmpty()) {
                    allInnings = innings;
                }

                // latest inning is selected by default
                if (selectedInningIndex < 0) {
                    selectedInningIndex = getLastInningIndex();
                }

                // If the index is out of range for this response, the inning is found by
                // inningNumber instead. When several innings match, the last one wins. If none
                // match, currentInning keeps its old value.
                if (selectedInningIndex < getInningsCount()) {
                    currentInning = innings.get(selectedInningIndex);
                } else {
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
    }

    public String getInningTeamName(int index) {
        String empty = "";
        if (getInningsCount() <= index) {
            return empty;
        }
        Fixture fixture = getModel().getFixture();
        if (fixture.homeTeam != null && fixture.awayTeam != null) {
            // Reads the fixture's own innings list by the same index, and falls back to the away
            // team name for any other team id.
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

    public int getPlayerId(String playerName) {
        // The batting map is checked first. -1 means the name was not found in either map.
        if (battingPlayerIds.containsKey(playerName)) {
            return battingPlayerIds.get(playerName);
        } else if (bowlingPlayerIds.containsKey(playerName)) {
            return bowlingPlayerIds.get(playerName);
        }
        return -1;
    }

    public String getBatsmanSummary(final String playerName) {
        if (currentInning != null && currentInning.batsmen != null) {
            int playerId = getPlayerId(playerName);
            // A name with no known id gives an empty summary, as does a batsman not found in this
            // inning.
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

    public List<OverChartData> getChartData(int page, DataType dataType) {

        switch (dataType) {
            case TOTAL_RUNS:
                return buildChartPoints(page, new OverValueMapper.TotalRunsMapper());
            case RUN_RATE:
                return buildChartPoints(page, new OverValueMapper.RunRateMapper());
        }
        return new ArrayList<>();
    }

    public abstract static class OverValueMapper {

        /**
         * Each over becomes one chart point carrying its wicket count.
         */
        OverChartData.ChartPoint toChartPoint(InningOver over) {
            return new OverChartData.ChartPoint(getValue(over), over.wickets);
        }

        protected abstract float getValue(InningOver over);

        public static class RunRateMapper extends OverValueMapper {

            @Override
            protected float getValue(InningOver over) {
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

    private OverChartData buildChartSeries(int inningIndex, OverValueMapper overValueMapper) {
        List<OverChartData.ChartPoint> values = new ArrayList<>();
        for (InningOver inningOver : innings.get(inningIndex).overs) {
            values.add(overValueMapper.toChartPoint(inningOver));
        }

        String title = getInningTeamName(inningIndex);
        return new OverChartData(values, title);
    }

    public BallItem getBall(int overIndex, int ballIndex) {
        InningBall ball = currentInning.overs.get(overIndex).balls.get(ballIndex);
        return new BallItem(ball);
    }

    private String formatPlayerName(Player player) {
        // we want to build the name in this format {displayName (c/wk)}
        String playerName;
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
