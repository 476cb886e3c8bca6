/*
 * Part of the game server stand-in (see GameServer): the battle jobs. The head-to-head lobbies, joining a table
 * (the fee taken), the battle socket ws/chat/{lobby}/{lobby_id}/{table_id}/{player_table_id}/ with its tables and
 * seats, a bot that takes an empty seat after the table's wait time and plays each game, the game content of each
 * game type, the scores the players report, the winner (the win paid, points added), and friend challenges.
 */
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

public class BattleRoutes {
    /** Settings (tests shorten them): seconds a game lasts and ms a table waits for its second player; null = the lobby's. */
    public static Integer gamePlayTime;
    public static Long playerWaitMillis;
    /** The share of the bot's answers that are right. */
    public static double botAccuracy = 0.7;
    /** Joins naming a tourney_room_id go here (the tournament routes set it: a one-seat table of the room's games). */
    public static GameServer.Route tourneyJoin;
    /** Called when any table ends (after the winner is paid), e.g. to record a tournament score. */
    public static Consumer<Table> onTableEnd;

    public static final String[] GAME_TYPES = {"HL", "OP", "MG", "CONC", "SMPCT", "TTN", "CC", "SORT", "FTA", "AA"};
    /** Lobbies joinable besides the listed ones (HomeRoutes.LOBBIES): one of all ten games. */
    public static final List<JsonObject> LOBBIES = new ArrayList<>();
    public static final Map<String, Table> tables = new LinkedHashMap<>();
    static final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "battle-clock");
        t.setDaemon(true);
        return t;
    });
    static final Random random = new Random();
    static int nextId = 100;
    static GameServer server;

    static {
        LOBBIES.add(HomeRoutes.lobby("L4", "Grand Tour", 30, false, 54, GAME_TYPES));
    }

    static JsonObject lobbyById(String id) {
        List<JsonObject> all = new ArrayList<>(HomeRoutes.LOBBIES);
        all.addAll(LOBBIES);
        for (JsonObject l : all) {
            if (l.get("id").getAsString().equals(id)) {
                return l;
            }
        }
        return null;
    }

    /** A seat: a player on the app (with a socket) or one the server plays (the bot, or a friend). */
    public static class Seat {
        public Player player;
        public String ptid, playerId, name, avatar = "", grade = "Bronze";
        public boolean played, left, answered;
        public int status = 10;
        public WebSocket socket;
        public final List<Integer> scores = new ArrayList<>();
        /** The player_game_response messages this seat sent, as received. */
        public final List<JsonObject> responses = new ArrayList<>();

        int total() {
            int sum = 0;
            for (int s : scores) {
                sum += s;
            }
            return sum;
        }
    }

    public static class Table {
        public String id, tourneyRoomId;
        public JsonObject lobby;
        public final List<String> games = new ArrayList<>();
        public final List<Seat> seated = new ArrayList<>();
        public int seats = 2, gameNo, playTime;
        public long waitMillis;
        public boolean isPrivate, started, ended;
        public Player invitee;
        public JsonObject game;
        public ScheduledFuture<?> waitTask;

        String lobbyId() {
            return lobby.get("id").getAsString();
        }

        int fee() {
            return lobby.get("buyin").getAsInt();
        }

        boolean isReal() {
            return lobby.get("is_real").getAsBoolean();
        }

        Seat seat(String ptid) {
            for (Seat s : seated) {
                if (s.ptid.equals(ptid)) {
                    return s;
                }
            }
            return null;
        }

        Seat seatOf(Player p) {
            for (Seat s : seated) {
                if (s.player == p) {
                    return s;
                }
            }
            return null;
        }
    }

    static void register(GameServer gameServer) {
        server = gameServer;
        server.route("POST", "table/jointable/", BattleRoutes::joinTable);
        server.route("GET", "ws/chat/*", BattleRoutes::socket);
        server.route("GET", "player/search-username/", BattleRoutes::searchUsername);
        server.route("POST", "table/search-player/", r -> r.player == null ? server.notSignedIn()
                : server.json(state().byUsername(String.valueOf(r.string("username"))) == null
                ? err("No player named " + r.string("username")) : new JsonObject()));
        server.route("POST", "player/send-game-invite/", BattleRoutes::sendInvite);
        server.route("GET", "table/invitation-info/", BattleRoutes::invitationInfo);
        server.route("POST", "table/invitation-resp/", BattleRoutes::invitationResponse);
    }

    static State state() {
        return server.state;
    }

    static JsonObject err(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("err", message);
        return o;
    }

    // ---- joining ----

    static MockResponse joinTable(GameServer.Request r) {
        if (r.player == null) {
            return server.notSignedIn();
        }
        if (r.string("tourney_room_id") != null && tourneyJoin != null) {
            return tourneyJoin.handle(r);
        }
        if (r.string("tourney_room_id") != null) {
            return server.json(err("No such tournament"));
        }
        JsonObject lobby = lobbyById(r.string("id"));
        if (lobby == null) {
            return server.json(err("No such lobby"));
        }
        Table t = null;
        for (Table open : tables.values()) {
            if (t == null && !open.isPrivate && !open.started && !open.ended && open.lobby == lobby
                    && open.seated.size() < open.seats && open.seatOf(r.player) == null) {
                t = open;
            }
        }
        if (!r.player.pay(lobby.get("buyin").getAsInt(), lobby.get("is_real").getAsBoolean(), "Battle entry: " + lobby.get("name").getAsString())) {
            return server.json(err("Not enough balance to join " + lobby.get("name").getAsString()));
        }
        if (t == null) {
            t = newTable(lobby, 2);
            Table table = t;
            t.waitTask = clock.schedule(() -> botSits(table), t.waitMillis, TimeUnit.MILLISECONDS);
        }
        return server.json(joinResponse(t, sit(t, r.player)));
    }

    static Table newTable(JsonObject lobby, int seats) {
        Table t = new Table();
        t.id = "T" + (++nextId);
        t.lobby = lobby;
        t.seats = seats;
        for (JsonElement g : lobby.getAsJsonArray("game_list")) {
            t.games.add(g.getAsString());
        }
        t.playTime = gamePlayTime != null ? gamePlayTime : lobby.get("game_play_time").getAsInt();
        t.waitMillis = playerWaitMillis != null ? playerWaitMillis : lobby.get("player_wait_time").getAsInt() * 1000L;
        tables.put(t.id, t);
        return t;
    }

    static Seat sit(Table t, Player p) {
        Seat s = new Seat();
        s.ptid = "PT" + (++nextId);
        if (p != null) {
            s.player = p;
            s.playerId = p.id;
            s.name = p.username;
            s.avatar = p.profileImage;
            s.grade = p.grade();
        } else {
            s.played = true;
            s.playerId = "bot-" + nextId;
            s.name = new String[]{"Ava", "Max", "Zoe", "Leo"}[random.nextInt(4)] + "Bot";
        }
        t.seated.add(s);
        return s;
    }

    static JsonObject joinResponse(Table t, Seat s) {
        JsonObject j = new JsonObject();
        j.addProperty("player_table_id", s.ptid);
        j.addProperty("table_id", t.id);
        j.addProperty("lobby_id", t.lobbyId());
        j.addProperty("username", s.name);
        j.addProperty("player_stack", String.valueOf(t.fee()));
        j.addProperty("avatar", s.avatar);
        j.addProperty("lobby", "H2H");
        j.addProperty("game_play_time", t.playTime);
        j.addProperty("player_wait_time", (int) (t.waitMillis / 1000));
        j.addProperty("is_real", t.isReal());
        return j;
    }

    /** After the wait time: a bot takes the empty seat of a random table. */
    static void botSits(Table t) {
        synchronized (state()) {
            if (!t.ended && !t.started && t.seated.size() < t.seats) {
                sit(t, null);
                tableInfo(t);
                startWhenReady(t);
            }
        }
    }

    // ---- the socket ----

    static MockResponse socket(GameServer.Request r) {
        String[] parts = r.path.split("/");
        Table t = parts.length >= 6 ? tables.get(parts[4]) : null;
        Seat seat = t == null ? null : t.seat(parts[5]);
        if (seat == null || seat.player == null || seat.player != r.player) {
            return server.error(404, "no such seat");
        }
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (state()) {
                    seat.socket = webSocket;
                    tableInfo(t);
                    startWhenReady(t);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                synchronized (state()) {
                    receive(t, seat, JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("message"));
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
                synchronized (state()) {
                    seat.socket = null;
                    leave(t, seat);
                }
            }
        });
    }

    static void send(Table t, JsonObject event, Seat except) {
        JsonObject envelope = new JsonObject();
        envelope.add("message", event);
        for (Seat s : t.seated) {
            if (s.socket != null && s != except) {
                s.socket.send(envelope.toString());
            }
        }
    }

    static JsonObject event(String name, JsonObject data) {
        JsonObject e = new JsonObject();
        e.addProperty("event", name);
        if (data != null) {
            e.add("event_data", data);
        }
        return e;
    }

    static JsonObject eventData(Table t) {
        JsonObject d = new JsonObject();
        d.addProperty("table_id", t.id);
        d.addProperty("lobby_id", t.lobbyId());
        return d;
    }

    static JsonObject playerInfo(Seat s) {
        JsonObject p = new JsonObject();
        p.addProperty("player_table_id", s.ptid);
        p.addProperty("player_id", s.playerId);
        p.addProperty("player_name", s.name);
        p.addProperty("username", s.name);
        p.addProperty("avatar", s.avatar);
        p.addProperty("grade", s.grade);
        // the profile's rank; the bot holds no points, so it ranks after every player
        p.addProperty("rank", s.player != null ? s.player.rank() : state().players.size() + 1);
        p.addProperty("status", s.status);
        return p;
    }

    static JsonArray players(Table t) {
        JsonArray a = new JsonArray();
        t.seated.forEach(s -> a.add(playerInfo(s)));
        return a;
    }

    static void tableInfo(Table t) {
        for (Seat s : t.seated) {
            if (s.socket != null) {
                JsonObject d = eventData(t);
                d.addProperty("seats", t.seats);
                d.add("players_joined", players(t));
                d.add("this_player", playerInfo(s));
                d.addProperty("num_of_games", t.games.size());
                JsonArray codes = new JsonArray();
                t.games.forEach(codes::add);
                d.add("games_played", codes);
                JsonObject envelope = new JsonObject();
                envelope.add("message", event("table_info", d));
                s.socket.send(envelope.toString());
            }
        }
    }

    /** A table starts when its seats are taken and everyone on the app is connected. */
    static void startWhenReady(Table t) {
        if (t.started || t.ended || t.seated.size() < t.seats) {
            return;
        }
        for (Seat s : t.seated) {
            if (!s.played && s.socket == null) {
                return;
            }
        }
        t.started = true;
        nextGame(t);
    }

    static void nextGame(Table t) {
        t.gameNo++;
        String type = t.games.get(t.gameNo - 1);
        JsonObject game = new JsonObject();
        game.addProperty("game_id", t.id + "-G" + t.gameNo);
        game.addProperty("game_type", type);
        game.addProperty("game_number", t.gameNo);
        JsonArray list = new JsonArray();
        t.seated.forEach(s -> list.add(s.ptid));
        game.add("player_list", list);
        content(type, game);
        t.game = game;
        JsonObject dict = new JsonObject();
        dict.add("game_dict", game);
        JsonObject d = eventData(t);
        String name;
        if (t.gameNo == 1) {
            name = "broadcast";
            d.addProperty("start_game", true);
            d.add("new_game", dict);
        } else {
            name = "sync_game_data";
            d.addProperty("game_synced", true);
            d.addProperty("level_end", true);
            d.add("game_int_res", dict);
        }
        for (Seat s : t.seated) {
            s.answered = false;
            if (s.played) {
                play(t, s);
            }
        }
        send(t, event(name, d), null);
    }

    static void receive(Table t, Seat seat, JsonObject msg) {
        String name = msg.has("event") ? msg.get("event").getAsString() : "";
        if (name.equals("player_game_response")) {
            JsonObject m = msg.getAsJsonObject("message");
            if (t.ended || seat.answered || m.get("game_number").getAsInt() != t.gameNo) {
                return;
            }
            seat.responses.add(m);
            answer(t, seat, m.get("score").getAsInt());
        } else if (name.equals("chat")) {
            send(t, msg, null);
        } else if (name.equals("broadcast")) {
            send(t, msg, seat);
        } else if (name.equals("leave_table")) {
            leave(t, seat);
        }
    }

    static void answer(Table t, Seat seat, int score) {
        seat.scores.add(score);
        seat.answered = true;
        for (Seat s : t.seated) {
            if (!s.answered) {
                return;
            }
        }
        if (t.gameNo < t.games.size()) {
            nextGame(t);
        } else {
            finish(t, null);
        }
    }

    /** A seat leaves: before the start it gets its fee back; during play the others win. */
    static void leave(Table t, Seat seat) {
        if (seat.left || t.ended) {
            return;
        }
        seat.left = true;
        seat.status = 0;
        if (!t.started) {
            t.seated.remove(seat);
            if (t.seats > 1) {
                seat.player.credit(t.fee(), t.isReal(), "Battle entry returned: " + t.lobby.get("name").getAsString());
            }
            if (t.seated.isEmpty() || t.isPrivate) {
                t.ended = true;
            }
            return;
        }
        JsonObject d = eventData(t);
        d.add("players_joined", players(t));
        send(t, event("leave_table", d), seat);
        finish(t, seat);
    }

    static void finish(Table t, Seat leaver) {
        t.ended = true;
        int best = Integer.MIN_VALUE;
        for (Seat s : t.seated) {
            if (s != leaver) {
                best = Math.max(best, s.total());
            }
        }
        List<Seat> winners = new ArrayList<>();
        for (Seat s : t.seated) {
            if (s != leaver && s.total() == best) {
                winners.add(s);
            }
        }
        if (winners.size() > 1) {
            winners.clear(); // a tie: nobody wins
        }
        int prize = t.lobby.getAsJsonArray("prize_pool").get(0).getAsJsonObject().get("win_amt").getAsInt();
        JsonArray winnerList = new JsonArray();
        JsonArray everyone = new JsonArray();
        for (Seat s : t.seated) {
            boolean won = winners.contains(s);
            JsonObject p = playerInfo(s);
            p.addProperty("total_score", String.valueOf(s.total()));
            p.addProperty("win_amt", won ? prize : 0);
            JsonArray played = new JsonArray();
            for (int i = 0; i < s.scores.size(); i++) {
                JsonObject g = new JsonObject();
                g.addProperty("game_type", t.games.get(i));
                g.addProperty("score", s.scores.get(i));
                played.add(g);
            }
            p.add("games_played", played);
            everyone.add(p);
            if (won) {
                winnerList.add(p);
            }
            if (s.player != null) {
                s.player.addPoints(won && t.seats > 1 ? 110 : 10);
            }
            if (s.player != null && t.seats > 1) {
                s.player.battles++;
                s.player.battleHighest = Math.max(s.player.battleHighest, s.total());
                if (won) {
                    s.player.battleWins++;
                    s.player.credit(prize, t.isReal(), "Battle won: " + t.lobby.get("name").getAsString());
                }
            }
        }
        JsonObject d = eventData(t);
        d.addProperty("game_end", true);
        d.add("winner", winnerList);
        d.add("players_joined", everyone);
        send(t, event("winner_event", d), leaver);
        if (onTableEnd != null) {
            onTableEnd.accept(t);
        }
    }

    // ---- the server's player: one answer a second, right at botAccuracy, scores shown live ----

    /** The points of a right and of a wrong answer in each game: what the app's own rules give at about 1.2 s an answer. */
    static final Map<String, int[]> ANSWER_POINTS = Map.of("HL", new int[]{40, -140}, "OP", new int[]{60, -65},
            "MG", new int[]{40, -65}, "CONC", new int[]{40, -10}, "SMPCT", new int[]{60, -65}, "TTN", new int[]{40, -15},
            "CC", new int[]{60, -15}, "SORT", new int[]{40, -145}, "FTA", new int[]{40, -140}, "AA", new int[]{10, -5});

    static void play(Table t, Seat s) {
        int total = 0;
        int gameNo = t.gameNo;
        String gameId = t.game.get("game_id").getAsString();
        int[] points = ANSWER_POINTS.get(t.game.get("game_type").getAsString());
        for (int i = 1; i <= Math.max(1, t.playTime); i++) {
            total += random.nextDouble() < botAccuracy ? points[0] : points[1];
            int live = total;
            clock.schedule(() -> {
                synchronized (state()) {
                    if (!t.ended && t.gameNo == gameNo) {
                        JsonObject score = new JsonObject();
                        score.addProperty("player_table_id", s.ptid);
                        score.addProperty("score", live);
                        score.addProperty("table_id", t.id);
                        score.addProperty("game_id", gameId);
                        JsonObject e = event("broadcast", null);
                        e.add("message", score);
                        send(t, e, null);
                    }
                }
            }, i * 1000L, TimeUnit.MILLISECONDS);
        }
        s.scores.add(total);
        s.answered = true;
    }

    // ---- game content, in the shapes the app's deserializers read ----

    static void content(String type, JsonObject game) {
        JsonArray data = new JsonArray();
        JsonArray other = null;
        for (int i = 0; i < 60; i++) {
            switch (type) {
                case "HL": {
                    // never the number before: after a right answer one direction must be right
                    int n = 1 + random.nextInt(99);
                    while (i > 0 && n == data.get(i - 1).getAsInt()) {
                        n = 1 + random.nextInt(99);
                    }
                    data.add(n);
                    break;
                }
                case "AA":
                    data.add(3 + random.nextInt(7));
                    break;
                case "SORT":
                    data.add(1 + random.nextInt(3));
                    break;
                case "FTA": {
                    JsonObject a = new JsonObject();
                    a.addProperty("type", random.nextBoolean() ? 1 : -1);
                    a.addProperty("direction", 1 + random.nextInt(4));
                    data.add(a);
                    break;
                }
                case "OP": {
                    other = other == null ? new JsonArray() : other;
                    // drawn again while another operator gives the same result too ("2 ? 2 = 4": + and *)
                    int n1, n2, op, result, fits;
                    do {
                        n2 = 2 + random.nextInt(8);
                        n1 = n2 * (1 + random.nextInt(9));
                        op = random.nextInt(4);
                        result = operate(op, n1, n2);
                        fits = 0;
                        for (int o = 0; o < 4; o++) {
                            fits += operate(o, n1, n2) == result ? 1 : 0;
                        }
                    } while (fits > 1);
                    data.add(n1 + " \u2610 " + n2 + " = " + result);
                    other.add(String.valueOf("+-*/".charAt(op)));
                    break;
                }
                case "SMPCT": {
                    other = other == null ? new JsonArray() : other;
                    int a = 1 + random.nextInt(9), b = 1 + random.nextInt(9), c = 1 + random.nextInt(9);
                    int answer = a + b - c;
                    List<Integer> options = new ArrayList<>(List.of(answer, answer + 1, answer - 1, answer + 2));
                    Collections.shuffle(options, random);
                    JsonObject q = new JsonObject();
                    q.addProperty("question", a + " + " + b + " - " + c);
                    JsonArray opts = new JsonArray();
                    options.forEach(opts::add);
                    q.add("options", opts);
                    q.addProperty("answer", String.valueOf(answer));
                    data.add(q);
                    JsonObject key = new JsonObject();
                    key.addProperty("option_idx", String.valueOf((char) ('a' + options.indexOf(answer))));
                    key.addProperty("answer", answer);
                    other.add(key);
                    break;
                }
                case "CC": {
                    int a = 1 + random.nextInt(9), b = 1 + random.nextInt(9), answer = a + b;
                    List<Integer> options = new ArrayList<>(List.of(answer, answer + 1, answer - 1, answer + 3));
                    Collections.shuffle(options, random);
                    JsonObject q = new JsonObject();
                    JsonArray question = new JsonArray();
                    question.add(a);
                    question.add(b);
                    q.add("question", question);
                    JsonArray opts = new JsonArray();
                    options.forEach(opts::add);
                    q.add("options", opts);
                    q.addProperty("answer", answer);
                    data.add(q);
                    break;
                }
                case "TTN": {
                    int n = 3 + random.nextInt(3);
                    List<Integer> cells = new ArrayList<>(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8));
                    Collections.shuffle(cells, random);
                    int[] matrix = new int[9];
                    for (int k = 0; k < n; k++) {
                        matrix[cells.get(k)] = k + 1;
                    }
                    JsonObject round = new JsonObject();
                    round.addProperty("type", random.nextBoolean() ? 1 : -1);
                    JsonArray m = new JsonArray();
                    for (int v : matrix) {
                        m.add(v);
                    }
                    round.add("matrix", m);
                    data.add(round);
                    break;
                }
                case "MG": {
                    List<String> tiles = new ArrayList<>();
                    String pair = String.valueOf((char) ('A' + random.nextInt(26)));
                    tiles.add(pair);
                    tiles.add(pair);
                    while (tiles.size() < 6) {
                        String single = String.valueOf((char) ('A' + random.nextInt(26)));
                        if (!tiles.contains(single)) {
                            tiles.add(single);
                        }
                    }
                    Collections.shuffle(tiles, random);
                    JsonObject grid = new JsonObject();
                    grid.addProperty("row", 2);
                    grid.addProperty("col", 3);
                    JsonArray m = new JsonArray();
                    tiles.forEach(m::add);
                    grid.add("matrix", m);
                    data.add(grid);
                    break;
                }
                case "CONC": {
                    List<Integer> cards = new ArrayList<>(List.of(1, 1, 2, 2, 3, 3));
                    Collections.shuffle(cards, random);
                    JsonObject level = new JsonObject();
                    level.addProperty("rows", 2);
                    level.addProperty("cols", 3);
                    JsonArray m = new JsonArray();
                    cards.forEach(m::add);
                    level.add("matrix", m);
                    data.add(level);
                    break;
                }
                default:
                    break;
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("game_type", type);
        json.add("data", data);
        game.add("game_json", json);
        if (other != null) {
            JsonObject o = new JsonObject();
            o.addProperty("game_type", type);
            o.add("data", other);
            game.add("game_other_json", o);
        }
    }

    /** n1 op n2 with op 0..3 standing for + - * / */
    static int operate(int op, int n1, int n2) {
        return op == 0 ? n1 + n2 : op == 1 ? n1 - n2 : op == 2 ? n1 * n2 : n1 / n2;
    }

    // ---- friends ----

    static MockResponse searchUsername(GameServer.Request r) {
        if (r.player == null) {
            return server.notSignedIn();
        }
        String name = r.query("username") == null ? "" : r.query("username").toLowerCase();
        JsonArray users = new JsonArray();
        for (Player p : state().players.values()) {
            if (p != r.player && p.username != null && p.username.toLowerCase().contains(name) && users.size() < 20) {
                JsonObject u = new JsonObject();
                u.addProperty("user__username", p.username);
                u.addProperty("avatar", p.profileImage);
                users.add(u);
            }
        }
        JsonObject body = new JsonObject();
        body.add("users", users);
        return server.json(body);
    }

    /** The player challenges a friend: a private table; the server plays the friend, who accepts after the wait time if the fee is covered. */
    static MockResponse sendInvite(GameServer.Request r) {
        if (r.player == null) {
            return server.notSignedIn();
        }
        Player friend = state().byUsername(String.valueOf(r.string("username")));
        JsonObject lobby = lobbyById(r.string("lobby_id"));
        if (friend == null || friend == r.player) {
            return server.json(err("No player named " + r.string("username")));
        }
        if (lobby == null) {
            return server.json(err("No such lobby"));
        }
        if (!r.player.pay(lobby.get("buyin").getAsInt(), lobby.get("is_real").getAsBoolean(), "Challenge entry: " + lobby.get("name").getAsString())) {
            return server.json(err("Not enough balance to join " + lobby.get("name").getAsString()));
        }
        Table t = newTable(lobby, 2);
        t.isPrivate = true;
        t.invitee = friend;
        Seat inviter = sit(t, r.player);
        t.waitTask = clock.schedule(() -> {
            synchronized (state()) {
                if (t.ended || t.seated.size() == t.seats) {
                    return;
                }
                JsonObject reply = event("invite", null);
                if (friend.pay(t.fee(), t.isReal(), "Challenge entry: " + t.lobby.get("name").getAsString())) {
                    sit(t, friend).played = true;
                    reply.addProperty("accept", true);
                    send(t, reply, null);
                    tableInfo(t);
                    startWhenReady(t);
                } else {
                    decline(t, friend);
                }
            }
        }, t.waitMillis, TimeUnit.MILLISECONDS);
        return server.json(joinResponse(t, inviter));
    }

    /** A challenge from a player the server plays (from) to a player on the app (to); the id of its table. */
    public static String invite(Player from, Player to, String lobbyId) {
        synchronized (state()) {
            JsonObject lobby = lobbyById(lobbyId);
            from.pay(lobby.get("buyin").getAsInt(), lobby.get("is_real").getAsBoolean(), "Challenge entry: " + lobby.get("name").getAsString());
            Table t = newTable(lobby, 2);
            t.isPrivate = true;
            t.invitee = to;
            sit(t, from).played = true;
            return t.id;
        }
    }

    static void decline(Table t, Player friend) {
        t.ended = true;
        for (Seat s : t.seated) {
            s.player.credit(t.fee(), t.isReal(), "Challenge declined: fee returned");
        }
        JsonObject reply = event("invite", null);
        reply.addProperty("accept", false);
        reply.addProperty("info", friend.username + " declined the challenge");
        send(t, reply, null);
    }

    static Table openInvitation(GameServer.Request r, String tableId) {
        Table t = tables.get(tableId);
        return t != null && t.isPrivate && !t.ended && t.invitee == r.player && t.seated.size() < t.seats ? t : null;
    }

    static MockResponse invitationInfo(GameServer.Request r) {
        if (r.player == null) {
            return server.notSignedIn();
        }
        Table t = openInvitation(r, r.query("table_id"));
        if (t == null) {
            return server.json(err("This challenge is no longer open"));
        }
        JsonObject body = new JsonObject();
        body.add("lobby_info", t.lobby);
        body.addProperty("table_id", t.id);
        body.addProperty("lobby", "H2H");
        body.add("players", players(t));
        return server.json(body);
    }

    /** action 0 accepts (the fee taken, a seat given), anything else declines. */
    static MockResponse invitationResponse(GameServer.Request r) {
        if (r.player == null) {
            return server.notSignedIn();
        }
        Table t = openInvitation(r, r.string("table_id"));
        if (t == null) {
            return server.json(err("This challenge is no longer open"));
        }
        if (!"0".equals(r.string("action"))) {
            decline(t, r.player);
            JsonObject body = new JsonObject();
            body.addProperty("message", "Challenge declined");
            return server.json(body);
        }
        if (!r.player.pay(t.fee(), t.isReal(), "Challenge entry: " + t.lobby.get("name").getAsString())) {
            return server.json(err("Not enough balance to join " + t.lobby.get("name").getAsString()));
        }
        if (t.waitTask != null) {
            t.waitTask.cancel(false);
        }
        return server.json(joinResponse(t, sit(t, r.player)));
    }
}
