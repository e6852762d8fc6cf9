/*
 * Lifecycle observer that takes the player SDK's authentication helper when its owner is created
 * and then answers login queries and logout through it. Before ON_CREATE, isSubscribed and
 * isAuthenticated return false and logout does nothing. isAuthenticated runs the same check as
 * isSubscribed.
 */
package au.com.belnebex.components.common;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import au.com.fenlelix.ottplayersdk.authentication.AuthenticationHelper;
import au.com.fenlelix.ottplayersdk.di.OTTPlayerSDKComponentKt;

/**
 * Simple helper used to encapsulate subscription behaviour by FenleLix.
 */
public class FoxSubscriptionHelper implements LifecycleObserver {
    /**
     * Null until ON_CREATE.
     */
    private AuthenticationHelper authenticationHelper;

    /**
     * The player SDK's authentication helper, taken when the activity that registered this helper
     * is created.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate(LifecycleOwner owner) {
        // The owner must be an Activity, or the cast throws ClassCastException.
        authenticationHelper = OTTPlayerSDKComponentKt.getSDKComponent(((Activity) owner).getApplication())
                .getAuthenticationHelper();
    }

    public boolean isSubscribed() {
        boolean authenticated = false;
        if (authenticationHelper != null) {
            // Blocks the calling thread until the SDK's reactive source emits, and rethrows any
            // error it signals.
            authenticated = authenticationHelper.isAuthenticated().blockingGet();
        }

        return authenticated;

    }

    public boolean isAuthenticated() {
        return isSubscribed();
    }

    public void logout() {
        if (authenticationHelper != null) {
            authenticationHelper.logout();
        }
    }
}
