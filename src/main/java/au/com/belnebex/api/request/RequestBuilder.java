/*
 * Builds HTTPS URLs on the app's API host or on a given authority, using GET unless told
 * otherwise, and wraps the result in a GsonRequest. build adds the JSON format parameters to
 * whatever path and query the builder holds.
 */
package au.com.belnebex.api.request;

import au.com.belnebex.CricketApp;
import au.com.belnebex.util.UriBuilder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;

import app.log.Logger;

public class RequestBuilder<T> extends UriBuilder {

    private static final String TAG = RequestBuilder.class.getSimpleName();

    private static final String SCHEME = "https";

    private int mMethod;

    public RequestBuilder() {
        this(CricketApp.getAppHelper().getApiHost());
    }

    public RequestBuilder(String authority) {
        scheme(SCHEME);
        encodedAuthority(authority);
        mMethod = Request.Method.GET;
    }

    public RequestBuilder<T> method(int method) {
        mMethod = method;
        return this;
    }

    public Request<T> build(Response.Listener<T> listener, Response.ErrorListener errorListener, TypeToken<T> typeToken) {
        String url = build().toString();
        // For example ".../scores" becomes ".../scores?format=json&jsconfig=eccn", while
        // ".../scores?id=5" gets "&format=json&jsconfig=eccn" appended.
        if (url.contains("?")) {
            url += "&format=json&jsconfig=eccn";
        } else {
            url += "?format=json&jsconfig=eccn";
        }
        Logger.log(TAG, "Request URL: " + url);
        return new GsonRequest<>(mMethod, url, listener, errorListener, typeToken);
    }
}
