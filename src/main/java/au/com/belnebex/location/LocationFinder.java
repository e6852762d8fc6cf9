/*
 * Obtains one device location for a FragmentActivity and reports it, or an error, to a
 * LocationFinderListener. findLocation first checks the network location provider. If that
 * provider is off, the listener gets LOCATION_SERVICE_DISABLED and nothing else runs. Otherwise
 * the fused client's cached last location is tried. When that location is null or the task fails,
 * a low-power update request delivers the first location it receives and then unregisters itself.
 * Both private fetch paths declare SecurityException, so location permission must already be
 * granted when findLocation runs.
 */
package au.com.belnebex.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

public class LocationFinder {

    private FragmentActivity activity;
    private LocationFinderListener listener;
    /**
     * Created once in the constructor and shared by the last-location lookup and the update
     * request, so removeLocationUpdates acts on the same client that registered the callback.
     */
    private FusedLocationProviderClient locationClient;

    public LocationFinder(FragmentActivity activity, LocationFinderListener listener) {
        this.activity = activity;
        this.listener = listener;
        locationClient = LocationServices.getFusedLocationProviderClient(activity);
    }

    private void fetchLastLocation() throws SecurityException {
        // Results arrive later on the success or failure listener. A null cached location falls
        // through to live updates rather than being reported as an error.
        locationClient.getLastLocation().addOnSuccessListener(location -> {
            if (location != null) {
                listener.onLocationFound(location);
            } else {
                requestLocationUpdates();
            }
        }).addOnFailureListener(e -> requestLocationUpdates());
    }

    private boolean isNetworkProviderEnabled() {
        boolean networkProviderEnabled = false;
        // getSystemService may return null, in which case the provider counts as disabled and
        // findLocation reports LOCATION_SERVICE_DISABLED.
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            networkProviderEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        return networkProviderEnabled;

    }

    private void requestLocationUpdates() throws SecurityException {
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_LOW_POWER);

        locationClient.requestLocationUpdates(locationRequest, new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        // A null result is reported as CONNECTION_ERROR, but the callback stays
                        // registered. A result with an empty location list is ignored and waiting
                        // continues.
                        if (locationResult == null) {
                            listener.onLocationError(LocationFindError.CONNECTION_ERROR);
                        } else if (!locationResult.getLocations().isEmpty()) {
                            listener.onLocationFound(locationResult.getLocations().get(0));
                            // Unregistering after the first location stops the listener from being
                            // called again for later updates.
                            locationClient.removeLocationUpdates(this);
                        }
                    }
                },
                null);
    }

    /**
     * Returns at once; the outcome reaches the caller only through the listener.
     */
    public void findLocation() {
        if (!isNetworkProviderEnabled()) {
            listener.onLocationError(LocationFindError.LOCATION_SERVICE_DISABLED);
            return;
        }
        fetchLastLocation();
    }

    public void cancel() {
    }

    // --------------------------- Helper Interfaces & Enums ---------------------------

    public interface LocationFinderListener {
        void onLocationFound(Location location);

        void onLocationError(LocationFindError error);
    }

    public enum LocationFindError {
        LOCATION_NOT_AVAILABLE,
        CONNECTION_ERROR,
        LOCATION_SERVICE_DISABLED,
        TIMEOUT,
    }

}
