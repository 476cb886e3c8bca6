/*
 * Base addresses for HTTP and WebSocket endpoints; only the site address reads a system property,
 * server.url, for its value.
 */
package app.util2;

public class ServerUrls {

    public static String localHttpUrl = "http://192.168.31.159:8000/";
    public static String siteHttpsUrl = System.getProperty("server.url", "https://game-server.example/");
    public static String ngrokHttpUrl = "https://dev-tunnel.example/";

    public static String localLobbyWsUrl = "ws://192.168.31.159:8000/ws/testing/lobby/";
    public static String lobbyWssUrl = "wss://lobby-server.example/ws/testing/lobby/";

    public static String localChatWsUrl = "ws://192.168.31.159:8000/ws/chat/%s/%s/%s/%s/";
    public static String ngrokChatWsUrl = "ws://dev-tunnel.example/ws/chat/%s/%s/%s/%s/";
    /**
     * Derived once at class load: an https site address becomes wss and an http one becomes ws,
     * leaving four %s slots to fill.
     */
    public static String chatWssUrl = siteHttpsUrl.replaceFirst("^http", "ws") + "ws/chat/%s/%s/%s/%s/";

}
