/*
 * Stand-in for the Cricket ID sign-in service (OpenID Connect), which is not rebuilt: the endpoints
 * under /oidc/op/v1.0/{api key}/ that the app's AppAuth client and its profile request call.
 * authorize takes an account's email and password (its sign-in page's form) and sends the browser
 * back to the client's redirect URI with a one-time code; token exchanges that code (checking its
 * PKCE verifier) or a refresh token for tokens; userinfo gives the profile of an access token's
 * account; logout (on the profile site) ends the browser's session, whose tokens it then refuses.
 * The identity service's profile API (user-profiles) keeps the profile fields that the app posts
 * with an id token, which the account's next userinfo then gives.
 * The accounts are the "accounts" of config.json; other credentials, codes and tokens are refused,
 * and access tokens expire.
 */
package standin.cricketapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.cricketapi.CricketData.Query;

final class SignIn {
    private static final Pattern PATH = Pattern.compile("/oidc/op/v1\\.0/([^/]+)/(authorize|token|userinfo)");
    private static final long TOKEN_SECONDS = 3600;
    private final JsonObject config;
    /** A code's or refresh token's grant: the account, client, redirect URI, nonce and PKCE challenge. */
    private final Map<String, Query> codes = new ConcurrentHashMap<>();
    private final Map<String, Query> refreshTokens = new ConcurrentHashMap<>();
    /** An access token's account and its expiry, in seconds. */
    private final Map<String, Object[]> accessTokens = new ConcurrentHashMap<>();
    /** An id token's account, expiry and session, as for access tokens. */
    private final Map<String, Object[]> idTokens = new ConcurrentHashMap<>();

    SignIn(JsonObject config) {
        this.config = config;
    }

    /** Answers the exchange when its path is a sign-in endpoint; false otherwise. */
    boolean handle(HttpExchange ex, String path) throws IOException {
        Matcher m = PATH.matcher(path);
        if (path.equals("/logout")) {
            logout(ex, new Query(ex.getRequestURI().getRawQuery()));
            return true;
        }
        if (path.equals("/api/identity/user-profiles")) {
            updateProfile(ex);
            return true;
        }
        if (!m.matches()) {
            return false;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String raw = ex.getRequestURI().getRawQuery();
        Query q = new Query((raw == null ? "" : raw) + "&" + body);
        switch (m.group(2)) {
            case "authorize":
                authorize(ex, q);
                break;
            case "token":
                token(ex, q, "https://" + ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "")
                        + "/oidc/op/v1.0/" + m.group(1));
                break;
            default:
                userInfo(ex);
        }
        return true;
    }

    private void authorize(HttpExchange ex, Query q) throws IOException {
        if (!q.get("client_id").equals(CricketData.string(config.getAsJsonObject("env"), "client-id"))
                || !"code".equals(q.get("response_type")) || q.get("redirect_uri").isEmpty()) {
            StandInServer.send(ex, 400, "text/plain; charset=utf-8", "invalid_request");
            return;
        }
        JsonObject account = account(q.get("email"), q.get("password"));
        if (account == null) {
            String page = "<!DOCTYPE html><html><body><form method=\"post\">"
                    + (q.has("email") ? "<p>Wrong email or password</p>" : "")
                    + "<input name=\"email\"><input name=\"password\" type=\"password\"><button>Sign in</button></form></body></html>";
            StandInServer.send(ex, q.has("email") ? 401 : 200, "text/html; charset=utf-8", page);
            return;
        }
        String code = UUID.randomUUID().toString();
        String session = UUID.randomUUID().toString();
        q.add("sub", CricketData.string(account, "sub"));
        q.add("session", session);
        ex.getResponseHeaders().set("Set-Cookie", "sid=" + session + "; Path=/");
        codes.put(code, q);
        ex.getResponseHeaders().set("Location", q.get("redirect_uri") + "?code=" + encode(code)
                + (q.has("state") ? "&state=" + encode(q.get("state")) : ""));
        StandInServer.send(ex, 302, "text/plain; charset=utf-8", "");
    }

    private void token(HttpExchange ex, Query q, String issuer) throws IOException {
        Query grant;
        if ("authorization_code".equals(q.get("grant_type"))) {
            grant = codes.remove(q.get("code"));
            if (grant != null && (!grant.get("redirect_uri").equals(q.get("redirect_uri"))
                    || !grant.get("code_challenge").equals(challenge(q.get("code_verifier"))))) {
                grant = null;
            }
        } else {
            grant = "refresh_token".equals(q.get("grant_type")) ? refreshTokens.get(q.get("refresh_token")) : null;
        }
        if (grant == null || !grant.get("client_id").equals(q.get("client_id"))) {
            StandInServer.send(ex, 400, "application/json", "{\"error\":\"invalid_grant\"}");
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        String access = UUID.randomUUID().toString();
        accessTokens.put(access, new Object[]{grant.get("sub"), now + TOKEN_SECONDS, grant.get("session")});
        String refresh = q.has("refresh_token") ? q.get("refresh_token") : UUID.randomUUID().toString();
        refreshTokens.put(refresh, grant);
        JsonObject claims = new JsonObject();
        claims.addProperty("iss", issuer);
        claims.addProperty("sub", grant.get("sub"));
        claims.addProperty("aud", grant.get("client_id"));
        claims.addProperty("exp", now + TOKEN_SECONDS);
        claims.addProperty("iat", now);
        if (q.has("code")) {
            claims.addProperty("nonce", grant.get("nonce"));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", access);
        answer.addProperty("token_type", "Bearer");
        answer.addProperty("expires_in", TOKEN_SECONDS);
        answer.addProperty("refresh_token", refresh);
        String id = base64("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + base64(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
        idTokens.put(id, new Object[]{grant.get("sub"), now + TOKEN_SECONDS, grant.get("session")});
        answer.addProperty("id_token", id);
        StandInServer.send(ex, 200, "application/json", answer.toString());
    }

    private void userInfo(HttpExchange ex) throws IOException {
        JsonObject account = bearer(ex, accessTokens);
        if (account == null) {
            StandInServer.send(ex, 401, "application/json", "{\"error\":\"invalid_token\"}");
        } else {
            synchronized (config) {
                account = account.deepCopy();
            }
            account.remove("password");
            StandInServer.send(ex, 200, "application/json; charset=utf-8", account.toString());
        }
    }

    /**
     * Keeps the fields of the posted {"data": {...}} (e.g. followedTeam) in the id token's account,
     * under the lower-case names that userinfo gives (followedteam, favteam).
     */
    private void updateProfile(HttpExchange ex) throws IOException {
        JsonObject account = bearer(ex, idTokens);
        JsonObject data;
        try {
            data = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("data");
        } catch (RuntimeException e) {
            data = null;
        }
        if (account == null || data == null || !"POST".equals(ex.getRequestMethod())) {
            StandInServer.send(ex, account == null ? 401 : 400, "application/json",
                    "{\"Status\":\"error\",\"Message\":\"" + (account == null ? "invalid_token" : "invalid_request") + "\"}");
            return;
        }
        synchronized (config) {
            data.entrySet().forEach(e -> account.add(e.getKey().toLowerCase(Locale.ROOT), e.getValue()));
        }
        StandInServer.send(ex, 200, "application/json", "{\"Status\":\"success\",\"ErrorCode\":\"\",\"Message\":\"\"}");
    }

    /** The account of the request's unexpired bearer token among the given tokens, or null. */
    private JsonObject bearer(HttpExchange ex, Map<String, Object[]> tokens) {
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        Object[] token = tokens.get(auth.replaceFirst("^Bearer ", ""));
        if (token != null && (long) token[1] > System.currentTimeMillis() / 1000) {
            for (var a : CricketData.array(config, "accounts")) {
                if (CricketData.string(a.getAsJsonObject(), "sub").equals(token[0])) {
                    return a.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private void logout(HttpExchange ex, Query q) throws IOException {
        String session = String.valueOf(ex.getRequestHeaders().getFirst("Cookie")).replaceFirst("^.*sid=([^;]*).*$", "$1");
        refreshTokens.values().removeIf(grant -> grant.get("session").equals(session));
        accessTokens.values().removeIf(token -> session.equals(token[2]));
        idTokens.values().removeIf(token -> session.equals(token[2]));
        ex.getResponseHeaders().set("Location", q.get("redirect-uri"));
        StandInServer.send(ex, 302, "text/plain; charset=utf-8", "");
    }

    private JsonObject account(String email, String password) {
        JsonArray accounts = CricketData.array(config, "accounts");
        for (var a : accounts) {
            JsonObject o = a.getAsJsonObject();
            if (!email.isEmpty() && CricketData.string(o, "email").equalsIgnoreCase(email)
                    && CricketData.string(o, "password").equals(password)) {
                return o;
            }
        }
        return null;
    }

    /** The S256 PKCE challenge of a verifier. */
    private static String challenge(String verifier) {
        try {
            return base64(MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
