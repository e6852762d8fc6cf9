/*
 * Works out which fixture the user is attending on match day, loads that fixture's details, and
 * reports the outcome to one registered listener through this single shared instance. Both
 * setFixtures and onLocationChanged lead into a selection step. That step picks either the nearest
 * gameday-enabled fixture within distanceThreshold of the last location, or the first
 * gameday-enabled fixture, and stores it in currentFixture. If it has the same id as
 * selectedFixture, the listener is told straight away. Otherwise a MatchDayLoader is started, and
 * when it finishes the loaded details are merged into selectedFixture before the listener is told.
 */
package app.matchday;

import android.location.Location;
import android.text.TextUtils;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.model.MatchDayDistance;
import au.com.belnebex.api.model.azure.Fixture;
import au.com.belnebex.api.model.azure.MatchDayLists;
import au.com.belnebex.api.model.azure.PromoCards;

import errors.ErrorCallback;
import app.log.Logger;
import app.match.MatchDayLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MatchDayManager {
	private static final String logTag = "g";
	private final long refreshIntervalMs = 500;
	/**
	 * Distance in metres used as the starting distanceThreshold until setFixtures reads a
	 * configured distance.
	 */
	private final long defaultDistance = 50000;//50km

	/**
	 * Created once and only cleared and refilled, so it is never null.
	 */
	private List<Fixture> fixtures = new ArrayList<>();
	/**
	 * The fixture whose details have been loaded and merged; its id is compared with
	 * currentFixture to skip a second download.
	 */
	public Fixture selectedFixture;

	private Location location = null;
	/**
	 * The fixture picked by the latest selection, which may not be loaded yet.
	 */
	public Fixture currentFixture;

	public MatchDayState state = MatchDayState.NONE;
	private Listener listener;

	private long lastLocationTime;
	/**
	 * A location older than this makes the listener's stale flag true; e.g. a fix taken at 12:00
	 * and a selection at 12:11 give stale = true.
	 */
	private final long staleTimeMs = TimeUnit.MINUTES.toMillis(10);
	/**
	 * Set while a MatchDayLoader request is running and cleared by either loader callback, so only
	 * one load runs at a time.
	 */
	private boolean loading;
	/**
	 * The id that the running load requested, so completion can tell whether currentFixture
	 * changed meanwhile.
	 */
	private String loadingFixtureId;
	private MatchDayLoader loader;

	/**
	 * In metres; a fixture qualifies only when it is strictly closer than this.
	 */
	private int distanceThreshold = (int) defaultDistance;
	/**
	 * Chooses distance-based selection over first-enabled selection; it keeps its last value when
	 * no distance settings are available.
	 */
	public boolean distanceTargetEnabled = false;
	/**
	 * True when the chosen venue is about 500 m away or closer; selectNearestFixture counts
	 * exactly 500 m as near, updateNearVenue does not.
	 */
	private boolean nearVenue;

	/**
	 * Gives the id as a string only while a match is held, and an empty string otherwise, so
	 * callers can compare ids without null checks.
	 */
	public String getGamedayId() {
		// if user is not near to any match
		return (currentFixture != null && state == MatchDayState.HAS_MATCH) ? currentFixture.id + "" : "";
	}

	public String getGamedayLegacyId() {
		// if user is not near to any match
		return (currentFixture != null && state == MatchDayState.HAS_MATCH) ? currentFixture.legacyFixtureId + "" : "";
	}

	public String getMatchDayImageUrl() {
		if (selectedFixture != null)
			return selectedFixture.matchDayHomePageImageUrl;

		return null;
	}

	/**
	 * Copies the loader's lists and leaves out those with an empty title; gives an empty list,
	 * never null, before any load.
	 */
	public List<MatchDayLists> getMatchDayLists() {
		List<MatchDayLists> lists = new ArrayList<>();
		if (loader != null && loader.getMatchDayLists() != null) {
			for (MatchDayLists bean : loader.getMatchDayLists()) {
				if (!TextUtils.isEmpty(bean.title)) {
					lists.add(bean);
				}
			}
		}

		return lists;
	}

	/**
	 * Keeps only cards with an image URL; gives an empty list, never null, before any load.
	 */
	public List<PromoCards> getPromoCards() {
		List<PromoCards> promoCards = new ArrayList<>();
		if (loader != null && loader.getPromoCards() != null) {
			for (PromoCards bean : loader.getPromoCards()) {
				if (!TextUtils.isEmpty(bean.imageUrl)) {
					promoCards.add(bean);
				}
			}
		}
		return promoCards;
	}

	public enum MatchDayState {
		NONE,
		HAS_MATCH,
		NO_MATCH
	}

	public interface Listener {
		void onStateChanged(MatchDayState state, Fixture fixture, boolean stale);
	}

	/**
	 * Creates the single instance on first call and returns that same one on every later call.
	 */
	public static MatchDayManager getInstance() {
		if (instance == null) {
			instance = new MatchDayManager();
		}

		return instance;
	}

	public void onLocationChanged(Location location) {
		// A null fix is ignored, so the last known location and its timestamp stay in use.
		if (location == null) {
			return;
		}
		this.location = location;
		lastLocationTime = System.currentTimeMillis();

		// decide and fetch fixture
		selectNearestFixture();
	}

	/**
	 * Replaces the whole fixture list, reads the match-day distance settings, and then runs one of
	 * the two selection modes.
	 */
	public void setFixtures(List<Fixture> allFixtures) {
		fixtures.clear();
		if (allFixtures != null && allFixtures.size() > 0) {
			fixtures.addAll(allFixtures);
		}
		{
			MatchDayDistance distance = CricketApp.getMatchDayDistance();
			if (distance != null) {
				distanceTargetEnabled = distance.isDistanceTargetEnabled();
			}

			if (distanceTargetEnabled) {
				if (distance != null) {
					// The cast drops any fraction, e.g. a configured 1500.7 becomes a 1500 m
					// threshold.
					distanceThreshold = (int) distance.getDistance();
				}
				selectNearestFixture();
			} else {
				// take the first fixture enabled for gameday, regardless of distance
				selectGamedayFixture();
			}
		}
	}


	/**
	 * Picks the first gameday-enabled fixture in list order; e.g. with [A disabled, B enabled, C
	 * enabled] it picks B.
	 */
	private void selectGamedayFixture() {
		if (fixtures != null && fixtures.size() > 0) {
			currentFixture = null;
			for (Fixture item : fixtures) {
				if (item != null && item.isEnableGameday) {
					currentFixture = item;
					break;
				}
			}

			// With no listener, currentFixture is still updated but nothing is loaded and state is
			// left unchanged.
			if (listener != null) {
				// if it is the fixture already downloaded, there is no need to download it again
				if (currentFixture != null) {
					if (selectedFixture != null && selectedFixture.id == currentFixture.id) {
						notifyListener(true, MatchDayState.HAS_MATCH, false);
					} else {
						loadFixtures(false);
					}
				} else {
					state = MatchDayState.NO_MATCH;
					selectedFixture = null;
					currentFixture = null;
					listener.onStateChanged(state, null, false);
				}
			}
		} else {
			// An empty fixture list reports NONE rather than NO_MATCH.
			notifyListener(false, MatchDayState.NONE, false);
		}
	}


	private void selectNearestFixture() {
		// Without a location no distance can be measured, so the state goes back to NONE.
		if (location == null) {
			notifyListener(false, MatchDayState.NONE, false);
			return;
		}

		if (fixtures == null || fixtures.size() <= 0) {
			// An empty list returns without telling the listener, so the last state stays.
			return;
		}

		List<DistancedFixture> shortDistance = new ArrayList<DistancedFixture>();
		for (Fixture item : fixtures) {
			// Only gameday-enabled fixtures whose venue has both coordinates are measured; a
			// coordinate that does not parse is logged and that fixture is skipped.
			if (item.venue != null && !TextUtils.isEmpty(item.venue.latitude) &&
					!TextUtils.isEmpty(item.venue.longitude) && item.isEnableGameday) {
				try {
					final double lat = Double.parseDouble(item.venue.latitude);
					final double lng = Double.parseDouble(item.venue.longitude);

					Location loc = new Location(item.name + "#");
					loc.setLatitude(lat);
					loc.setLongitude(lng);
					// distanceTo returns metres, the same unit as distanceThreshold.
					final float distanceMeters = Math.abs(location.distanceTo(loc));

					DistancedFixture dist = new DistancedFixture(item, distanceMeters);

					// add to gameday candidate list if distance meets target criteria
					if (isWithinDistance(dist)) {
						shortDistance.add(dist);
					}
				} catch (NumberFormatException e) {
					Logger.log(logTag, e.toString());
				}
			}
		}

		// Ascending order puts the nearest at index 0; e.g. candidates at 1200 m and 300 m end up
		// as [300, 1200].
		if (shortDistance.size() > 1) {
			Collections.sort(shortDistance, (first, second) -> compareByDistance(first, second));
		}

		// currentFixture is only replaced while a listener is registered.
		if (listener != null) {
			// the last location is older than staleTimeMs
			boolean isDataStale = lastLocationTime + staleTimeMs < System.currentTimeMillis();

			if (shortDistance.size() > 0) {
				currentFixture = shortDistance.get(0).fixture;
				nearVenue = shortDistance.get(0).distance <= 500;

				if (selectedFixture != null && selectedFixture.id == currentFixture.id) {
					notifyListener(true, MatchDayState.HAS_MATCH, isDataStale);
				} else {
					loadFixtures(isDataStale);
				}
			} else {
				state = MatchDayState.NO_MATCH;
				selectedFixture = null;
				currentFixture = null;

				// if user is not near to any venue, reset
				listener.onStateChanged(state, null, isDataStale);
			}
		}
	}

	/**
	 * isDataStale is captured by the callbacks, so the flag from when the load started is reported
	 * when it ends.
	 */
	private void loadFixtures(boolean isDataStale) {
		// Only one load runs at a time, and a selection made during a load is loaded once that
		// load ends. The flag clears when the load ends.
		if (!loading) {
			loading = true;
			loadingFixtureId = currentFixture.id + "";

			loader = new MatchDayLoader(CricketApp.getInstance(),
					() -> onFixtureLoaded(isDataStale),
					(e) -> onFixtureError(isDataStale, e),
					currentFixture.id + "");
			loader.load(this);
		}
	}

	private void onFixtureLoaded(boolean isDataStale) {
		loading = false;
		// If the selection moved on during the load, e.g. loading fixture 12 while currentFixture
		// became 34, the result is dropped and fixture 34 is loaded instead.
		if (currentFixture != null && !loadingFixtureId.equals(currentFixture.id + "")) {
			loadFixtures(isDataStale);
			return;
		}
		// A load with no fixture info reports NO_MATCH while keeping currentFixture as it is.
		if (loader.getFixtureInfo() != null && currentFixture != null) {
			applyFixtureDetails(loader.getFixtureInfo().getFixture());
			notifyListener(true, MatchDayState.HAS_MATCH, isDataStale);
		} else {
			notifyListener(false, MatchDayState.NO_MATCH, isDataStale);
		}
	}

	/**
	 * On failure the same rerun check applies; otherwise it reports NO_MATCH.
	 */
	private void onFixtureError(boolean isDataStale, ErrorCallback error) {
		loading = false;
		if (currentFixture != null && !loadingFixtureId.equals(currentFixture.id + "")) {
			loadFixtures(isDataStale);
			return;
		}
		notifyListener(false, MatchDayState.NO_MATCH, isDataStale);
	}

	/**
	 * Makes currentFixture the selected fixture and copies onto it only the loaded fields that are
	 * present, with the schedule copied only when it is non-empty. Since both fields point to the
	 * same object, the entry in the fixtures list is changed as well.
	 */
	public void applyFixtureDetails(Fixture fixture) {
		if (currentFixture != null) {
			selectedFixture = currentFixture;
			if (fixture.eventSchedule != null && fixture.eventSchedule.size() > 0)
				selectedFixture.eventSchedule = fixture.eventSchedule;
			if (fixture.gamedayStatus != null)
				selectedFixture.gamedayStatus = fixture.gamedayStatus;
			if (fixture.resultText != null)
				selectedFixture.resultText = fixture.resultText;
			if (fixture.matchDayHomePageImageUrl != null)
				selectedFixture.matchDayHomePageImageUrl = fixture.matchDayHomePageImageUrl;
			if (fixture.moreInfoUrl != null)
				selectedFixture.moreInfoUrl = fixture.moreInfoUrl;
			if (selectedFixture != null)
				updateNearVenue();
		}
	}

	/**
	 * Measures the distance again against the merged venue, using a strict 500 m limit; without a
	 * location or coordinates nearVenue keeps its earlier value.
	 */
	private void updateNearVenue() {
		if (selectedFixture.venue != null && !TextUtils.isEmpty(selectedFixture.venue.latitude)
				&& !TextUtils.isEmpty(selectedFixture.venue.longitude) && location != null) {
			try {
				final double lat = Double.parseDouble(selectedFixture.venue.latitude);
				final double lng = Double.parseDouble(selectedFixture.venue.longitude);

				Location locGround = new Location(selectedFixture.name + "#");
				locGround.setLatitude(lat);
				locGround.setLongitude(lng);
				final float distanceMeters = Math.abs(location.distanceTo(locGround));

				this.nearVenue = distanceMeters < 500;
			} catch (NumberFormatException e) {
				Logger.log(logTag, e.toString());
			}
		}
	}

	private void notifyListener(boolean hasMatchToNotify, MatchDayState state, boolean isDataStale) {
		// The state is stored even when no listener is registered, so getGamedayId reflects it.
		this.state = state;

		if (listener != null) {
			if (hasMatchToNotify) {
				listener.onStateChanged(this.state, selectedFixture, isDataStale);
			} else {
				listener.onStateChanged(this.state, null, isDataStale);
			}
		}
	}

	/**
	 * Strictly less than, so a fixture at exactly the threshold is left out.
	 */
	private boolean isWithinDistance(DistancedFixture f) {
		return distanceThreshold > f.distance;
	}


	/**
	 * Returns 0 on ties; Collections.sort is stable, so fixtures at equal distance keep their list
	 * order.
	 */
	private static int compareByDistance(DistancedFixture lhs, DistancedFixture rhs) {
		return lhs.distance > rhs.distance ? 1 : (lhs.distance < rhs.distance ? -1 : 0);
	}

	/**
	 * Only one listener is kept; registering a new one replaces the old.
	 */
	public void registerListener(Listener listener) {
		this.listener = listener;
	}

	public void unregisterListener() {
		this.listener = null;
	}

	public Fixture getSelectedFixture() {
		return selectedFixture;
	}

	public boolean isNearVenue() {
		return nearVenue;
	}

	/**
	 * Pairs a fixture with its distance from the user in metres so the candidates can be filtered
	 * and sorted.
	 */
	private class DistancedFixture {
		public Fixture fixture;
		public float distance;

		public DistancedFixture(Fixture fixture, float distance) {
			this.fixture = fixture;
			this.distance = distance;
		}
	}

	private MatchDayManager() {
	}

	private static MatchDayManager instance;
}
