/*
 * Shows teams as selectable cards, and the last entry is drawn as the league with a fixed logo and
 * its name on one line. Tapping a card records its position as the single selection and reports
 * the team to the ClubSelectListener. It then rebinds every row, so only that card shows a checked
 * box and the selected background.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.Team;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bralevik.common.ui.widget.OMTextView;

import java.util.List;

import app.listeners.ClubSelectListener;

public class TeamListAdapter extends RecyclerView.Adapter<TeamListAdapter.TeamViewHolder> {

    private final List<Team> teams;
    private final ClubSelectListener listener;
    private Context context;

    /**
     * -1 means nothing is selected; at most one position is selected at any time.
     */
    private int selectedPosition = -1;

    public TeamListAdapter(Context context, ClubSelectListener listener,
                           List<Team> teams) {
        this.context = context;
        this.listener = listener;
        this.teams = teams;
    }


    public static class TeamViewHolder extends RecyclerView.ViewHolder {

        public ImageView logo;
        public CheckBox checkBox;
        public OMTextView name;
        public LinearLayout container;

        public TeamViewHolder(View itemView) {
            super(itemView);
            // Holders are never returned to the recycling pool, so a bound row's views are not
            // handed to another position.
            setIsRecyclable(false);

            logo = (ImageView) itemView.findViewById(R.id.img_team_logo);
            checkBox = (CheckBox) itemView.findViewById(R.id.img_selected);
            name = (OMTextView) itemView.findViewById(R.id.txt_team_name);
            container = (LinearLayout) itemView.findViewById(R.id.view_click);
        }
    }

    @Override
    public TeamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_bbl_team_list_item, parent, false);
            return new TeamViewHolder(view);
    }

    private void onTeamSelected(TeamViewHolder holder, int position, Team team, View v) {
        // getAdapterPosition can differ from the bound position after the data changes. The
        // listener runs only when the two agree, but selectedPosition is updated either way.
        selectedPosition = holder.getAdapterPosition();
        if(selectedPosition == position) {
            listener.onClubSelected(v, team);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TeamViewHolder holder, final int position) {
        final Team team = teams.get(position);

        int icon = CricketApp.getSdkHelper().getTeamBadge(team.id);
        // Only the badge call depends on this check; the statements below run for every row
        // whatever the badge value.
        if(icon>0)
            holder.logo.setImageResource(icon);
            // the last entry is the league itself
            if(position != teams.size()-1) {
                // Glide loads the onboarding logo into the same image view, replacing any badge
                // set above when the request completes.
                RequestBuilder requestBuilder = (RequestBuilder) Glide.with(context)
                        .load(team.onboardinglogoUrl).fitCenter();
                requestBuilder.into(holder.logo);
                // Every whitespace character becomes a line break, so "Two Word Team" shows on
                // three lines.
                holder.name.setText(team.name.replaceAll("\\s", "\n"));

            } else {
                holder.logo.setImageResource(R.drawable.ic_bbl_10_logo);
                holder.name.setText(team.name);
            }
            holder.checkBox.setChecked((selectedPosition == position));

            if(selectedPosition == position) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.container.setBackgroundResource(R.drawable.ic_rectangle_selected);
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.container.setBackgroundResource(R.drawable.ic_rectangle_366);
            }
            // The lambda captures the bound position, and the adapter-position check in
            // onTeamSelected guards against it being stale.
            holder.container.setOnClickListener(v -> onTeamSelected(holder, position, team, v));

    }

    @Override
    public int getItemCount() {
        return teams.size();
    }
}
