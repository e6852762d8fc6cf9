/*
 * A full-height dialog docked to the right edge that lets the user pick a team to filter videos
 * and news by. On creation it reads the saved video filter, then asynchronously loads the team
 * list and fills a spinner, preselecting the saved team. Each spinner choice is saved to
 * preferences at once and announced through the app tracker as two filter-changed events. On
 * destroy the final choice is saved again, and if it changed, analytics is recorded and the same
 * events are posted. The fragment is registered with the tracker in setupViews and unregistered in
 * onDestroy.
 */
package fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.azure.Team;
import au.com.belnebex.util.UrlBuilder;

import app.core.AnalyticsTracker2;
import app.feed.TeamListLoader;
import app.fragments.NewsListFragment2;
import errors.ErrorCallback;
import app.prefs.AppPreferences;
import au.com.belnebex.ui.helper.ViewFinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FilterDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Created in onCreateDialog before setupViews runs, so every view lookup depends on that
     * order.
     */
    private ViewFinder binder;
    private TeamListLoader teamLoader;

    @Override
    public void onStop() {
        // Cancels requests on the app's shared queue tagged with this fragment; loadTeams passes
        // this fragment to the loader's load call.
        CricketApp.getRequestQueue().cancelAll(this);
        super.onStop();
    }

    /**
     * The (team id, label) pair currently chosen; id 0 means all teams.
     */
    private Pair<Integer, String> selectedTeam;
    /**
     * Index-aligned with the spinner's label list, so a spinner position maps straight to a (team
     * id, label) pair here.
     */
    private List<Pair<Integer, String>> teamItems = new ArrayList<>();
    private AppPreferences.VideoFilter filterSettings;
    /**
     * Placeholder only; setupViews replaces it with the localized string before any use.
     */
    private String allTeamsLabel = "All TeamResponse";

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialogFragment = getDialog();
        if(dialogFragment != null) {
            // Wrap-content width, full height and END gravity make the dialog a side panel along
            // the right edge.
            dialogFragment.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialogFragment.getWindow().setGravity(Gravity.END);
            dialogFragment.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_close:
            // Both the close button and the area outside the panel dismiss the dialog.
            case R.id.click_outer:
                dismissFragmentByTag("fg_slider");
                break;
        }
    }

    /**
     * Works only if this dialog was shown under the same tag; otherwise nothing is found and
     * nothing is dismissed.
     */
    private void dismissFragmentByTag(String tag) {
        Fragment prev = getFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ((DialogFragment)prev).dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.FilterSliderTheme);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.view_filter_videos, null);
        binder = new ViewFinder(view);
        setupViews();

        dialog.setContentView(view);
        // With cancel and outside-touch cancel turned off, the dialog closes only through onClick
        // or the back-key handler below.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener((dialog2, keyCode, event) -> onDialogKey(dialog2, keyCode, event));
        return dialog;
    }

    /**
     * Returns true for every key, so all key events are consumed here; back closes the dialog only
     * on key release, not on key press.
     */
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dismissFragmentByTag("fg_slider");
        }
        return true;
    }

    private void setupViews() {
        allTeamsLabel = getString(R.string.txt_filter_all_teams);
        // Registration is paired with the unregister call in onDestroy.
        CricketApp.getTracker().register(this);

        filterSettings = AppPreferences.getInstance(getActivity()).getVideosFilter();

        binder.find(R.id.action_close).setClickListener(this);
        binder.find(R.id.click_outer).setClickListener(this);
        binder.find(R.id.view_header).getView().setBackgroundColor(CricketApp.getSdkHelper().getPrimaryColor());
        // Kept disabled until populateTeamSpinner has filled it, so no stale or empty choice can
        // be made.
        binder.find(R.id.spinner_select_teams).setEnabled(false);

        // With no saved filter, the default is type 0 labelled as all teams.
        if (filterSettings == null) {
            filterSettings = new AppPreferences.VideoFilter();
            filterSettings.type = 0;
            filterSettings.text = allTeamsLabel;
        }
        selectedTeam = new Pair<>(filterSettings.type, filterSettings.text);

        loadTeams();
    }

    private void loadTeams() {
        setProgressVisible(true);
        teamLoader = new TeamListLoader(getActivity(), this::onTeamsLoaded, this::onLoadFailed, String.valueOf(CricketApp.getInstance().getMaxCount()));
        // Progress stays visible until the load succeeds with teams (hidden in
        // populateTeamSpinner) or fails (hidden in onLoadFailed).
        teamLoader.load(this);
    }

    private void onLoadFailed(ErrorCallback errorCallback) {
        setProgressVisible(false);
    }

    private void onTeamsLoaded() {
        // Success without a team list still ends here: progress is hidden and the spinner stays
        // disabled.
        if (teamLoader.hasData() && teamLoader.getData().teams != null) {
            populateTeamSpinner();
        } else {
            setProgressVisible(false);
        }
    }

    private void setProgressVisible(boolean visible) {
        binder.find(R.id.progress_indicator).setGone(!visible);
    }

    @Override
    public void onDestroy() {
        // Guards against a destroy that happens without setupViews having run.
        if (filterSettings == null) {
            filterSettings = new AppPreferences.VideoFilter();
        }
        // Decides whether analytics and events fire; the saved filter is written either way.
        boolean changed = filterSettings.type != selectedTeam.first;
        filterSettings.type = selectedTeam.first;
        filterSettings.text = selectedTeam.second;
        AppPreferences.getInstance(getActivity()).saveVideosFilter(filterSettings);


        if (changed) {
            trackFilterChange();

                // Each post has its own try so that a failure in one listener does not stop the
                // other event.
                try {
                    CricketApp.getTracker().post(new NewsListFragment2.FilterChangedEvent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    CricketApp.getTracker().post(new VideosFragment.VideoFilterChangedEvent());
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }

        CricketApp.getTracker().unregister(this);

        super.onDestroy();
    }

    private void trackFilterChange() {
        // Choosing all teams (type 0) is never tracked; a team with id 12 yields
        // "/video/filter/team/12/" followed by the slugified team name.
        if (filterSettings.type != 0) {
            AnalyticsTracker2.getInstance().trackEvent("Filter", "Add Filter", String.format("/video/filter/%s/%s/%s", "team", filterSettings.type + "", UrlBuilder.slugify(filterSettings.text)));
        }
    }

    private void populateTeamSpinner() {
        teamItems.clear();
        // Position 0 is always the all-teams entry, and the selection resets to it until the
        // spinner reports a choice.
        selectedTeam = new Pair<>(0, allTeamsLabel);
        teamItems.add(selectedTeam);

        List<String> results = new ArrayList<>();
        results.add(selectedTeam.second);

        // True only when a specific team was saved earlier, so its position needs to be found.
        boolean hasSelectedTeam = filterSettings != null && filterSettings.type != 0;

        int position = 0;

        // Sort teams by name
        Collections.sort(teamLoader.getData().teams, new TeamNameComparator());

        int resultCount = 0;
        for (Team team : teamLoader.getData().teams) {
            // Teams with empty names are skipped, so resultCount matches the spinner index. For
            // example, sorted teams [unnamed, Adelaide(5), Brisbane(7)] with saved type 7 give
            // labels [all, Adelaide, Brisbane] and position 2.
            if (!TextUtils.isEmpty(team.name)) {
                resultCount++;
                Pair<Integer, String> teamPair = new Pair<>(team.id, team.name);
                teamItems.add(teamPair);
                results.add(teamPair.second);
                if (hasSelectedTeam && teamPair.first == filterSettings.type) {
                    position = resultCount;
                }
            }
        }

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getContext(), R.layout.view_filter_spinner, results);
        AppCompatSpinner spinner = binder.find(R.id.spinner_select_teams).getViewAs(AppCompatSpinner.class);
        spinner.setAdapter(spinnerAdapter);
        spinner.setEnabled(true);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // teamItems and the adapter's labels share indexes, so pos picks the matching
                // pair.
                selectedTeam = teamItems.get(pos);
                if (filterSettings == null) {
                    filterSettings = new AppPreferences.VideoFilter();
                }

                filterSettings.type =  selectedTeam.first;
                filterSettings.text = selectedTeam.second;
                // The choice is persisted and announced immediately, not only when the dialog
                // closes.
                AppPreferences.getInstance(getActivity()).saveVideosFilter(filterSettings);

                    try {
                        CricketApp.getTracker().post(new NewsListFragment2.FilterChangedEvent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        CricketApp.getTracker().post(new VideosFragment.VideoFilterChangedEvent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Position 0 needs no call because it is already the default; the count check keeps the
        // index inside the adapter's range.
        if (spinner.getAdapter() != null && spinner.getAdapter().getCount() > position && position > 0) {
            spinner.setSelection(position);
        }

        setProgressVisible(false);
    }

    public static FilterDialogFragment newInstance() {
        FilterDialogFragment fragment = new FilterDialogFragment();

        return fragment;
    }

    /**
     * Sorts null names first, treats two nulls as equal and orders the rest with case-sensitive
     * String.compareTo.
     */
    private final class TeamNameComparator implements Comparator<Team> {
        @Override
        public int compare(Team lhs, Team rhs) {
            if (lhs.name == null || rhs.name == null) {
                return lhs.name == null ? (rhs.name == null ? 0 : -1) : 1;
            }
            return lhs.name.compareTo(rhs.name);
        }
    }
}
