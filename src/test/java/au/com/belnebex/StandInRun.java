package au.com.belnebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import au.com.belnebex.social.OidcHelper;
import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.browser.AnyBrowserMatcher;
import okhttp3.internal.platform.Jdk9Platform;
import okhttp3.internal.platform.Platform;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import standin.cricketapi.CricketData;
import standin.cricketapi.StandInServer;

/**
 * Runs the program against the stand-in cricket API server: HTTPS on localhost with a key made by
 * the JDK's keytool (target/standin-tls), trusted by this JVM. The app finds the server through the
 * cricket.api.host setting, and the other hosts that the code names and the server answers (env info,
 * location) through the JVM's https proxy setting, which points at the server's relay. The data
 * folder is -Dcricket.data, else stubs/data.
 */
public final class StandInRun {
    private static final String PASSWORD = "standin";
    static final Set<String> HOSTS = new LinkedHashSet<>(Arrays.asList("grassrootsapi.sports.example",
            "uat-grassrootsapi.staging.example", "apiv2.sportsdata.example", "login.id.sports.example", "id-api.sports.example",
            "id.sports.example", "auth.sportsapp.example", "tokenservice.sportsapp.example", "play.sportsapp.example"));
    private static StandInServer server;
    /** The sign-in session's cookie that the browser keeps. */
    private static String browserCookie;

    private StandInRun() {
    }

    public static synchronized void start() throws Exception {
        // OkHttp picks its TLS platform once per class loader: Conscrypt's when a test without
        // @ConscryptMode(OFF) used it first, whose trust manager refuses this JVM's own.
        Platform.Companion.resetForTests(Jdk9Platform.Companion.buildIfSupported());
        if (server != null) {
            return;
        }
        // one key a JVM: test classes run in JVMs of their own, side by side
        File store = new File("target/standin-tls/localhost-" + ProcessHandle.current().pid() + ".p12");
        if (!store.exists()) {
            store.getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "localhost", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=localhost", "-ext", "san=dns:localhost,dns:" + String.join(",dns:", HOSTS), "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext serverTls = SSLContext.getInstance("TLS");
        serverTls.init(kmf.getKeyManagers(), null, null);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext clientTls = SSLContext.getInstance("TLS");
        clientTls.init(null, tmf.getTrustManagers(), null);
        // OkHttp reads the trust store settings, HttpURLConnection (Volley) its default factory.
        System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        HttpsURLConnection.setDefaultSSLSocketFactory(clientTls.getSocketFactory());
        SSLContext.setDefault(clientTls);
        server = StandInServer.start(Paths.get(System.getProperty("cricket.data", "stubs/data")), 0, serverTls);
        System.setProperty("cricket.api.host", "localhost:" + server.port());
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", String.valueOf(server.startRelay(HOSTS)));
    }

    /**
     * A day of the data (yyyy-MM-dd) in the pattern, as this run shows it: the stand-in moves the
     * data's dates by the whole days from the folder's reference day to today.
     */
    public static String day(String dataDay, String pattern) {
        return LocalDate.parse(dataDay).plusDays(server.daysMoved()).format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
    }

    /** A name of the data with its years as the stand-in moves them. */
    public static String named(String dataName) {
        return CricketData.moved("name", dataName, server.daysMoved());
    }

    /**
     * Gives the device a web browser for the Cricket ID sign-in. Robolectric's device has none, and
     * the browsers that the app's allow list names are known by their makers' signing certificates,
     * which no test can present: the auth service is made again to take the installed one.
     */
    public static void installBrowser() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, filter);
        PackageInfo info = packages.getInternalMutablePackageInfo(browser.getPackageName());
        info.versionName = "1.0";
        info.signatures = new Signature[]{new Signature("0123")};
        Field service = OidcHelper.class.getDeclaredField("mAuthService");
        service.setAccessible(true);
        service.set(null, new AuthorizationService(app, new AppAuthConfiguration.Builder()
                .setBrowserMatcher(AnyBrowserMatcher.INSTANCE).build()));
    }

    /**
     * Plays the browser of the sign-in that the host started (after installBrowser): AppAuth's
     * screen opens the stand-in's sign-in page, the user posts the email and password there and the
     * page's redirect (or, refused, the user's going back) returns to AppAuth, whose result the host
     * receives. Returns the page's HTTP status.
     */
    public static int signIn(Activity host, String email, String password) throws Exception {
        Intent start = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityController<AuthorizationManagementActivity> auth =
                Robolectric.buildActivity(AuthorizationManagementActivity.class, start).setup();
        Uri page = shadowOf(auth.get()).getNextStartedActivity().getData();
        HttpsURLConnection form = (HttpsURLConnection) new URL(page.toString()).openConnection();
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        form.getOutputStream().write(("email=" + URLEncoder.encode(email, "UTF-8") + "&password="
                + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        int status = form.getResponseCode();
        if (status == 302) {
            browserCookie = form.getHeaderField("Set-Cookie").split(";")[0];
            auth.newIntent(AuthorizationManagementActivity.createResponseHandlingIntent(host,
                    Uri.parse(form.getHeaderField("Location"))));
        }
        auth.pause().resume();
        shadowOf(host).receiveResult(start, shadowOf(auth.get()).getResultCode(), shadowOf(auth.get()).getResultIntent());
        return status;
    }

    /** Opens the sign-out page that the host started in the browser, with the sign-in's cookie; returns its HTTP status. */
    public static int signOut(Activity host) throws Exception {
        HttpsURLConnection page = (HttpsURLConnection) new URL(shadowOf(host).getNextStartedActivity().getDataString()).openConnection();
        page.setInstanceFollowRedirects(false);
        page.setRequestProperty("Cookie", browserCookie);
        return page.getResponseCode();
    }

    /** Runs the main looper (and the network threads' posts to it) until the condition holds. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** The texts that the activity shows, in the order of its views. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts that the view shows, in the order of its views. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
