/*
 * Stand-in for the Gigya sign-in SDK (com.sap.oss.gigya-android-sdk, no registry serves it): a sign-in
 * service is not rebuilt. This plain stand-in keeps the accounts registered through it in memory,
 * signs in those whose password matches and refuses others; social providers cannot be reached
 * here, so their logins are refused. Answers come on the main thread, as the SDK's do.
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

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Gigya<T extends GigyaAccount> {

    public static final int ERROR_INVALID_LOGIN = 403042;
    public static final int ERROR_NOT_FOUND = 403047;
    public static final int ERROR_EMAIL_EXISTS = 400003;
    public static final int ERROR_NOT_LOGGED_IN = 403005;
    public static final int ERROR_PROVIDER = 500001;

    private static Gigya<?> instance;

    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private SessionInfo session;
    private String sessionUid;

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
        sessionUid = null;
    }

    public void login(String provider, Map<String, Object> params, GigyaLoginCallback<T> callback) {
        fail(callback, ERROR_PROVIDER, "The provider " + provider + " cannot be reached");
    }

    public void addConnection(String provider, GigyaLoginCallback<T> callback) {
        fail(callback, ERROR_PROVIDER, "The provider " + provider + " cannot be reached");
    }

    public void send(String api, Map<String, Object> params, GigyaCallback<GigyaApiResponse> callback) {
        String email = text(params, params.containsKey("loginID") ? "loginID" : "email");
        String password = text(params, "password");
        JsonObject account;
        switch (api) {
            case "accounts.initRegistration":
                JsonObject token = new JsonObject();
                token.addProperty("regToken", UUID.randomUUID().toString());
                answer(callback, token);
                return;
            case "accounts.register":
                if (accounts.containsKey(email)) {
                    fail(callback, ERROR_EMAIL_EXISTS, "Email already exists");
                    return;
                }
                account = new JsonObject();
                account.addProperty("UID", UUID.randomUUID().toString());
                JsonObject profile = new JsonObject();
                profile.addProperty("email", email);
                profile.addProperty("firstName", text(params, "firstName"));
                profile.addProperty("lastName", text(params, "lastName"));
                account.add("profile", profile);
                accounts.put(email, account);
                passwords.put(email, password);
                answer(callback, signIn(account));
                return;
            case "accounts.login":
                account = accounts.get(email);
                if (account == null || !password.equals(passwords.get(email))) {
                    fail(callback, ERROR_INVALID_LOGIN, "Invalid LoginID");
                    return;
                }
                answer(callback, signIn(account));
                return;
            case "accounts.resetPassword":
                if (!accounts.containsKey(email)) {
                    fail(callback, ERROR_NOT_FOUND, "Login identifier does not exist");
                    return;
                }
                answer(callback, new JsonObject());
                return;
            default:
                account = current();
                if (account == null) {
                    fail(callback, ERROR_NOT_LOGGED_IN, "Not logged in");
                    return;
                }
                if (api.equals("accounts.setAccountInfo") && params.containsKey("data")) {
                    account.add("data", gson.toJsonTree(params.get("data")));
                }
                answer(callback, account.deepCopy());
        }
    }

    private JsonObject current() {
        if (session == null || sessionUid == null) {
            return null;
        }
        for (JsonObject account : accounts.values()) {
            if (account.get("UID").getAsString().equals(sessionUid)) {
                return account;
            }
        }
        return null;
    }

    private JsonObject signIn(JsonObject account) {
        session = new SessionInfo(UUID.randomUUID().toString(), UUID.randomUUID().toString(), 0);
        sessionUid = account.get("UID").getAsString();
        JsonObject answer = account.deepCopy();
        answer.add("sessionInfo", gson.toJsonTree(session));
        return answer;
    }

    private static String text(Map<String, Object> params, String key) {
        Object value = params.get(key);
        return value == null ? "" : value.toString();
    }

    private void answer(GigyaCallback<GigyaApiResponse> callback, JsonObject json) {
        json.addProperty("errorCode", 0);
        GigyaApiResponse response = new GigyaApiResponse(json.toString());
        main.post(() -> callback.onSuccess(response));
    }

    private void fail(GigyaCallback<?> callback, int code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("errorCode", code);
        json.addProperty("errorMessage", message);
        main.post(() -> callback.onError(new GigyaError(code, message, json.toString())));
    }
}
