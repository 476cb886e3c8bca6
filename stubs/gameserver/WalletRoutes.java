/* Part of the game server stand-in (see GameServer): the endpoints of the wallet jobs. */
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

/**
 * Serves wallet data from fixed tables and the signed-in player's own record: offers, packages and
 * memberships come from the OFFERS, PACKAGES and MEMBERSHIPS arrays, whose columns the routes read
 * and cast by index. The transaction and top-up routes pass check first, which refuses a request
 * with no session or with a player_id other than the session's.
 */
class WalletRoutes {
    /** The one-time free credits a player can claim. */
    static final int FREE_CREDITS = 100;
    static final int TRANSACTIONS_PAGE = 20;

    /** offer id, text, coupon, background, is_prime, is_referral, is_sign_up */
    static final Object[][] OFFERS = {
            {"OF1", "20% extra diamonds on %rs 100", "PRIME20", 5, true, false, false},
            {"OF2", "Sign-up bonus: 50 free credits", "WELCOME50", 3, false, false, true},
            {"OF3", "Refer a friend and both get %rs 10", "REFER10", 2, false, true, false},
    };
    /** package id, info, diamonds, is_prime */
    static final Object[][] PACKAGES = {
            {"PK1", "100 diamonds", 100, false},
            {"PK2", "550 diamonds", 550, true},
    };
    /** package id, price, validity, info, type */
    static final Object[][] MEMBERSHIPS = {
            {"MB1", 99, "30 days", "Prime for a month", "monthly"},
            {"MB2", 999, "365 days", "Prime for a year", "yearly"},
    };

    static void register(GameServer server) {
        // The config entries that the settings and referral screens read (HomeRoutes serves the config).
        HomeRoutes.CONFIG.addProperty("privacy_policy_url", "https://app.example/privacy-policy/");
        HomeRoutes.CONFIG.addProperty("tnc_url", "https://app.example/terms/");
        HomeRoutes.CONFIG.addProperty("referral_policy_url", "https://app.example/referral-policy/");
        HomeRoutes.CONFIG.addProperty("referral_screen_text", "Invite your friends: you earn free credits for each one who joins with your code.");

        server.route("GET", "buggy/offer/", r -> {
            JsonArray offers = new JsonArray();
            for (Object[] o : OFFERS) {
                // A flag the query turns off leaves out the offers made for it.
                if (off(r.query("is_prime"), (boolean) o[4]) || off(r.query("is_referral"), (boolean) o[5])
                        || off(r.query("is_sign_up"), (boolean) o[6])) {
                    continue;
                }
                JsonObject offer = new JsonObject();
                offer.addProperty("offer_id", (String) o[0]);
                offer.addProperty("offer_info", (String) o[1]);
                offer.addProperty("coupon_code", (String) o[2]);
                offer.addProperty("bg", (int) o[3]);
                offer.addProperty("is_prime", (boolean) o[4]);
                offer.addProperty("is_referral", (boolean) o[5]);
                offer.addProperty("is_sign_up", (boolean) o[6]);
                offer.addProperty("validity", "30 days");
                offers.add(offer);
            }
            JsonObject body = new JsonObject();
            body.add("offers", offers);
            return server.json(body);
        });

        server.route("GET", "player/transaction/", r -> {
            MockResponse refused = check(server, r);
            if (refused != null) {
                return refused;
            }
            int index = r.query("index") == null ? 0 : Integer.parseInt(r.query("index"));
            String completed = r.query("is_completed");
            JsonArray list = new JsonArray();
            int seen = 0;
            for (JsonObject t : r.player.transactions) {
                if (completed != null && t.get("is_completed").getAsBoolean() != Boolean.parseBoolean(completed)) {
                    continue;
                }
                // seen counts only the transactions that pass the filter, so pages are taken from
                // the filtered list: with 45 matches, index 2 skips the first 40 and returns the
                // last 5.
                if (seen++ >= index * TRANSACTIONS_PAGE && list.size() < TRANSACTIONS_PAGE) {
                    list.add(t);
                }
            }
            JsonObject body = new JsonObject();
            body.addProperty("index", index);
            body.addProperty("player_id", r.player.id);
            body.add("transactions", list);
            return server.json(body);
        });

        server.route("GET", "player/top-up-free-credits/", r -> {
            MockResponse refused = check(server, r);
            if (refused != null) {
                return refused;
            }
            Player p = r.player;
            boolean toppedUp = !p.freeCreditsRedeemed;
            if (toppedUp) {
                p.freeCreditsRedeemed = true;
                p.credit(FREE_CREDITS, false, "Free credits");
            }
            JsonObject body = new JsonObject();
            body.addProperty("is_topped_up", toppedUp);
            body.addProperty("message", toppedUp ? FREE_CREDITS + " free credits added to your wallet"
                    : "You have already claimed your free credits");
            body.addProperty("free_credits", p.freeCredits);
            body.addProperty("locked_diamonds", p.lockedDiamonds);
            return server.json(body);
        });

        server.route("GET", "buggy/package/", r -> {
            JsonArray packages = new JsonArray();
            for (Object[] o : PACKAGES) {
                if (off(r.query("is_prime"), (boolean) o[3])) {
                    continue;
                }
                JsonObject pack = new JsonObject();
                pack.addProperty("package_id", (String) o[0]);
                pack.addProperty("info", (String) o[1]);
                pack.addProperty("other", "");
                pack.addProperty("diamonds", (int) o[2]);
                pack.addProperty("is_prime", (boolean) o[3]);
                packages.add(pack);
            }
            JsonObject body = new JsonObject();
            body.add("packages", packages);
            return server.json(body);
        });

        server.route("GET", "buggy/memberships/", r -> {
            JsonArray memberships = new JsonArray();
            for (Object[] o : MEMBERSHIPS) {
                JsonObject m = new JsonObject();
                m.addProperty("package_id", (String) o[0]);
                m.addProperty("price", (int) o[1]);
                m.addProperty("validity", (String) o[2]);
                m.addProperty("info", (String) o[3]);
                m.addProperty("other", 0);
                m.addProperty("type", (String) o[4]);
                memberships.add(m);
            }
            JsonObject body = new JsonObject();
            body.add("memberships", memberships);
            return server.json(body);
        });
    }

    /** True when the query sets the flag to false and the item is made for it. */
    private static boolean off(String query, boolean flagged) {
        return "false".equals(query) && flagged;
    }

    /** Refuses a request without a session, or for another player than the session's. */
    private static MockResponse check(GameServer server, GameServer.Request r) {
        if (r.player == null) {
            return server.notSignedIn();
        }
        String playerId = r.query("player_id");
        if (playerId != null && !playerId.equals(r.player.id)) {
            return server.error(403, "not your account");
        }
        return null;
    }
}
