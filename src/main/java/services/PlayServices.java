/*
 * Checks Google Play services through GoogleApiAvailability: isAvailable answers true only for
 * SUCCESS, and showErrorDialog shows the library's own dialog when the status is one the user can
 * resolve.
 */
package services;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Whether Google Play services can serve this device, and the dialog that lets the user fix it.
 */
public final class PlayServices {

    private static final int REQUEST_CODE = 9000;

    private PlayServices() {
    }

    public static boolean isAvailable(Activity activity) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity)
                == ConnectionResult.SUCCESS;
    }

    public static void showErrorDialog(Activity activity) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int status = availability.isGooglePlayServicesAvailable(activity);
        // Statuses the user cannot resolve show nothing and the call just returns; the dialog
        // reports back to the activity under REQUEST_CODE.
        if (availability.isUserResolvableError(status)) {
            availability.getErrorDialog(activity, status, REQUEST_CODE).show();
        }
    }
}
