/*
 * Stand-in for the premium streaming service that the OTT player SDK (au.com.fenlelix) calls, which
 * is not rebuilt: its sign-in (Auth0's /oauth/token with the password-realm and refresh-token
 * grants), its token service (/oauth/token with the sign-in's bearer token) and its play API
 * (/api/v3/play), each on the host that the SDK names. The accounts are the "accounts" of
 * config.json. Tokens expire; the token service's tokens never carry an active subscription, so
 * this service plays nothing for its own accounts: the play API answers only a token whose claims
 * hold one, with the stream's URL from streams.json.
 */
package standin.cricketapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class StreamingService {
    private static final long TOKEN_SECONDS = 3600;
    private final CricketData data;
    /** A sign-in access token's account and its expiry, in seconds. */
    private final Map<String, Object[]> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> refreshTokens = new ConcurrentHashMap<>();

    StreamingService(CricketData data) {
        this.data = data;
    }

    /** Answers the exchange when it is for one of this service's hosts; false otherwise. */
    boolean handle(HttpExchange ex, String path) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        if (!host.endsWith(".sportsapp.example")) {
            return false;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject request = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        String bearer = String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).replaceFirst("^Bearer ", "");
        if (host.startsWith("auth.") && path.equals("/oauth/token")) {
            signIn(ex, request);
        } else if (host.startsWith("tokenservice.") && path.equals("/oauth/token")) {
            serviceToken(ex, request, bearer);
        } else if (host.startsWith("play.") && path.startsWith("/api/v3/play")) {
            play(ex, request, bearer);
        } else {
            StandInServer.send(ex, 404, "application/json", "{\"error\":\"not_found\"}");
        }
        return true;
    }

    private void signIn(HttpExchange ex, JsonObject q) throws IOException {
        JsonObject account = null;
        if ("refresh_token".equals(CricketData.string(q, "grant_type"))) {
            account = refreshTokens.get(CricketData.string(q, "refresh_token"));
        } else if (CricketData.string(q, "grant_type").endsWith("password-realm")) {
            for (var a : CricketData.array(data.config(), "accounts")) {
                JsonObject o = a.getAsJsonObject();
                if (CricketData.string(o, "email").equalsIgnoreCase(CricketData.string(q, "username"))
                        && CricketData.string(o, "password").equals(CricketData.string(q, "password"))) {
                    account = o;
                }
            }
        }
        if (account == null) {
            StandInServer.send(ex, 403, "application/json",
                    "{\"error\":\"invalid_grant\",\"error_description\":\"Wrong email or password.\"}");
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        String access = UUID.randomUUID().toString();
        accessTokens.put(access, new Object[]{account, now + TOKEN_SECONDS});
        String refresh = q.has("refresh_token") ? CricketData.string(q, "refresh_token") : UUID.randomUUID().toString();
        refreshTokens.put(refresh, account);
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", CricketData.string(account, "sub"));
        claims.addProperty("email", CricketData.string(account, "email"));
        claims.addProperty("exp", now + TOKEN_SECONDS);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", access);
        answer.addProperty("id_token", jwt(claims));
        answer.addProperty("token_type", "Bearer");
        answer.addProperty("expires_in", TOKEN_SECONDS);
        answer.addProperty("refresh_token", refresh);
        answer.addProperty("scope", CricketData.string(q, "scope"));
        StandInServer.send(ex, 200, "application/json", answer.toString());
    }

    /** The service token of a signed-in account: its id and an account status with no subscription. */
    private void serviceToken(HttpExchange ex, JsonObject q, String bearer) throws IOException {
        Object[] token = accessTokens.get(bearer);
        long now = System.currentTimeMillis() / 1000;
        if (token == null || (long) token[1] <= now) {
            StandInServer.send(ex, 401, "application/json", "{\"error\":\"invalid_token\"}");
            return;
        }
        JsonObject status = new JsonObject();
        status.addProperty("account_status", "INIT");
        JsonObject claims = new JsonObject();
        claims.addProperty("http://fenlelix.com.au/martian_id", CricketData.string((JsonObject) token[0], "sub"));
        claims.add("https://kayosports.com.au/status", status);
        claims.addProperty("exp", now + TOKEN_SECONDS);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", jwt(claims));
        answer.addProperty("scope", CricketData.string(q, "scope"));
        answer.addProperty("token_type", "Bearer");
        StandInServer.send(ex, 200, "application/json", answer.toString());
    }

    /** The play API: the asset's stream, for an unexpired token whose account has an active subscription. */
    private void play(HttpExchange ex, JsonObject q, String bearer) throws IOException {
        JsonObject claims;
        try {
            claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(bearer.split("\\.")[1]),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            StandInServer.send(ex, 401, "application/json", "{\"error\":\"invalid_token\"}");
            return;
        }
        JsonObject status = claims.has("https://kayosports.com.au/status")
                ? claims.getAsJsonObject("https://kayosports.com.au/status") : new JsonObject();
        if (claims.get("exp").getAsLong() <= System.currentTimeMillis() / 1000) {
            StandInServer.send(ex, 401, "application/json", "{\"error\":\"invalid_token\"}");
            return;
        }
        if (!"ACTIVE_SUBSCRIPTION".equals(CricketData.string(status, "account_status"))) {
            StandInServer.send(ex, 403, "application/json", "{\"error\":\"no_active_subscription\"}");
            return;
        }
        JsonObject stream;
        try {
            stream = data.stream(CricketData.string(q, "assetId"));
        } catch (CricketData.NotFound e) {
            StandInServer.send(ex, 404, "application/json", "{\"error\":\"no_asset\"}");
            return;
        }
        JsonArray streams = new JsonArray();
        JsonObject s = new JsonObject();
        s.addProperty("id", CricketData.string(stream, "streamId"));
        s.addProperty("mediaFormat", "hls-ts");
        s.addProperty("provider", CricketData.string(stream, "broadcasterName"));
        s.addProperty("manifest", CricketData.string(stream, "androidStreamUrl"));
        streams.add(s);
        JsonObject event = new JsonObject();
        event.addProperty("eventName", "play");
        JsonObject answer = new JsonObject();
        answer.addProperty("sessionId", UUID.randomUUID().toString());
        answer.add("streams", streams);
        answer.add("youbora", new JsonObject());
        answer.add("playerEventRequest", event);
        StandInServer.send(ex, 200, "application/json", answer.toString());
    }

    /**
     * Each token from this method has the header alg none and a signature that is not computed
     * from the claims, and play reads the claims without checking that signature; Auth0 signs the
     * id tokens it issues.
     */
    private static String jwt(JsonObject claims) {
        Base64.Encoder b = Base64.getUrlEncoder().withoutPadding();
        return b.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + "." + b.encodeToString(new byte[32]);
    }
}
