/*
 * Volley request that turns the response body into T with Gson and the given TypeToken, and
 * records the server's Date header. When video is enabled and the URL has no excluded term, it
 * marks itself cacheable and stretches the cache lifetime to one week. parseNetworkResponse runs
 * the parse, builds a cache entry from the headers, adjusts it and then stores the server time. A
 * VolleyError passes through unchanged and any other exception becomes a ParseError.
 */
package au.com.belnebex.api.request;

import android.text.TextUtils;

import au.com.belnebex.CricketApp;
import au.com.belnebex.util.AppConstants;
import au.com.belnebex.util.AppUtils;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import app.log.Logger;

public class GsonRequest<T> extends CricketRequest<T> {

    private static final String TAG = GsonRequest.class.getSimpleName();
    private final TypeToken<T> mTypeToken;
    private long mServerTime;

    public GsonRequest(int method, String url, Response.Listener<T> listener,
                       Response.ErrorListener errorListener, TypeToken<T> typeToken) {
        super(method, url, listener, errorListener);
        mTypeToken = typeToken;
        if (CricketApp.isVideoEnabled() && !AppUtils.containsExcludedTerm(getUrl())) {
            setShouldCache(true);
        }
    }

    private T getModel(NetworkResponse response) throws ServerError {
        // Decodes with the platform default charset. An empty body raises ServerError, which
        // reaches the listener as that VolleyError.
        String resp = new String(response.data);
        if (TextUtils.isEmpty(resp)) {
            throw new ServerError(response);
        }

        Gson gson = new GsonBuilder().create();
        Type type = mTypeToken.getType();
        try {
            return gson.fromJson(resp, type);
        } catch (JsonSyntaxException jsonException) {
            Logger.i(TAG, "JSON data error");
            Logger.i(TAG, resp);
            // Rethrown to parseNetworkResponse, which wraps it in a ParseError.
            throw jsonException;
        }
    }

    private static long getServerTimeFromHeaders(NetworkResponse response) {
        String serverDateString = response.headers.get("Date");
        if (serverDateString != null) {
            return HttpHeaderParser.parseDateAsEpoch(serverDateString);
        }
        // A missing Date header gives 0, the same value getServerTime returns before any
        // successful parse.
        return 0;
    }

    private Cache.Entry handleCacheControl(Cache.Entry cacheEntry) {
        if (CricketApp.isVideoEnabled() && !AppUtils.containsExcludedTerm(getUrl())) {
            if (cacheEntry != null) {
                // ttl is an absolute time, so a response cached at time t expires at t plus
                // ONE_WEEK_MILLIS, whatever the headers said. A null entry, when the headers
                // forbid caching, is returned as is.
                cacheEntry.ttl = System.currentTimeMillis() + AppConstants.ONE_WEEK_MILLIS;
            }
        }
        return cacheEntry;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            T model = getModel(response);
            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            cacheEntry = handleCacheControl(cacheEntry);
            // Set only on the success path, after the model has parsed.
            mServerTime = getServerTimeFromHeaders(response);
            return Response.success(model, cacheEntry);
        } catch (VolleyError volleyError) {
            return Response.error(volleyError);
        } catch (Exception exception) {
            return Response.error(new ParseError(exception));
        }
    }

    public Type getType() {
        return mTypeToken.getType();
    }

    public long getServerTime() {
        return mServerTime;
    }
}
