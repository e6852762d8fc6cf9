/*
 * Loads graph data for one match and series, then turns its innings into chart series shown two
 * innings per section. createRequest builds the request from the two ids; once the inherited
 * response holds a Graph, the counting helpers size the sections and getChartData builds the
 * series for one section. Each series has one point per over, with its value chosen by an
 * OverMapper for the requested DataType and its wicket count taken from the over's wicket list.
 * Every read goes through getResponse(), so results change once a newer response arrives.
 */
package au.com.belnebex.api.controller.match;

import android.content.Context;
import android.text.TextUtils;

import au.com.belnebex.api.controller.ControllerListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.controller.ResponseCache;
import au.com.belnebex.api.model.Graph;
import au.com.belnebex.api.model.GraphInning;
import au.com.belnebex.api.model.GraphOver;
import au.com.belnebex.api.model.GraphResponse;
import au.com.belnebex.api.request.RequestFactory;

import com.android.volley.Request;
import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class GraphController extends RequestController<GraphResponse> {
    private static final String TAG = GraphController.class.getSimpleName();
    private String matchId;
    private String seriesId;

    public GraphController(Context context, ControllerListener listener, ResponseCache cache, String matchId, String seriesId) {
        super(context, listener, cache);

        this.matchId = matchId;
        this.seriesId = seriesId;
    }

    @Override
    protected Request<?> createRequest() {
        return RequestFactory.graphResponse(this, this, matchId, seriesId);
    }

    public int getInningsCount() {
        return hasInnings() ? getResponse().graph.innings.size() : 0;
    }

    // innings are shown two per section
    public int getSectionCount() {
        // The first two branches give the same result as the formula: (1+1)/2=1, (2+1)/2=1,
        // (3+1)/2=2, (4+1)/2=2. With 5 innings the result is 3, and with no innings it is
        // (0+1)/2=0.
        if (getInningsCount() > 0 &&
                getInningsCount() <= 2) {
            return 1;
        } else if (getInningsCount() >= 3 &&
                getInningsCount() <= 4) {
            return 2;
        } else {
            return (getInningsCount() + 1) / 2;
        }
    }

    public int getLastSectionIndex() {
        // Gives -1 when there are no innings, because the section count is then 0.
        return getSectionCount() - 1;
    }

    public int getLastInningPosition() {
        return getInningsCount() - 1;
    }

    public int getLastInningNumber() {
        // Returns the inningIndex field of the last list entry, which is the inning's own number
        // and not its list position.
        return hasInnings() ? getResponse().graph.innings.get(getInningsCount() - 1).inningIndex : -1;
    }

    public boolean hasInnings() {
        return getResponse() != null
                && getResponse().graph != null
                && getResponse().graph.innings != null
                && getResponse().graph.innings.size() > 0;
    }

    public boolean hasOvers() {
        if (hasInnings()) {
            List<GraphOver> overs = getResponse().graph.innings.get(0).overs;
            return overs != null ? overs.size() > 0 : false;
        } else return false;
    }

    public String getBattingTeamName(int inning) {
        // Looks the inning up by list position. With no response the count is 0, so any
        // non-negative position returns an empty name.
        if (getInningsCount() <= inning) {
            return "";
        }

        Graph r = getResponse().graph;

        int battingTeamId = r.innings.get(inning).battingTeamId;

        // Any batting team id that is not the home team's id is treated as the away team.
        if (r.homeTeam.id == battingTeamId) {
            return r.homeTeam.shortName;
        } else {
            return r.awayTeam.shortName;
        }
    }

    public String getInningTeamName(int inningIndex) {

        // minimum value is 1
        if (inningIndex <= 0 || !hasInnings()) {
            return "";
        }

        GraphInning inningData = null;

        Graph r = getResponse().graph;
        // Searches by the inning's own number rather than by position, so gaps or reordering in
        // the list do not matter; if no inning matches, the result is an empty string.
        for (GraphInning data : r.innings) {
            if (data.inningIndex == inningIndex) {
                inningData = data;
                break;
            }
        }
        if (inningData == null) {
            return "";
        } else {
            if (inningData != null && r.homeTeam.id == inningData.battingTeamId) {
                return r.homeTeam.shortName;
            } else {
                return r.awayTeam.shortName;
            }
        }
    }

    public List<OverSeries> getChartData(int section, DataType dataType) {
        switch (dataType) {
            case TOTAL_RUNS:
                // The mapper decides only the point value: total runs or run rate, each parsed
                // from the over's text field.
                return buildChartData(section, new OverMapper.TotalRunsMapper());
            case RUN_RATE:
                return buildChartData(section, new OverMapper.RunRateMapper());
            default:
                Logger.error(TAG, "incorrect data type");
        }
        return new ArrayList<>();
    }

    private List<OverSeries> buildChartData(int section, OverMapper overMapper) {
        List<OverSeries> newData = new ArrayList<>();

        // Section s covers list positions 2s and 2s+1. For example, with 3 innings, section 1
        // covers positions 2 and 3, but only position 2 exists, so one series is returned.
        int startIndex = section * 2;
        int endCount = startIndex + 2;

        for (int i = startIndex; i < endCount; i++) {
            if (i < getInningsCount()) {
                OverSeries data = buildOverSeries(i, overMapper);
                newData.add(data);
            }
        }
        return newData;
    }

    private OverSeries buildOverSeries(int inningIndex, OverMapper mapper) {
        List<OverSeries.OverPoint> points = new ArrayList<>();
        // Overs are mapped in list order, so point i is the i-th over of that inning.
        for (GraphOver over : getResponse().graph.innings.get(inningIndex).overs) {
            OverSeries.OverPoint overPoint = mapper.toPoint(over);
            points.add(overPoint);
        }
        return new OverSeries(points, getBattingTeamName(inningIndex));
    }

    public float getRequiredRunRate(int inning) {
        if (hasInnings()) {
            String text = getResponse().graph.innings.get(inning).requiredRunRate;
            // Null or empty text is read as 0. Text that is not a number makes parseFloat throw
            // NumberFormatException.
            return Float.parseFloat(TextUtils.isEmpty(text) ? "0" : text);
        } else
            return 0;
    }

    public String getMatchTitle() {

        // String concatenation turns a null shortName into the text "null" instead of throwing.
        // The result has the form "A V B".
        String homeTitle = "" + getResponse().graph.homeTeam.shortName;
        String awayTitle = "" + getResponse().graph.awayTeam.shortName;

        return homeTitle.concat(" V ").concat(awayTitle);
    }

    /**
     * One chart line: the points in over order, labelled with the batting team's short name.
     */
    public static class OverSeries {
        private List<OverPoint> points;
        private String teamName = "";

        private OverSeries(List<OverPoint> points, String teamName) {
            this.points = points;
            this.teamName = teamName;
        }

        public List<OverPoint> getPoints() {
            return points;
        }

        public String getTeamName() {
            return teamName;
        }

        public static class OverPoint {
            private float value;
            private int wickets;

            public OverPoint(float value, int wickets) {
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
    }

    public abstract static class OverMapper {
        public OverSeries.OverPoint toPoint(GraphOver over) {
            return new OverSeries.OverPoint(
                        getValue(over),
                        over.wickets.size()
                );
        }

        protected abstract float getValue(GraphOver over);

        public static class TotalRunsMapper extends GraphController.OverMapper {
            @Override
            protected float getValue(GraphOver over) {
                // Float.parseFloat throws NumberFormatException for non-numeric text and
                // NullPointerException for null.
                return Float.parseFloat(over.totalRun);
            }
        }

        public static class RunRateMapper extends GraphController.OverMapper {
            @Override
            protected float getValue(GraphOver over) {
                return Float.parseFloat(over.runRate);
            }
        }
    }

    public enum DataType {
        TOTAL_RUNS, RUN_RATE
    }
}
