/* Part of the game server stand-in (see GameServer): the endpoints of the tournament jobs. */
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * Serves a seeded, in-memory set of tournament rooms: register seeds ROOMS with times relative to
 * the moment it runs, then adds the list, details, player-details and registration routes. It also
 * hooks into BattleRoutes, so a table join with a tourney_room_id is checked by joinRefusal and
 * tagged with the room, and the end of each table passes the seated players' totals to
 * recordScore. An entry goes from registered to played when a score is recorded, and back to
 * registered on a re-entry. The leaderboard, rank and record are rebuilt from the entries on each
 * call, not stored.
 */
class TournamentRoutes {
    static final long HOUR = 3600_000L;

    /** One tournament room with its registrations. */
    static class Room {
        String id, name, description, buyinType, gameId, imageUrl = "", minGrade, maxGrade;
        String[] games;
        boolean isReal, thirdParty, ended, closed;
        int teamSize = 1, playerLimit = 100, prizePool, buyin, reEntryBuyin, reEntriesAllowed;
        long start, end, regClose;
        int[] prizes = {};
        String[] rules = {};
        String roomId = "", roomPass = "";
        final Map<String, Entry> entries = new LinkedHashMap<>();
        final List<JsonObject> teams = new ArrayList<>();
    }

    /** One player's registration in a room. */
    static class Entry {
        String username, avatar = "", team;
        String status = "registered";
        int score, plays;
        boolean leader;
    }

    static final Map<String, Room> ROOMS = new LinkedHashMap<>();

    static void register(GameServer server) {
        seed(System.currentTimeMillis());
        server.route("GET", "marketing/tourneys/", request -> {
            Player p = request.player;
            if (p == null) {
                return server.notSignedIn();
            }
            JsonObject list = new JsonObject();
            JsonArray upcoming = new JsonArray(), expired = new JsonArray();
            for (Room room : ROOMS.values()) {
                (finished(room) ? expired : upcoming).add(tourney(room, p));
            }
            list.add("upcoming", upcoming);
            list.add("expired", expired);
            return server.json(list);
        });
        server.route("GET", "marketing/tourney-details/", request -> {
            if (request.player == null) {
                return server.notSignedIn();
            }
            Room room = ROOMS.get(request.query("tourney_room_id"));
            return room == null ? refusal(server, "No such tournament") : server.json(tourney(room, request.player));
        });
        server.route("GET", "marketing/player-tourney-details/", request -> {
            Player p = request.player;
            Room room = ROOMS.get(request.query("tourney_room_id"));
            if (p == null) {
                return server.notSignedIn();
            }
            if (room == null) {
                return refusal(server, "No such tournament");
            }
            Entry e = room.entries.get(p.id);
            JsonObject o = new JsonObject();
            o.addProperty("player_status", e == null ? "not-registered" : e.status);
            o.addProperty("score", e == null ? 0 : e.score);
            o.addProperty("position_finished", rank(room, p.id));
            o.addProperty("username", p.username);
            o.addProperty("avatar", p.profileImage);
            o.addProperty("grade", p.grade());
            o.addProperty("has_team", e != null && e.team != null);
            if (e != null && e.team != null) {
                o.addProperty("team", e.team);
                o.addProperty("room_id", room.roomId);
                o.addProperty("room_pass", room.roomPass);
                o.add("team_details", teamOf(room, e.team).get("players"));
            }
            return server.json(o);
        });
        server.route("POST", "marketing/registration/", request -> register(server, request));
        BattleRoutes.tourneyJoin = request -> {
            String why = joinRefusal(server, request.string("tourney_room_id"), request.player);
            if (why != null) {
                return refusal(server, why);
            }
            Room room = ROOMS.get(request.string("tourney_room_id"));
            BattleRoutes.Table t = BattleRoutes.newTable(HomeRoutes.lobby(room.gameId, room.name, 0, room.isReal, 0, room.games), 1);
            t.tourneyRoomId = room.id;
            return server.json(BattleRoutes.joinResponse(t, BattleRoutes.sit(t, request.player)));
        };
        BattleRoutes.onTableEnd = t -> {
            for (BattleRoutes.Seat seat : t.seated) {
                if (t.tourneyRoomId != null && seat.player != null) {
                    recordScore(server, t.tourneyRoomId, seat.player, seat.total());
                }
            }
        };
    }

    /**
     * The seed catalogue. T1..T4 (free upcoming, diamonds running with registration closed, a team
     * tournament, an ended one) serve the tournament tab; TR-* add an upcoming diamond cup of five games,
     * a running one with re-entries, a finished one with its leaderboard and a closed team tournament.
     */
    static void seed(long now) {
        tabRoom("T1", "Weekend Brain Cup", false, "free", 10, 500, 1, false, now + 2 * HOUR, now + 24 * HOUR, now + HOUR);
        tabRoom("T2", "Diamond Masters", true, "real", 5, 100, 1, false, now - HOUR, now + 5 * HOUR, now - 2 * HOUR);
        Room r = tabRoom("T3", "College Clash", false, "free", 0, 300, 2, true, now + 24 * HOUR, now + 48 * HOUR, now + 20 * HOUR);
        r.roomId = "9001";
        r.roomPass = "brain";
        tabRoom("T4", "Monsoon Marathon", false, "free", 10, 200, 1, false, now - 72 * HOUR, now - 48 * HOUR, now - 73 * HOUR).ended = true;
        r = room("TR-WEEKLY", "Weekly Brain Cup", "Five games, one champion.", now + 2 * HOUR, now + 26 * HOUR, now + HOUR);
        r.isReal = true;
        r.buyinType = "real";
        r.buyin = 20;
        r.prizePool = 500;
        r.prizes = new int[]{250, 150, 100};
        r.games = new String[]{"HL", "SMPCT", "CC", "SORT", "TTN"};
        r = room("TR-DAILY", "Daily Sprint", "High or low, as often as you like.", now - HOUR, now + 23 * HOUR, now + 12 * HOUR);
        r.buyinType = "free";
        r.buyin = 10;
        r.reEntryBuyin = 5;
        r.reEntriesAllowed = 2;
        r.prizePool = 100;
        r.prizes = new int[]{60, 40};
        r.games = new String[]{"HL"};
        r = room("TR-CLASSIC", "Classic Cup", "Last week's cup.", now - 48 * HOUR, now - 24 * HOUR, now - 50 * HOUR);
        r.buyinType = "free";
        r.buyin = 5;
        r.prizePool = 50;
        r.prizes = new int[]{30, 20};
        r.games = new String[]{"CC", "MG"};
        r.ended = true;
        seedEntry(r, "s1", "alice", 940);
        seedEntry(r, "s2", "bob", 720);
        seedEntry(r, "s3", "carol", 515);
        r = room("TR-DUO", "Duo Night", "Registration is closed.", now + 2 * HOUR, now + 5 * HOUR, now - HOUR);
        r.thirdParty = true;
        r.closed = true;
        r.teamSize = 2;
        r.buyinType = "free";
        r.games = new String[]{"HL"};
        r.teams.add(team("Night Owls", new String[][]{{"owl1", "1"}, {"owl2", "0"}}));
        r.teams.add(team("Early Birds", new String[][]{{"bird1", "1"}, {"bird2", "0"}}));
    }

    /** A tournament of the tab's seed: three games, one rule, prizes of 60/30/10 % of the pool, one re-entry. */
    static Room tabRoom(String id, String name, boolean isReal, String buyinType, int buyin, int prizePool,
                        int teamSize, boolean thirdParty, long start, long end, long regClose) {
        Room r = room(id, name, name + ": three games, the best total score wins.", start, end, regClose);
        r.isReal = isReal;
        r.buyinType = buyinType;
        r.buyin = buyin;
        r.reEntryBuyin = buyin;
        r.reEntriesAllowed = 1;
        r.prizePool = prizePool;
        r.teamSize = teamSize;
        r.thirdParty = thirdParty;
        r.minGrade = "Bronze";
        r.maxGrade = "Diamond";
        r.gameId = "G" + id;
        r.games = new String[]{"HL", "OP", "CC"};
        r.rules = new String[]{"Play all three games before the tournament ends."};
        // Integer division rounds each share down, so a pool of 500 gives 300/150/50, and a pool
        // of 5 would give 3/1/0.
        r.prizes = new int[]{prizePool * 60 / 100, prizePool * 30 / 100, prizePool * 10 / 100};
        return r;
    }

    static Room room(String id, String name, String description, long start, long end, long regClose) {
        Room r = new Room();
        r.id = id;
        r.name = name;
        r.description = description;
        r.start = start;
        r.end = end;
        r.regClose = regClose;
        r.gameId = "G-" + id;
        ROOMS.put(id, r);
        return r;
    }

    static void seedEntry(Room r, String key, String username, int score) {
        Entry e = new Entry();
        e.username = username;
        e.status = "played";
        e.score = score;
        e.plays = 1;
        r.entries.put(key, e);
    }

    static JsonObject team(String name, String[][] members) {
        JsonObject t = new JsonObject();
        t.addProperty("team_name", name);
        t.addProperty("score", 0);
        t.addProperty("prize_amount", 0);
        JsonArray players = new JsonArray();
        for (String[] m : members) {
            JsonObject o = new JsonObject();
            o.addProperty("player__user__username", m[0]);
            o.addProperty("player__avatar", "");
            o.addProperty("team", name);
            o.addProperty("is_team_leader", "1".equals(m[1]));
            players.add(o);
        }
        t.add("players", players);
        return t;
    }

    static boolean finished(Room r) {
        return r.ended || r.end < System.currentTimeMillis();
    }

    static boolean registrationOpen(Room r) {
        return !r.closed && !finished(r) && r.regClose > System.currentTimeMillis();
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(millis));
    }

    static MockResponse refusal(GameServer server, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("err", message);
        return server.json(o);
    }

    /** The played entries, best score first, each with its finishing position and prize. */
    static JsonArray leaderboard(Room r) {
        List<Map.Entry<String, Entry>> played = new ArrayList<>();
        for (Map.Entry<String, Entry> e : r.entries.entrySet()) {
            if ("played".equals(e.getValue().status) || e.getValue().plays > 0) {
                played.add(e);
            }
        }
        // Subtracting the scores puts the highest first; List.sort is stable, so equal scores keep
        // the map's insertion order and so their positions.
        played.sort((a, b) -> b.getValue().score - a.getValue().score);
        JsonArray board = new JsonArray();
        for (int i = 0; i < played.size(); i++) {
            Entry e = played.get(i).getValue();
            JsonObject o = new JsonObject();
            o.addProperty("regitration_id", r.id + "-" + played.get(i).getKey());
            o.addProperty("player__user__username", e.username);
            o.addProperty("player__avatar", e.avatar);
            o.addProperty("score", e.score);
            o.addProperty("position_finished", i + 1);
            o.addProperty("prize_amount", i < r.prizes.length ? r.prizes[i] : 0);
            o.addProperty("is_active", true);
            board.add(o);
        }
        return board;
    }

    /** The player's position on the leaderboard; 10000 when unranked. */
    static int rank(Room r, String playerId) {
        JsonArray board = leaderboard(r);
        for (JsonElement el : board) {
            if (el.getAsJsonObject().get("regitration_id").getAsString().equals(r.id + "-" + playerId)) {
                return el.getAsJsonObject().get("position_finished").getAsInt();
            }
        }
        return 10000;
    }

    static JsonObject teamOf(Room r, String name) {
        for (JsonObject t : r.teams) {
            if (t.get("team_name").getAsString().equals(name)) {
                return t;
            }
        }
        return team(name, new String[0][]);
    }

    static JsonObject gameDetailsOf(Room r) {
        JsonObject g = new JsonObject();
        g.addProperty("id", r.gameId);
        g.addProperty("name", r.name);
        g.addProperty("num_of_games", r.games.length);
        JsonArray list = new JsonArray();
        for (String code : r.games) {
            list.add(code);
        }
        g.add("game_list", list);
        g.addProperty("game_play_time", 60);
        g.addProperty("player_wait_time", 30);
        return g;
    }

    /** The tournament as Tourney reads it, for this player. */
    static JsonObject tourney(Room r, Player p) {
        JsonObject t = new JsonObject();
        t.addProperty("tourney_room_id", r.id);
        t.addProperty("name", r.name);
        t.addProperty("description", r.description);
        t.addProperty("is_real", r.isReal);
        t.addProperty("buyin_type", r.buyinType);
        t.addProperty("buyin", r.buyin);
        t.addProperty("re_entry_buyin", r.reEntryBuyin);
        t.addProperty("re_entries_allowed", r.reEntriesAllowed);
        t.addProperty("prize_pool", r.prizePool);
        t.addProperty("team_size", r.teamSize);
        t.addProperty("player_limit", r.playerLimit);
        t.addProperty("min_grade", r.minGrade);
        t.addProperty("max_grade", r.maxGrade);
        t.addProperty("reg_count", r.thirdParty ? r.teams.size() : r.entries.size());
        t.addProperty("is_third_party", r.thirdParty);
        t.addProperty("tourney_ended", r.ended);
        t.addProperty("start_time", time(r.start));
        t.addProperty("end_time", time(r.end));
        t.addProperty("registration_closed_time", time(r.regClose));
        t.addProperty("registration_closed", !registrationOpen(r));
        t.addProperty("registration_full", r.entries.size() >= r.playerLimit);
        t.addProperty("started", r.start <= System.currentTimeMillis());
        t.addProperty("player_registered", p != null && r.entries.containsKey(p.id));
        t.addProperty("image_url", r.imageUrl);
        t.add("game_details", gameDetailsOf(r));
        JsonArray rules = new JsonArray();
        for (String text : r.rules) {
            JsonObject rule = new JsonObject();
            rule.addProperty("text", text);
            rule.addProperty("image_url", "");
            rules.add(rule);
        }
        t.add("tourney_rules", rules);
        JsonArray prizes = new JsonArray();
        for (int i = 0; i < r.prizes.length; i++) {
            JsonObject prize = new JsonObject();
            prize.addProperty("position", i + 1);
            prize.addProperty("amount", r.prizes[i]);
            prize.addProperty("type", r.isReal ? "real" : "free");
            prizes.add(prize);
        }
        t.add("prize_structure", prizes);
        if (r.thirdParty) {
            JsonArray teams = new JsonArray();
            r.teams.forEach(teams::add);
            t.add("team_details", teams);
        } else {
            t.add("tourney_leaderboard", leaderboard(r));
        }
        return t;
    }

    /** POST marketing/registration/: a player (or a team) enters; the server takes the fee or a re-entry fee. */
    static MockResponse register(GameServer server, GameServer.Request request) {
        Player p = request.player;
        if (p == null) {
            return server.notSignedIn();
        }
        Room r = ROOMS.get(request.string("tourney_room_id"));
        if (r == null) {
            return refusal(server, "No such tournament");
        }
        Entry e = r.entries.get(p.id);
        boolean reEntry = e != null && "played".equals(e.status);
        if (finished(r) || (!registrationOpen(r) && !reEntry)) {
            return refusal(server, "Registration is closed");
        }
        if (e != null && !reEntry) {
            return refusal(server, "You are already registered");
        }
        // plays counts finished games, so with reEntriesAllowed 1 a player who has played once
        // (plays 1) may re-enter, but after a second game (plays 2) is refused.
        if (reEntry && e.plays > r.reEntriesAllowed) {
            return refusal(server, "No re-entries left");
        }
        if (e == null && r.entries.size() >= r.playerLimit) {
            return refusal(server, "Registration is full");
        }
        List<Player> members = new ArrayList<>();
        List<Boolean> leaders = new ArrayList<>();
        String teamName = null;
        if (r.teamSize > 1) {
            JsonObject team = request.body.has("team_details") && request.body.get("team_details").isJsonObject()
                    ? request.body.getAsJsonObject("team_details") : null;
            JsonArray list = team == null || !team.has("team_members") ? new JsonArray() : team.getAsJsonArray("team_members");
            if (list.size() != r.teamSize) {
                return refusal(server, "A team has " + r.teamSize + " members");
            }
            int leaderCount = 0;
            for (JsonElement el : list) {
                JsonObject m = el.getAsJsonObject();
                Player member = server.state.byReferralKey(m.get("player_referral_code").getAsString());
                if (member == null) {
                    return refusal(server, "Unknown referral code " + m.get("player_referral_code").getAsString());
                }
                if (r.entries.containsKey(member.id) || members.contains(member)) {
                    return refusal(server, member.username + " is already in a team");
                }
                boolean leader = m.has("is_team_leader") && m.get("is_team_leader").getAsBoolean();
                leaderCount += leader ? 1 : 0;
                members.add(member);
                leaders.add(leader);
            }
            if (leaderCount != 1) {
                return refusal(server, "Choose one team leader");
            }
            if (!members.contains(p)) {
                return refusal(server, "You must be a member of the team");
            }
            teamName = team.get("team_name").getAsString();
        } else {
            members.add(p);
            leaders.add(false);
        }
        int fee = reEntry ? r.reEntryBuyin : r.buyin;
        boolean real = "real".equals(r.buyinType);
        if (fee > 0 && !p.pay(fee, real, (reEntry ? "Tournament re-entry: " : "Tournament entry: ") + r.name)) {
            return refusal(server, "Not enough " + (real ? "diamonds" : "free credits"));
        }
        JsonArray players = new JsonArray();
        for (int i = 0; i < members.size(); i++) {
            Player m = members.get(i);
            Entry entry = reEntry ? e : new Entry();
            entry.username = m.username;
            entry.avatar = m.profileImage;
            entry.team = teamName;
            entry.leader = leaders.get(i);
            entry.status = "registered";
            r.entries.put(m.id, entry);
            JsonObject o = new JsonObject();
            o.addProperty("regitration_id", r.id + "-" + m.id);
            o.addProperty("player__user__username", m.username);
            o.addProperty("player__avatar", m.profileImage);
            o.addProperty("team", teamName);
            o.addProperty("is_team_leader", entry.leader);
            o.addProperty("score", entry.score);
            players.add(o);
        }
        if (teamName != null) {
            JsonObject team = team(teamName, new String[0][]);
            team.add("players", players);
            r.teams.add(team);
        }
        JsonObject answer = new JsonObject();
        answer.add("players", players);
        // p is always in members here, either added directly for a single player or required by
        // the team check, so indexOf never gives -1.
        answer.add("player", players.get(members.indexOf(p)));
        return server.json(answer);
    }

    /** For table/jointable/ with a tourney_room_id: null when the player may play now, else why not. */
    static String joinRefusal(GameServer s, String roomId, Player p) {
        synchronized (s.state) {
            Room r = ROOMS.get(roomId);
            if (r == null) {
                return "No such tournament";
            }
            Entry e = p == null ? null : r.entries.get(p.id);
            if (finished(r)) {
                return "The tournament has ended";
            }
            if (r.start > System.currentTimeMillis()) {
                return "The tournament has not started";
            }
            return e != null && "registered".equals(e.status) ? null : "Register first";
        }
    }

    /** The game settings of the room (id, game_list, timings), or null. */
    static JsonObject gameDetails(GameServer s, String roomId) {
        synchronized (s.state) {
            Room r = ROOMS.get(roomId);
            return r == null ? null : gameDetailsOf(r);
        }
    }

    /** A tournament game ended with this score: the entry is played, its best score kept on the leaderboard. */
    static void recordScore(GameServer s, String roomId, Player p, int score) {
        synchronized (s.state) {
            Room r = ROOMS.get(roomId);
            Entry e = r == null || p == null ? null : r.entries.get(p.id);
            if (e == null) {
                return;
            }
            e.status = "played";
            // the first play's score stands as it is, even below zero; later plays keep the best
            e.score = e.plays++ == 0 ? score : Math.max(e.score, score);
            p.tournaments++;
        }
    }

    /** The player's best tournament score and the finished tournaments whose leaderboard the player tops. */
    static int[] record(Player p) {
        int highest = 0, wins = 0;
        for (Room r : ROOMS.values()) {
            Entry e = r.entries.get(p.id);
            if (e != null && e.plays > 0) {
                highest = Math.max(highest, e.score);
                wins += finished(r) && rank(r, p.id) == 1 ? 1 : 0;
            }
        }
        return new int[]{highest, wins};
    }
}
