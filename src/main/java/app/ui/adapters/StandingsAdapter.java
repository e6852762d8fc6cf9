/*
 * Shows each Standings entry as a StandingsTeamView built in code, and passes the whole
 * StandingsResponse and one shared showPosition flag to every row.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.api.model.azure.Standings;
import au.com.belnebex.api.model.azure.StandingsResponse;
import au.com.belnebex.ui.view.StandingsTeamView;

import java.util.List;

public class StandingsAdapter extends ItemListAdapter<Standings> {

    boolean showPosition;
    /**
     * Package-private and shared by all rows. Each bindTeam call receives this same response
     * object together with that row's own entry.
     */
    StandingsResponse standingsResponse;
    private String title;

    public StandingsAdapter(Context context, List<Standings> objects, StandingsResponse standingsResponse, boolean showPosition, String title) {
        super(context, objects);
        this.showPosition = showPosition;
        this.standingsResponse = standingsResponse;
        this.title = title;
    }

    @Override
    public void bindView(Context context, View view, ViewCache viewCache, int position) {
        StandingsTeamView standingsTeamView = (StandingsTeamView) view;
        // Each row gets only its own Standings entry, while the response and the showPosition flag
        // are the same for every row.
        standingsTeamView.bindTeam(getItem(position), standingsResponse, showPosition);
    }

    @Override
    public View createView(LayoutInflater inflater, int position, ViewGroup parent) {
        return new StandingsTeamView(getContext());
    }

}
