/*
 * Chooses the current match-day fixture from a supplied list and keeps one listener informed about
 * it. setFixtures copies the list and, depending on the distance setting from CricketApp, takes
 * either the first enabled fixture or the nearest enabled one within searchRadius of the location
 * from onLocationUpdate. A chosen fixture that is not already selected is loaded through
 * MatchDayLoader, and the reply is merged into selectedFixture and reported as HAS_MATCH or
 * NO_MATCH. The listener must be set before setFixtures or onLocationUpdate, since both stop short
 * of loading or reporting while it is null.
 */
package au.com.belnebex.components.matchday.controller;

import android.location.Location;
import android.text.TextUtils;

import au.com.belnebex.CricketApp;
import app.match.MatchDayLoader;
import au.com.belnebex.api.model.MatchDayDistance;
import au.com.belnebex.api.model.azure.Fixture;
import au.com.belnebex.api.model.azure.MatchDayLists;
import au.com.belnebex.api.model.azure.PromoCards;

import app.logging.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MatchDayController {
    private final static String TAG = MatchDayController.class.getSimpleName();

    /**
     * NONE is reported when first-fixture mode has no fixtures or distance mode has no location.
     * NO_MATCH means no qualifying fixture or a failed load, and HAS_MATCH means details were
     * loaded or are already held.
     */
    public enum MATCH_DAY_STATE {NONE, HAS_MATCH, NO_MATCH}

    private static MatchDayController INSTANCE;

    /**
     * Location fixes older than this make selectNearestFixture pass update=true to the listener.
     */
    private final long REFRESH_INTERVAL_MS = TimeUnit.MINUTES.toMillis(10);

    /**
     * Time of the last accepted location fix; 0 until the first one arrives.
     */
    private long locationTime;
    private List<Fixture> fixtures = new ArrayList<>();
    private MatchDayLoader matchLoader;
    /**
     * Fixture picked by the last selection pass; selectedFixture becomes this same object once its
     * details load.
     */
    public Fixture nearestFixture;
    public Fixture selectedFixture;
    public MATCH_DAY_STATE matchDayState = MATCH_DAY_STATE.NONE;

    private Location userLocation = null;
    /**
     * Search radius in metres; it defaults to 50 km and is replaced from the match-day distance
     * config in distance mode.
     */
    private int searchRadius = 50000;

    /**
     * Guards against overlapping loads; both loader callbacks clear it.
     */
    private boolean loading;
    /**
     * Whether the user is near the venue. Selection sets it to true at 500 m or less from the
     * nearest fixture; after a load it is recomputed as under 500 m from the selected fixture.
     */
    private boolean inRange;
    public boolean useDistance = false;

    private StateListener matchDayStateListener;

    public interface StateListener {
        public void onGamedayStateChange(MATCH_DAY_STATE matchDayState, Fixture fixture, boolean update);
    }
    private MatchDayController() {}

    /**
     * Only one load runs at a time, and a call made while loading is dropped. The requested
     * fixture is captured so each callback can tell whether nearestFixture changed in the
     * meantime. If it did, the result is discarded and, when a new fixture exists, a fresh load
     * starts for it. Requires a non-null nearestFixture, whose id is the loader's key.
     */
    private void loadMatchData(boolean update) {
        if (!loading) {
            loading = true;
            final Fixture requested = nearestFixture;
            // matchLoader is replaced on each load, so getMatchDayLists and getPromoCards reflect
            // the most recent one.
            matchLoader = new MatchDayLoader(
                    CricketApp.getAppContext(),
                    () -> {
                        if (nearestFixture == null || nearestFixture.id != requested.id) {
                            loading = false;
                            if (nearestFixture != null) {
                                loadMatchData(update);
                            }
                            return;
                        }
                        // A reply without a fixture is treated as no match for this venue.
                        if(matchLoader.getResponse() != null && matchLoader.getResponse().fixture != null) {
                            applyFixtureUpdate(matchLoader.getResponse().fixture);
                            updateState(true, MATCH_DAY_STATE.HAS_MATCH, update);
                        } else {
                            updateState(false, MATCH_DAY_STATE.NO_MATCH, update);
                        }
                        loading = false;
                    },
                    (error) -> {
                        if (nearestFixture == null || nearestFixture.id != requested.id) {
                            loading = false;
                            if (nearestFixture != null) {
                                loadMatchData(update);
                            }
                            return;
                        }
                        updateState(false, MATCH_DAY_STATE.NO_MATCH, update);
                        loading = false;
                    },
                    "" + nearestFixture.id
            );
            matchLoader.load(this);
        }
    }

    public static MatchDayController getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new MatchDayController();
        }
        return INSTANCE;
    }

    /**
     * Non-distance mode: the first enabled fixture in list order wins. An empty list reports NONE,
     * and a list with no enabled fixture clears both fixture fields and reports NO_MATCH. A
     * fixture already selected with the same id is reported again without reloading.
     */
    private void selectFirstFixture() {
        if(fixtures == null || fixtures.size() <= 0) {
            updateState(false, MATCH_DAY_STATE.NONE, false);
            return;
        }
        nearestFixture = null;
        for(Fixture fixture : fixtures) {
            if (fixture != null && fixture.isEnableGameday) {
                nearestFixture = fixture;
                break;
            }
        }
        if(matchDayStateListener != null) {
            if(nearestFixture != null) {
                if(selectedFixture != null && selectedFixture.id == nearestFixture.id) {
                    updateState(true, MATCH_DAY_STATE.HAS_MATCH, false);
                } else {
                    loadMatchData(false);
                }
            } else {
                matchDayState = MATCH_DAY_STATE.NO_MATCH;
                selectedFixture = null;
                nearestFixture = null;
                matchDayStateListener.onGamedayStateChange(matchDayState, null, false);
            }
        }
    }

    /**
     * Distance mode: reports NONE when there is no location and does nothing for an empty list.
     * Fixtures that are disabled, lack venue coordinates or have unparseable coordinates are
     * skipped. The rest within searchRadius are sorted by distance, and the closest is chosen and
     * loaded unless it is already selected.
     */
    private void selectNearestFixture() {
        if(userLocation == null) {
            updateState(false, MATCH_DAY_STATE.NONE, false);
            return;
        }
        if(fixtures == null || fixtures.size() <= 0) {
            return;
        }
        List<FixtureDistance> inProximity = new ArrayList<>();
        for (Fixture fixture : fixtures) {
            if (fixture.venue == null || TextUtils.isEmpty(fixture.venue.latitude) || TextUtils.isEmpty(fixture.venue.longitude) || !fixture.isEnableGameday) {
                continue;
            }
            try {
                double latitude = Double.parseDouble(fixture.venue.latitude);
                double longitude = Double.parseDouble(fixture.venue.longitude);
                Location fixtureLocation = new Location(fixture.name + "#");
                fixtureLocation.setLatitude(latitude);
                fixtureLocation.setLongitude(longitude);
                // distanceTo gives metres; with the default 50000 m radius, a venue 1200 m away is
                // kept and one 60 km away is not.
                float distance = Math.abs(userLocation.distanceTo(fixtureLocation));
                FixtureDistance fixtureDistance = new FixtureDistance(fixture, distance);
                if (isInRadius(fixtureDistance)) {
                    inProximity.add(fixtureDistance);
                }
            } catch (NumberFormatException e) {
                AppLogger.error(TAG, e.toString());
            }
        }
        if (inProximity.size() > 1) {
            // If there are multiple fixtures in range sort by distance
            Collections.sort(inProximity, (lhs, rhs) -> {
                // min distance comes first
                float lhsValue = lhs.distance;
                float rhsValue = rhs.distance;
                return lhsValue > rhsValue ? 1 : lhsValue < rhsValue ? -1 : 0;
            });
        }

        if(matchDayStateListener != null) {
            // True when the last fix is more than ten minutes old; right after onLocationUpdate it
            // is false, since locationTime was just set.
            boolean update = locationTime + REFRESH_INTERVAL_MS < System.currentTimeMillis() ? true : false;

            if (inProximity.size() > 0) {
                nearestFixture = inProximity.get(0).fixture;
                inRange = inProximity.get(0).distance <= 500;
                if (selectedFixture != null && selectedFixture.id == nearestFixture.id) {
                    updateState(true, MATCH_DAY_STATE.HAS_MATCH, update);
                } else {
                    loadMatchData(update);
                }
            } else {
                matchDayState = MATCH_DAY_STATE.NO_MATCH;
                selectedFixture = null;
                nearestFixture = null;
                matchDayStateListener.onGamedayStateChange(matchDayState, null, update);
            }
        }
    }

    /**
     * Needs a non-null selectedFixture. When coordinates or the location are missing, or parsing
     * fails, inRange keeps its previous value.
     */
    private void updateFixtureInRange() {
        if(selectedFixture.venue != null && !TextUtils.isEmpty(selectedFixture.venue.latitude)
                && !TextUtils.isEmpty(selectedFixture.venue.longitude) && userLocation != null) {
            try {
                double latitude = Double.parseDouble(selectedFixture.venue.latitude);
                double longitude = Double.parseDouble(selectedFixture.venue.longitude);
                Location fixtureLocation = new Location(selectedFixture.name + "#");
                fixtureLocation.setLatitude(latitude);
                fixtureLocation.setLongitude(longitude);
                inRange = Math.abs(userLocation.distanceTo(fixtureLocation)) < 500;
            } catch (NumberFormatException e) {
                AppLogger.error(TAG, e.toString());
            }
        }
    }

    /**
     * Copies the entries, so later changes to the caller's list have no effect. A null config
     * leaves useDistance and searchRadius as they were, and the configured distance is truncated
     * to whole metres.
     */
    public void setFixtures(List<Fixture> fixtures) {
        this.fixtures.clear();
        if(fixtures != null && fixtures.size() > 0) {
            this.fixtures.addAll(fixtures);
        }

        MatchDayDistance config = CricketApp.getMatchDayDistance();
        if (config != null)
            useDistance = config.isDistanceTargetEnabled();

        if (useDistance) {
            if (config != null)
                searchRadius = (int) config.getDistance();
            selectNearestFixture();
            return;
        }

        selectFirstFixture();
    }

    /**
     * Returns an empty string unless a fixture is chosen and the state is HAS_MATCH.
     */
    public String getNearbyFixtureId() {
        return nearestFixture != null && matchDayState == MATCH_DAY_STATE.HAS_MATCH ? nearestFixture.id + "" : "";
    }

    public String getLegacyFixtureId() {
        return nearestFixture != null && matchDayState == MATCH_DAY_STATE.HAS_MATCH ? nearestFixture.legacyFixtureId + "" : "";
    }

    public String getHomePageImageUrl() {
        return selectedFixture != null ? selectedFixture.matchDayHomePageImageUrl : null;
    }

    /**
     * Returns a new list on each call, keeping only entries that have a title; the list is empty
     * before any load.
     */
    public List<MatchDayLists> getMatchDayLists() {
        List<MatchDayLists> matchDayLists = new ArrayList<>();

        if(matchLoader != null && matchLoader.getMatchDayLists() != null) {
            for (MatchDayLists list : matchLoader.getMatchDayLists()) {
                if (!TextUtils.isEmpty(list.title))
                    matchDayLists.add(list);
            }
        }

        return matchDayLists;
    }

    /**
     * Keeps only cards that have both an image url and a link url.
     */
    public List<PromoCards> getPromoCards() {
        List<PromoCards> promoCards = new ArrayList<>();

        if(matchLoader != null && matchLoader.getPromoCards() != null) {
            for (PromoCards card : matchLoader.getPromoCards()) {
                if (!TextUtils.isEmpty(card.imageUrl) && !TextUtils.isEmpty(card.url))
                    promoCards.add(card);
            }
        }

        return promoCards;
    }

    public boolean isWithinRange() {
        return inRange;
    }

    public Fixture getSelectedFixture() {
        return selectedFixture;
    }

    /**
     * hasData decides whether the selected fixture or null goes to the listener, and showMessage
     * is passed through as the listener's update flag. The state is stored even when no listener
     * is set.
     */
    private void updateState(boolean hasData, MATCH_DAY_STATE state, boolean showMessage) {
        matchDayState = state;

        if(matchDayStateListener != null) {
            if(hasData) {
                matchDayStateListener.onGamedayStateChange(matchDayState, selectedFixture, showMessage);
            } else {
                matchDayStateListener.onGamedayStateChange(matchDayState, null, showMessage);
            }
        }
    }

    /**
     * Copies each non-null field of the loaded fixture onto nearestFixture, which then becomes
     * selectedFixture; an empty event schedule does not replace the existing one. The update is
     * ignored while no fixture is chosen.
     */
    public void applyFixtureUpdate(Fixture fixture) {
        if(nearestFixture == null) {
            return;
        }
        selectedFixture = nearestFixture;
        if (fixture.eventSchedule != null && fixture.eventSchedule.size() > 0) {
            selectedFixture.eventSchedule = fixture.eventSchedule;
        }
        if (fixture.gamedayStatus != null) {
            selectedFixture.gamedayStatus = fixture.gamedayStatus;
        }
        if (fixture.resultText != null) {
            selectedFixture.resultText = fixture.resultText;
        }
        if (fixture.matchDayHomePageImageUrl != null) {
            selectedFixture.matchDayHomePageImageUrl = fixture.matchDayHomePageImageUrl;
        }
        if (fixture.moreInfoUrl != null) {
            selectedFixture.moreInfoUrl = fixture.moreInfoUrl;
        }

        if(selectedFixture != null) {
            updateFixtureInRange();
        }
    }

    /**
     * Strict comparison: a fixture exactly searchRadius metres away is excluded.
     */
    private boolean isInRadius(FixtureDistance fixtureDistance) {
        return searchRadius > fixtureDistance.distance;
    }

    private class FixtureDistance {
        public Fixture fixture;
        public float distance;

        public FixtureDistance(Fixture fixture, float distance) {
            this.fixture = fixture;
            this.distance = distance;
        }
    }

    public void clearListener() {
        matchDayStateListener = null;
    }

    public void setListener(StateListener matchDayStateListener) {
        this.matchDayStateListener = matchDayStateListener;
    }

    /**
     * Null fixes are ignored. The timestamp is taken before selection, so this pass reports
     * update=false.
     */
    public void onLocationUpdate(Location currentLocation) {
        if (currentLocation != null) {
            userLocation = currentLocation;
            locationTime = System.currentTimeMillis();
            selectNearestFixture();
        }
    }
}
