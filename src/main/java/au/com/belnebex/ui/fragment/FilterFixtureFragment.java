/*
 * Presents a filter dialog docked to the end edge of the screen, with four spinners (series, team,
 * format, gender) seeded from filter settings kept in app preferences. onCreateDialog inflates the
 * layout and calls setupViews, which loads the saved settings or builds zero-id "All ..."
 * defaults, shows each saved name as a placeholder, and then fills the series, format and gender
 * spinners. Picking a series starts a team load, and its callback fills the team spinner. The
 * selected* pairs are the state the spinner listeners write. onDestroy compares them with the
 * saved ids, saves them, and when an id differs it records analytics and posts a
 * FilterChangedEvent on the app event bus.
 */
package au.com.belnebex.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import app.core.AnalyticsTracker2;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.controller.ApiEvent;
import au.com.belnebex.api.controller.match.SeriesController;
import au.com.belnebex.api.controller.match.TeamController;
import au.com.belnebex.api.controller.match.TeamInfo;
import au.com.belnebex.api.model.Series;
import app.prefs.AppPreferences;
import au.com.belnebex.storage.AppPreferences.FilterSettings;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.util.AnalyticsEvents;
import app.fragments.NewsListFragment2.FilterChangedEvent;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Instrumented
public class FilterFixtureFragment extends DialogFragment implements View.OnClickListener,TraceFieldInterface {

	/**
	 * Each options list holds (id, label) pairs in the same order as the labels given to its
	 * spinner adapter, with the "All ..." default at index 0. A spinner position therefore indexes
	 * straight into the matching list.
	 */
	private List<Pair<Integer, String>> seriesOptions = new ArrayList<>();
	private List<Pair<Integer, String>> teamOptions = new ArrayList<>();
	private List<Pair<String/* formatId */, String/* formatName */>> formatOptions = new ArrayList<>();
	private List<Pair<Integer/* sexId */, String/* sex name */>> genderOptions = new ArrayList<>();
	private SeriesController seriesController;
	private TeamController teamController;
	private ViewFinder viewFinder;

	/**
	 * Current choices, written by the populate methods and spinner listeners and read in
	 * onDestroy. An id of 0, or a format id of "0", means no filter on that field. selectedFormat
	 * and selectedGender are only assigned in populateFormatSpinner and populateGenderSpinner.
	 */
	private Pair<Integer, String> selectedSeries;
	private Pair<Integer, String> selectedTeam;
	private Pair<String, String> selectedFormat;
	private Pair<Integer, String> selectedGender;
	private FilterSettings filterSettings;
	/**
	 * Fallback labels; setupViews replaces them with string resources before any of them is used.
	 */
	private String defaultSeriesLabel = "All Series";
	private String defaultTeamLabel = "All Teams";
	private String defaultFormatLabel = "All Formats";
	private String defaultGenderLabel = "All Genders";
	/**
	 * Public no-argument constructor, which the framework needs to recreate a DialogFragment;
	 * newInstance simply calls it.
	 */
	public FilterFixtureFragment() {
	}

	public static FilterFixtureFragment newInstance() {
		return new FilterFixtureFragment();
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // the content
        final Dialog dialog = new Dialog(getActivity(),R.style.FilterSliderTheme);
        // requestFeature has to come before setContentView, so the title bar is removed before the
        // content is attached further down.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view =  inflater.inflate(R.layout.view_filter_fixture, null);
        // setupViews reaches every view through viewFinder, so viewFinder must be assigned before
        // that call.
        viewFinder = new ViewFinder(view);
        setupViews();
        dialog.setContentView(view);

        // Back presses and outside touches do not cancel the dialog. Closing goes through
        // onDialogKey or onClick, which dismiss the fragment by tag so that onDestroy runs and
        // saves the choices.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(this::onDialogKey);
        return dialog;

    }
    /**
     * Acts on the back key only when it is released, dismissing the fragment registered as
     * "fg_slider". It returns true for every key, so the dialog consumes all key events, including
     * the back key-down.
     */
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_UP)
        {
            dismissFragment("fg_slider");
        }
        return true;
    }

    @Override
    public void onStart() {

        // Reports the start to the application state monitor before the normal start sequence
        // runs.
        ApplicationStateMonitor.getInstance().activityStarted();
        super.onStart();
        // The window is changed after super.onStart. The dialog takes its content width and the
        // full height, sits at the END edge, and has a transparent window background so only the
        // inflated layout is drawn.
        final Dialog fFragment = getDialog(); // retrieve the dialog
        if (fFragment != null) {
            fFragment.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
            fFragment.getWindow().setGravity(Gravity.END);
            fFragment.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
    private void setupViews(){

        // Resource labels are loaded first because the defaults block and the populate methods
        // below copy them into options and settings.
        defaultSeriesLabel = getString(R.string.txt_filter_all_series);
        defaultTeamLabel = getString(R.string.txt_filter_all_teams);
        defaultFormatLabel = getString(R.string.txt_filter_all_formats);
        defaultGenderLabel = getString(R.string.txt_filter_all_genders);
        // Registers for app bus events; the matching unregister is at the end of onDestroy.
        CricketApp.getEventBus().register(this);
        filterSettings = AppPreferences.getInstance(getActivity())
                .getFilterSettings();

        viewFinder.find(R.id.action_close).setOnClick(this);
        viewFinder.find(R.id.click_outer).setOnClick(this);

        viewFinder.find(R.id.view_header)
                .getView()
                .setBackgroundColor(
                        CricketApp.getThemeManager().getPrimaryColor());

        // All four spinners start disabled. Each populate method enables its own spinner once the
        // real options are in place, so a spinner whose data never arrives stays disabled.
        viewFinder.find(R.id.spinner_select_series).setEnabled(false);
        viewFinder.find(R.id.spinner_select_teams).setEnabled(false);
        viewFinder.find(R.id.spinner_select_format).setEnabled(false);
        viewFinder.find(R.id.spinner_select_gender).setEnabled(false);

        // With nothing saved, every id is zero ("0" for format) and every name is its "All ..."
        // label, which the populate methods read as "no saved selection".
        if (filterSettings == null) {
            filterSettings = new FilterSettings();
            filterSettings.seriesId = 0;
            filterSettings.seriesName = defaultSeriesLabel;
            filterSettings.teamId = 0;
            filterSettings.teamName = defaultTeamLabel;
            filterSettings.formatId = "0";
            filterSettings.formatName = defaultFormatLabel;
            filterSettings.genderId = 0;
            filterSettings.genderName = defaultGenderLabel;
        }
        // These seeds survive only if no series list is available. populateSeriesSpinner resets
        // selectedSeries to the default, and the spinner listeners overwrite both pairs.
        selectedTeam = new Pair<>(filterSettings.teamId,
                filterSettings.teamName);
        selectedSeries = new Pair<>(filterSettings.seriesId,
                filterSettings.seriesName);

        // Placeholder adapters holding just the saved name, so a disabled spinner shows the
        // current filter until its full list replaces the adapter.
        List<String> seriesLabels = new ArrayList<>();
        seriesLabels.add(filterSettings.seriesName);
        ArrayAdapter<String> seriesAdapter = new ArrayAdapter<>(getContext(),
                R.layout.view_filter_spinner, seriesLabels);
        viewFinder.find(R.id.spinner_select_series)
                .as(AppCompatSpinner.class).setAdapter(seriesAdapter);

        List<String> teamLabels = new ArrayList<>();
        teamLabels.add(filterSettings.teamName);
        ArrayAdapter<String> teamAdapter = new ArrayAdapter<>(getContext(),
                R.layout.view_filter_spinner, teamLabels);
        viewFinder.find(R.id.spinner_select_teams)
                .as(AppCompatSpinner.class).setAdapter(teamAdapter);

        List<String> formatLabels = new ArrayList<>();
        formatLabels.add(filterSettings.formatName);
        ArrayAdapter<String> formatAdapter = new ArrayAdapter<>(getContext(),
                R.layout.view_filter_spinner, formatLabels);
        viewFinder.find(R.id.spinner_select_format)
                .as(AppCompatSpinner.class).setAdapter(formatAdapter);

        List<String> genderLabels = new ArrayList<>();
        genderLabels.add(filterSettings.genderName);
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<>(getContext(),
                R.layout.view_filter_spinner, formatLabels);
        viewFinder.find(R.id.spinner_select_gender)
                .as(AppCompatSpinner.class).setAdapter(genderAdapter);
        // Runs after the placeholders are set, so loaded options replace them.
        populateFilters();

    }


	@Override
	public void onClick(View v) {
		// The close button and the outer area both dismiss the fragment in the same way; clicks on
		// other views do nothing.
		switch (v.getId()) {
		case R.id.action_close:
        case R.id.click_outer:
			dismissFragment("fg_slider");
			break;
		default:
			break;
		}
	}

	@Override
	public void onStop() {
        // Reports the stop to the application state monitor, then cancels requests queued with
        // this fragment as their tag.
        ApplicationStateMonitor.getInstance().activityStopped();
		CricketApp.getRequestQueue().cancelAll(this);
		super.onStop();
	}

	@Override
	public void onDestroy() {

		// Only the ids are compared, not the names, and the format ids are compared ignoring case.
		// Example: saved series 5, team 0, format "0", gender 0; the user keeps series 5 and picks
		// team 12, so the team ids differ and changed stays true.
		boolean changed = true;
		if (filterSettings == null) {
			filterSettings = new FilterSettings();
		}
		if (filterSettings.seriesId == selectedSeries.first.intValue()
				&& filterSettings.teamId == selectedTeam.first.intValue()
				&& filterSettings.formatId.equalsIgnoreCase(selectedFormat.first)
				&& filterSettings.genderId == selectedGender.first.intValue()) {
			changed = false;
		}
		// The selection is written back and saved even when nothing changed; only the analytics
		// and the event depend on changed.
		filterSettings.seriesId = (selectedSeries.first.intValue());
		filterSettings.seriesName = (selectedSeries.second);
		filterSettings.teamId = (selectedTeam.first.intValue());
		filterSettings.teamName = (selectedTeam.second);
		filterSettings.formatId = selectedFormat.first;
		filterSettings.formatName = selectedFormat.second;
		filterSettings.genderId = selectedGender.first;
		filterSettings.genderName = selectedGender.second;

		AppPreferences.getInstance(getActivity()).saveFilterSettings(
				filterSettings);
		
		// The change event is posted only when an id differs, so listeners of FilterChangedEvent
		// are not triggered by an unchanged close.
		if(changed){
			trackFilterSelection();
			CricketApp.getEventBus().post(new FilterChangedEvent());
		}

		CricketApp.getEventBus().unregister(this);
		super.onDestroy();
	}

	/**
	 * Looks up the dialog through the fragment manager by tag instead of dismissing this instance
	 * directly. If no fragment carries that tag, nothing is dismissed.
	 */
	private void dismissFragment(String tag) {
        Fragment fragment = getFragmentManager().findFragmentByTag(tag);
        if(null != fragment)
            ((DialogFragment) fragment).dismiss();
	}

	/**
	 * The series spinner is filled only when the app-wide SeriesController already holds a series
	 * list. Format and gender come from the enums below, so those spinners are filled every time.
	 */
	private void populateFilters() {
		setProgressVisible(true);
		seriesController = CricketApp.getSeriesController();
		if (seriesController != null && seriesController.getSeries() != null) {
			populateSeriesSpinner();
		}
		populateFormatSpinner();
		populateGenderSpinner();
	}

	/**
	 * Teams load only for a real series (non-zero id). With "All Series" picked, the team spinner
	 * stays disabled after the series listener disables it. The series id is passed to
	 * TeamController as a string, with onTeamsLoaded and onLoadFinished as callbacks.
	 */
	private void loadTeams() {
		if (selectedSeries != null && selectedSeries.first.intValue() != 0) {
			teamController = new TeamController(getActivity(),
					this::onTeamsLoaded, this::onLoadFinished, selectedSeries.first
							+ "", false);
			setProgressVisible(true);
			teamController.load(this);
		}
	}

	/**
	 * The team spinner is rebuilt only when the controller reports it has loaded.
	 */
	private void onTeamsLoaded() {
		if (teamController.isLoaded()) {
			populateTeamSpinner();
		}

	}

	/**
	 * Clears the progress state once the team request has finished.
	 */
	private void onLoadFinished(ApiEvent e) {
		setProgressVisible(false);
	}

	/**
	 * Builds the series list: the default at position 0, then every series with a non-empty name
	 * in name order. count tracks spinner positions, so skipped series do not shift them. Example:
	 * sorted [A(id 3), unnamed(id 4), B(id 7)] with saved id 7 gives options [All, A, B], and B is
	 * matched at position 2.
	 */
	private void populateSeriesSpinner() {
		if (seriesController.getSeries() != null && seriesController.getSeries().size() > 0) {
			seriesOptions.clear();
			Pair<Integer, String> defaultOption = new Pair<>(0,
					defaultSeriesLabel);
			selectedSeries = defaultOption;
			seriesOptions.add(defaultOption);
			List<String> seriesSpinnerOptions = new ArrayList<>();
			seriesSpinnerOptions.add(defaultOption.second);
			int count = 0;
			int selectedPos = 0;
			boolean isSelectionFound = false;
			if (filterSettings != null && filterSettings.seriesId != 0) {
				isSelectionFound = true;
			}
			// The controller's own list is sorted in place, so its order stays changed for later
			// readers.
			Collections.sort(seriesController.getSeries(), new SeriesNameComparator());
			for (Series series : seriesController.getSeries()) {
				if (!TextUtils.isEmpty(series.name)) {
					count++;
					Pair<Integer, String> seriesOption = new Pair<>(series.id,
							series.name);
					seriesOptions.add(seriesOption);
					seriesSpinnerOptions.add(seriesOption.second);
					if (isSelectionFound
							&& seriesOption.first.intValue() == filterSettings.seriesId) {
						selectedPos = count;
					}
				}
			}

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(),
					R.layout.view_filter_spinner, seriesSpinnerOptions);
			AppCompatSpinner seriesSpinner = viewFinder.find(R.id.spinner_select_series)
					.as(AppCompatSpinner.class);
			seriesSpinner.setAdapter(dataAdapter);
			seriesSpinner.setEnabled(true);
			seriesSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(
								AdapterView<?> parent, View v, int pos,
								long id) {
							AppCompatSpinner teamSpinner = viewFinder.find(
									R.id.spinner_select_teams)
									.as(AppCompatSpinner.class);
							if (teamSpinner.getAdapter() != null
									&& teamSpinner.getAdapter().getCount() > 0) {
								teamSpinner.setSelection(0);
								if (teamOptions.size() > 0) {
									selectedTeam = teamOptions.get(0);
								}
							}
							viewFinder.find(R.id.spinner_select_teams).setEnabled(
									false);
							selectedSeries = seriesOptions.get(pos);
							loadTeams();
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
			// The saved position is restored only when it is above 0 and inside the adapter;
			// position 0 is already the default.
			if (seriesSpinner.getAdapter() != null && seriesSpinner.getAdapter().getCount()>selectedPos && selectedPos > 0) {
				seriesSpinner.setSelection(selectedPos);
			}

		}
		setProgressVisible(false);
	}

	/**
	 * Runs only while a real series is still selected. Teams stay in the controller's order,
	 * unsorted, with unnamed teams skipped. A previously saved team id is preselected if it
	 * appears in the new list.
	 */
	private void populateTeamSpinner() {
		if (selectedSeries.first.intValue() != 0 && teamController.getTeams() != null) {
			teamOptions.clear();
			Pair<Integer, String> defaultOption = new Pair<>(0,
					defaultTeamLabel);
			selectedTeam = defaultOption;
			teamOptions.add(defaultOption);
			List<String> teamNamesOptions = new ArrayList<>();
			teamNamesOptions.add(defaultOption.second);
			int count = 0;
			int selectedPos = 0;
			boolean isSelectionFound = false;
			if (filterSettings != null && filterSettings.teamId != 0) {
				isSelectionFound = true;
			}
			for (TeamInfo team : teamController.getTeams()) {
				if (!TextUtils.isEmpty(team.getName())) {
					count++;
					Pair<Integer, String> teamOption = new Pair<>(
							team.getId(), team.getName());
					teamOptions.add(teamOption);
					teamNamesOptions.add(teamOption.second);
					if (isSelectionFound
							&& teamOption.first.intValue() == filterSettings.teamId) {
						selectedPos = count;
					}
				}
			}

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(),
					R.layout.view_filter_spinner, teamNamesOptions);
			AppCompatSpinner teamSpinner = viewFinder.find(R.id.spinner_select_teams)
					.as(AppCompatSpinner.class);
			teamSpinner.setAdapter(dataAdapter);
			teamSpinner.setEnabled(true);
			teamSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(
								AdapterView<?> parent, View v, int pos,
								long id) {
							selectedTeam = teamOptions
									.get(pos);
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
			if (teamSpinner.getAdapter() != null && teamSpinner.getAdapter().getCount()>selectedPos && selectedPos > 0) {
				teamSpinner.setSelection(selectedPos);
			}
			setProgressVisible(false);
		}

	}

	/**
	 * Format options come from MATCH_FORMAT in declaration order with no filtering, so a format's
	 * position is its ordinal plus one. Example: a saved id of "t20" matches "T20" ignoring case,
	 * which is T20Domestic (ordinal 5), at position 6.
	 */
	private void populateFormatSpinner() {
		formatOptions.clear();
		Pair<String, String> defaultOption = new Pair<>("0",
				defaultFormatLabel);
		selectedFormat = defaultOption;
		formatOptions.add(defaultOption);
		List<String> formatNamesOptions = new ArrayList<>();
		formatNamesOptions.add(defaultOption.second);
		int count = 0;
		int selectedPos = 0;
		boolean isSelectionFound = false;

		if (filterSettings != null
				&& !filterSettings.formatId
						.equalsIgnoreCase("0")) {
			isSelectionFound = true;
		}
		MATCH_FORMAT[] formats = MATCH_FORMAT.values();
		for (MATCH_FORMAT format : formats) {
			
			count++;
			Pair<String, String> formatOption = new Pair<String, String>(
					format.formatId, format.formatName);
			formatOptions.add(formatOption);
			formatNamesOptions.add(formatOption.second);
			if (isSelectionFound
					&& formatOption.first
							.equalsIgnoreCase(filterSettings.formatId)) {
				selectedPos = count;
			}
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(),
				R.layout.view_filter_spinner, formatNamesOptions);
		AppCompatSpinner formatSpinner = viewFinder.find(R.id.spinner_select_format)
				.as(AppCompatSpinner.class);
		formatSpinner.setAdapter(dataAdapter);
		formatSpinner.setEnabled(true);
		formatSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View v, int pos, long id) {
						selectedFormat = formatOptions
								.get(pos);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		if (formatSpinner.getAdapter() != null && formatSpinner.getAdapter().getCount()>selectedPos && selectedPos > 0) {
			formatSpinner.setSelection(selectedPos);
		}
	}

	/**
	 * Gender options come from GENDER in declaration order, so MEN is at position 1 and WOMEN at
	 * position 2. The saved genderId is matched against them to pick the start position.
	 */
	private void populateGenderSpinner() {
		genderOptions.clear();
		Pair<Integer, String> defaultOption = new Pair<>(0,
				defaultGenderLabel);
		selectedGender = defaultOption;
		genderOptions.add(defaultOption);
		List<String> gendersOptions = new ArrayList<>();
		gendersOptions.add(defaultOption.second);
		int count = 0;
		int selectedPos = 0;
		boolean isSelectionFound = false;
		if (filterSettings != null
				&& filterSettings.genderId != 0) {
			isSelectionFound = true;
		}
		GENDER[] genders = GENDER.values();
		for (GENDER gender : genders) {

			count++;
			Pair<Integer, String> genderOption = new Pair<Integer, String>(
					gender.genderId, gender.genderName);
			genderOptions.add(genderOption);
			gendersOptions.add(genderOption.second);
			if (isSelectionFound
					&& genderOption.first.intValue() == filterSettings.genderId) {
				selectedPos = count;
			}
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(),
				R.layout.view_filter_spinner, gendersOptions);
		AppCompatSpinner genderSpinner = viewFinder.find(
				R.id.spinner_select_gender).as(AppCompatSpinner.class);
		genderSpinner.setAdapter(dataAdapter);
		genderSpinner.setEnabled(true);
		genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View v, int pos, long id) {
						selectedGender = genderOptions
								.get(pos);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		if (genderSpinner.getAdapter() != null && genderSpinner.getAdapter().getCount()>selectedPos && selectedPos > 0) {
			genderSpinner.setSelection(selectedPos);
		}
	}

	private void setProgressVisible(boolean visible) {
		viewFinder.find(R.id.progress_indicator).setVisible(!visible);
	}

	/**
	 * Raw Comparator used only on the series list, so both arguments must be Series. A null name
	 * compares as an empty string, which places unnamed series first.
	 */
	private final class SeriesNameComparator implements Comparator {

		@Override
		public int compare(Object o1, Object o2) {
			return compareByName((Series) o1, (Series) o2);
		}

		public int compareByName(Series lhs, Series rhs) {
			return (lhs.name == null ? "" : lhs.name).compareTo(rhs.name == null ? "" : rhs.name);
		}

	}
	
	/**
	 * formatId is the value saved and compared (ignoring case), while formatName is the label
	 * shown. The declaration order sets the spinner order and the saved positions.
	 */
	public enum MATCH_FORMAT {
		Test("Test","Test"), 
		ODI("ODI","ODI"), 
		T20International("T20 Intl","T20 Intl"), 
		FirstClassDomestic("First-Class","Domestic First Class"), 
		OneDayDomestic("OneDayDomestic","Domestic One Day"), 
		T20Domestic("T20","Domestic T20");

		public String formatName;
		public String formatId;
		MATCH_FORMAT(String formatId,String formatName) {
			this.formatName = formatName;
			this.formatId = formatId;
		}
	}
	
	/**
	 * Gender ids start at 1 because 0 is the "All Genders" default.
	 */
	public enum GENDER {
		MEN(1,"Men"), WOMEN(2,"Women");

		public int genderId;
		public String genderName;

		GENDER(int genderId, String genderName) {
			this.genderId = genderId;
			this.genderName = genderName;
		}
	}
	
	/**
	 * Sends one "Add Filter" event for each active filter, reading filterSettings after onDestroy
	 * has updated it. Series and team paths carry the id and the encoded name, e.g.
	 * "/matches/filter/series/5/<encoded name>". Format and gender paths carry only the encoded
	 * name.
	 */
	private void trackFilterSelection(){
		
		if (filterSettings.seriesId != 0) {
			AnalyticsTracker2.getInstance().track(
					"Filter", "Add Filter", String.format(
							"/matches/filter/series/%s/%s",
							filterSettings.seriesId + "",
							AnalyticsEvents
									.encode(filterSettings.seriesName)));
		}
		if (filterSettings.teamId != 0) {
			AnalyticsTracker2.getInstance().track(
					"Filter", "Add Filter", String.format(
							"/matches/filter/team/%s/%s",
							filterSettings.teamId + "",
							AnalyticsEvents
									.encode(filterSettings.teamName)));

		}
		if (!filterSettings.formatId
				.equalsIgnoreCase("0")) {
			String formatName = AnalyticsEvents
					.encode(filterSettings.formatName);
			AnalyticsTracker2
					.getInstance()
					.track("Filter",
							"Add Filter",
							String.format(
									"/matches/filter/format/%s",
									formatName));
		}

		if (filterSettings.genderId != 0) {
			String gender = AnalyticsEvents
					.encode(filterSettings.genderName);
			AnalyticsTracker2.getInstance().track(
					"Filter", "Add Filter",
					String.format(
							"/matches/filter/gender/%s",
							gender));
		}
	}

}
