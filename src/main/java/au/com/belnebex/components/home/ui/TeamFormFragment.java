/*
 * Shows the recent fixtures of one or two teams, with a tab per team. newInstance stores the
 * TeamForm list in the arguments under "teamData"; when the view is created it is read back and,
 * if not empty, the tabs are labelled and the first team's fixtures are shown. Selecting a tab
 * shows the team at the same index through selectTeam, which builds a fresh FormGuideAdapter.
 */
package au.com.belnebex.components.home.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fragments.BaseListFragment;

import au.com.belnebex.ui.helper.ViewFinder;

import au.com.belnebex.R;
import au.com.belnebex.api.model.azure.TeamForm;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class TeamFormFragment extends BaseListFragment {

    private ViewFinder binder;
    private boolean initialLoad = true;
    ArrayList<TeamForm> teamForms;
    RecyclerView fixturesList;

    @Override
    public void loadData(Context context) {

    }

    public static TeamFormFragment newInstance(ArrayList<TeamForm> teams) {

        Bundle args = new Bundle();
        args.putParcelableArrayList("teamData", teams);

        TeamFormFragment fragment = new TeamFormFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private void setupTabs(ViewFinder binder, View rootView) {
        TabLayout teamTabs = rootView.findViewById(R.id.radio_match_type_chooser);
        // The layout's tab bar must already hold at least two tabs, since indexes 0 and 1 are used
        // without adding any.
        teamTabs.getTabAt(0).setText(teamForms.get(0).shortName);

        // add the second one if there is one
        if (teamForms.size() > 1) {
            teamTabs.getTabAt(1).setText(teamForms.get(1).shortName);
        }
        else{
            // With a single team the second tab is removed, so tab positions never pass the list's
            // last index, e.g. one team leaves only position 0.
            teamTabs.removeTabAt(1);
        }

        teamTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTeam(TeamFormFragment.this, teamForms.get(tab.getPosition()), Boolean.TRUE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The first team is shown directly because adding the listener does not fire it for the
        // tab already selected.
        showFixtures(teamForms.get(0), true);
    }

    static void selectTeam(TeamFormFragment page, TeamForm team, Boolean userClick)
    {
        page.showFixtures(team, userClick);
    }

    private void showFixtures(TeamForm teamForm, Boolean userClick) {

        // A new layout manager and adapter are set on each call, replacing the previous team's
        // list rather than updating it.
        LinearLayoutManager rlm = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        fixturesList.setLayoutManager(rlm);
        FormGuideAdapter adapter = new FormGuideAdapter(teamForm.fixtures, teamForm.logoUrl, teamForm.shortName, getContext());
        fixturesList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        teamForms = (ArrayList<TeamForm>)getArguments().get("teamData");

        View rootView = inflater.inflate(R.layout.form_guide_view, null);

        fixturesList = rootView.findViewById(R.id.framgment_matches_container);

        // setup the data binder for the page
        binder = new ViewFinder(rootView);
        if(teamForms != null && teamForms.size() > 0) {
            setupTabs(binder, rootView);
        }

        return rootView;
    }
}
