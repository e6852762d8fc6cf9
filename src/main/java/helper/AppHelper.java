package helper;

import android.text.TextUtils;

import au.com.belnebex.CricketApp;
import au.com.belnebex.companion.CompanionSettings;
import au.com.belnebex.util.AppVersion;

/**
 * Where the main cricket API lives and which app version runs. The API's host (with its base path,
 * as the request builders take it: host[:port][/path], https) comes from the system property
 * cricket.api.host, or else from the companion app's settings; the code names no host of its own.
 */
public class AppHelper {

    public static final String API_HOST_PROPERTY = "cricket.api.host";

    /**
     * False while a companion app points the API elsewhere.
     */
    public final boolean isProd;
    public final String appVersion;
    private final String apiHost;

    public AppHelper(CricketApp app) {
        CompanionSettings companion = CompanionSettings.getCompanionSettings(app);
        String host = System.getProperty(API_HOST_PROPERTY);
        if (TextUtils.isEmpty(host) && companion != null) {
            host = companion.getBaseUrl();
        }
        apiHost = stripScheme(host == null ? "" : host);
        isProd = companion == null;
        appVersion = AppVersion.getVersionName();
    }

    private static String stripScheme(String url) {
        int scheme = url.indexOf("://");
        String host = scheme < 0 ? url : url.substring(scheme + 3);
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    /**
     * The API's authority and base path, e.g. api.example/mobile.
     */
    public String getBaseUrl() {
        return apiHost;
    }

    public String getApiHost() {
        return apiHost;
    }

    /**
     * The API's host name alone, without port or path.
     */
    public String getHost() {
        return android.net.Uri.parse("https://" + apiHost).getHost();
    }

    /**
     * True when the running version is below minVersion, that is when the configuration asks for
     * an update (its callers show the update view then).
     */
    public boolean isVersionSupported(String minVersion) {
        return AppVersion.isVersionLessThan(appVersion, minVersion);
    }
}
