package startup;

import android.app.Activity;
import android.app.Application;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.FacebookSdk;

/**
 * Starts the outside SDKs: Facebook's with the application, AppLovin's (the ads of the main
 * screen) with the first activity that shows ads.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init(Application application) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(application);
        }
    }

    public static void initialize(Activity activity) {
        AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
        sdk.setMediationProvider("max");
        sdk.initializeSdk();
    }
}
