package app.auth;

import android.content.Context;

import au.com.belnebex.api.model.LocationResponse;
import au.com.belnebex.api.request.RequestFactory;

import com.android.volley.Request;

import app.core.AuthSessionManager;

import loader.ApiLoader;
import loader.ArticleListener;
import loader.ErrorListener;

/**
 * The session's lookup of where the user is: the country the API places the device in.
 */
public class AuthSession extends ApiLoader<LocationResponse> {

    private AuthSessionManager manager;

    public AuthSession(Context context, ArticleListener listener, ErrorListener errorListener) {
        super(context, listener, errorListener);
    }

    /**
     * The manager is told the country before the listener hears of the data.
     */
    public void attach(AuthSessionManager manager) {
        this.manager = manager;
    }

    @Override
    protected Request<?> createRequest() {
        return RequestFactory.getLoc(getContext(), this, this, null);
    }

    @Override
    public void onDataLoaded(LocationResponse data) {
        if (manager != null && data != null) {
            manager.onCountryLoaded(data.COUNTRY);
        }
        super.onDataLoaded(data);
    }

    public String getCountry() {
        return hasData() ? getData().COUNTRY : null;
    }
}
