/*
 * Stand-in for the cricket API servers (the views API of the app's Volley requests in
 * au.com.belnebex.api.request, api.CricketApi, the api.EnvApi env-info service and the news
 * article pages) and the audience measurement's opt-out page, which cannot be had here. A small
 * HTTP server on the loopback address (with a relay for the other hosts that the code names; the
 * Gigya accounts service under /gigya/) that
 * answers each endpoint from the data folder it is given (see CricketData), on its own root.
 */
package standin.cricketapi;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Start in-process with {@link #start(Path, int)} (plain HTTP) or {@link #start(Path, int, SSLContext)}
 * (HTTPS), read {@link #port()}, and {@link #stop()} it; or run main with the data folder and a
 * port (0 = any free port), optionally a PKCS12 key store and its password for HTTPS. The setting
 * standin.fail names one path (e.g. views/graphs/runs) that answers HTTP 500, for the apps' error paths.
 */
public class StandInServer {
    /** The site whose links the app's article reader opens in its own screens. */
    private static final String SITE = "https://www.belnebex.com.au";
    /**
     * The audience measurement's opt-out page: its two choices are links whose URL the app's
     * opt-out screen takes as the answer (nielsenappsdk://1 opts out, nielsenappsdk://0 stays in).
     */
    private static final String OPT_OUT_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Audience measurement</title></head>"
            + "<body><h1>Audience measurement</h1><p>This app takes part in audience measurement, which counts the screens and videos viewed, without your name.</p>"
            + "<p><a href=\"nielsenappsdk://1\">Opt out</a></p><p><a href=\"nielsenappsdk://0\">Stay in</a></p></body></html>";
    private final HttpServer server;
    private final ExecutorService executor;
    private final CricketData data;
    private final SignIn signIn;
    private final StreamingService streaming;
    private final GigyaAccounts gigya;
    private ServerSocket relay;

    private StandInServer(HttpServer server, CricketData data) {
        this.server = server;
        this.data = data;
        this.signIn = new SignIn(data.config());
        this.streaming = new StreamingService(data);
        this.gigya = new GigyaAccounts(data.config());
        this.executor = Executors.newCachedThreadPool();
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static StandInServer start(Path dataFolder, int port) throws IOException {
        return new StandInServer(HttpServer.create(address(port), 0), new CricketData(dataFolder));
    }

    public static StandInServer start(Path dataFolder, int port, SSLContext ssl) throws IOException {
        HttpsServer https = HttpsServer.create(address(port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        return new StandInServer(https, new CricketData(dataFolder));
    }

    private static InetSocketAddress address(int port) {
        return new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The whole days that the data's dates have moved to today (see CricketData). */
    public long daysMoved() {
        return data.daysMoved;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        if (relay != null) {
            try {
                relay.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Starts an HTTPS proxy on the loopback address that tunnels each CONNECT to one of the given
     * hosts into this server (so that a JVM's https.proxyHost/https.proxyPort settings point the
     * hosts that the code names here) and refuses the others; returns its port.
     */
    public int startRelay(Set<String> hosts) throws IOException {
        relay = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!relay.isClosed()) {
                try {
                    Socket client = relay.accept();
                    executor.execute(() -> tunnel(client, hosts));
                } catch (IOException | RuntimeException e) {
                    return;
                }
            }
        }, "stand-in relay");
        accept.setDaemon(true);
        accept.start();
        return relay.getLocalPort();
    }

    private void tunnel(Socket client, Set<String> hosts) {
        try (client; Socket upstream = new Socket(InetAddress.getLoopbackAddress(), port())) {
            InputStream in = client.getInputStream();
            String request = readLine(in);
            while (!readLine(in).isEmpty()) {
                // headers of the CONNECT request
            }
            String[] parts = request.split(" ");
            String host = parts.length > 1 ? parts[1].replaceAll(":\\d+$", "") : "";
            OutputStream out = client.getOutputStream();
            if (!parts[0].equals("CONNECT") || !hosts.contains(host)) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            Thread back = new Thread(() -> pipe(upstream, client));
            back.setDaemon(true);
            back.start();
            pipe(client, upstream);
            back.join();
        } catch (IOException | InterruptedException ignored) {
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2 && args.length != 4) {
            System.err.println("usage: StandInServer <data folder> <port, 0 = any> [<PKCS12 key store> <password>]");
            System.exit(2);
        }
        Path folder = Paths.get(args[0]);
        int port = Integer.parseInt(args[1]);
        StandInServer s;
        if (args.length == 4) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Paths.get(args[2]))) {
                ks.load(in, args[3].toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, args[3].toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            s = start(folder, port, ssl);
        } else {
            s = start(folder, port);
        }
        System.out.println("cricket API stand-in serving " + folder + " on port " + s.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (signIn.handle(ex, path) || streaming.handle(ex, path) || gigya.handle(ex, path)) {
                return;
            }
            if (path.replaceAll("^/+|/+$", "").equals(System.getProperty("standin.fail"))) {
                // the path that the standin.fail setting names answers a server error, as a failing server would
                send(ex, 500, "application/json; charset=utf-8", error("server error " + path));
                return;
            }
            if (path.equals("/nielsen/optout")) {
                send(ex, 200, "text/html; charset=utf-8", OPT_OUT_PAGE);
                return;
            }
            CricketData.Query q = new CricketData.Query(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                // a JSON body's fields count as parameters
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                if (body.trim().startsWith("{")) {
                    JsonParser.parseString(body).getAsJsonObject().entrySet().stream()
                            .filter(e -> e.getValue().isJsonPrimitive())
                            .forEach(e -> q.add(e.getKey(), e.getValue().getAsString()));
                }
            }
            try {
                JsonObject answer = answer(path.replaceAll("^/+|/+$", ""), q);
                if (answer != null) {
                    send(ex, 200, "application/json; charset=utf-8", answer.toString());
                    return;
                }
                JsonObject article = data.articleAt(path);
                if (article != null) {
                    send(ex, 200, "text/html; charset=utf-8", articlePage(article, data.linkedItems(article)));
                    return;
                }
                send(ex, 404, "application/json; charset=utf-8", error("no endpoint " + path));
            } catch (CricketData.NotFound e) {
                send(ex, 404, "application/json; charset=utf-8", error(e.getMessage()));
            } catch (RuntimeException e) {
                send(ex, 400, "application/json; charset=utf-8", error(String.valueOf(e)));
            }
        }
    }

    /** The JSON answer of an endpoint, or null when the path names none. */
    private JsonObject answer(String p, CricketData.Query q) {
        if (p.endsWith("calive-android")) {
            return data.envInfo();
        }
        if (p.equals("wisdk/geofences") || p.equals("wisdk/location")) {
            return data.geofences(q, p.equals("wisdk/location"));
        }
        if (p.startsWith("views/matchday/")) {
            return data.matchDay(p.substring("views/matchday/".length()));
        }
        if (p.startsWith("views/playerstats/career/")) {
            return data.careerStats(p.substring("views/playerstats/career/".length()));
        }
        if (p.startsWith("views/playerstats/leaders/")) {
            return data.playerLeaders(p.substring("views/playerstats/leaders/".length()), q);
        }
        if (p.startsWith("views/teamstats/")) {
            return data.teamLeaders(p.substring("views/teamstats/".length()), q);
        }
        if (p.startsWith("player/")) {
            return data.player(p.substring("player/".length()));
        }
        switch (p) {
            case "views/home/on-season":
            case "views/home/off-season":
                return data.home(q);
            case "views/fixtures":
                return data.fixtureBuckets(q);
            case "views/fixturesdate":
                return data.fixturesByDate(q);
            case "views/fixturesdateformatted":
                return data.fixturesByDay(q);
            case "views/fixturesclosestformatted":
                return data.closestFixtures(q);
            case "details/fixtures":
                return data.fixtureDetails(q);
            case "fixturesummary":
                return data.fixtureSummary(q);
            case "views/summary":
                return data.summary(q);
            case "views/scorecard":
                return data.scorecard(q);
            case "views/comments":
                return data.commentary(q);
            case "views/highlights":
                return data.highlights(q);
            case "views/graphs/runs":
                return data.graph(q, false);
            case "views/graphs/batting":
                return data.graph(q, true);
            case "views/standings":
                return data.standings(q);
            case "views/stream":
                return data.streamView(q);
            case "competitions":
                return data.competitions(q);
            case "competitions/yearseries":
                return data.yearSeries(q);
            case "competitions/yearseries/range":
                return data.yearRange();
            case "competitions/squad":
                return data.squad(q);
            case "teams":
            case "teams/competition":
                return data.teams(q);
            case "tour":
                return data.tour(q);
            case "venue":
                return data.venue(q);
            case "players":
                return data.players(q);
            case "playerstats/career":
                return data.careerStats(q.get("PlayerId"));
            case "news":
                return data.news(q);
            case "videos":
                return data.videos(q);
            case "videos/tag":
                return data.videoTag(q);
            case "appconfig/getloc":
                return data.location();
            default:
                return null;
        }
    }

    /**
     * The article's web page: its title, stand-first, author and body paragraphs, then links to
     * its matches and videos on the site whose links the app's article reader opens in its own
     * screens (/matches/ID, /videos/tag/TAG).
     */
    private static String articlePage(JsonObject n, List<JsonObject> linked) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(CricketData.string(n, "title"))).append("</title></head><body><article><h1>")
                .append(escape(CricketData.string(n, "title"))).append("</h1><p><strong>")
                .append(escape(CricketData.string(n, "standFirst"))).append("</strong></p>");
        if (n.has("author") && n.get("author").isJsonObject()) {
            JsonObject a = n.getAsJsonObject("author");
            b.append("<p>By ").append(escape(CricketData.string(a, "firstName") + " " + CricketData.string(a, "lastName"))).append("</p>");
        }
        b.append("<p>").append(escape(CricketData.string(n, "publishedDate"))).append("</p>");
        for (var paragraph : CricketData.array(n, "body")) {
            b.append("<p>").append(escape(paragraph.getAsString())).append("</p>");
        }
        for (JsonObject item : linked) {
            boolean video = item.has("videoId");
            String href = SITE + (video ? "/videos/tag/" + CricketData.array(item, "tags").get(0).getAsString()
                    : "/matches/" + CricketData.string(item, "id"));
            b.append("<p><a href=\"").append(href).append("\">")
                    .append(escape(CricketData.string(item, video ? "title" : "name"))).append("</a></p>");
        }
        // the page's view event, handed to the app's analytics bridge when the page runs in its reader
        JsonObject view = new JsonObject();
        view.addProperty("screen_name", "/news/" + CricketData.string(n, "id"));
        view.addProperty("page_title", CricketData.string(n, "title"));
        b.append("<script>if (window.AnalyticsWebInterface) AnalyticsWebInterface.logEvent('wv_viewed_screen', JSON.stringify(")
                .append(view.toString().replace("<", "\\u003c")).append("));</script>");
        return b.append("</article></body></html>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String error(String message) {
        JsonObject status = new JsonObject();
        status.addProperty("message", message);
        JsonObject r = new JsonObject();
        r.addProperty("responseError", true);
        r.add("responseStatus", status);
        return r.toString();
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
