/*
 * Builds a tablet series list in two stages. refresh() loads the list of series; when that
 * response exists, onControllerResult queues one SeriesLoadTask per series on a TaskRunner, and
 * each task loads that series' matches. Only loaders that returned matches are kept in
 * matchLoaders, keyed by the series id as a string. onDataRefreshed then calls rebuildGroups,
 * which splits each kept series into completed and incomplete groups and records which series have
 * a live match. getVisibleGroups returns one of the two group lists depending on whether the
 * COMPLETED filter is set. updateSeries swaps in one series' loader and hands that series'
 * filtered matches to a listener.
 */
package au.com.belnebex.api.controller.match;

import android.content.Context;
import android.util.Pair;

import au.com.belnebex.api.controller.BaseController;
import au.com.belnebex.api.controller.ControllerListener;
import au.com.belnebex.api.controller.ApiEvent;
import au.com.belnebex.api.controller.ResponseCache;
import au.com.belnebex.api.model.Match;
import au.com.belnebex.ui.listener.MatchCardClickListener;
import app.ui.adapters.SeriesAdapter;
import au.com.belnebex.util.task.Task;
import au.com.belnebex.util.task.TaskRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SeriesTabletControllerFullData extends BaseController implements ControllerListener, TaskRunner.TaskRunnerListener {

    private final Context context;
    private SeriesListLoader seriesListLoader;
    private SeriesAdapter seriesAdapter;
    /**
     * Keys are the series id turned to a string, the same form used in SeriesLoadTask,
     * rebuildGroups and updateSeries.
     */
    private Map<String, MatchListLoader> matchLoaders;
    private ResponseCache responseCache;
    private TaskRunner batchLoader;
    /**
     * Only true values are ever stored, for series with at least one match whose status is "live".
     */
    private Map<String, Boolean> liveFlags;
    private MatchCardClickListener formatter;

    public SeriesTabletControllerFullData(Context context, ControllerListener listener, ResponseCache cache, SeriesAdapter seriesAdapter, MatchCardClickListener matchCardListener) {
        super(listener, cache);

        this.context = context;
        seriesListLoader = new SeriesListLoader(context, this, cache);
        this.seriesAdapter = seriesAdapter;
        matchLoaders = new HashMap<>();
        this.responseCache = cache;
        liveFlags = new HashMap<>();
        formatter = matchCardListener;
        seriesWithMatches = new ArrayList<>();
    }

    public void refresh() {
        seriesListLoader.load(getListener());
    }

    private class SeriesLoadTask extends Task {


        private String seriesId;
        private MatchListLoader matchLoader;

        public SeriesLoadTask( String seriesId) {
            super();
            this.seriesId = seriesId;
            // Matches load through a method reference for success and another for completion with
            // an ApiEvent; the formatter is passed on to the loader.
            matchLoader = new MatchListLoader(context,
                    this::onMatchesLoaded,
                    this::onLoadComplete,
                    formatter,
                    seriesId);
        }

        private void onMatchesLoaded() {

            // Series that loaded no matches are left out of matchLoaders, so rebuildGroups skips
            // them.
            if (matchLoader.isLoaded() && matchLoader.getMatches() != null && matchLoader.getMatches().size() > 0) {
                matchLoaders.put(seriesId, matchLoader);
            }
            // Both callbacks finish the task with true, so the runner is told of a failed load the
            // same way as a successful one.
            finish(true);
        }

        private void onLoadComplete(ApiEvent apiEvent) {
            finish(true);
        }

        @Override
        protected void load() {
            matchLoader.load(this);
        }
    }

    @Override
    public void onControllerResult() {
        if (seriesListLoader.getResponse() != null) {
            // A new TaskRunner is created on every result and replaces the earlier reference.
            batchLoader = new TaskRunner(this);

            for (SeriesData sd : seriesListLoader.getSeriesList()) {
                // The id is converted to a string so it matches the keys of matchLoaders.
                SeriesLoadTask task = new SeriesLoadTask( "" + sd.getId());
                batchLoader.addTask(task);
            }
            batchLoader.start();
        }
    }


    /**
     * Bit flags with values 0, 1, 2, 4 and 8, combined by OR in getCurrentFilter.
     */
    public static enum FILTER {

        NONE(0),
        COMPLETED(1),
        NOTCOMPLTED(1 << 1),
        MEN(1 << 2),
        WOMEN(1 << 3);

        int mFilterState;

        FILTER(int stateFlag) {
            mFilterState = stateFlag;
        }

        public int getFilterState() {
            return mFilterState;
        }
    }

    private boolean active = true;
    private Set<FILTER> filters = new HashSet<>();

    private List<SeriesData> seriesWithMatches;

    public void addFilter(FILTER filter) {
        filters.add(filter);
    }

    public void removeFilter(FILTER filter) {
        filters.remove(filter);
    }

    public boolean isLiveSeries(String seriesId) {

        // A series with no entry counts as not live.
        if (liveFlags.containsKey(seriesId)) {
            return liveFlags.get(seriesId);
        }
        return false;
    }

    @Override
    public void onDataRefreshed(boolean updated) {
        // Groups are rebuilt and the listener notified only when the batch reports an update.
        if (updated) {
            rebuildGroups();
            getListener().onControllerResult();
        }
    }

    private List<Pair<SeriesData, List<Match>>> completedGroups = new ArrayList<>();
    private List<Pair<SeriesData, List<Match>>> incompleteGroups = new ArrayList<>();

    public List<Pair<SeriesData, List<Match>>> getVisibleGroups() {
        // Any filter state other than COMPLETED shows the incomplete groups.
        if( getCurrentFilter() == FILTER.COMPLETED) {
            return completedGroups;
        } else {
            return incompleteGroups;
        }
    }

    /**
     * Only the COMPLETED bit affects the result. For example, {MEN, COMPLETED} gives 4|1=5, and
     * 5&1=1, so the result is COMPLETED; an empty set gives 0, so the result is NOTCOMPLTED.
     */
    private FILTER getCurrentFilter() {
        int state = 0;
        for (FILTER filter : filters) {
            state |= filter.getFilterState();
        }

        if ((state & FILTER.COMPLETED.getFilterState()) == FILTER.COMPLETED.getFilterState()) {
           return FILTER.COMPLETED;
        } else {
            return FILTER.NOTCOMPLTED;
        }

    }
    private void rebuildGroups() {
        // All derived state, including live flags, is cleared and rebuilt from the current
        // loaders, so stale groups do not remain.
        seriesWithMatches.clear();
        completedGroups.clear();
        incompleteGroups.clear();
        liveFlags.clear();

        for (SeriesData sd : seriesListLoader.getSeriesList()) {


            MatchListLoader loader = matchLoaders.get("" + sd.getId());

            if (loader != null && loader.getMatches() != null && loader.getMatches().size() > 0) {
                seriesWithMatches.add(sd);
                List<Match> completedMatches = new ArrayList<>();
                List<Match> incompleteMatches = new ArrayList<>();

                for (Match m : loader.getMatches()) {
                    // Status is compared ignoring case; every status other than "completed",
                    // including "live", goes to the incomplete list.
                    if (m.status.equalsIgnoreCase("completed")) {
                        completedMatches.add(m);
                    } else {
                        incompleteMatches.add(m);
                        if (m.status.equalsIgnoreCase("live")) {
                            liveFlags.put("" + sd.getId(), true);
                        }
                    }

                }
                // A group is added only when its list is non-empty, so a series can appear in
                // either group list or in both.
                if (completedMatches.size() > 0) {
                    completedGroups.add(new Pair<SeriesData, List<Match>>(sd, completedMatches));
                }
                if (incompleteMatches.size() > 0) {
                    incompleteGroups.add(new Pair<SeriesData, List<Match>>(sd, incompleteMatches));
                }
            }
        }

    }

    public void updateSeries(int seriesId, MatchListLoader loader, PartialUpdateListener listener) {
        FILTER state = getCurrentFilter();
        List<Match> filteredMatches = new ArrayList<>();
        List<Match> completedMatches = new ArrayList<>();
        // The new loader is stored first so that the rebuildGroups call below reads it.
        matchLoaders.put("" + seriesId, loader);

        for (SeriesData sd : seriesListLoader.getSeriesList()) {

            if (sd.getId() == seriesId) {
                seriesWithMatches.add(sd);
                List<Match> incompleteMatches = new ArrayList<>();
                completedMatches = new ArrayList<>();

                for (Match m : loader.getMatches()) {
                    if (m.status.equalsIgnoreCase("completed")) {
                        completedMatches.add(m);
                    } else {
                        incompleteMatches.add(m);
                        if (m.status.equalsIgnoreCase("live")) {
                            liveFlags.put("" + sd.getId(), true);
                        }
                    }

                }
                int idx2 = 0;
                if( completedMatches.size() > 0) {
                    int idx = 0;
                    // Replaces this series' existing entry in place, which keeps its position in
                    // the group list.
                    for( Pair<SeriesData, List<Match>> series : completedGroups) {
                        if( series.first.getId() == seriesId) {
                            completedGroups.set(idx, new Pair<SeriesData, List<Match>>(sd, completedMatches));
                        }
                        idx++;
                    }
                }
                if( incompleteMatches.size() > 0) {
                    for( Pair<SeriesData, List<Match>> series : incompleteGroups) {
                        if( series.first.getId() == seriesId) {
                            incompleteGroups.set(idx2, new Pair<SeriesData, List<Match>>(sd, incompleteMatches));
                        }
                        idx2++;
                    }
                }

                // Rebuilds every group and live flag from matchLoaders, including the loader
                // stored above.
                rebuildGroups();

               // Uses the filter read at the start of the call to choose which of this series'
               // lists to report.
               if( state == FILTER.COMPLETED)  {
                   filteredMatches = completedMatches;
               } else {
                   filteredMatches = incompleteMatches;
               }
            }
        }


        // If no series has the given id, the listener still gets an empty list.
        if( listener != null) {
            listener.onPartialUpdate(filteredMatches);
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }


    /**
     * Receives the matches of one updated series that fit the current filter.
     */
    public static interface PartialUpdateListener {
        public void onPartialUpdate(List<Match> matychItems);
    }
}
