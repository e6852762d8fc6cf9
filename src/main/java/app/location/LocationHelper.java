/*
 * Gets one device location and reports it, or an error, through the Callback. fetchLocation first
 * requires the network location provider to be enabled, then asks the fused provider for its
 * cached last location. A null result or a failed task falls back to a low-power update request,
 * whose callback delivers the first location and then unregisters itself. stop cancels an update
 * request that is still pending.
 */
package app.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

public class LocationHelper {

    public interface Callback {
        void onLocationFound(Location location);
        void onLocationError(LocationError error);
    }

    public enum LocationError {
        LOCATION_NOT_AVAILABLE,
        CONNECTION_ERROR,
        LOCATION_SERVICE_DISABLED,
        TIMEOUT
    }

    private Callback callback;
    private FusedLocationProviderClient fusedClient;
    private FragmentActivity activity;
    /**
     * Set by each update request and cleared by stop; it holds only the latest request, so stop
     * can cancel only that one.
     */
    private LocationCallback locationCallback;

    public LocationHelper(FragmentActivity activity,Callback callback){
        this.activity=activity;
        this.callback=callback;
        this.fusedClient=LocationServices.getFusedLocationProviderClient(activity);
    }

    public void fetchLocation(){
        // When the LocationManager service is unavailable this check is false, so the caller gets
        // LOCATION_SERVICE_DISABLED.
        if(isNetworkProviderEnabled()) {
            requestLastLocation();
        }else{
            callback.onLocationError(LocationError.LOCATION_SERVICE_DISABLED);
        }
    }

    /**
     * fetches the user's last location from the device cache; if none is cached, location updates are requested instead
     */
    private void requestLastLocation() throws SecurityException {
        // Without location permission the fused client throws SecurityException here or in the
        // later update request; nothing in this class catches it.
        fusedClient.getLastLocation()
                .addOnSuccessListener(this::onLastLocation)
                .addOnFailureListener(this::onLastLocationFailure);
    }

    private void onLastLocation(Location location){
        // A null last location means nothing is cached, so fresh updates are needed.
        if(location != null) {
            callback.onLocationFound(location);
        }else{
            requestLocationUpdates();
        }
    }

    private void onLastLocationFailure(Exception ex){
        // The failure is not reported to the callback; the update request is tried instead.
        requestLocationUpdates();
    }

    /**
     * requests location updates and reports the first location received, then stops the updates
     */
    private void requestLocationUpdates() throws SecurityException {
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);

        fusedClient.requestLocationUpdates(mLocationRequest, locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // A null result is reported as CONNECTION_ERROR, but the update request stays
                // registered.
                if (locationResult == null) {
                    callback.onLocationError(LocationError.CONNECTION_ERROR);
                    return;
                }
                // An empty location list reports nothing and keeps waiting for the next result.
                if (!locationResult.getLocations().isEmpty()) {
                    callback.onLocationFound(locationResult.getLocations().get(0));
                    // Removing itself after the first fix makes the request one-shot, though the
                    // locationCallback field still refers to it until stop.
                    fusedClient.removeLocationUpdates(this);
                }
            }
        }, null);
    }

    private boolean isNetworkProviderEnabled(){
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        if(locationManager != null) {
            return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }else{
            return false;
        }
    }

    public void stop() {
        if (locationCallback != null) {
            fusedClient.removeLocationUpdates(locationCallback);
            locationCallback = null;
        }
    }
}
