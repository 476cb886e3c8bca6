/* Part of the game server stand-in (see GameServer): the endpoints of the push jobs. */
package gameserver;

import com.google.gson.JsonObject;

class PushRoutes {
    static void register(GameServer server) {
        // Push registration: keeps the messaging token of the signed-in player, to whom pushes are then addressed.
        server.route("POST", "player/subscribe/", request -> {
            if (request.player == null) {
                return server.notSignedIn();
            }
            String token = request.string("token");
            if (token == null || token.isEmpty()) {
                return server.error(400, "token is required");
            }
            if (!request.player.id.equals(request.string("player_id"))) {
                return server.error(403, "player_id is not the signed-in player");
            }
            request.player.fcmToken = token;
            JsonObject body = new JsonObject();
            body.addProperty("success", "subscribed");
            body.addProperty("message", "subscribed");
            return server.json(body);
        });
    }
}
