/*
 * Stand-in for the game server. The real server (REST under ServerUrls.siteHttpsUrl and the battle
 * socket under the chat URL) is not part of this project; this plain replacement serves the endpoints
 * and socket events that the app's jobs use, from an in-memory state and a small seed catalogue, on a
 * loopback port of okhttp's MockWebServer. start() sets the system property server.url to it.
 */
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class GameServer {

    /** One endpoint: answers a request, given the state. */
    public interface Route {
        MockResponse handle(Request request);
    }

    /** A parsed request: method, path without the leading slash, query, JSON body and the player of its cookie. */
    public static class Request {
        public final RecordedRequest raw;
        public final String path;
        public final HttpUrl url;
        public final JsonObject body;
        public final Player player;

        Request(RecordedRequest raw, Player player) {
            this.raw = raw;
            this.url = raw.getRequestUrl();
            String p = url.encodedPath().replaceAll("/+", "/");
            this.path = p.startsWith("/") ? p.substring(1) : p;
            String text = raw.getBody().readUtf8();
            JsonElement json = text.isEmpty() ? null : JsonParser.parseString(text);
            this.body = json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
            this.player = player;
        }

        public String query(String name) {
            return url.queryParameter(name);
        }

        public String string(String name) {
            return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
        }
    }

    private static GameServer instance;

    public final Gson gson = new Gson();
    public final State state = new State();
    final MockWebServer web = new MockWebServer();
    final Map<String, Route> routes = new HashMap<>();

    /** Starts the one server of this process (once) and points the app at it through server.url. */
    public static synchronized GameServer start() {
        if (instance == null) {
            GameServer server = new GameServer();
            AccountRoutes.register(server);
            HomeRoutes.register(server);
            PracticeRoutes.register(server);
            BattleRoutes.register(server);
            TournamentRoutes.register(server);
            WalletRoutes.register(server);
            PushRoutes.register(server);
            server.web.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return server.dispatch(request);
                }
            });
            try {
                server.web.start(InetAddress.getByName("127.0.0.1"), 0);
            } catch (IOException e) {
                throw new IllegalStateException("game server stand-in did not start", e);
            }
            instance = server;
        }
        System.setProperty("server.url", instance.url());
        return instance;
    }

    public String url() {
        return "http://127.0.0.1:" + web.getPort() + "/";
    }

    /** Registers a route under "METHOD path/" (path without the leading slash); a path ending in * matches by prefix. */
    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    MockResponse dispatch(RecordedRequest raw) {
        String cookie = raw.getHeader("cookie");
        Request request = new Request(raw, state.playerOfCookie(cookie));
        Route route = routes.get(raw.getMethod() + " " + request.path);
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String key = e.getKey();
            if (route == null && key.endsWith("*")
                    && (raw.getMethod() + " " + request.path).startsWith(key.substring(0, key.length() - 1))) {
                route = e.getValue();
            }
        }
        if (route == null) {
            return error(404, "no such endpoint: " + request.path);
        }
        synchronized (state) {
            return route.handle(request);
        }
    }

    public MockResponse json(Object body) {
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "application/json")
                .setBody(body instanceof String ? (String) body : gson.toJson(body));
    }

    public MockResponse error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("err", message);
        body.addProperty("message", message);
        return json(body).setResponseCode(code);
    }

    /** The answer to a request that needs a signed-in player and has none. */
    public MockResponse notSignedIn() {
        return error(404, "not signed in");
    }
}
