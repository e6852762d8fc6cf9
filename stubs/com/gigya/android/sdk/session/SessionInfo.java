/*
 * Stand-in for the Gigya sign-in SDK (not served): a session's token, secret and expiration.
 */
package com.gigya.android.sdk.session;

public class SessionInfo {

    private final String sessionToken;
    private final String sessionSecret;
    private final long expirationTime;

    public SessionInfo(String sessionToken, String sessionSecret, long expirationTime) {
        this.sessionToken = sessionToken;
        this.sessionSecret = sessionSecret;
        this.expirationTime = expirationTime;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getSessionSecret() {
        return sessionSecret;
    }

    public long getExpirationTime() {
        return expirationTime;
    }
}
