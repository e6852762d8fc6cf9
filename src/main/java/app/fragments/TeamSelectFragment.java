/*
 * Shows a grid of team badges for choosing a team during onboarding, with a men/women toggle that
 * swaps which teams are listed. loadTeams refills, in place, the list that the TeamLogoAdapter was
 * built over, so each toggle only needs notifyDataSetChanged. Picking a team stores its id as the
 * favourite through the SDK helper, sets a whitespace-free analytics property, re-initialises the
 * SDK helper and advances the static pager, as the skip link also does. Becoming visible marks the
 * customise step as shown in AppPreferences.
 */
package app.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.Team;
import au.com.belnebex.ui.OnBoardingActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import listeners.FragmentLoadListener;
import app.prefs.AppPreferences;

import app.ui.adapters.TeamLogoAdapter;

public class TeamSelectFragment  extends Fragment implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener, FragmentLoadListener {
    /**
     * The adapter is built over this list, so it is cleared and refilled rather than replaced.
     */
    private ArrayList<TeamItem> teams = new ArrayList<>();
    private TeamLogoAdapter teamAdapter;
    private GridView teamGrid;
    private RadioGroup genderGroup;
    private TextView skipButton;
    private FirebaseAnalytics analytics;
    /**
     * Static and shared by every instance; newInstance must set it before any navigation.
     * onDestroy clears it only when the activity is finishing.
     */
    private static ViewPager pager;
    /**
     * Reads the men's or the women's teams from the app and pairs each one with its badge id from
     * the SDK helper.
     */
    private void loadTeams(boolean isMen){
        List<Team> items = CricketApp.getInstance().getTeams(isMen);
        teams.clear();
        for(Team item : items) {
            // Only teams with a positive id are listed.
            if (item.id > 0) {
                teams.add(new TeamItem(item.name, CricketApp.getSdkHelper().getTeamBadge(item.id), item.id));
            }
        }
    }

    public static FragmentLoadListener newInstance(Context ctx, ViewPager viewPager){
        TeamSelectFragment fragment = new TeamSelectFragment();
        TeamSelectFragment.pager = viewPager;
        return fragment;
    }

    private void goToNextPage(){
        // Same rule as the age page: with current item 2 of 3 pages it leaves onboarding,
        // otherwise it animates one page forward.
        if(pager.getCurrentItem() + 1 == pager.getAdapter().getCount()){
            ((OnBoardingActivity)getActivity()).goToMain();
            getActivity().finish();
        } else {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Any other checked id leaves the list unchanged.
        switch(checkedId) {
            case R.id.radio_men:
                loadTeams(true);
                teamAdapter.notifyDataSetChanged();
                break;
            case R.id.radio_women:
                loadTeams(false);
                teamAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.txt_no_thanks:
                goToNextPage();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_onboard_bbl_theme, null);

        teamGrid = view.findViewById(R.id.gridView);
        teamGrid.setOnItemClickListener(this);

        genderGroup = view.findViewById(R.id.radio_group_gender);
        genderGroup.setOnCheckedChangeListener(this);
        RadioButton menButton = view.findViewById(R.id.radio_men);
        RadioButton womenButton = view.findViewById(R.id.radio_women);
        // The font comes from the app assets and is applied to both radio buttons.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/berthold-city-medium.ttf");
        menButton.setTypeface(font);
        womenButton.setTypeface(font);

        skipButton = view.findViewById(R.id.txt_no_thanks);
        skipButton.setOnClickListener(this);
        analytics = FirebaseAnalytics.getInstance(getActivity());

        // Men's teams load first, and the adapter is created after that over the filled list.
        loadTeams(true);
        teamAdapter = new TeamLogoAdapter(getActivity(), R.layout.onboard_grid_item_layout, teams);
        teamGrid.setAdapter(teamAdapter);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes teams directly, because the grid's adapter was built over this same
        // list.
        String teamName = teams.get(position).getName();
        int teamId = teams.get(position).getTeamId();

        // Set the favourite team id
        CricketApp.getSdkHelper().setFavouriteTeamId(teamId);
        // Whitespace is stripped from the name, so "North Side" becomes "NorthSide".
        analytics.setUserProperty("bbl_team", teamName.replaceAll("\\s+",""));
        // Runs after setFavouriteTeamId, so the new favourite id is already stored when init runs.
        CricketApp.getSdkHelper().init();
        // Move to the next page
        goToNextPage();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            AppPreferences.getInstance(getActivity()).setOnBoardingCustomiseShown(true);
        }
    }

    /**
     * One grid entry: the display name, the badge id from the SDK helper and the team id.
     */
    public class TeamItem{
        int badgeId;
        int teamId;
        String name;

        public TeamItem(String name, int badgeId, int teamId){
            this.name = name;
            this.badgeId = badgeId;
            this.teamId = teamId;
        }

        public int getBadgeId(){ return badgeId; }

        public int getTeamId(){ return teamId; }

        public String getName() { return name; }
    }

    @Override
    public void onDestroy() {
        if (getActivity() != null && getActivity().isFinishing()) {
            TeamSelectFragment.pager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onFragmentLoaded() {

    }
}
