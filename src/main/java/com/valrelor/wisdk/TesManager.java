package com.valrelor.wisdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's manager: once started, its jobs send the device's last location to the geofencing
 * backend and fetch the geofences (the venues) around it, which it keeps.
 */
public class TesManager {

    private static final TesManager INSTANCE = new TesManager();

    private Context context;
    private WiNetwork network;
    private JSONArray geofences = new JSONArray();

    private TesManager() {
    }

    public static TesManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the location and geofence update jobs against the backend at backendUrl.
     */
    public void start(Context context, String backendUrl) {
        this.context = context.getApplicationContext();
        network = new WiNetwork(backendUrl);
        this.context.startService(new Intent(this.context, TesLocationUpdateService.class));
        this.context.startService(new Intent(this.context, TesGeofenceUpdateService.class));
    }

    public boolean isStarted() {
        return network != null;
    }

    /**
     * The geofences of the last update, each with its id, latitude, longitude and radius in metres.
     */
    public JSONArray getGeofences() {
        return geofences;
    }

    /**
     * Sends the last location fix, with the job's extras, to the backend.
     */
    public void updateLocation(JSONObject extras, WiNetwork.Listener listener) {
        Location location = lastLocation();
        if (location == null) {
            listener.onFailure(new TesApiException("No location fix"));
            return;
        }
        try {
            JSONObject body = new JSONObject(extras.toString());
            body.put("latitude", location.getLatitude());
            body.put("longitude", location.getLongitude());
            body.put("accuracy", location.getAccuracy());
            body.put("time", location.getTime());
            network.post("location", body, listener);
        } catch (JSONException e) {
            listener.onFailure(new TesApiException("Bad location", e));
        }
    }

    /**
     * Fetches the geofences around the last location fix, or all of them without a fix.
     */
    public void updateGeofences(JSONObject extras, WiNetwork.Listener listener) {
        Location location = lastLocation();
        String path = location == null ? "geofences"
                : "geofences?latitude=" + location.getLatitude() + "&longitude=" + location.getLongitude();
        network.get(path, new WiNetwork.Listener() {
            @Override
            public void onSuccess(JSONObject data) {
                JSONArray answer = data.optJSONArray("geofences");
                geofences = answer != null ? answer : new JSONArray();
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(JSONObject data) {
                listener.onFailure(data);
            }

            @Override
            public void onFailure(Exception error) {
                listener.onFailure(error);
            }
        });
    }

    /**
     * The newest fix of any enabled provider; null without the location permission or a fix.
     */
    private Location lastLocation() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                best = fix;
            }
        }
        return best;
    }
}
