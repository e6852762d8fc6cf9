/*
 * Lists cricket matches for one of four options (live, today, completed, upcoming), backed by a
 * FixturesController that initController creates and hands to the base fragment. The controller
 * calls back onControllerResult when data arrive, which shows the list and either builds or
 * updates the FixturesAdapter through refreshAdapter. onItemSelected switches the option and
 * reloads its data. currentOption is kept across recreation as an ordinal in the saved-instance
 * bundle, and a tap on a match card's foreground view opens the match detail screen.
 */
package au.com.belnebex.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.core.AnalyticsTracker2;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.controller.ControllerListener;
import au.com.belnebex.api.controller.match.FixturesController;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.adapter.FixturesAdapter;
import au.com.belnebex.ui.listener.MatchCardClickListener;
import au.com.belnebex.ui.view.CricketAdView;

import java.util.Locale;

public class FixturesFragment extends BaseFragment2 implements
        AdapterView.OnItemSelectedListener, ControllerListener , MatchCardClickListener {
    private FixturesController matchController;
    private ListView listView;
    private FixturesAdapter adapter;
    /**
     * Last option reported to analytics. It is null at start and reset in onCreateContentView, so
     * the first refresh after a view is created is always tracked.
     */
    private MatchOption selectedOption = null;
    private MatchOption currentOption = MatchOption.TODAY;

    @Override
    protected void onDataLoaded() {
    }

    @Override
    public void onStart() {
        super.onStart();
        setProgressVisible(true);
    }

    @Override
    public void initController(Context context) {
        // One controller per view lifetime. onDestroyView clears it, so the next initController
        // builds a fresh controller.
        if (matchController == null) {
            setLoading(true);
            matchController = new FixturesController(context, this, this, this);
        }
        setController(matchController);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater,
                                       Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, null);
        listView = (ListView) view.findViewById(R.id.list_data);
        CricketAdView adView = new CricketAdView(getActivity());
        adView.configure(CricketAdView.AdType.MOBILE_360x48,
                CricketAdView.ScreenType.SCORES);
        listView.addFooterView(adView);
        if (savedInstanceState != null) {
            // The option is restored by ordinal, so the MatchOption order must stay the same
            // between save and restore.
            int savedOption = savedInstanceState.getInt("saved option");
            currentOption = MatchOption.values()[savedOption];
        }

        selectedOption = null;
        setRefreshing(true);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        detachListView(listView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the controller makes a late onControllerResult return at once instead of
        // touching a destroyed view.
        matchController = null;
        adapter = null;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // The position maps straight onto MatchOption ordinals, so the picker's entries must
        // follow enum order. Picking the current option again returns early without reloading.
        MatchOption newOption = MatchOption.values()[position];
        if (currentOption.equals(newOption)) {
            return;
        }
        cancelRequests();
        currentOption = newOption;
        loadOptionData();
        refreshAdapter(true);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    @Override
    public void onControllerResult() {

        if (matchController == null) {
            return;
        }
        listView.setVisibility(View.VISIBLE);
        // For TODAY, when the controller has not loaded, content is shown if no adapter exists
        // yet; otherwise the "no data today" message is shown. Every other case goes through
        // refreshAdapter, which builds a new adapter only when none exists.
        if (currentOption == MatchOption.TODAY && !matchController.isLoaded()) {
            if (adapter == null) {
                showContent();
            } else {
                showMessage(getNoDataMessage(currentOption), "");
            }
        } else {
            refreshAdapter(adapter == null);
        }
        setLoading(false);
    }

    private String getNoDataMessage(MatchOption option) {
        if (option == MatchOption.TODAY) {
            return getString(R.string.fixtures_no_data_today);
        } else {
            return getString(R.string.fixtures_no_data, option.name()
                    .toLowerCase(Locale.US));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putInt("saved option", currentOption.ordinal());

    }

    private void refreshAdapter(boolean refreshView) {
        // The option is set on the controller first, so the empty check and the adapter read that
        // option's matches. A false refreshView needs an existing adapter to update.
        matchController.setOption(currentOption);
        trackOptionChange(currentOption);
        if (matchController.getMatches().isEmpty()) {
            showMessage(getNoDataMessage(currentOption), "");
        } else {
            showContent();
        }
        if (refreshView) {
            adapter = new FixturesAdapter(getActivity(), matchController);
            listView.setAdapter(adapter);
            bindListView(listView);
        } else {
            adapter.update(matchController);
        }
    }

    /**
     * Sends a screen event only when the option differs from the last one reported, so repeated
     * refreshes of the same option are tracked once.
     */
    private void trackOptionChange(MatchOption option) {
        if (selectedOption != option) {
            selectedOption = option;
            switch (option) {
                case LIVE:
                    AnalyticsTracker2.getInstance().track("app/scores-fixtures/live");
                    break;
                case TODAY:
                    AnalyticsTracker2.getInstance().track("app/scores-fixtures/today");
                    break;
                case COMPLETED:
                    AnalyticsTracker2.getInstance().track("app/scores-fixtures/completed");
                    break;
                case UPCOMING:
                    AnalyticsTracker2.getInstance().track("app/scores-fixtures/upcoming");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onMatchCardClick(View view, MatchController cardViewConroller) {
        switch (view.getId()) {
            case R.id.view_foreground: {
                MatchDetailActivity.launch(getActivity(), cardViewConroller.getMatchId(),
                        cardViewConroller.getSeriesId(),
                        cardViewConroller.getVenue(),
                        cardViewConroller.getStartTime() );
            }
            break;
        }
    }

    /**
     * Each label is looked up from the app's resources once, when the enum is first used, and kept
     * from then on. CricketApp.getInstance() must therefore be available before any option is
     * touched.
     */
    public enum MatchOption {
        LIVE(R.string.fixtures_option_live),
        TODAY(R.string.fixtures_option_today),
        COMPLETED(R.string.fixtures_option_completed),
        UPCOMING(R.string.fixtures_option_upcoming);

        private String mOptionValue;

        MatchOption(int stringResId) {
            mOptionValue = CricketApp.getInstance().getResources().getString(
                    stringResId);
        }

        public String getOption() {
            return mOptionValue;
        }
    }
}
