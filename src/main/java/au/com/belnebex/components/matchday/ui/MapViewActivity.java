/*
 * Shows a venue on a Google map, with a titled venue marker and one marker for each event of the
 * selected fixture that has valid coordinates. The intent from start() carries the venue name and
 * coordinates. onCreate builds the screen and asks for the map asynchronously, and onMapReady then
 * adds the markers and zooms the camera in to street level. From then on every camera move calls
 * updateZoomLevel, which sorts the zoom into a band. After a 300 ms debounce, zoomUpdater resizes
 * or hides the markers for that band. markerPairs is the shared list that ties each marker to its
 * type.
 */
package au.com.belnebex.components.matchday.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.core.AnalyticsTracker2;
import app.matchday.MatchDayManager;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.SponsorItem;
import au.com.belnebex.api.model.azure.EventSchedule;
import au.com.belnebex.api.model.azure.Fixture;
import au.com.belnebex.components.matchday.ui.view.MatchDaySponsorView;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.util.AppUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.config.SectionType;

import java.util.ArrayList;
import java.util.List;

public class MapViewActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Looked up from R.id.toolbar_md in onCreate; it can be null if the layout lacks that view,
     * and setupToolbar checks for that.
     */
    private Toolbar toolbar2;
    protected TextView titleView;
    private Marker venueMarker;
    /**
     * Starts at STREET to match the initial camera zoom of 18, so the first marker update only
     * happens once the zoom drops below 15.
     */
    private ZoomLevel zoomLevel = ZoomLevel.STREET;
    private GoogleMap googleMap;
    /**
     * Created on the activity's thread, so zoomUpdater runs on the main thread, where markers may
     * be changed.
     */
    private Handler handler = new Handler();
    /**
     * Holds every marker added in onMapReady and addEventMarkers, so updateMarkers can restyle
     * them all; only EVENT entries get their icon changed.
     */
    private List<Pair<Marker, MarkerType>> markerPairs = new ArrayList<>();
    /**
     * Posted with a 300 ms delay by updateZoomLevel; earlier posts are removed first, so a burst
     * of camera moves applies only the last band.
     */
    private Runnable zoomUpdater = new Runnable() {
        @Override
        public void run() {
            // venueMarker is set in onMapReady, so nothing runs if the map isn't ready yet.
            if (venueMarker != null) {
                switch (zoomLevel) {
                    case STREET:
                        // should show more POI
                        updateMarkers(R.drawable.ic_venue_poi_medium, true);
                        break;
                    case CONTINENT:
                    case CITY:
                        // show minimal POI
                        updateMarkers(R.drawable.ic_venue_poi_small, true);
                        break;
                    // At world zoom every marker is hidden, the venue marker included, because
                    // updateMarkers sets visibility on every pair.
                    case WORLD:
                        // hide POI
                        updateMarkers(R.drawable.ic_venue_poi_small, false);
                        break;
                }
            }
        }
    };


    private enum MarkerType {
        VENUE,
        EVENT
    }

    /**
     * Sets visibility on all markers but swaps the icon only on EVENT markers, so the venue keeps
     * its default pin.
     */
    private void updateMarkers(@DrawableRes int icon, boolean visible) {
        for (Pair<Marker, MarkerType> pair : markerPairs) {
            pair.first.setVisible(visible);

            if (pair.second == MarkerType.EVENT) {
                pair.first.setIcon(BitmapDescriptorFactory.fromResource(icon));
            }
        }
    }

    /**
     * Returns true only when both strings are non-empty and both parse as doubles, e.g. "-33.85"
     * and "151.2"; "abc" or an empty string gives false. A parse failure is also logged as an
     * analytics screen.
     */
    public static boolean isValidLatLng(String lat, String lng) {
        boolean res = false;
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            try {
                Double.parseDouble(lat);
                Double.parseDouble(lng);

                res = true;
            } catch (NumberFormatException e) {
                AppUtils.trackScreen("INVALID - LAT-LNG Found");
            }
        }
        return res;
    }

    /**
     * Maps the current camera zoom to a band: 15 and above is STREET, 5 up to but not including 15
     * is CONTINENT, and below 5 is WORLD. For example, a zoom of 12 becomes CONTINENT, which gives
     * small visible markers. A repost only happens when the band changes, so moves within one band
     * cost nothing.
     */
    private void updateZoomLevel() {
        // googleMap is non-null here only because this is called from the camera listener that
        // onMapReady registers.
        final float zoom = googleMap.getCameraPosition().zoom;

        if (zoom >= ZoomLevel.STREET.mZoomLevel) {
            if (zoomLevel != ZoomLevel.STREET) {
                handler.removeCallbacks(zoomUpdater);
                zoomLevel = ZoomLevel.STREET;
                handler.postDelayed(zoomUpdater, 300L);
            }
        } else if (zoom >= ZoomLevel.CONTINENT.mZoomLevel) {
            if (zoomLevel != ZoomLevel.CONTINENT) {
                zoomLevel = ZoomLevel.CONTINENT;
                handler.removeCallbacks(zoomUpdater);
                handler.postDelayed(zoomUpdater, 300L);
            }
        } else {
            if (zoomLevel != ZoomLevel.WORLD) {
                zoomLevel = ZoomLevel.WORLD;
                handler.removeCallbacks(zoomUpdater);
                handler.postDelayed(zoomUpdater, 300L);
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity context such as
     * the application.
     */
    public static void start(Context context, String name, double lat, double lon) {
        Intent intent = new Intent(context, MapViewActivity.class);
        intent.putExtra("venue-name", name);
        intent.putExtra("venue-lat", lat);
        intent.putExtra("venue-lon", lon);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Reads the selected fixture from MatchDayManager, which may be null, and skips null events
     * and events whose coordinates fail isValidLatLng. A null or empty title becomes "".
     */
    private void addEventMarkers() {
        Fixture match = MatchDayManager.getInstance().getSelectedFixture();

        if (match != null) {
            List<EventSchedule> events = match.eventSchedule;
            if (events != null) {
                for (EventSchedule event : events) {
                    if (event != null && isValidLatLng(event.latitude, event.longitude)) {
                        String label = event.title;
                        if (TextUtils.isEmpty(label)) {
                            label = "";
                        }

                        LatLng pos = new LatLng(Double.parseDouble(event.latitude), Double.parseDouble(event.longitude));

                        MarkerOptions options = new MarkerOptions();
                        options.position(pos).title(label);
                        // Starts with the medium icon to match the initial STREET band.
                        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_venue_poi_medium));

                        Marker marker = googleMap.addMarker(options);
                        markerPairs.add(new Pair<>(marker, MarkerType.EVENT));
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the layout has no sponsor container.
     */
    private void setupSponsorBar(SponsorItem sponsor) {
        View containerView = findViewById(R.id.item_sponsor_bottom_bar_container);
        if (containerView != null) {
            MatchDaySponsorView sponsorView = containerView.findViewById(R.id.item_sponsor_bottom_bar);

            sponsorView.setup(sponsor);
        }
    }

    /**
     * Hides the action bar's own title and home icon and puts a back icon on the toolbar instead;
     * the visible title goes into titleView.
     */
    protected void setupToolbar() {
        if (toolbar2 != null) {
            setSupportActionBar(toolbar2);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);

            toolbar2.setNavigationIcon(R.drawable.ic_navigation_back);
            toolbar2.setNavigationContentDescription(R.string.nav_content_desc);
            toolbar2.setNavigationOnClickListener(view -> {
                MapViewActivity.this.onNavigationClick(view);
            });
        }

        if (titleView != null) {
            titleView.setText(getString(R.string.txt_opt_venue_map));
        }
    }

    /**
     * Finishes directly and does not go through onBackPressed, so the slide-out animation set
     * there is not applied.
     */
    private void onNavigationClick(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the slide used on entry in onCreate.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the layout extend under the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        setContentView(R.layout.activity_map_view);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);

        // find widgets
        toolbar2 = findViewById(R.id.toolbar_md);
        titleView = findViewById(R.id.txt_title);

        SponsorItem sponsorItem = CricketApp.getSponsorItem(SectionType.SectionKey.GAMEDAY);
        setupSponsorBar(sponsorItem);

        setupToolbar();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_fragment);
        // The map loads asynchronously; all marker and camera work waits for onMapReady.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        String venueName = getIntent().getStringExtra("venue-name");
        // Missing extras default to 0, which puts the venue at latitude and longitude 0,0.
        double lat = getIntent().getDoubleExtra("venue-lat", 0);
        double lon = getIntent().getDoubleExtra("venue-lon", 0);

        LatLng pos = new LatLng(lat, lon);
        venueMarker = this.googleMap.addMarker(new MarkerOptions()
                .position(pos)
                .title(venueName));
        markerPairs.add(new Pair<>(venueMarker, MarkerType.VENUE));
        // The venue marker is added and its info window opened before the event markers are added,
        // so the venue title shows on arrival.
        venueMarker.showInfoWindow();

        addEventMarkers();

        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // set initial camera location

        CameraPosition position = new CameraPosition.Builder()
                .target(pos)
                .zoom(18) // limits zoom levels: 0 (whole world) to 21 (individual buildings)
                .build();
        this.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));

        // The listener is registered last, after the markers exist, because updateZoomLevel and
        // zoomUpdater work on markerPairs.
        setupCameraListener();
    }

    private void setupCameraListener() {
        googleMap.setOnCameraMoveListener(() -> {
            MapViewActivity.this.updateZoomLevel();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Logged on every start, including when returning to this screen, through both analytics
        // paths.
        AnalyticsTracker2.getInstance().trackScreen("app/atmatch/venuemap");
        getAnalytics().trackPage(this, "/matchday/venuemap", "/matchday/venuemap");
    }

    /**
     * The threshold values are Google Maps camera zoom levels; updateZoomLevel compares against
     * STREET and CONTINENT only.
     */
    enum ZoomLevel {
        STREET(15), //very fine detail
        CITY(10), //sections, shops, etc
        CONTINENT(5), //cities
        WORLD(1); //entire world

        int mZoomLevel;

        ZoomLevel(int mZoomLevel) {
            this.mZoomLevel = mZoomLevel;
        }
    }
}
