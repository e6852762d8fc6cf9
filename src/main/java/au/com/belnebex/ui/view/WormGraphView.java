/*
 * Plots each over's runs value for the innings of a match, as a worm or run rate graph: setData
 * binds team names, titles and an innings spinner, then setup rebuilds everything from the match
 * data. setup clears the layers and bounds and widens the bounds over every innings summary, which
 * rebuilds the y-axis segments and x-axis labels. Only then does it build one GraphLayer per
 * innings, because the x and y mapping read the finished bounds, segment count and axis step.
 * dispatchDraw paints the layers over the child views, and picking another innings in the spinner
 * runs setup again.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.fixture.FixtureDisplay;
import app.ui.adapters.WormSpinnerAdapter;

import au.com.belnebex.R;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.BitmapUtils;

import app.match.Innings;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class WormGraphView extends RelativeLayout implements AdapterView.OnItemSelectedListener {

    private static final String TAG = WormGraphView.class.getSimpleName();

    /**
     * Indexed by teamIndex: 1 for the home team, whose name sits in yellowTeam, and 0 for any
     * other.
     */
    private static final int[] strokeColors = new int[] { R.color.graph_green_dark, R.color.graph_green };
    private static final int[] fillColors = new int[] { R.color.graph_green_dark, R.color.graph_green };

    private Context context;
    private ViewFinder finder;
    private Innings match;
    private Innings.MatchRequest graphType;
    private int inningsIndex;

    private List<GraphLayer> layers;

    /**
     * Used as a value range rather than a rectangle: top holds the highest value seen, bottom the
     * lowest, and right the most overs in any innings; setEmpty resets all of them to 0.
     */
    private RectF bounds;
    /**
     * Value covered by one y-axis segment: 4 for the run rate graph, 100 otherwise.
     */
    private int unitSize;
    private int unitSegments;
    /**
     * When set, the top y-axis label is left blank.
     */
    private boolean hideLastUnit;

    private Spinner inningsSpinner;
    private String blueTeam;
    private String yellowTeam;

    /**
     * Written by buildPaths when a run rate line is built, and read right after in addLayer to
     * place its label.
     */
    private float graphWidth = 0;
    private float runRateY = 0;

    private boolean compact = false;

    /**
     * Makes the first setData start on the first innings; later calls keep the innings the user
     * picked.
     */
    private boolean needsDefaultInnings = true;

    /**
     * Shared by computeAxisStep and roundUpToStep. For ranges above 100 it keeps the last step,
     * which starts at 50.
     */
    private int axisStep = 50;

    public WormGraphView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Builds one layer for an innings. The run rate line exists only for a run rate graph with a
     * positive value. buildPaths must run before setLabel because it fills graphWidth and
     * runRateY. The label sits 75dp left of the graph's right edge and shows the totalOvers value.
     */
    private void addLayer(float totalOvers, int teamIndex, Innings.InningsSummary innings) {
        Path areaPath = new Path();
        Path linePath = new Path();
        Path fillPath = new Path();
        Path runRateLine = null;

        // add run rate line if there are some runs.
        if (totalOvers > 0 && graphType.equals(Innings.MatchRequest.RUN_RATE)) {
            runRateLine = new Path();
        }

        // OR-ing in 0xff000000 makes the stroke fully opaque, whatever alpha the colour resource
        // has. The area colour passed below is fully transparent, so the area path leaves no
        // visible colour.
        int strokeColor = 0xff000000 | context.getResources().getColor(strokeColors[teamIndex]);
        int fillColor = context.getResources().getColor(fillColors[teamIndex]);

        buildPaths(totalOvers, innings, linePath, areaPath, fillPath, runRateLine);

        GraphLayer.PathLayer layer = new GraphLayer.PathLayer(getContext(), runRateLine, linePath, areaPath, fillPath, strokeColor,
                Color.argb(0, 0, 0, 0), fillColor);
        layer.setLabel(graphWidth - BitmapUtils.dpToPx(getContext(), 75),
                (int) runRateY, totalOvers);

        layers.add(layer);

    }

    /**
     * Positions come from the laid-out segments layout, so the paths only land correctly after
     * layout. The line starts at value 0 on the left and takes one point per over, with over i at
     * unit i.
     */
    private void buildPaths(float totalOvers, Innings.InningsSummary innings, Path linePath, Path areaPath,
                            Path fillPath, Path runRateLine) {

        View lineSegments = finder.find(R.id.layout_segments).getView();

        fillPath.rewind();
        linePath.rewind();
        linePath.moveTo(xForUnit(lineSegments, 0), lineSegments.getBottom());
        int i = 0;
        for (Innings.InningsSummary.Over over : innings.getOvers()) {
            i++;

            float x = xForUnit(lineSegments, i);
            float y = yForValue(lineSegments, over.getRuns());

            linePath.lineTo(x, y);

            // Each wicket adds a 6dp circle, stacked upward 14dp apart: with 2 wickets the circles
            // sit at y and at y minus 14dp.
            if (over.getWickets() > 0) {
                for (int wickets = 0; wickets < over.getWickets(); wickets++) {
                    fillPath.moveTo(x, y);
                    int radius = AppUtils.dpToPx(getContext(), 6);
                    fillPath.addCircle(x, y - AppUtils.dpToPx(getContext(), 7 * 2) * wickets, radius, Path.Direction.CCW);
                }
            }
        }

        // The area copies the line, drops to the bottom under the last over, and close() joins it
        // back to the start, enclosing the region under the curve.
        areaPath.rewind();
        areaPath.addPath(linePath);
        areaPath.lineTo(xForUnit(lineSegments, innings.getOvers().size()), lineSegments.getBottom());

        // add run rate line only if a runRateLine is set!
        if (runRateLine != null) {
            // Values above 20 are drawn at 20, matching the bound added in setup.
            float y = yForValue(lineSegments, clampOvers(totalOvers));
            runRateLine.moveTo(0, y);
            runRateLine.lineTo(lineSegments.getWidth(), y);

            graphWidth = lineSegments.getWidth();
            runRateY = y;
        }

        areaPath.close();
    }

    /**
     * Picks the x-axis label step from the largest over count: 10 gives 2, 20 gives 4, 23 gives 10
     * and 80 gives 20. Above 100 the field keeps its previous step.
     */
    private int computeAxisStep(int maxValue) {
        if(maxValue <= 10) {
            axisStep = 2;
        } else if(maxValue <= 20) {
            axisStep = 4;
        } else if(maxValue <= 50) {
            axisStep = 10;
        } else if(maxValue <= 100) {
            axisStep = 20;
        }

        return axisStep;
    }

    /**
     * Returns the label of a unit, or a blank one for the last unit
     * when the last unit is hidden.
     */
    private String unitLabel(int unit, int totalUnits) {
        // Units count from 0 at the bottom, so unit 0 with a unit size of 100 is labelled 100.
        String value = "" + (unit + 1) * unitSize;
        if (hideLastUnit && unit == totalUnits - 1) {
            return "";
        } else {
            return value;
        }
    }

    private void initView() {
        // Clears the flag that lets a view group skip its own drawing.
        setWillNotDraw(false);

        inflate(getContext(), R.layout.linegraph, this);

        finder = new ViewFinder(this);
        bounds = new RectF();
        layers = new ArrayList<GraphLayer>();
    }

    /**
     * Maps an over number to x inside 32dp side margins. The factor bounds.right / maxVisibleOver
     * cancels bounds.right, so x is the margin plus width times overs divided by the rounded-up
     * maximum: with 23 overs and step 10 the axis ends at 30, and over 15 lands halfway across.
     */
    private float xForUnit(View lineSegments, float totalOvers) {
        int margin = AppUtils.dpToPx(getContext(), 32);
        // remove left & right margins so ticks align with the x-axis
        float width = lineSegments.getWidth() - 2 * margin;
        float x = lineSegments.getLeft() + margin;

        //Calculate maximum over to be displayed, x-position is then relative to this value.
        int maxVisibleOver = roundUpToStep((int) bounds.right);
        float displayPosition = bounds.right / maxVisibleOver;

        x += width * totalOvers / bounds.right * displayPosition;
        return x;

    }

    /**
     * Maps a value to y, with 0 at the bottom of the segments and unitSize times unitSegments at
     * the top: with a height of 300px and 3 segments of 100, a value of 150 lands 150px below the
     * top.
     */
    private float yForValue(View lineSegments, float value) {
        float height = lineSegments.getHeight();
        int units = unitSize * unitSegments;
        return lineSegments.getTop() + (height - value * (height / units));
    }

    private void bindTeamNames() {

        String homeTeam = yellowTeam;
        String awayTeam = blueTeam;

        if (!TextUtils.isEmpty(homeTeam) && !TextUtils.isEmpty(awayTeam)) {
            // don't render team names until we have all the data ready
            finder.find(R.id.txt_yellowteam).setText(homeTeam);
            finder.find(R.id.txt_blueteam).setText(awayTeam);
        }

    }

    /**
     * Since bounds starts at 0, bottom only moves for negative values, and top tracks the largest
     * value.
     */
    private void includeBound(float value) {
        if (value < bounds.bottom) {
            bounds.bottom = value;
        }
        if (value > bounds.top) {
            bounds.top = value;
        }

    }

    /**
     * Extends the bounds to cover the number of overs and the value of each over
     * of the given innings, then updates the axes.
     */
    private void includeInnings(Innings.InningsSummary innings) {
        float totalOvers = innings.getOvers().size();

        if (totalOvers > bounds.right) {
            bounds.right = totalOvers;
        }

        for (Innings.InningsSummary.Over over : innings.getOvers()) {
            includeBound(over.getRuns());
        }

        // The segment count is the highest value's whole units plus one: a top of 237 with unit
        // size 100 gives 3 segments, labelled up to 300.
        setUnitSegments((int) bounds.top / unitSize + 1);
        setRange((int) bounds.right);
    }

    private void setRange(int maxValue) {
        //Compute axis step
        int axisStep = computeAxisStep(maxValue);

        //Round up to the next whole step, then create textViews in a layout
        int end = roundUpToStep(maxValue);
        final LinearLayout axisLayout = finder.find(R.id.x_axis_container).getViewAs(LinearLayout.class);
        axisLayout.removeAllViews();
        // Labels run from one step up to the rounded-up end, each with equal weight across the
        // row: 20 overs with step 4 gives 4, 8, 12, 16 and 20.
        for (int value = axisStep; value <= end; value += axisStep) {
            final TextView itemText = new TextView(getContext());
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            itemText.setLayoutParams(layoutParams);
            itemText.setText(String.valueOf(value));
            itemText.setGravity(Gravity.RIGHT);
            itemText.setTextColor(getResources().getColor(R.color.worm_gray));
            itemText.setTextSize(10);
            axisLayout.addView(itemText);
        }

        invalidate();
    }

    private void setUnitSegments(int totalUnits) {
        unitSegments = totalUnits;

        LinearLayout segments = finder.find(R.id.layout_segments).getViewAs(LinearLayout.class);

        if (segments == null) {
            Logger.i(TAG, "segment layout not available");
            return;
        } else {
            segments.removeAllViews();
        }

        // Width MATCH_PARENT and height 0 with weight 1, so every segment gets an equal share of
        // the height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 0, 1f);
        for (int unit = 0; unit < totalUnits; unit++) {
            TextView unitView = (TextView) inflate(getContext(), R.layout.linegraph_unit_bg, null);
            unitView.setText(unitLabel(unit, totalUnits));
            // Inserting at index 0 puts each new unit above the earlier ones, so the highest unit
            // ends up at the top.
            segments.addView(unitView, 0, params);
        }
    }

    private void setup(int innings) {
        layers.clear();
        bounds.setEmpty();
        // Bounds and layers are reset on every call, so switching innings never mixes in the
        // previous innings' data.
        unitSize = unitSizeFor(graphType);

        final ViewFinder errorView = finder.find(R.id.txt_error);
        errorView.setGone(true);

        if (match.getInningsCount() > 0) {

            int totalInnings = match.getCurrentInnings();

            if (graphType.equals(Innings.MatchRequest.RUN_RATE)) {
                match.getRequiredRunRate(totalInnings);
            }

            if (inningsSpinner != null) {
                inningsSpinner.setSelection(inningsIndex);

            }

            List<Innings.InningsSummary> inningsSummaries = match.getInningsSummaries(inningsIndex, graphType);
            // The required run rate is held in totalOvers and drives the run rate line, its label
            // and the blank top label.
            float totalOvers = match.getRequiredRunRate(totalInnings);

            //Compute a title and subtitle.
            int inningsResId = inningsIndex == 0 ? R.string.worm_firstinnings : R.string.worm_secondinnings;
            final String inningsName = getContext().getResources().getString(inningsResId);

            if (!compact) {
                finder.find(R.id.txt_title).setText(match.getTitle());

                finder.find(R.id.txt_subtitle).setText(inningsName);
            }

            hideLastUnit = false;
            // run rate graph: hide the last unit label when the value exceeds 20
            if (graphType == Innings.MatchRequest.RUN_RATE) {
                // Above 20 the value is clamped to 20 for the bounds and the top label is blanked:
                // a rate of 25 gives a top of 20, 6 segments up to 24, and no 24 label.
                hideLastUnit = totalOvers > 20;
                includeBound(clampOvers(totalOvers));
            }

            // All bounds must be final before any path is built, hence the two separate loops.
            for (Innings.InningsSummary inningsSummary : inningsSummaries) {
                includeInnings(inningsSummary);
            }

            for (int i = 0; i < inningsSummaries.size(); i++) {
                Innings.InningsSummary innings2 = inningsSummaries.get(i);
                // Team names are compared ignoring case; an innings by the home team gets index 1.
                int teamIndex = yellowTeam.equalsIgnoreCase(innings2.getTeamName()) ? 1 : 0;
                addLayer(totalOvers, teamIndex, innings2);
            }
        }

        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the layers appear on top of the axes and labels.
        super.dispatchDraw(canvas);

        for (GraphLayer layer : layers) {
            layer.draw(canvas);
        }
    }

    public void setData(Innings match, Innings.MatchRequest graphType) {
        this.match = match;
        this.graphType = graphType;

        // With no match or fixture, the fields are still stored but nothing is bound or drawn.
        if (match == null || match.getFixture() == null) {
            return;
        } else {
            FixtureDisplay fixture = this.match.getFixture();

            blueTeam = fixture.getAwayTeamShortName();
            yellowTeam = fixture.getHomeTeamShortName();

            final String matchTitle = match.getTitle();
            final String location = fixture.getFixtureName();
            final String venueName = fixture.getVenueName();

            bindTeamNames();
            finder.find(R.id.txt_title_large).setText(matchTitle);

            // compact is read here, so setCompact should come before setData. In compact mode with
            // a result, the subtitle becomes the fixture name, "at", then the venue, and setup
            // leaves it alone because it only writes titles when not compact.
            if (compact && !TextUtils.isEmpty(fixture.getResultText())) {
                //hide the title, we are going to use the subtitle area.
                finder.find(R.id.txt_title).setGone(true);

                final String subtitle = location + " at " + venueName;
                finder.find(R.id.txt_subtitle).setText(subtitle);


                //Also, show the detail with the result text
                finder.find(R.id.txt_detail).setGone(false);

                finder.find(R.id.txt_detail).setText(fixture.getResultText());

            } else {
                finder.find(R.id.txt_detail).setGone(true);
            }

            //Bind the team names to the graph legends
            bindTeamNames();

            final ViewFinder inningsSpinnerView = finder.find(R.id.spin_innings);
            final boolean atLeast2Innings = match.getInningsCount() >= 2;

            // The spinner shows only in compact mode with at least two innings.
            inningsSpinnerView.setGone(compact && atLeast2Innings ? false : true);

            inningsSpinner = inningsSpinnerView.getViewAs(Spinner.class);
            if (inningsSpinner != null) {
                if (needsDefaultInnings) {
                    inningsIndex = 0;
                    needsDefaultInnings = false;
                }

                inningsSpinner.setOnItemSelectedListener(this);
                WormSpinnerAdapter adapter = new WormSpinnerAdapter(getContext(), match);
                inningsSpinner.setAdapter(adapter);
                inningsSpinner.setSelection(inningsIndex);
            } else {
                // Without a spinner, the first innings is always drawn.
                inningsIndex = 0;
            }

            finder.find(R.id.txt_vertical_runrate).setTextRes(getVerticalLegend());

            setup(inningsIndex);

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // setup selects the shown innings in the spinner, which reports it here: only a new pick sets up again
        if (position != inningsIndex) {
            inningsIndex = position;
            setup(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public void setupError(int error) {
        layers.clear();
        // setup hides this message again the next time it runs.
        finder.find(R.id.txt_error).setGone(false).setTextRes(error);
        invalidate();
    }

    /**
     * rounds the proposed value up to the nearest step
     */
    private int roundUpToStep(final int targetValue) {
        // Rounds up to a multiple of axisStep: 23 with step 10 gives 30, and exact multiples stay
        // as they are.
        return (int) Math.ceil((double) targetValue / axisStep) * axisStep;
    }

    /**
     * Caps the value at 20.
     */
    private float clampOvers(final float maxOvers) {
        return Math.min(maxOvers, 20);
    }

    private int unitSizeFor(Innings.MatchRequest graphType) {
        switch (graphType) {
            case RUN_RATE:
                return 4;
            default:
                return 100;
        }
    }

    private int getVerticalLegend() {
        if (graphType.equals(Innings.MatchRequest.RUN_RATE)) {
            return R.string.runrate_runs;
        } else {
            return R.string.worm_runs;
        }
    }

    public void setCompact(boolean compact, OnClickListener clickListener) {
        this.compact = compact;
        // the match centre's graph opens the full-screen one; the full-screen graph stays
        setOnClickListener(compact ? null : clickListener);

    }
}
