/*
 * Stand-in for the Gigya sign-in SDK (com.sap.oss.gigya-android-sdk, no registry serves it): a sign-in
 * service is not rebuilt. This plain stand-in sends each API request to the accounts service of the
 * stand-in server (standin.cricketapi.GigyaAccounts), which signs in the accounts of its data and
 * those registered through it, and keeps the session that a login answers; social providers cannot
 * be reached here, so their logins are refused. Answers come on the main thread, as the SDK's do.
 */
package com.gigya.android.sdk;

import android.os.Handler;
import android.os.Looper;

import com.gigya.android.sdk.account.models.GigyaAccount;
import com.gigya.android.sdk.api.GigyaApiResponse;
import com.gigya.android.sdk.network.GigyaError;
import com.gigya.android.sdk.session.SessionInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Gigya<T extends GigyaAccount> {

    public static final int ERROR_PROVIDER = 500001;
    public static final int ERROR_NETWORK = 500026;

    private static Gigya<?> instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private volatile SessionInfo session;

    private Gigya() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <V extends GigyaAccount> Gigya<V> getInstance(Class<V> accountType) {
        if (instance == null) {
            instance = new Gigya<V>();
        }
        return (Gigya<V>) instance;
    }

    public void init(String apiKey) {
    }

    public void setSession(SessionInfo session) {
        this.session = session;
    }

    public SessionInfo getSession() {
        return session;
    }

    public void logout() {
        session = null;
    }

    public void login(String provider, Map<String, Object> params, GigyaLoginCallback<T> callback) {
        fail(callback, ERROR_PROVIDER, "The provider " + provider + " cannot be reached");
    }

    public void addConnection(String provider, GigyaLoginCallback<T> callback) {
        fail(callback, ERROR_PROVIDER, "The provider " + provider + " cannot be reached");
    }

    /**
     * Posts the request to the accounts service at the cricket.api.host setting (the stand-in
     * server's /gigya/), with the session's token, on a thread of its own.
     */
    public void send(String api, Map<String, Object> params, GigyaCallback<GigyaApiResponse> callback) {
        StringBuilder form = new StringBuilder();
        Map<String, Object> all = new HashMap<>(params);
        if (session != null) {
            all.put("oauth_token", session.getSessionToken());
        }
        for (Map.Entry<String, Object> e : all.entrySet()) {
            Object value = e.getValue() instanceof Map ? gson.toJson(e.getValue()) : e.getValue();
            form.append(form.length() == 0 ? "" : "&").append(encode(e.getKey())).append('=').append(encode(String.valueOf(value)));
        }
        new Thread(() -> {
            JsonObject json;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL("https://"
                        + System.getProperty("cricket.api.host", "localhost") + "/gigya/" + api).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
                try (InputStream in = connection.getInputStream()) {
                    json = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                }
            } catch (IOException | RuntimeException e) {
                fail(callback, ERROR_NETWORK, String.valueOf(e));
                return;
            }
            int code = json.get("errorCode").getAsInt();
            if (code != 0) {
                fail(callback, code, json.get("errorMessage").getAsString());
                return;
            }
            if (json.has("sessionInfo")) {
                session = gson.fromJson(json.get("sessionInfo"), SessionInfo.class);
            }
            GigyaApiResponse response = new GigyaApiResponse(json.toString());
            main.post(() -> callback.onSuccess(response));
        }, "gigya " + api).start();
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private void fail(GigyaCallback<?> callback, int code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("errorCode", code);
        json.addProperty("errorMessage", message);
        main.post(() -> callback.onError(new GigyaError(code, message, json.toString())));
    }
}
