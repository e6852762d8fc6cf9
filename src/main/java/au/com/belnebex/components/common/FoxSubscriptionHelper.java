package au.com.belnebex.components.common;

import androidx.lifecycle.LifecycleObserver;

import au.com.fenlelix.ottplayersdk.authentication.AuthenticationHelper;

/**
 * Simple helper used to encapsulate subscription behaviour by FenleLix.
 */
public class FoxSubscriptionHelper implements LifecycleObserver {
    /**
     * All methods first check this for null.
     */
    private AuthenticationHelper authenticationHelper;

    /**
     * Returns false when there is no authentication helper.
     */
    public boolean isSubscribed() {
        boolean authenticated = false;
        if (authenticationHelper != null) {
            authenticated = (Boolean) authenticationHelper.isAuthenticated().blockingGet();
        }

        return authenticated;

    }

    public boolean isAuthenticated() {
        return isSubscribed();
    }

    /**
     * Does nothing when there is no authentication helper.
     */
    public void logout() {
        if (authenticationHelper != null) {
            authenticationHelper.logout();
        }
    }
}
