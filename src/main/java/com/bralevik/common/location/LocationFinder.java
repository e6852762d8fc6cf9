package com.bralevik.common.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

/**
 * Utility class to retrieve a current location
 */
public class LocationFinder
{
	private static final String TAG = LocationFinder.class.getSimpleName();

	private FragmentActivity	activity;
	private LocationListener	listener;

	private FusedLocationProviderClient locationClient;

	/**
	 * Receives the result of a location lookup.
	 */
	public interface LocationListener
	{
		void onLocation(Location location);

		void onError(LocationFindError error);
	}

	/**
	 * Possible errors
	 *
	 */
	public enum LocationFindError
	{
		// no location found
		LOCATION_NOT_AVAILABLE,
		// location updates returned no result
		CONNECTION_ERROR,
		// device locations are disabled
		LOCATION_SERVICE_DISABLED,

		// request timed out
		TIMEOUT
	}

	/**
	 * Create a LocationFinder
	 *
	 * @param activity
	 * @param listener
	 *     receives the found location or an error
	 */
	public LocationFinder(FragmentActivity activity, LocationListener listener)
	{
		this.activity = activity;
		this.listener = listener;

		locationClient = LocationServices.getFusedLocationProviderClient(activity);
	}

	/**
	 * Start the location lookup. The response will be sent to the LocationListener
	 */
	public void findLocation()
	{
		if (isLocationEnabled())
		{
			requestLastLocation();
		}
		else
		{
			listener.onError(LocationFindError.LOCATION_SERVICE_DISABLED);
		}
	}

	/**
	 * Has no effect.
	 */
	public void stop()
	{
	}

	@SuppressWarnings("MissingPermission")
	private void requestLastLocation() throws SecurityException
	{
		// The cached last location is tried first; a null result or a failure falls through to
		// live updates instead of reporting an error.
		this.locationClient.getLastLocation()
				.addOnSuccessListener((location) -> handleLocation(location))
				.addOnFailureListener(this::handleError);
	}

	private void handleLocation(Location location)
	{
		if(location != null)
		{
			this.listener.onLocation(location);
		}
		else
		{
			requestLocationUpdates();
		}
	}

	/**
	 * The exception is not passed on: any failure of the cached lookup retries with live updates.
	 */
	private void handleError(Exception e)
	{
		this.requestLocationUpdates();
	}

	@SuppressWarnings("MissingPermission")
	private void requestLocationUpdates()throws SecurityException
	{
		// Low-power priority favours coarse, cheap fixes over accuracy.
		LocationRequest locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_LOW_POWER);

		this.locationClient.
				requestLocationUpdates(locationRequest, new LocationCallback()
		{
			@Override
			public void onLocationResult(LocationResult locationResult)
			{
				// A null result reports CONNECTION_ERROR but leaves updates registered. An empty
				// list is ignored, and the callback waits for the next result.
				if (locationResult == null)
				{
					listener.onError(LocationFindError.CONNECTION_ERROR);
				}
				else if (!locationResult.getLocations().isEmpty())
				{
					// no need to constantly poll for results, so remove listener
					listener.onLocation(locationResult.getLocations().get(0));
					// Updates are removed only after a non-empty result, so at most one location
					// is delivered per request.
					locationClient.removeLocationUpdates(this);
				}
			}
		}, null);
	}

	/**
	 * Returns false when the location service is unavailable.
	 */
	private boolean isLocationEnabled()
	{
		boolean enabled = false;
		LocationManager locationManager = (LocationManager) activity
		    .getSystemService(Context.LOCATION_SERVICE);

		if (locationManager != null)
		{ // only the network provider is checked
			enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}

		return enabled;
	}
}
