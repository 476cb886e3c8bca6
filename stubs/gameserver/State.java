/* Part of the game server stand-in (see GameServer): the in-memory state shared by its routes. */
package gameserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps players by id and sessions by cookie id in memory; newPlayer numbers ids from 1001 with 50
 * free credits, the lookups scan case-insensitively, and a session cookie leads back to its player
 * through the sessions map.
 */
public class State {
    public final Map<String, Player> players = new LinkedHashMap<>();
    public final Map<String, String> sessions = new LinkedHashMap<>();
    private int nextPlayer = 1000;

    public Player newPlayer(String username, String email) {
        Player p = new Player();
        p.id = String.valueOf(++nextPlayer);
        p.username = username;
        p.email = email;
        p.referralKey = "REF" + p.id;
        p.freeCredits = 50;
        p.state = this;
        players.put(p.id, p);
        return p;
    }

    /** The players, most points first (the leaderboard's order). */
    public List<Player> byPoints() {
        List<Player> list = new ArrayList<>(players.values());
        list.sort((a, b) -> Integer.compare(b.points, a.points));
        return list;
    }

    public Player byEmail(String email) {
        for (Player p : players.values()) {
            if (p.email != null && p.email.equalsIgnoreCase(email)) {
                return p;
            }
        }
        return null;
    }

    public Player byUsername(String username) {
        for (Player p : players.values()) {
            if (p.username != null && p.username.equalsIgnoreCase(username)) {
                return p;
            }
        }
        return null;
    }

    public Player byReferralKey(String key) {
        for (Player p : players.values()) {
            if (p.referralKey.equalsIgnoreCase(key)) {
                return p;
            }
        }
        return null;
    }

    /** Opens a session for the player; the value is what the Set-Cookie header carries. */
    public String openSession(Player player) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, player.id);
        return "sessionid=" + id + "; Path=/";
    }

    public void closeSession(String cookie) {
        String id = sessionId(cookie);
        if (id != null) {
            sessions.remove(id);
        }
    }

    Player playerOfCookie(String cookie) {
        String id = sessionId(cookie);
        return id == null ? null : players.get(sessions.get(id));
    }

    private static String sessionId(String cookie) {
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            String p = part.trim();
            if (p.startsWith("sessionid=")) {
                return p.substring("sessionid=".length());
            }
        }
        return null;
    }
}
