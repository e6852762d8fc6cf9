/*
 * Loads a series' standings and builds list adapters for them, either as one table or as one table
 * per group. Each table's rows are numbered by list position before being handed to a
 * StandingsAdapter. Group tables follow the group names sorted alphabetically. buildAdapter
 * combines all sections under headers, while buildGroupSection returns one group's table for an
 * index into the sorted names.
 */
package app.match;

import android.content.Context;

import au.com.belnebex.api.model.azure.Standings;
import au.com.belnebex.api.model.azure.StandingsResponse;
import au.com.belnebex.api.request.AzureRequestFactory;
import au.com.belnebex.ui.view.StandingsHeaderView;

import com.android.volley.Request;
import com.commonsware.cwac.merge.MergeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui.adapters.StandingsAdapter;

import loader.ApiLoader;
import loader.ArticleListener;
import loader.ErrorListener;

public class StandingsLoader extends ApiLoader<StandingsResponse> {

    private String seriesId;
    private boolean compact;

    public StandingsLoader(Context context, ArticleListener articleListener, ErrorListener errorListener, String seriesId, boolean compact) {
        super(context, articleListener, errorListener);
        this.seriesId = seriesId;
        this.compact = compact;
    }

    private StandingsAdapter createStandingsAdapter() {
        List<Standings> standings = getResponse().standings;
        assignPositions(standings);
        return new StandingsAdapter(getContext(), standings, getResponse(), compact, seriesId);
    }

    private StandingsAdapter createGroupAdapter(String groupName) {
        List<Standings> standings = getResponse().getStandingGroupTeams(groupName);
        assignPositions(standings);
        return new StandingsAdapter(getContext(), standings, getResponse(), compact, seriesId);
    }

    private List<Standings> assignPositions(List<Standings> standings) {
        // Positions are 1-based in the current list order; for example, the third entry gets
        // position 3. The Standings objects are changed in place.
        for (int i = 0; i < standings.size(); i++) {
            Standings team = standings.get(i);
            team.position = i + 1;
        }
        return standings;
    }

    public MergeAdapter buildAdapter() {
        MergeAdapter adapter = new MergeAdapter();
        // With no response yet, null is returned before any header is added.
        if (getResponse() == null)
            return null;

        if (!getResponse().hasGroups())  {
            adapter.addView(new StandingsHeaderView(getContext())
                    .bindHeaders("",false , getResponse() ,compact));
            adapter.addAdapter(createStandingsAdapter());
        } else {
            List<String> groupNames = getGroupNames();
            for (int i=0; i<groupNames.size(); i++) {
                // Every group header except the first gets a divider.
                boolean showDivider = i==0? false: true;
                adapter.addView(new StandingsHeaderView(getContext())
                        .bindHeaders(groupNames.get(i),showDivider , getResponse() ,compact));
                adapter.addAdapter(createGroupAdapter(groupNames.get(i)));
            }
        }
        // An empty overall standings list also returns null, even in grouped mode after the group
        // sections were built.
        if (getResponse() != null && getResponse().standings.size() == 0)
            return null;

        return adapter;
    }

    /**
     * index refers to the sorted group names, so it follows the order buildAdapter shows. The
     * header is bound with no name and no divider.
     */
    public MergeAdapter buildGroupSection(int index) {
        MergeAdapter adapter = new MergeAdapter();
        adapter.addView(new StandingsHeaderView(getContext())
                .bindHeaders("",false , getResponse() ,compact));
        adapter.addAdapter(createGroupAdapter(getGroupNames().get(index)));
        return adapter;
    }

    public List<String> getGroupNames() {
        List<String> groupNames  = new ArrayList<>();
        if (getResponse() != null && getResponse().hasGroups()) {
            // The response's own list is sorted in place and returned. Without groups, a new empty
            // list is returned.
            groupNames = getResponse().groupNames;
            Collections.sort(groupNames);
        }
        return  groupNames;
    }

    public boolean hasStandings() {
        return getResponse() != null && getResponse().standings != null && getResponse().standings.size() > 0;
    }


    @Override
    protected Request<StandingsResponse> createRequest() {
        return AzureRequestFactory.seriesStats(this, this, seriesId);
    }
}
