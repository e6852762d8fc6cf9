/*
 * Base for request controllers that build a Volley request, queue it, and turn the outcome into a
 * stored model plus a success or error callback. addToRequestQueue asks the subclass for a request
 * through createRequest and tags it with a cancel object before adding it to the shared queue. A
 * response that passes validation is stored through setModel before the success callback fires. A
 * failure is mapped to a titled ErrorMessage, unless the offline cache holds a decodable copy of
 * an earlier response, which is then handled as a success.
 */
package au.com.belnebex.api.controller;

import android.content.Context;
import android.content.Intent;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.validator.ModelValidator;
import au.com.belnebex.api.request.GsonRequest;
import au.com.belnebex.util.AppUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.log.Logger;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.lang.reflect.Type;

/**
 * Abstract base class for Volley request controllers. Checks the response from the server and
 * converts errors into a message suitable for users to read.
 *
 * @param <T> the type of data being returned
 */
@Instrumented
public abstract class RequestController<T> extends BaseController implements Response.Listener<T>,
        Response.ErrorListener {


    private static final String TAG = "RequestController";

    /**
     * Marks a response that arrived but failed model validation; because it extends ParseError,
     * onErrorResponse reports it as bad data (type 1).
     */
    public static class ValidModelError extends ParseError {

        private static final long serialVersionUID = 8916415736623901811L;

    }

    private final Context context;

    private T model;

    /**
     * The context is required because error titles are resolved from its resources and the offline
     * broadcast is sent through it; a null context throws IllegalArgumentException.
     */
    public RequestController(Context aContext, ControllerCallback theCallback, ErrorCallback theErrorCallback) {
        super(theCallback, theErrorCallback);
        if (aContext == null) {
            throw new IllegalArgumentException();
        }
        context = aContext;
        model = null;
    }

    protected void setModel(T model) {
        this.model = model;
    }

    protected abstract Request<?> createRequest();

    /**
     * The tag lets callers cancel every queued request that shares the same object. A fresh
     * request is built on each call.
     */
    public void addToRequestQueue(Object cancelObject) {
        Request<?> request = createRequest();
        request.setTag(cancelObject);
        CricketApp.getRequestQueue().add(request);
    }

    public Context getContext() {
        return context;
    }

    public T getModel() {
        return model;
    }

    /**
     * Logs a warning on every call while no model is set, so getters that use it as a guard log
     * each time they fall back.
     */
    public boolean hasModel() {
        boolean hasModel = (model != null);
        if (!hasModel) Logger.warn(TAG, "model is null");

        return hasModel;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        boolean networkError = false;
        boolean timeout = false;

        if (error instanceof com.android.volley.NetworkError) {
            networkError = true;
        } else if (error instanceof TimeoutError) {
            timeout = true;
        }

        // These defaults cover type 0. For example, a TimeoutError, or a NetworkError that is not
        // a NoConnectionError, keeps the connection strings with type 0.
        int message = R.string.networkerror_connection_title;
        int content = R.string.networkerror_connection_content;

        // error type: 0 = general, 1 = bad data, 2 = no connection
        int networkErrorType = 0;

        // A ServerError, ParseError (including ValidModelError) or AuthFailureError becomes type 1
        // with the data strings.
        if (error instanceof ServerError || error instanceof ParseError ||
                error instanceof AuthFailureError) {
            message = R.string.networkerror_data_title;
            content = R.string.networkerror_data_content;
            networkErrorType = 1;
        }
        // A NoConnectionError becomes type 2 and uses the connection strings.
        if (error instanceof NoConnectionError) {
            networkErrorType = 2;
            message = R.string.networkerror_connection_title;
            content = R.string.networkerror_connection_content;
        }

        String title = context.getResources().getString(message);

        String contentString = context.getResources().getString(content);

        ErrorMessage msg = new ErrorMessage(title, contentString, networkErrorType);
        // fall back to a cached response for the request when one is available
        if(CricketApp.isOfflineCacheEnabled() && createRequest() instanceof GsonRequest && !AppUtils.containsExcludedTerm(createRequest().getUrl())){
            T aCachedResponse = null;
            Gson gson = new GsonBuilder().create();
            Type type = ((GsonRequest<T>) createRequest()).getType();
            try {
                // The entry is looked up by the request's cache key. Any exception while reading
                // or decoding it is caught below, and the error callback then runs instead.
                byte[] cachedData =  CricketApp.getRequestQueue().getCache().get(createRequest().getCacheKey()).data;
                // An absent or empty payload, or JSON that fails to parse, leaves the response
                // null, so control falls through to the error callback.
                if(cachedData != null && cachedData.length != 0) {
                    try {
                        String respString = new String(cachedData);
                        aCachedResponse = gson instanceof Gson ? GsonInstrumentation.fromJson(gson, respString, type) : gson.fromJson(respString, type);
                    } catch (JsonSyntaxException e) {
                        Logger.warn(TAG, "JSON data error");
                    }
                }
                if(aCachedResponse != null){
                    // A cache hit is handled as a success: the model is stored, the success
                    // callback fires, and a local broadcast tells listeners the data came from the
                    // cache. Returning here skips the error callback.
                    setModel(aCachedResponse);
                    getControllerCallback().onSuccess();
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("au.com.belnebex.offlineResponse"));
                    return;
                }
            }catch (Exception ex) {
                Logger.warn("Error While creating cached response: ", ex.toString());
            }
        }

        this.getErrorCallback().onError(msg);
    }

    @Override
    public void onResponse(T response) {
        // Invalid responses are not stored. They go through onErrorResponse, so the cache fallback
        // can still supply a model.
        if (ModelValidator.isModelValid(response)) {
            setModel(response);
            getControllerCallback().onSuccess();
        } else {
            onErrorResponse(new ValidModelError());
        }

    }

}
