package com.valrelor.wisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.model.AppGeneralConfigModel;

import au.com.belnebex.StandInRun;

/**
 * The location services start when the app's configuration enables them; their jobs send the device's location to the geofencing backend (the
 * stand-in server) and keep its geofences.
 */
@RunWith(AndroidJUnit4.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = CricketApp.class)
public class LocationServicesTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInRun.start();
    }

    /**
     * Stamps the fix with the current time, since a new Location otherwise keeps a time of 0.
     */
    private static Location at(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    private static String backend() {
        return "https://" + System.getProperty("cricket.api.host") + "/wisdk/";
    }

    /** Answers of one call to the backend. */
    private static class Answer implements WiNetwork.Listener {
        /**
         * Set by both onSuccess and onFailure(JSONObject), so a non-null data alone does not tell
         * success from a failure reply; error is set only when the call fails with an exception.
         */
        JSONObject data;
        Exception error;

        @Override
        public void onSuccess(JSONObject data) {
            this.data = data;
        }

        @Override
        public void onFailure(JSONObject data) {
            this.data = data;
        }

        @Override
        public void onFailure(Exception error) {
            this.error = error;
        }
    }

    /** The classes of the services started since the last call. */
    private static List<String> startedServices(Application app) {
        List<String> names = new ArrayList<>();
        // getNextStartedService removes each intent it returns and gives null once the queue is
        // empty, so the loop drains it.
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            // An intent with no component is recorded by its action instead, which may itself be
            // null.
            names.add(started.getComponent() == null ? started.getAction() : started.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void configurationStartsTheLocationServicesOnlyWhenEnabled() {
        Application app = ApplicationProvider.getApplicationContext();
        // A freshly built config, before isWISDKEnabled is set, must not start the location update
        // service.
        AppGeneralConfigModel config = new AppGeneralConfigModel();
        CricketApp.setupConfig(config);
        assertFalse(startedServices(app).contains(TesLocationUpdateService.class.getName()));

        config.isWISDKEnabled = true;
        CricketApp.setupConfig(config);
        // The earlier call already drained the first setupConfig's starts, so this list holds only
        // what the enabled config started.
        List<String> started = startedServices(app);
        assertTrue(started.contains(TesLocationUpdateService.class.getName()));
        assertTrue(started.contains(TesGeofenceUpdateService.class.getName()));
    }

    @Test
    public void startedServicesSendTheLocationAndKeepTheGeofences() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Drains starts left from app start-up or earlier tests, so the next two intents are the
        // ones TesManager.start made.
        startedServices(app);
        TesManager.getInstance().start(app, backend());
        // The test takes the first start as the location update service and the second as the
        // geofence update service, so it relies on the order in which start launches them.
        Intent first = shadowOf(app).getNextStartedService();
        Intent second = shadowOf(app).getNextStartedService();

        // The device stands at Harbour Oval (venue 1 of the data folder).
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The permission, an enabled GPS provider and the fix at -33.9001, 151.2201 are all in
        // place before either service is run.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(at(-33.9001, 151.2201));

        // The service is driven by hand, create and then startCommand with flags 0 and start id 1,
        // and the test waits up to 10 s for it to call stopSelf.
        TesGeofenceUpdateService geofences = Robolectric.buildService(TesGeofenceUpdateService.class, second).create().startCommand(0, 1).get();
        assertTrue(StandInRun.idleUntil(() -> shadowOf(geofences).isStoppedBySelf(), 10000));
        // The backend holds four geofences, and the first of them is the ground the fix stands at.
        assertEquals(4, TesManager.getInstance().getGeofences().length());
        assertEquals("Harbour Oval", TesManager.getInstance().getGeofences().getJSONObject(0).getString("name"));

        TesLocationUpdateService location = Robolectric.buildService(TesLocationUpdateService.class, first).create().startCommand(0, 2).get();
        assertTrue(StandInRun.idleUntil(() -> shadowOf(location).isStoppedBySelf(), 10000));

        // The backend answers a location with the geofences that hold it: at the ground only one.
        Answer inside = new Answer();
        // The payload is an empty object, so what the backend answers depends on the simulated fix
        // alone: moving the fix below changes the answer with the same payload.
        TesManager.getInstance().updateLocation(new JSONObject(), inside);
        assertTrue(StandInRun.idleUntil(() -> inside.data != null, 10000));
        assertEquals(1, inside.data.getJSONArray("geofences").length());
        // Latitude -33.95 lies about 0.05 degrees, roughly 5.5 km, south of the ground, outside
        // all four geofences.
        shadowOf(locations).simulateLocation(at(-33.95, 151.22));
        Answer away = new Answer();
        TesManager.getInstance().updateLocation(new JSONObject(), away);
        assertTrue(StandInRun.idleUntil(() -> away.data != null, 10000));
        assertEquals(0, away.data.getJSONArray("geofences").length());
    }

    @Test
    public void locationUpdateFailsWithoutTheLocationPermission() {
        Application app = ApplicationProvider.getApplicationContext();
        TesManager.getInstance().start(app, backend());
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Answer answer = new Answer();
        TesManager.getInstance().updateLocation(new JSONObject(), answer);
        // No idling comes before these checks, so updateLocation must report the TesApiException
        // before it returns; data stays null because only onFailure(Exception) is expected to be
        // called.
        assertTrue(answer.error instanceof TesApiException);
        assertNull(answer.data);
    }
}
