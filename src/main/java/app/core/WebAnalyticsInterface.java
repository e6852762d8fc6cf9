package app.core;

import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The web pages' analytics bridge (the "AnalyticsWebInterface" object of a web view): page
 * scripts log their events and user properties through the app's Firebase Analytics.
 */
public class WebAnalyticsInterface {

    private final FirebaseAnalytics analytics;

    public WebAnalyticsInterface(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * jsonParams is a JSON object of the event's parameters; one that cannot be read logs the
     * event without them.
     */
    @JavascriptInterface
    public void logEvent(String name, String jsonParams) {
        analytics.logEvent(name, toBundle(jsonParams));
    }

    protected static Bundle toBundle(String jsonParams) {
        Bundle params = new Bundle();
        try {
            JSONObject json = new JSONObject(jsonParams);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.putString(key, json.getString(key));
            }
        } catch (JSONException | NullPointerException e) {
            params.clear();
        }
        return params;
    }

    @JavascriptInterface
    public void setUserProperty(String name, String value) {
        analytics.setUserProperty(name, value);
    }
}
