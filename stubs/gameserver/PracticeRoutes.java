/* Part of the game server stand-in (see GameServer): the endpoints of the practice jobs. */
package gameserver;

import com.google.gson.JsonObject;

class PracticeRoutes {
    static void register(GameServer server) {
        // GameRequest {player_id, is_practice, game_type} -> PlayerBuyIn {buy_in, player_id}: takes the
        // practice fee (HomeRoutes.PRACTICE_PRICES) from free credits, or refuses when they are short.
        server.route("POST", "player/game-registration/", request -> {
            if (request.player == null) {
                return server.notSignedIn();
            }
            for (Object[] p : HomeRoutes.PRACTICE_PRICES) {
                if (p[0].equals(request.string("game_type"))) {
                    int fee = (int) p[1];
                    if (!request.player.pay(fee, false, "Practice fee " + p[0])) {
                        return server.error(200, "Not enough free credits to practice.");
                    }
                    JsonObject buyIn = new JsonObject();
                    buyIn.addProperty("buy_in", fee);
                    buyIn.addProperty("player_id", request.player.id);
                    return server.json(buyIn);
                }
            }
            return server.error(200, "No such practice game.");
        });
    }
}
