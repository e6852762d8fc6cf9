package au.com.belnebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.internal.platform.Jdk9Platform;
import okhttp3.internal.platform.Platform;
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
            "uat-grassrootsapi.staging.example", "apiv2.sportsdata.example"));
    private static StandInServer server;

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
