/*
 * Stand-in for the Gigya accounts service that the Gigya SDK stand-in (stubs/com/gigya) calls, which
 * is not rebuilt: POST /gigya/{method} with the request's parameters as a form. It keeps the
 * "accounts" of config.json and those registered through it, signs in an account only with its
 * password, and answers the session's account; other credentials, tokens and sessions are refused
 * with Gigya's error codes.
 */
package standin.cricketapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import standin.cricketapi.CricketData.Query;

final class GigyaAccounts {
    private static final String PREFIX = "/gigya/";
    /** The accounts by their lower-case email, as the service answers them, and their passwords. */
    private final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    /** A session token's account email. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Set<String> regTokens = ConcurrentHashMap.newKeySet();

    GigyaAccounts(JsonObject config) {
        for (JsonElement a : CricketData.array(config, "accounts")) {
            JsonObject o = a.getAsJsonObject();
            JsonObject profile = new JsonObject();
            profile.addProperty("email", CricketData.string(o, "email"));
            profile.addProperty("firstName", CricketData.string(o, "firstname"));
            profile.addProperty("lastName", CricketData.string(o, "lastname"));
            add(CricketData.string(o, "sub"), profile, new JsonObject(), CricketData.string(o, "password"));
        }
    }

    /** Answers the exchange when its path is a Gigya method; false otherwise. */
    boolean handle(HttpExchange ex, String path) throws IOException {
        if (!path.startsWith(PREFIX)) {
            return false;
        }
        Query q = new Query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject answer = answer(path.substring(PREFIX.length()), q);
        if (!answer.has("errorCode")) {
            answer.addProperty("errorCode", 0);
        }
        StandInServer.send(ex, 200, "application/json; charset=utf-8", answer.toString());
        return true;
    }

    private JsonObject answer(String method, Query q) {
        String email = (q.has("loginID") ? q.get("loginID") : q.get("email")).toLowerCase();
        switch (method) {
            case "accounts.initRegistration":
                String token = UUID.randomUUID().toString();
                regTokens.add(token);
                JsonObject answer = new JsonObject();
                answer.addProperty("regToken", token);
                return answer;
            case "accounts.register":
                if (!regTokens.remove(q.get("regToken"))) {
                    return error(400006, "Invalid parameter value: regToken");
                }
                if (accounts.containsKey(email)) {
                    return error(400003, "Email already exists");
                }
                JsonObject profile = json(q.get("profile"));
                profile.addProperty("email", email);
                add(UUID.randomUUID().toString(), profile, json(q.get("data")), q.get("password"));
                return signIn(email);
            case "accounts.login":
                if (!accounts.containsKey(email) || !passwords.get(email).equals(q.get("password"))) {
                    return error(403042, "Invalid LoginID");
                }
                return signIn(email);
            case "accounts.resetPassword":
                return accounts.containsKey(email) ? new JsonObject() : error(403047, "Login identifier does not exist");
            default:
                // Every method not matched above, whatever its name, answers the session's
                // account, after merging the posted fields for setAccountInfo; the Gigya service
                // instead refuses a method name it does not know with an error.
                String sessionEmail = sessions.get(q.get("oauth_token"));
                if (sessionEmail == null) {
                    return error(403005, "Unauthorized user");
                }
                JsonObject account = accounts.get(sessionEmail);
                if (method.equals("accounts.setAccountInfo")) {
                    json(q.get("data")).entrySet().forEach(e -> account.getAsJsonObject("data").add(e.getKey(), e.getValue()));
                    json(q.get("profile")).entrySet().forEach(e -> account.getAsJsonObject("profile").add(e.getKey(), e.getValue()));
                }
                return answer(account);
        }
    }

    private void add(String uid, JsonObject profile, JsonObject data, String password) {
        JsonObject account = new JsonObject();
        account.addProperty("UID", uid);
        account.add("profile", profile);
        account.add("data", data);
        String email = CricketData.string(profile, "email").toLowerCase();
        accounts.put(email, account);
        passwords.put(email, password);
    }

    private JsonObject signIn(String email) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, email);
        JsonObject session = new JsonObject();
        session.addProperty("sessionToken", token);
        session.addProperty("sessionSecret", UUID.randomUUID().toString());
        session.addProperty("expirationTime", 0);
        JsonObject answer = answer(accounts.get(email));
        answer.add("sessionInfo", session);
        return answer;
    }

    private static JsonObject answer(JsonObject account) {
        JsonObject answer = account.deepCopy();
        answer.addProperty("signatureTimestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return answer;
    }

    private static JsonObject json(String text) {
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", code);
        error.addProperty("errorMessage", message);
        return error;
    }
}
