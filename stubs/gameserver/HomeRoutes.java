/* Part of the game server stand-in (see GameServer): the endpoints of the home jobs. */
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class HomeRoutes {
    /** The app config (buggy/app-details/), as AppConfigResponse reads it. app_version is the app's own code, 19. */
    public static final JsonObject CONFIG = new JsonObject();

    /** The practice price list: game code, buy-in (free credits), play time (s). Also read by PracticeRoutes. */
    static final Object[][] PRACTICE_PRICES = {
            {"HL", 5, 60}, {"FTA", 5, 60}, {"SORT", 5, 60}, {"CONC", 5, 90}, {"MG", 5, 90},
            {"OP", 5, 60}, {"SMPCT", 5, 60}, {"CC", 5, 90}, {"TTN", 5, 60}};

    /** The head-to-head lobbies (table/headtohead/), as app.model.Tournament reads them. Also read by BattleRoutes. */
    static final List<JsonObject> LOBBIES = new ArrayList<>();

    /** The trending banners (buggy/trending/), one for each CTA (0 practice .. 5 web page), as app.banner.Banner reads them. */
    static final JsonArray BANNERS = new JsonArray();

    /** A 1x1 PNG, the grade images. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    static {
        CONFIG.addProperty("app_version", 19);
        CONFIG.addProperty("force_update", false);
        CONFIG.addProperty("available_playstore", true);
        CONFIG.addProperty("apk_url", "https://play.google.com/store/apps/details?id=com.brain.puzzle.battle");
        CONFIG.addProperty("referral_text", "Join me on Brain Battle with my code %code: %link");
        CONFIG.addProperty("referral_text_header", "Brain Battle");
        CONFIG.addProperty("support_email", "support@example.test");
        JsonObject ads = new JsonObject();
        JsonObject practiceAds = new JsonObject();
        practiceAds.addProperty("section", 1);
        ads.add("PRA", practiceAds);
        CONFIG.add("banner_ads_screen", ads);

        LOBBIES.add(lobby("L1", "Quick Duel", 10, false, 18, "HL", "OP", "CC", "AA"));
        LOBBIES.add(lobby("L2", "Brain Clash", 25, false, 45, "HL", "FTA", "SORT", "CONC", "MG"));
        LOBBIES.add(lobby("L3", "Diamond Duel", 5, true, 9, "SMPCT", "TTN", "OP"));

        String[][] banners = {
                {"Practice makes perfect", "Nine games to warm up", "Practice"},
                {"Invite your friends", "Both of you get credits", "Invite"},
                {"Add diamonds", "Play for real prizes", "Wallet"},
                {"Your profile", "See your grade and stats", "Profile"},
                {"Tournaments", "Join this week's cups", "Join"},
                {"How to play", "Read the rules", "Open"}};
        for (int i = 0; i < banners.length; i++) {
            JsonObject b = new JsonObject();
            b.addProperty("id", i + 1);
            b.addProperty("title", banners[i][0]);
            b.addProperty("sub_text", banners[i][1]);
            b.addProperty("button_text", banners[i][2]);
            b.addProperty("hero_image", "");
            b.addProperty("cta", i);
            b.addProperty("show_tnc", false);
            b.addProperty("bg", i % 5 + 1);
            if (i == 5) {
                b.addProperty("web_url", "https://example.com/how-to-play");
            }
            BANNERS.add(b);
        }
    }

    static JsonObject lobby(String id, String name, int buyin, boolean isReal, int prize, String... games) {
        JsonObject l = new JsonObject();
        l.addProperty("id", id);
        l.addProperty("name", name);
        l.addProperty("buyin", buyin);
        l.addProperty("is_real", isReal);
        l.addProperty("game_play_time", 60);
        l.addProperty("player_wait_time", 30);
        l.addProperty("num_of_games", games.length);
        JsonArray list = new JsonArray();
        for (String g : games) {
            list.add(g);
        }
        l.add("game_list", list);
        l.addProperty("having_random_games", false);
        l.addProperty("lobby", "H2H");
        JsonArray prizes = new JsonArray();
        JsonObject first = new JsonObject();
        first.addProperty("winner_range", "1");
        first.addProperty("win_amt", prize);
        first.addProperty("T&C", "The winner takes the prize.");
        prizes.add(first);
        l.add("prize_pool", prizes);
        return l;
    }

    /** The practice buy-in of a game code, or -1 when the code has no price. */
    static int practiceFee(String gameType) {
        for (Object[] p : PRACTICE_PRICES) {
            if (p[0].equals(gameType)) {
                return (int) p[1];
            }
        }
        return -1;
    }

    public static void register(GameServer server) {
        server.route("GET", "buggy/app-details/", request -> server.json(CONFIG));

        server.route("GET", "games/game-price-package/", request -> {
            String gameType = request.query("gameType");
            JsonArray list = new JsonArray();
            for (Object[] p : PRACTICE_PRICES) {
                if (gameType == null || p[0].equals(gameType)) {
                    JsonObject fee = new JsonObject();
                    fee.addProperty("game_type", (String) p[0]);
                    fee.addProperty("buy_in", (int) p[1]);
                    fee.addProperty("game_play_time", (int) p[2]);
                    list.add(fee);
                }
            }
            JsonObject body = new JsonObject();
            body.add("fee_list", list);
            return server.json(body);
        });

        server.route("GET", "player/grade/", request -> {
            JsonArray grades = new JsonArray();
            for (Object[] g : Grades.LIST) {
                JsonObject grade = new JsonObject();
                grade.addProperty("name", (String) g[0]);
                grade.addProperty("minimum_points", (int) g[1]);
                grade.addProperty("image", Grades.image((String) g[0]));
                grades.add(grade);
            }
            JsonObject body = new JsonObject();
            body.add("grades", grades);
            return server.json(body);
        });

        server.route("GET", "media/grade/*", request -> new MockResponse()
                .setHeader("Content-Type", "image/png").setBody(new Buffer().write(PNG)));

        server.route("GET", "buggy/trending/", request -> {
            if (request.player == null) {
                return server.notSignedIn();
            }
            JsonObject body = new JsonObject();
            body.add("trends", BANNERS);
            return server.json(body);
        });

        server.route("POST", "table/headtohead/", request -> {
            if (request.player == null) {
                return server.notSignedIn();
            }
            JsonArray games = new JsonArray();
            for (JsonObject l : LOBBIES) {
                if (!request.body.has("paid") || request.body.get("paid").getAsBoolean() == l.get("buyin").getAsInt() > 0) {
                    games.add(l);
                }
            }
            JsonObject data = new JsonObject();
            data.add("head_to_head_games", games);
            JsonObject body = new JsonObject();
            body.add("data", data);
            return server.json(body);
        });

        server.route("GET", "player/global/leaderboard/", request -> {
            List<Player> players = server.state.byPoints();
            JsonArray board = new JsonArray();
            for (int i = 0; i < players.size() && i < 50; i++) {
                Player p = players.get(i);
                JsonObject row = new JsonObject();
                row.addProperty("global_rank", i + 1);
                row.addProperty("user__username", p.username);
                row.addProperty("total_points", p.points);
                row.addProperty("avatar", p.profileImage);
                row.addProperty("grade", Grades.index(p.points));
                row.addProperty("flag_url", "");
                board.add(row);
            }
            JsonObject body = new JsonObject();
            body.add("leaderboard", board);
            return server.json(body);
        });

        server.route("POST", "player/rewarded-top-up/", request -> {
            Player player = request.player;
            if (player == null || !player.id.equals(request.string("player_id"))) {
                return server.notSignedIn();
            }
            int amount = request.body.has("amt") ? request.body.get("amt").getAsInt() : 50;
            JsonObject body = new JsonObject();
            if (amount <= 0) {
                body.addProperty("is_topped_up", false);
                body.addProperty("message", "Nothing to add.");
            } else {
                player.credit(amount, false, "Rewarded video");
                body.addProperty("is_topped_up", true);
                body.addProperty("message", amount + " free credits added to your wallet!");
            }
            body.addProperty("free_credits", player.freeCredits);
            body.addProperty("locked_diamonds", player.lockedDiamonds);
            return server.json(body);
        });
        // marketing/tourneys/ (the tournament tab's list) is served by TournamentRoutes.
    }
}
