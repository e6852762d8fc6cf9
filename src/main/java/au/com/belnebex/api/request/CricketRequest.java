/*
 * Base Volley request that rejects null listeners, sets a retry policy and builds a fixed header
 * map once, at construction, from a SignedRequest made for the same method and URL. Volley then
 * reads those headers through getHeaders and the lazily built form parameters through getParams.
 * Parsed results go to the stored listener.
 */
package au.com.belnebex.api.request;

import au.com.belnebex.util.SignedRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

public abstract class CricketRequest<T> extends Request<T> {

    private static final String TAG = CricketRequest.class.getSimpleName();

    private static final String SCHEME_HTTP = "http";
    private static final String USERID_KEY = "X-CUSTOM-API-USERID";
    private static final String USERID_VALUE = "1";
    private static final String DATE_KEY = "X-CUSTOM-DATE";
    private static final String SIGNATURE_KEY = "X-CUSTOM-SIGNATURE";
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String CONTENT_TYPE_VALUE = "application/json";

    /**
     * Receives each parsed result; never null, because the constructor throws first.
     */
    private final Response.Listener<T> mListener;
    private final Map<String, String> mHeaders;
    private Map<String, String> mPostData;

    public CricketRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);

        if (listener == null) {
            throw new IllegalArgumentException("null listener");
        }

        if (errorListener == null) {
            throw new IllegalArgumentException("null error listener");
        }

        mHeaders = new HashMap<>();
        mListener = listener;
        // Volley grows the timeout by timeout times multiplier on each retry, so attempts wait
        // 30000, then 90000, then 270000 ms before the request fails.
        setRetryPolicy(new DefaultRetryPolicy(30000, 2, 2.0F));
        // Must run after mHeaders is assigned. The timestamp and signature are fixed here, so they
        // reflect construction time, not send time.
        addHeaders(method, url);
    }

    private void addHeaders(int method, String url) {
        // The date header and the signature both come from this one SignedRequest, so they
        // describe the same method, URL and timestamp.
        SignedRequest signedRequest = new SignedRequest(method, url);
        String timeStamp = signedRequest.getTimestamp();
        String signature = signedRequest.sign();
        mHeaders.put(USERID_KEY, USERID_VALUE);
        mHeaders.put(DATE_KEY, timeStamp);
        mHeaders.put(SIGNATURE_KEY, signature);
        mHeaders.put(USERID_KEY, USERID_VALUE);
        mHeaders.put(CONTENT_TYPE, CONTENT_TYPE_VALUE);
    }

    /**
     * The map is created on first use; a repeated key replaces the earlier value.
     */
    public void setPostData(String key, String value) {
        if (mPostData == null) {
            mPostData = new HashMap<>();
        }
        mPostData.put(key, value);
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Returns null when setPostData was never called.
        return mPostData;
    }
}
