package loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import errors.ErrorCallback;

/**
 * Loads one response of type T through the app's request queue and keeps it. A response is kept,
 * then given to onResponseReceived and processResponse, where subclasses build from it, and then
 * through handleResponse and onResult to onDataLoaded, which tells the article listener; a
 * failure tells the error listener.
 */
public abstract class ApiLoader<T> implements Response.Listener<T>, Response.ErrorListener {

    private final Context context;
    private final ArticleListener articleListener;
    private ErrorListener errorListener;
    private T response;
    private Request<?> request;

    public ApiLoader(Context context, ArticleListener listener, ErrorListener errorListener) {
        this.context = context;
        this.articleListener = listener;
        this.errorListener = errorListener;
    }

    protected abstract Request<?> createRequest();

    public void load() {
        load(this);
    }

    /**
     * Queues a new request tagged with tag. A loader without a request does nothing here.
     */
    public void load(Object tag) {
        Request<?> request = createRequest();
        if (request != null) {
            request.setTag(tag);
            this.request = request;
            CricketApp.getRequestQueue().add(request);
        }
    }

    /**
     * The last request queued, whose answers may still come.
     */
    protected Request<?> getRequest() {
        return request;
    }

    public void startRequest(Object params) {
        load(params);
    }

    @Override
    public void onResponse(T response) {
        deliverResponse(response);
    }

    protected void deliverResponse(T response) {
        this.response = response;
        onResponseReceived(response);
        handleResponse(response);
    }

    protected void onResponseReceived(T response) {
        processResponse(response);
    }

    protected void processResponse(T response) {
    }

    protected void handleResponse(T response) {
        onResult(response);
    }

    protected void onResult(T response) {
        onDataLoaded(response);
    }

    /**
     * The listener is told on the next turn of the main loop, after a subclass's own onResponse has
     * built from the response it holds (MatchSummary2 calls super first).
     */
    public void onDataLoaded(T data) {
        this.response = data;
        if (articleListener != null) {
            new Handler(Looper.getMainLooper()).post(articleListener::onDataLoaded);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        NetworkResponse answer = error == null ? null : error.networkResponse;
        boolean unreachable = answer == null
                && (error instanceof NetworkError || error instanceof TimeoutError);
        // the banner's words, as RequestController gives them: no connection, or data that could not be loaded
        Context app = CricketApp.getContext();
        ErrorCallback callback = new ErrorCallback(
                unreachable ? ErrorCallback.TYPE_CONNECTION : ErrorCallback.TYPE_SERVER,
                answer == null ? -1 : answer.statusCode,
                app.getString(unreachable ? R.string.networkerror_connection_title : R.string.networkerror_data_title),
                app.getString(unreachable ? R.string.networkerror_connection_content : R.string.networkerror_data_content));
        if (errorListener != null) {
            errorListener.onError(callback);
        }
    }

    public Context getContext() {
        return context;
    }

    public ArticleListener getListener() {
        return articleListener;
    }

    public ErrorListener getErrorListener() {
        return errorListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public T getResponse() {
        return response;
    }

    public T getData() {
        return response;
    }

    public boolean hasData() {
        return response != null;
    }
}
