/* Part of the game server stand-in (see GameServer): the endpoints of the account jobs (sign-up, login, social
 * sign-in, phone verification, referral code, the player's profile and wallet, logout). */
package gameserver;

import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

class AccountRoutes {
    /** Free credits that a redeemed referral code gives to each of the two players. */
    static final int REFERRAL_BONUS = 10;

    static void register(GameServer server) {
        State state = server.state;

        server.route("POST", "player/signup/", request -> {
            String email = request.string("email");
            String username = request.string("username");
            String password = request.string("password");
            if (blank(email) || blank(username) || blank(password)) {
                return fail(server, "Email, username and password are required");
            }
            if (state.byEmail(email) != null) {
                return fail(server, "An account with this email already exists");
            }
            if (state.byUsername(username) != null) {
                return fail(server, "This username is taken");
            }
            Player player = state.newPlayer(username, email);
            player.password = password;
            player.firstName = orEmpty(request.string("first_name"));
            player.lastName = orEmpty(request.string("last_name"));
            String phone = request.string("phone_number");
            // The number counts as the player's phone only once player/verify-phone/ confirms it.
            player.pendingPhone = blank(phone) ? null : phone;
            return signedIn(server, player);
        });

        server.route("POST", "player/login/", request -> {
            Player player = state.byEmail(orEmpty(request.string("email")));
            if (player == null || player.password == null || !player.password.equals(request.string("password"))) {
                return fail(server, "Invalid email or password");
            }
            return signedIn(server, player);
        });

        server.route("POST", "player/social-sign-in/", request -> {
            String type = request.string("login_type");
            String id = request.string("id");
            String email = request.string("email");
            if (!"google".equals(type) && !"facebook".equals(type) || blank(id) || blank(email)) {
                return fail(server, "Unknown social account");
            }
            // A real server checks the token with Google or Facebook; these are the tokens their stand-ins
            // (stubs/com/google/android/gms/auth, stubs/com/facebook) issue for the account id.
            String expected = ("google".equals(type) ? "google-id-token-" : "facebook-token-") + id;
            if (!expected.equals(request.string("token"))) {
                return fail(server, "The " + type + " sign-in could not be verified");
            }
            String socialId = type + ":" + id;
            Player player = null;
            for (Player p : state.players.values()) {
                if (socialId.equals(p.socialId)) {
                    player = p;
                }
            }
            if (player == null) {
                player = state.byEmail(email);
            }
            if (player == null) {
                String base = email.split("@")[0].replaceAll("[^A-Za-z0-9_]", "");
                String username = base;
                for (int i = 2; state.byUsername(username) != null; i++) {
                    username = base + i;
                }
                player = state.newPlayer(username, email);
                player.firstName = orEmpty(request.string("first_name"));
                player.lastName = orEmpty(request.string("last_name"));
                player.loginType = type;
                if (!blank(request.string("image_url"))) {
                    player.profileImage = request.string("image_url");
                }
            }
            player.socialId = socialId;
            return signedIn(server, player);
        });

        server.route("POST", "player/verify-phone/", request -> {
            Player player = request.player;
            if (player == null) {
                return server.notSignedIn();
            }
            if (!player.id.equals(request.string("player_id"))) {
                return fail(server, "Not your account");
            }
            String phone = orEmpty(request.string("phone_number"));
            if (!phone.matches("\\+?[0-9]{7,15}")) {
                return fail(server, "Enter a valid phone number");
            }
            JsonObject body = new JsonObject();
            if (request.body.has("is_phone_number_verified") && request.body.get("is_phone_number_verified").getAsInt() == 1) {
                if (!phone.equals(player.pendingPhone) || blank(request.string("otp"))) {
                    return fail(server, "Verify this number with its code first");
                }
                player.phone = phone;
                player.pendingPhone = null;
                body.addProperty("message", "Phone number verified");
            } else {
                for (Player p : state.players.values()) {
                    if (p != player && phone.equals(p.phone)) {
                        return fail(server, "This number belongs to another account");
                    }
                }
                player.pendingPhone = phone;
            }
            body.addProperty("success", true);
            return server.json(body);
        });

        server.route("POST", "player/add-referral/", request -> {
            Player player = request.player;
            if (player == null) {
                return server.notSignedIn();
            }
            if (!player.id.equals(request.string("player_id"))) {
                return fail(server, "Not your account");
            }
            Player referrer = state.byReferralKey(orEmpty(request.string("referred_by_key")).trim());
            if (referrer == null) {
                return fail(server, "Invalid referral code");
            }
            if (referrer == player) {
                return fail(server, "You can't redeem your own referral code");
            }
            if (player.referredBy != null) {
                return fail(server, "You have already redeemed a referral code");
            }
            player.referredBy = referrer.referralKey;
            player.credit(REFERRAL_BONUS, false, "Referral bonus");
            referrer.credit(REFERRAL_BONUS, false, "Referral bonus: " + player.username + " joined");
            JsonObject body = new JsonObject();
            body.addProperty("success", true);
            body.addProperty("message", "Referral code redeemed: " + REFERRAL_BONUS + " free credits added");
            return server.json(body);
        });

        server.route("GET", "player/user/", request -> {
            if (request.player == null) {
                return server.notSignedIn();
            }
            String id = request.query("player_id");
            Player player = id == null ? request.player : state.players.get(id);
            if (player == null) {
                return fail(server, "No such player");
            }
            return server.json(player.profile());
        });

        server.route("GET", "player/wallet/", request -> {
            if (request.player == null) {
                return server.notSignedIn();
            }
            String id = request.query("player_id");
            if (id != null && !id.equals(request.player.id)) {
                return fail(server, "Not your account");
            }
            JsonObject body = new JsonObject();
            body.add("user_wallet", request.player.wallet());
            return server.json(body);
        });

        server.route("GET", "player/logout/", request -> {
            state.closeSession(request.raw.getHeader("cookie"));
            JsonObject body = new JsonObject();
            body.addProperty("message", "Logged out");
            return server.json(body);
        });
    }

    /** The answer of a signed-in account: the profile under "data", and the new session's cookie. */
    static MockResponse signedIn(GameServer server, Player player) {
        JsonObject body = new JsonObject();
        body.add("data", player.profile());
        return server.json(body).addHeader("Set-Cookie", server.state.openSession(player));
    }

    /** A refusal as the app reads it: HTTP 200 with the reason under "err". */
    static MockResponse fail(GameServer server, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("err", message);
        return server.json(body);
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
