/*
 * Makes Volley request queues. getRequestQueue maps a queue type to a queue; QUEUE_DEFAULT, the
 * only constant, yields Volley's standard queue. getCertificateEnabledRequestQueue builds a queue
 * whose HTTPS connections accept only server chains that lead to one X.509 certificate read from a
 * raw resource. It loads that certificate into an empty keystore, derives trust managers from the
 * keystore and hands the resulting socket factory to HurlStack.
 */
package au.com.belnebex.api.request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class VolleyRequestQueueGenerator {

    private static final String TAG = VolleyRequestQueueGenerator.class.getCanonicalName();

    public enum REQUEST_QUEUE_TYPE {
        QUEUE_DEFAULT(0);

        public int rawId;

        REQUEST_QUEUE_TYPE(int rawId) {
            this.rawId = rawId;
        }
    }

    /**
     * Throws if the resource cannot be read, the certificate cannot be parsed, or the keystore,
     * trust or TLS algorithms are unavailable.
     */
    private static RequestQueue getCertificateEnabledRequestQueue(Context context, int rawCertificateId) throws GeneralSecurityException, IOException {
        // generate a CertificateFactory
        CertificateFactory cf = CertificateFactory.getInstance("X.509");

        // read the certificate from a raw resource
        InputStream caInput = new BufferedInputStream(context.getResources().openRawResource(rawCertificateId));
        Certificate ca;
        ca = cf.generateCertificate(caInput);
        caInput.close();

        // Create a KeyStore of the default type
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());

        // Load an empty store and add the certificate
        trustStore.load(null, null);
        // After load(null, null) the store is empty, so this certificate is its only entry.
        trustStore.setCertificateEntry("ca", ca);

        // Create a TrustManager that trusts the CAs in the keystore
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Trust managers built from this store reject chains that do not end at the loaded
        // certificate.
        tmf.init(trustStore);

        SSLContext sslContext = SSLContext.getInstance("TLS");

        // No key managers, only the trust managers above
        sslContext.init(null, tmf.getTrustManagers(), null);

        SSLSocketFactory sf = sslContext.getSocketFactory();

        // The null argument means no URL rewriting; the socket factory is applied to HTTPS
        // connections.
        return Volley.newRequestQueue(context, new HurlStack(null, sf));
    }

    public static RequestQueue getRequestQueue(Context context, REQUEST_QUEUE_TYPE request_queue) {
        // Stays null if no case matches.
        RequestQueue requestQueue = null;
        switch (request_queue) {
            case QUEUE_DEFAULT:
                requestQueue = Volley.newRequestQueue(context);
                break;
            default:
                break;
        }

        return requestQueue;
    }
}
