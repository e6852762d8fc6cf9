/*
 * Fills a spinner with one label per innings, each naming the batting team. The closed spinner and
 * its drop-down use different layouts. loadInnings empties the adapter before adding labels, and
 * each add notifies the adapter.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.belnebex.R;

import app.match.Innings;

/**
 * extends ItemListAdapter<String>
 */
public class InningsSpinnerAdapter extends ItemListAdapter<String> {

    public InningsSpinnerAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater inflater, int position, ViewGroup parent) {
        return inflater.inflate(R.layout.spin_item, null);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View rowRoot = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner, null);
        ViewCache viewCache = new ViewCache(rowRoot);
        bindDropDownView(getContext(), rowRoot, viewCache, position);
        return rowRoot;
    }

    @Override
    public void bindView(Context context, View rowRoot, ViewCache view, int position) {
        TextView textView = (TextView) rowRoot;
        textView.setText(getItem(position));
    }

    /**
     * Lists the innings with the batting team, alternating between the two teams;
     * innings from the third on are labelled as second innings.
     */
    public void loadInnings(Innings innings) {
        clear();
        int inningsCount = innings.getInningsCount();
        int battingTeam = 0;

        String team1 = innings.getTeamName(0);
        String team2 = innings.getTeamName(1);
        int resourceId = R.string.wheel_firstinnings;

        for (int i = 0; i < inningsCount; i++) {
            resourceId = R.string.wheel_firstinnings;
            battingTeam = i ;
            // Even indices pick team1 and odd indices pick team2. With four innings: i=0 gives
            // team1 first, i=1 team2 first, i=2 team1 second, i=3 team2 second.
            String team = battingTeam % 2 == 1?team2:team1;

            if(i >=2) {resourceId = R.string.wheel_secondinnings;}

            // The chosen string resource must hold a format placeholder that receives the team
            // name.
            add(String.format(getContext().getString(resourceId), team));
        }
    }
}
