/*
 * Turns bytes into a 64-character lowercase hex SHA-256 digest; a platform without SHA-256 gets an
 * unchecked exception instead of a checked one.
 */
package au.com.belnebex.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex SHA-256 digests, as stable keys for long strings such as URLs.
 */
public final class HashUtils {

    private HashUtils() {
    }

    public static String hash(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // %02x keeps leading zeros, so 0x0a gives "0a", and a negative byte such as -1
                // prints as "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
