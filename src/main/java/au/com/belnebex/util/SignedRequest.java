/*
 * Builds an HMAC-SHA256 signature over the HTTP method name, the path and a timestamp fixed when
 * the object is created. The signature is keyed with a constant secret and returned as unwrapped
 * Base64. getTimestamp returns the same string that went into the signed message.
 */
package au.com.belnebex.util;

import android.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.log.Logger;

public class SignedRequest {

    private static final String SECRET = "YOUR_API_SIGNING_SECRET";
    private static final String TAG = "f";
    private final String methodName;
    private final int method;

    private final String path;
    private final String timestamp;

    public SignedRequest(int method, String path) {
        this.method = method;
        this.path = path;
        // US locale keeps the digits ASCII on any device language, which matters because the
        // message is encoded as US-ASCII.
        this.timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.US).format(new Date());
        this.methodName = methodToString(method);
    }

    public SignedRequest(String method, String path) {
        // The int method is set to 0 here; only methodName feeds the signature.
        this.method = 0;
        this.methodName = method;
        this.path = path;
        this.timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.US).format(new Date());
    }

    public String sign() {
        try {
            byte[] keyBytes = SECRET.getBytes("US-ASCII");
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA256");

            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);

            // Plain concatenation with no separators, e.g. "GET" and "/scores" give "GET/scores"
            // followed by the timestamp.
            byte[] rawHmac = mac.doFinal((methodName + path + getTimestamp()).getBytes("US-ASCII"));
            return Base64.encodeToString(rawHmac, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.error(TAG, "Error in signature generation", e);
            return null;
        }
    }

    /**
     * Only 0 and 2 map to GET and POST; any other value makes the int constructor throw
     * IllegalArgumentException.
     */
    private static String methodToString(int method) {
        switch (method) {
            case 0:
                return "GET";
            case 2:
                return "POST";
        }
        throw new IllegalArgumentException("Implement string for method " + method);
    }

    public String getTimestamp() {
        return timestamp;
    }
}
