/*
 * Shows a series or tour screen with a header (logo, name, date range, banner), an optional
 * match-type chooser and a six-page pager of fixtures, standings, stats, news, videos and squads.
 * The tour comes either from a "tourData" JSON argument parsed into a CompetitionWrapper, or from
 * separate arguments packed into a CurrentCompetitions and serialized with Gson, so the fixtures
 * page gets tour JSON on both paths. setupTabs fills the pager with EmptyStateFragment
 * placeholders, and showTab swaps in the real fragment for a page when it is selected. For tours a
 * TourLoader fetches match types; onDataLoaded then runs updateMatchTypes, which may replace
 * competitionId, clear tabsBuilt and rebuild every page.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.azure.CurrentCompetitions;
import au.com.belnebex.ui.view.CTabPageIndicator;
import au.com.belnebex.ui.view.OMViewPager;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.BitmapUtils;
import au.com.belnebex.util.DynamicNetworkImageView;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import au.com.belnebex.ui.helper.ViewFinder;
import loader.ArticleListener;
import app.core.AnalyticsTracker;
import app.core.AnalyticsTracker2;
import app.match.CompetitionWrapper;
import app.match.TourLoader;
import listeners.VisibilityListener;
import app.ui.adapters.ArticleTabPagerAdapter;

import java.util.ArrayList;

public class SeriesFragment2 extends BaseListFragment implements
		SeriesFixturesFragment.RefreshListener, ArticleListener {

	private static final String TAG16 = SeriesFragment2.class.getSimpleName();
	private ArticleTabPagerAdapter pagerAdapter;
	private OMViewPager pager;
	private CTabPageIndicator indicator;
	private ViewFinder binder;
	/**
	 * Page to show when the pager is built or rebuilt; it starts at 0 and is copied from the pager
	 * before a match-type switch so the same page stays open.
	 */
	private int selectedTab;
	/**
	 * Tour data as JSON, handed to the fixtures page as "tourData"; it is either the argument
	 * itself or built from separate arguments.
	 */
	private String tourJson;
	private SeriesFixturesFragment fixtureFragment;
	private String fixtureId;
	private String matchType;
	private ImageView notifyIcon;

	/**
	 * Makes setupTabs a no-op once pages exist; every path that changes competitionId clears it
	 * first so the next setupTabs call rebuilds.
	 */
	private boolean tabsBuilt;
	/**
	 * Competition that all pages are created and tracked with; it may be replaced by the match
	 * type chosen in updateMatchTypes.
	 */
	private String competitionId;
	private String tourName;
	private String tourDate;
	private String tourLogo;
	/**
	 * Default header banner, kept when the arguments bring no non-empty banner.
	 */
	private String bannerUrl = "https://www.sports-site.example/resources/app/Series-Fallback-Background.jpg";
	private TourLoader matchTypeProvider;
	/**
	 * When false, initMatchTypes and updateMatchTypes return at once, so no loader runs and the
	 * chooser stays hidden.
	 */
	private boolean hasTourId;
	private String tourId;
	/**
	 * Passed as "competitionUpcoming" to the standings, stats and squads pages; it is recomputed
	 * on a competition change only when tourInfo is set.
	 */
	private boolean upcoming;
	/**
	 * Parsed tour data; stays null when the fragment was opened with separate arguments instead of
	 * "tourData".
	 */
	private CompetitionWrapper tourInfo;
	private String tourData;

	/** Replaces the placeholder at the given tab with its real fragment, or reloads an existing one. */
	private void showTab(int position) {
		// With no pages yet nothing happens, not even the orientation change at the end.
		if (pagerAdapter.getCount() > 0) {

			Fragment f = pagerAdapter.getItem(position);
			// A placeholder means this page has not been shown since the last setupTabs; any other
			// fragment was already created and is only reloaded.
			if (f instanceof EmptyStateFragment) {

				if (position == 0) {
					// The fixtures page gets this fragment as its refresh listener, so refresh()
					// runs when that page asks for one.
					fixtureFragment = new SeriesFixturesFragment();
					fixtureFragment.setRefreshListener(this);
					fixtureFragment.setArguments(new Bundle());
					fixtureFragment.getArguments().putString("fixtureId",
							fixtureId);
					fixtureFragment.getArguments().putString("competitionId",
							competitionId);
					if (!TextUtils.isEmpty(tourJson))
						fixtureFragment.getArguments().putString("tourData",
								tourJson);

					// After each swap the adapter must be told and the indicator repopulated, or
					// the pager and its tab strip keep showing the placeholder.
					pagerAdapter.replaceFragment(position, fixtureFragment);
					pagerAdapter.notifyDataSetChanged();
					indicator.populateTabs();

					getNavigator().trackPage(getActivity(), "/series/series/fixture",
							this.tourName);

					AnalyticsTracker.logScreenView(getContext(), "Series",
							"app/matches/series/" + competitionId+"/fixture");

				} else if (position == 1) {
					StandingsFragment createKeyFragment = new StandingsFragment();

					// A newly constructed fragment may have no arguments bundle, so one is created
					// before the puts below.
					if (createKeyFragment.getArguments() == null)
						createKeyFragment.setArguments(new Bundle());
					createKeyFragment.getArguments().putString("competitionId",
							competitionId);
					createKeyFragment.getArguments().putBoolean(
							"competitionUpcoming", upcoming);
					pagerAdapter.replaceFragment(position, createKeyFragment);

					pagerAdapter.notifyDataSetChanged();
					indicator.populateTabs();
					getNavigator().trackPage(getActivity(), "/series/series/standings",
							this.tourName);

					AnalyticsTracker.logScreenView(getContext(), "standings", "app/matches/series/"
							+ competitionId+"/standings");

				} else if (position == 2) {
					SeriesStatsFragment createKeyFragment = new SeriesStatsFragment();
					if (createKeyFragment.getArguments() == null)
						createKeyFragment.setArguments(new Bundle());
					createKeyFragment.getArguments().putString("competitionId",
							competitionId);
					createKeyFragment.getArguments().putBoolean(
							"competitionUpcoming", upcoming);
					pagerAdapter.replaceFragment(position, createKeyFragment);

					pagerAdapter.notifyDataSetChanged();
					indicator.populateTabs();
					getNavigator().trackPage(getActivity(), "/series/series/stats",
							this.tourName);
					AnalyticsTracker.logScreenView(getContext(), "series-stats",
							"app/matches/series/" + competitionId + "/stats");

				} else if (position == 3) {
					NewsListFragment createKeyFragment = new NewsListFragment();
					if (createKeyFragment.getArguments() == null)
						createKeyFragment.setArguments(new Bundle());
					createKeyFragment.getArguments().putString("competitionId",
							competitionId);
					createKeyFragment.getArguments().putBoolean("seriesTabNews",
							true);
					// An empty fixtureId together with seriesTabNews asks the news page for
					// series-wide items rather than items for one match.
					createKeyFragment.getArguments().putString("fixtureId", "");

					pagerAdapter.replaceFragment(position, createKeyFragment);

					pagerAdapter.notifyDataSetChanged();
					indicator.populateTabs();
					getNavigator().trackPage(getActivity(), "/series/series/news",
							this.tourName);
					AnalyticsTracker.logScreenView(getContext(), "series-news",
							"app/matches/series/" + competitionId + "/news");

				} else if (position == 4) {
					MatchVideosFragment createKeyFragment = new MatchVideosFragment();
					if (createKeyFragment.getArguments() == null)
						createKeyFragment.setArguments(new Bundle());
					createKeyFragment.getArguments().putString("competitionId",
							competitionId);
					createKeyFragment.getArguments().putBoolean(
							"seriesTabVedios", true);
					pagerAdapter.replaceFragment(position, createKeyFragment);

					pagerAdapter.notifyDataSetChanged();
					indicator.populateTabs();
					AnalyticsTracker.logScreenView(getContext(), "series-video",
							"app/matches/series/" + competitionId + "/video");
					getNavigator().trackPage(getActivity(), "/series/series/video",
							this.tourName);
				} else if (position == 5) {
					SquadsFragment createKeyFragment = new SquadsFragment();
					if (createKeyFragment.getArguments() == null)
						createKeyFragment.setArguments(new Bundle());
					createKeyFragment.getArguments().putString("competitionId",
							competitionId);
					createKeyFragment.getArguments().putBoolean(
							"competitionUpcoming", upcoming);
					pagerAdapter.replaceFragment(position, createKeyFragment);

					pagerAdapter.notifyDataSetChanged();
					indicator.populateTabs();
					getNavigator().trackPage(getActivity(), "/series/series/squads",
							this.tourName);
				}
			} else {
				((BaseListFragment) f).loadData(getContext());

			}
			// Runs after both the create and the reload paths, so each page visit resets the
			// requested orientation.
			setOrientationForTab(position);
		}
	}

	/**
	 * gone(!visible) hides the tab indicator, header and header background together;
	 * onConfigurationChanged passes false in landscape.
	 */
	private void setHeaderVisible(boolean visible) {

		this.binder.find(R.id.indicator_right).gone(!visible);

		this.binder.find(R.id.series_header).gone(!visible);
		this.binder.find(R.id.series_header_bg).gone(!visible);
	}

	/**
	 * Runs once match types have loaded. With two or more types it fills the chooser and lets a
	 * tab selection switch the competition; with exactly one it takes that competition and
	 * rebuilds at once without showing the chooser; with none it leaves the initial competition in
	 * place.
	 */
	private void updateMatchTypes() {
		if (!hasTourId) {
			return;
		}

		ArrayList<String> types = matchTypeProvider.getDisplayNames();

		int currentSelection = 0;

		if (types.size() > 1) {
			this.binder.find(R.id.radio_match_type_chooser).gone(false);

			TabLayout tOptions = this.binder.find(R.id.radio_match_type_chooser)
					.getView(TabLayout.class);
			// Drops listeners from any earlier call so a reload does not stack several listeners
			// that each rebuild the pages.
			tOptions.clearOnTabSelectedListeners();
			tOptions.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
				@Override
				public void onTabSelected(TabLayout.Tab tab) {

					// Switching type replaces the competition, keeps the current pager page in
					// selectedTab and rebuilds all six pages for the new competitionId.
					competitionId = matchTypeProvider
							.getCompetitionId(tab.getPosition());

					if(tourInfo != null)
						upcoming = tourInfo.isUpcoming(competitionId);
					tabsBuilt = false;
					if (pager != null) {
						selectedTab = pager.getCurrentItem();

					}
					setupTabs();

				}

				@Override
				public void onTabUnselected(TabLayout.Tab tab) {
				}

				@Override
				public void onTabReselected(TabLayout.Tab tab) {
				}
			});

			// If the theme color cannot be read, the stack trace is printed and the chooser keeps
			// its default colors.
			try {
				int colorHead = CricketApp.getSdkHelper().getThemeColor();

				tOptions.setTabTextColors(BitmapUtils.getColor2(getContext(),
						R.color.tab_pid_text_grey), colorHead);

				tOptions.setSelectedTabIndicatorColor(colorHead);
			} catch (Exception e) {
				e.printStackTrace();
			}

			tOptions.removeAllTabs();

			for (int i = 0; i < types.size(); i++) {

				String mt = matchTypeProvider.getDisplayNames().get(i);
				TabLayout.Tab tb = tOptions.newTab();

				tb.setText(mt);
				tOptions.addTab(tb);

				// Preselects the type named by the "matchType" argument by substring: with names
				// ["Test", "ODI", "T20I"] and matchType "ODI Series", index 1 matches; any two
				// names that both contain "T20" also match, and a later match overwrites an
				// earlier one.
				if (matchType != null
						&& (matchType.contains(mt) || (matchType.contains("T20") && mt
								.contains("T20")))) {
					currentSelection = i;
				}
			}

			if (currentSelection < tOptions.getTabCount()) {
				tOptions.getTabAt(currentSelection).select();
			}
		} else if (types.size() > 0) {
			competitionId = matchTypeProvider.getCompetitionId(0);
			if(tourInfo != null)
				upcoming = tourInfo.isUpcoming(competitionId);
			tabsBuilt = false;
			setupTabs();
		}
	}

	/**
	 * The six placeholders are added in a fixed order that showTab and trackTabView rely on by
	 * position, 0 for fixtures through 5 for squads, so reordering them means changing all three.
	 * The page in selectedTab is made real at once through showTab, and tabsBuilt is set last.
	 */
	private void setupTabs() {

		if (tabsBuilt) {
			return;
		}
		trackTabView(selectedTab);
		// Clearing drops fragments built for the previous competition so every page is created
		// again with the current competitionId.
		pagerAdapter.clearTabs();
		pagerAdapter.addTabWithArgs(R.string.title_tab_series_fixture,
				new EmptyStateFragment(), competitionId, null, false);
		pagerAdapter.addTab(R.string.title_tab_series_standings_tab,
				new EmptyStateFragment());
		pagerAdapter.addTab(R.string.title_tab_series_states_tab,
				new EmptyStateFragment());
		pagerAdapter.addTab(R.string.title_tab_series_news,
				new EmptyStateFragment());
		pagerAdapter.addTab(R.string.title_tab_series_video_tab,
				new EmptyStateFragment());
		pagerAdapter.addTab(R.string.title_tab_series_squads_tab,
				new EmptyStateFragment());
		pagerAdapter.notifyDataSetChanged();
		indicator.populateTabs();
		indicator.setmMeasureSpec(0);
		indicator.setCurrentItem(selectedTab);
		showTab(selectedTab);
		tabsBuilt = true;

	}

	/**
	 * Fills the header from the tour fields; the shield drawable is set as the default image
	 * before the logo URL is loaded.
	 */
	private void bindHeader() {
		FadeInNetworkImageView teamLogo = this.binder.find(R.id.img_team_logo).getView(
				FadeInNetworkImageView.class);

		teamLogo.setDefaultImageResId(R.drawable.shield_default);
		teamLogo.setImageUrl(tourLogo, CricketApp.getImageLoader());

		this.binder.find(R.id.txt_series_name).text(tourName);
		this.binder.find(R.id.txt_match_status).text(tourDate);

		DynamicNetworkImageView bc = this.binder.find(R.id.series_header_bg).getView(
				DynamicNetworkImageView.class);
		bc.setImageUrl(bannerUrl, CricketApp.getImageLoader());
	}

	/**
	 * Creates the TourLoader only once per fragment instance and only for tours; its results reach
	 * updateMatchTypes through onDataLoaded.
	 */
	private void initMatchTypes() {
		if (!hasTourId) {

			return;
		}
		if (matchTypeProvider == null) {

			matchTypeProvider = attachPresenter(new TourLoader(getContext(),
					this, this, tourId));
		}

	}

	/**
	 * Maps a page index to its analytics path, and indexes outside 0 to 5 track nothing. Example:
	 * index 2 with competitionId "12" tracks "app/series/12/stats".
	 */
	private void trackTabView(int i) {

		if (i == 0) {
			AnalyticsTracker2.getInstance().trackScreen(
					"app/series/" + competitionId + "/fixture");

		} else if (i == 1) {
			AnalyticsTracker2.getInstance().trackScreen(
					"app/series/" + competitionId + "/standings");
		} else if (i == 2) {
			AnalyticsTracker2.getInstance().trackScreen(
					"app/series/" + competitionId + "/stats");
		} else if (i == 3) {
			AnalyticsTracker2.getInstance().trackScreen(
					"app/series/" + competitionId + "/news");
		} else if (i == 4) {
			AnalyticsTracker2.getInstance().trackScreen(
					"app/series/" + competitionId + "/video");
		} else if (i == 5) {
			AnalyticsTracker2.getInstance().trackScreen(
					"app/series/" + competitionId + "/squads");
		}

	}

	private void hideNotifyIcon() {
		notifyIcon.setVisibility(View.GONE);
	}

	/** The standings tab may follow the sensor when auto-rotate is on; all other tabs are portrait. */
	private void setOrientationForTab(int pos) {
		Activity activity = getActivity();
		if (activity == null)
			return;
		if (pos == 1) {
			if (AppUtils.isAutoRotateEnabled(getActivity())) {
				// The request is made only when it differs, so revisiting the standings page does
				// not ask the activity for the same orientation again.
				if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR)
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
			} else {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Tells each page that implements VisibilityListener whether it is the page at pos; -1 matches
	 * no index, so every such page gets false.
	 */
	private void notifyTabVisibility(int pos) {
		if(pagerAdapter == null)
			return;
		for (int i =0 ; i< pagerAdapter.getCount(); i++)
		{
			Fragment f = pagerAdapter.getItem(i);
			if(f instanceof VisibilityListener){
				((VisibilityListener) f).onVisibilityChanged(i == pos);
			}
		}
	}

	/**
	 * Expects a non-null arguments bundle. It reads the tour from "tourData" JSON when present and
	 * otherwise from separate keys, then builds the pager, indicator and header and creates the
	 * first page.
	 */
	@Override
	protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
		Bundle args = getArguments();
		tourData = args.getString("tourData");
		if (!TextUtils.isEmpty(tourData)) {
			tourJson = tourData;
			tourInfo = CompetitionWrapper.parse(tourJson);
			// Match types are loaded only when the parsed data says this is a tour.
			hasTourId = tourInfo.isTour();
			competitionId = tourInfo.getCompetitionId();
			tourId = tourInfo.getTourId();
			tourName = tourInfo.getName();
			tourLogo = tourInfo.getLogoUrl();
			if (!TextUtils.isEmpty(tourInfo.getBannerUrl()))
				bannerUrl = tourInfo.getBannerUrl();
			tourDate = tourInfo.getDateRange();
			upcoming = tourInfo.isUpcoming(competitionId);
			
		} else {
			// On the separate-argument path a tour is assumed whenever "tourId" is non-empty.
			competitionId = args.getString("competitionId", "");
			tourId = args.getString("tourId", "");
			hasTourId = !TextUtils.isEmpty(tourId);

			tourName = args.getString("tourName", "");
			tourLogo = args.getString("tourLogo", "");
			String banner = args.getString("tourBanner", "");
			if (!TextUtils.isEmpty(banner)) {
				bannerUrl = banner;
			}
			tourDate = args.getString("tourDate", "");
			upcoming = args.getBoolean("competitionUpcoming", false);

			// Built only to produce tourJson for the fixtures page. competitionId must be a
			// decimal integer string here, or Integer.parseInt throws NumberFormatException; an
			// empty tourId becomes "0" first so it parses.
			CurrentCompetitions compi = new CurrentCompetitions();  
			compi.competitionId = Integer.parseInt(competitionId);
			if(tourId.equals(""))
				tourId = "0";
			compi.tourId = Integer.parseInt(tourId);
			compi.name = tourName;
			if (!TextUtils.isEmpty(bannerUrl))
				compi.bannerUrl = bannerUrl;
			compi.logoUrl = tourLogo;
			if (!TextUtils.isEmpty(args.getString("tourStartDate", "")))
				compi.startDateTime = args.getString("tourStartDate", "");
			if (!TextUtils.isEmpty(args.getString("tourEndDate", "")))
				compi.endDateTime = args.getString("tourEndDate", "");

			tourJson = new Gson().toJson(compi);
		}
		fixtureId = args.getString("fixtureId", "");
		matchType = args.getString("matchType");

		// Reset on every view creation so setupTabs below builds pages for the fresh adapter,
		// starting on the first page.
		tabsBuilt = false;

		selectedTab = 0;
		View rootView = inflater.inflate(R.layout.fragment_tour_detail, null);

		this.binder = new ViewFinder(rootView);

		getToolbar().setTitle(tourName);
		setReceiverRegistered(true);

		notifyIcon = (ImageView) rootView.findViewById(R.id.notify_icon);
		notifyIcon.setTag(R.drawable.ic_fixtures_notify_series);

		pagerAdapter = new ArticleTabPagerAdapter(getActivity(),
				getFragmentManager());

		pager = (OMViewPager) rootView.findViewById(R.id.viewpager_right);

		pager.setAdapter(pagerAdapter);
		// One page on each side of the current one is kept in memory, so neighbours keep their
		// state while swiping.
		pager.setOffscreenPageLimit(1);


		indicator = (CTabPageIndicator) rootView
				.findViewById(R.id.indicator_right);
		indicator.setViewPager(pager);
		indicator
				.setSelectorColor(CricketApp.getSdkHelper().getThemeColor());
		indicator.setOutlineUnselectVisibility(View.GONE);

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// All pages are told they are hidden first, then the new page is made real and
				// tracked, and only then marked visible, so it exists before it hears of its
				// visibility.
				notifyTabVisibility(-1);
				showTab(position);
				trackTabView(position);
				notifyTabVisibility((position));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		notifyIcon.setVisibility(View.GONE);

		this.binder.find(R.id.txt_match_status).text(tourDate);
		// The chooser stays hidden until updateMatchTypes finds more than one type.
		this.binder.find(R.id.radio_match_type_chooser).gone(true);

		// The loader is started before the first setupTabs, which builds pages for the argument
		// competitionId; onDataLoaded may later replace it and rebuild.
		initMatchTypes();
		bindHeader();

		setupTabs();

		setHasOptionsMenu(true);

		return rootView;
	}

	/**
	 * Called by the fixtures page through RefreshListener; it resets the toolbar title and hides
	 * the notify icon.
	 */
	@Override
	public void refresh() {


		getToolbar().setTitle(tourName);

		hideNotifyIcon();
	}

	/**
	 * In landscape the header, sponsor and tab strip are hidden and swiping is turned off, so the
	 * user stays on the current page, such as standings, which may rotate with the sensor.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		boolean portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;

		setHeaderVisible(portrait);

		setSponsorVisible(portrait);
		pager.setSwipeable(portrait);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		menu.removeItem(R.id.filter);
		MenuItem item = menu.findItem(R.id.ic_live);
		if (item != null) {
			item.setVisible(false);
		}

	}

	/**
	 * Stores the current page under the key "selected tab right".
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (pager != null) {
			outState.putInt("selected tab right", pager.getCurrentItem());
		}
	}

	@Override
	public void loadData(Context context) {

	}

	/**
	 * Match types are shown only after the loader reports its data.
	 */
	@Override
	public void onDataLoaded() {
		updateMatchTypes();
	}
}
