/*
 * Shows a match's video highlights in a list, with chips that filter by all, fours, sixes or
 * wickets and a spinner that picks an innings. onCreateContentView reads the fragment arguments,
 * builds the innings list, wires the filters and spinner, and shows an empty message at once when
 * the replay feature is off. loadData creates a single HighlightsLoader with the current filter
 * and inning, and later filter or innings changes are pushed into that loader. The loader calls
 * onDataLoaded back, which either shows the empty message or attaches the loader's adapter. The
 * showLoading and loadPending flags carry state between these steps.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import app.core.AnalyticsTracker2;
import app.feed.HighlightsLoader;
import app.feed.MediaItem2;
import app.ui.adapters.MixedListAdapter;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.VideoPlayerActivityPhone;
import au.com.belnebex.util.BitmapUtils;

import au.com.belnebex.ui.helper.ViewFinder;

import loader.ArticleListener;

import tracing.Analytics2;

import listeners.VideoClickListener;
import listeners.VisibilityListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class HighlightsFragment extends BaseListFragment implements ArticleListener, VideoClickListener, VisibilityListener {

    /**
     * Time in milliseconds of the last accepted load, used by shouldRefresh to allow at most one
     * load per second.
     */
    private long lastRefreshTime;

    // 0 = all, 1 = fours, 2 = sixes, 4 = wickets
    private int filterType = 0;

    /**
     * When true, loadData passes true to setLoading, and the next onDataLoaded attaches the
     * adapter to the list again and restores the saved scroll position.
     */
    private boolean showLoading;
    /**
     * Innings number from the arguments, used only to build the spinner list; inning below is the
     * one currently selected and sent to the loader.
     */
    private int initialInning;
    private int inning;

    private String matchStatus;
    private String competitionId;
    private String fixtureId;
    private String matchStartTime;

    private ViewFinder viewFinder;
    private MixedListAdapter adapter;
    private ListView listView;
    private HighlightsLoader loader;

    /**
     * Derived from competitionId through CricketApp.isFlagSet and used only to pick the dark
     * theme.
     */
    private boolean isLiveCompetition;
    /**
     * True from a filter change or creation until onDataLoaded runs; onVisibilityChanged uses it
     * to choose between a filter reload and a full loadData.
     */
    private boolean loadPending;
    /**
     * Spinner position last handled; starts at the last index so the spinner's first selection
     * callback does not trigger a reload.
     */
    private int selectedIndex = 0;
    /**
     * Mirrors visibility from onVisibilityChanged; while false, shouldRefresh refuses every load.
     */
    private boolean refreshEnabled = true;
    private boolean hasVideoReplayFeature;
    private List<Innings> innings = new ArrayList<>(1);
    private boolean matchIsLive;

    /**
     * Builds the innings list in ascending order, ending with the current innings so the spinner's
     * last entry is the default. For 3 the numbers are [3,2,1], the leading 3 is dropped because
     * it was already added, giving [3,2,1] and then [1,2,3] after reversing. For 6 the result is
     * [1,2,5,6]. For 5 it is [1,2,5]. For 7 or above, and for 0, only the current innings is kept,
     * so the spinner is hidden.
     */
    private void loadInnings() {
        innings.clear();

        // Start the list with the current inning
        List<Integer> inningNumbers = new ArrayList<>();
        innings.add(new Innings(initialInning));

        if (initialInning > 4) {
            if (initialInning == 6) {
                inningNumbers.add(6);
                inningNumbers.add(5);
                inningNumbers.add(2);
                inningNumbers.add(1);
            } else if (initialInning == 5) {
                inningNumbers.add(5);
                inningNumbers.add(2);
                inningNumbers.add(1);
            }
        } else {
            // Start with current inning for lists like 1, 2, 3, 4
            for (int i = initialInning; i > 0; i--) {
                inningNumbers.add(i);
            }
        }

        // Remove current inning because we added it to the top already
        if (inningNumbers.size() > 0) {
            inningNumbers.remove(0);
        }

        // Create the list of objects
        for (int i : inningNumbers) {
            Innings inningTmp = new Innings(i);
            innings.add(inningTmp);
        }

        if (innings.size() > 1) {
            Collections.reverse(innings);
        }
    }

    /**
     * Returns true only when refresh is enabled and more than 1000 ms have passed since the last
     * accepted load, recording the new time in that case. A second call within a second, or any
     * call while the fragment is reported invisible, makes loadData do nothing.
     */
    private boolean shouldRefresh() {
        boolean shouldRefresh = false;
        if (refreshEnabled) {
            long now = System.currentTimeMillis();
            if (System.currentTimeMillis() - lastRefreshTime > 1000) {
                lastRefreshTime = now;
                shouldRefresh = true;
            }
        }

        return shouldRefresh;
    }


    /**
     * Each filter handler stores its filterType code, highlights only its own chip, pushes the
     * filter to the loader through reloadHighlights, and then records a screen view with that
     * filter's name.
     */
    private void onAllFilterClicked(View view) {
        filterType = 0;
        setFilterSelected(viewFinder.find(R.id.filter_all), true);
        setFilterSelected(viewFinder.find(R.id.filter_fours), false);
        setFilterSelected(viewFinder.find(R.id.filter_sixes), false);
        setFilterSelected(viewFinder.find(R.id.filter_wicket), false);
        reloadHighlights();

        trackFilterScreen("all");
    }

    private void onFoursFilterClicked(View view) {
        filterType = 1;
        setFilterSelected(viewFinder.find(R.id.filter_all), false);
        setFilterSelected(viewFinder.find(R.id.filter_fours), true);
        setFilterSelected(viewFinder.find(R.id.filter_sixes), false);
        setFilterSelected(viewFinder.find(R.id.filter_wicket), false);
        reloadHighlights();

        trackFilterScreen("4");
    }

    private void onSixesFilterClicked(View view) {
        filterType = 2;
        setFilterSelected(viewFinder.find(R.id.filter_all), false);
        setFilterSelected(viewFinder.find(R.id.filter_fours), false);
        setFilterSelected(viewFinder.find(R.id.filter_sixes), true);
        setFilterSelected(viewFinder.find(R.id.filter_wicket), false);
        reloadHighlights();

        trackFilterScreen("6");
    }

    private void onWicketsFilterClicked(View view) {
        filterType = 4;
        setFilterSelected(viewFinder.find(R.id.filter_all), false);
        setFilterSelected(viewFinder.find(R.id.filter_fours), false);
        setFilterSelected(viewFinder.find(R.id.filter_sixes), false);
        setFilterSelected(viewFinder.find(R.id.filter_wicket), true);
        reloadHighlights();

        trackFilterScreen("wickets");
    }

    /**
     * Selected chips get white text and a background multiplied by the theme colour. Unselected
     * chips get black text and a plain background. The filter is cleared first so tints never
     * stack.
     */
    private void setFilterSelected(ViewFinder view, boolean selected) {
        if (selected) {
            view.textColor(0xFFFFFFFF);
            view.getView(TextView.class).getBackground().clearColorFilter();
            view.getView(TextView.class).getBackground().setColorFilter(
                    CricketApp.getSdkHelper().getThemeColor(), PorterDuff.Mode.MULTIPLY);
        } else {
            view.textColor(0xFF000000);
            view.getView(TextView.class).getBackground().clearColorFilter();
        }
    }

    /**
     * Restores the chip highlight from filterType, which survives view recreation, and attaches
     * the click handlers. A filterType other than 0, 1, 2 or 4 leaves every chip unselected.
     */
    private void setupFilters() {
        setFilterSelected(viewFinder.find(R.id.filter_all), false);
        setFilterSelected(viewFinder.find(R.id.filter_fours), false);
        setFilterSelected(viewFinder.find(R.id.filter_sixes), false);
        setFilterSelected(viewFinder.find(R.id.filter_wicket), false);

        if (filterType == 0) {
            setFilterSelected(viewFinder.find(R.id.filter_all), true);
        } else if (filterType == 1) {
            setFilterSelected(viewFinder.find(R.id.filter_fours), true);
        } else if (filterType == 2) {
            setFilterSelected(viewFinder.find(R.id.filter_sixes), true);
        } else if (filterType == 4) {
            setFilterSelected(viewFinder.find(R.id.filter_wicket), true);
        }

        viewFinder.find(R.id.filter_all).clicked(view -> onAllFilterClicked(view));
        viewFinder.find(R.id.filter_fours).clicked(view -> onFoursFilterClicked(view));
        viewFinder.find(R.id.filter_sixes).clicked(view -> onSixesFilterClicked(view));
        viewFinder.find(R.id.filter_wicket).clicked(view -> onWicketsFilterClicked(view));
    }

    /**
     * Marks a load as pending and requests a full redisplay, then sends the current filter and
     * inning to the loader if it exists and logs a filter click event.
     */
    private void reloadHighlights() {
        // Trigger reload depending on which loader is present
        showLoading = true;
        loadPending = true;
        // Before the loader exists, the filter is not pushed here; loadData passes
        // filterType and inning when it builds the loader. showLoading makes onDataLoaded
        // attach the adapter again and restore the scroll position.
        if (loader != null) {
            loader.setFilter(filterType, inning);
        }
        trackFilterClick();
    }

    /**
     * Logs a screen view only when match status, competition and fixture ids are all present. For
     * example status "Live", competition "12", fixture "34" and filter "4" give
     * app/scores-fixtures/live/12/34/highlights/4. The US locale keeps the lowercasing independent
     * of the device language.
     */
    private void trackFilterScreen(String filterName) {
        if (TextUtils.isEmpty(matchStatus)
                || TextUtils.isEmpty(competitionId)
                || TextUtils.isEmpty(fixtureId)) {
            return;
        }
        String path = String.format(
                "app/scores-fixtures/%s/%s/%s/highlights/%s",
                matchStatus.toLowerCase(Locale.US),
                competitionId,
                fixtureId,
                filterName);
        AnalyticsTracker2.getInstance().trackScreen(path);
    }

    /**
     * Builds the event label from live or post-match, the ids and a short filter code. For example
     * a finished match with competition "12", fixture "34" and filterType 4 gives
     * app/scores-fixtures/post-match//highlights/12/34/w. Unknown codes are reported as all.
     */
    private void trackFilterClick() {
        StringBuilder location = new StringBuilder();
        if (matchIsLive) {
            location.append("app/scores-fixtures/live");
        } else {
            location.append("app/scores-fixtures/post-match");
        }
        location.append("/").append("/highlights")
                .append("/").append(competitionId)
                .append("/").append(fixtureId);

        String action;
        switch (filterType) {
            case 0:
                action = "all";
                break;
            case 1:
                action = "4";
                break;
            case 2:
                action = "6";
                break;
            case 4:
                action = "w";
                break;
            default:
                action = "all";
                break;
        }
        location.append("/").append(action);
        AnalyticsTracker2.getInstance().trackEvent("UI Action", "Button", location.toString());
    }

    /**
     * Tints the spinner with the theme colour and shows it only when there is more than one
     * innings to choose from.
     */
    private void setupInningsSpinner() {
        final Spinner spinner = viewFinder.find(R.id.inning_spinner).getView(Spinner.class);
        ViewCompat.setBackgroundTintList(spinner, ColorStateList.valueOf(
                CricketApp.getSdkHelper().getThemeColor()));

        if (innings.size() > 1) {
            viewFinder.find(R.id.inning_spinner).gone(false);

            // Setup the local innings spinner
            ArrayAdapter<Innings> spinnerAdapter = new InningsSpinnerAdapter<>(getContext(),
                    android.R.layout.simple_spinner_item, innings);
            spinnerAdapter.setDropDownViewResource(R.layout.innings_spinner);
            spinner.setAdapter(spinnerAdapter);
            // Selects the last entry, which loadInnings makes the current innings, and stores the
            // index so the matching initial callback is ignored.
            selectedIndex = innings.size() - 1;
            spinner.setSelection(selectedIndex);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Reacts only to a real change of position. The new innings number is sent to
                    // the loader, and a reload is started with showLoading so the list is rebound.
                    // Before the loader exists the choice is kept only in inning, which loadData
                    // passes when it builds the loader.
                    if (selectedIndex != position) {
                        selectedIndex = position;
                        inning = innings.get(position).number;

                        if (loader != null) {
                            loader.setInningNumber(inning);

                            showLoading = true;
                            loadData(getContext());
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } else {
            viewFinder.find(R.id.inning_spinner).gone(true);
        }
    }

    /**
     * Called with the fragment's visibility state. On becoming visible with a loader and nothing
     * pending, only the filter is pushed again. Otherwise a full load is started, and loadData
     * still honours the one-second throttle.
     */
    @Override
    public void onVisibilityChanged(boolean enabled) {
        refreshEnabled = enabled;
        if (refreshEnabled) {
            if (loader != null && !loadPending) {
                reloadHighlights();
            } else {
                // Something else is loading, or we never fetched initial data yet, so start a request
                setLoading(true);
                loadData(getContext());
            }


        }
    }

    /**
     * Spinner adapter that renders each Innings through the innings_spinner layout using its
     * label. Drop-down rows get an extra 8 dp of padding on every side.
     */
    private class InningsSpinnerAdapter<T> extends ArrayAdapter<Innings> {
        private LayoutInflater inflater;
        private int padding;

        public InningsSpinnerAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<Innings> objects) {
            super(context, resource, objects);
            inflater = LayoutInflater.from(context);
            padding = BitmapUtils.dpToPx(context, 8.0F);
        }

        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            if (convertView == null) {
                // Recycled views are reused, and only the text and padding are set each time.
                convertView = inflater.inflate(R.layout.innings_spinner, parent, false);
            }
            convertView.setPadding(padding, padding, padding, padding);
            Innings innings = getItem(position);
            ((TextView) convertView).setText(innings.label);
            return convertView;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.innings_spinner, parent, false);
            }
            // The closed spinner uses the same layout as the drop-down, without the extra padding.
            Innings innings = getItem(position);
            ((TextView) convertView).setText(innings.label);
            return convertView;
        }
    }

    /**
     * This class is not used on the screen, but instead is used in the spinner for selecting an
     * innings.
     */
    private static class Innings {
        public String label;
        public int number;

        public Innings(int inningNumber) {
            number = inningNumber;
            formatLabel(inningNumber);
        }

        /**
         * Numbers 1 to 3 get their proper suffixes and every other number uses "th", so 5 becomes
         * "5th Innings" and 0 becomes "0th Innings".
         */
        private void formatLabel(int inningNumber) {
            switch (inningNumber) {
                case 1:
                    label = "1st Innings";
                    break;
                case 2:
                    label = "2nd Innings";
                    break;
                case 3:
                    label = "3rd Innings";
                    break;
                case 4:
                default:
                    label = inningNumber + "th Innings";
                    break;
            }
        }
    }

    @Nullable
    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        setSponsorVisible(false);
        Analytics2.INSTANCE.startTrace("match_highlights_load");

        Bundle args = getArguments();
        competitionId = args.getString("competitionId");
        fixtureId = args.getString("fixtureId");
        matchStatus = args.getString("matchStaus");
        matchStartTime = args.getString("matchStartTime");
        // Both the selected and the initial innings start from current_inning, which defaults to
        // 0.
        inning = initialInning = args.getInt("current_inning", 0);
        hasVideoReplayFeature = args.getBoolean("hasVideoReplayFeature");
        matchIsLive = args.getBoolean("matchIsLive", false);

        View v = inflater.inflate(R.layout.fragment_highlight, null);
        viewFinder = new ViewFinder(v);
        listView = v.findViewById(R.id.list_data);

        // Marks the first load as pending so the first onDataLoaded attaches the adapter.
        showLoading = true;
        loadPending = true;

        if (!TextUtils.isEmpty(competitionId)) {
            try {
                // A non-numeric competition id cannot be checked for the flag and falls back to
                // the light theme.
                CricketApp.getInstance();
                isLiveCompetition =
                        CricketApp.isFlagSet(Integer.parseInt(competitionId));
            } catch (NumberFormatException nfe) {
                isLiveCompetition = false;
            }
        }
        setThemeDark(isLiveCompetition);

        loadInnings();

        // Without the replay feature the empty message is shown right away and both flags are
        // cleared. loadData will then only turn the spinner off.
        if (!hasVideoReplayFeature) {
            // Don't continue loading since we don't have videos
            showLoading = false;
            loadPending = false;
            setLoading(false);
            String emptyTitle =
                    getString(R.string.empty_view_title_detail, "Highlights");
            String emptySubtitle = null;

            if (matchStartTime != null) {
                emptySubtitle =
                        getString(R.string.empty_view_subtitle_detail, matchStartTime);
            }

            showErrorMessage(emptyTitle, emptySubtitle);
        }

        // Filters and spinner are set up even when there are no videos, so the controls stay in a
        // consistent state.
        setupFilters();
        setupInningsSpinner();

        return v;
    }

    @Override
    public void loadData(Context context) {
        if (hasVideoReplayFeature) {
            if (shouldRefresh()) {
                setLoading(showLoading);

                if (loader == null) {
                    loader = new HighlightsLoader(
                            context,
                            this,
                            this,
                            this,
                            competitionId,
                            fixtureId,
                            filterType,
                            inning);
                }
                attachPresenter(loader);
            }
        } else {
            setLoading(false);
        }

    }

    /**
     * The loader's callback. Any result clears loadPending and stops the load trace, and an empty
     * or missing adapter shows the empty message only while the fragment is visible.
     */
    @Override
    public void onDataLoaded() {
        loadPending = false;
        adapter = loader.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            if (isVisible()) {
                String emptyTitle =
                        getString(R.string.empty_view_title_detail, "Highlights");
                String emptySubtitle = null;

                if (matchStartTime != null) {
                    emptySubtitle =
                            getString(R.string.empty_view_subtitle_detail, matchStartTime);
                }

                showErrorMessage(emptyTitle, emptySubtitle);
            }
            setLoading(false);
            showLoading = false;
            Analytics2.INSTANCE.stopTrace();
            return;
        }

        showContent();
        // The adapter is attached only after a filter, innings or first load, so ordinary
        // refreshes keep the current scroll position and only notify the adapter.
        if (showLoading) {
            listView.setAdapter(loader.getAdapter());
            restoreScrollPosition(listView);
            showLoading = false;
        }

        setLoading(false);
        adapter.notifyDataSetChanged();

        // Update the title from HighlightsLoader; if available.
        if (getActivity() instanceof MatchDetailActivity) {
            String title = loader.getScore();
            if (!TextUtils.isEmpty(title)) {
                getToolbar().setTitle(title);
            }
        }
        Analytics2.INSTANCE.stopTrace();
    }

    /**
     * Shows the empty view with the given texts; a null subtitle is passed through when no match
     * start time is known.
     */
    @Override
    public void showErrorMessage(String title, String subtitle) {
        viewFinder.find(R.id.empty_view).gone(false);
        viewFinder.find(R.id.empty_view).find(R.id.txt_empty_title)
                .text(title);
        viewFinder.find(R.id.empty_view).find(R.id.txt_empty_subtitle)
                .text(subtitle);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position saved here is restored in onDataLoaded when the adapter is attached
        // again.
        savePosition(listView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Automatic refresh runs only for a live match.
        setAutoRefresh(matchIsLive);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The highlights screen locks the hosting activity to portrait whenever it becomes visible
        // to the user, and is skipped if the fragment has no activity.
        if (isVisibleToUser) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onVideoClicked(MediaItem2 videoItem, View view) {
        VideoPlayerActivity.trackOrientation(getActivity(), videoItem.getVideoId());
        new VideoPlayerActivityPhone.VideoPlayerIntentBuilder()
                .fromVideo(videoItem)
                .setPlayListData(loader.buildVideoJson())
                .start(getContext());
    }

    @Override
    public void showContent() {
        // Hides the empty view, which may have been shown by an earlier empty result.
        viewFinder.find(R.id.empty_view).gone(true);
    }
}
