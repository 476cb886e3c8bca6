/*
 * Bundles a player id, practice flag and game type under the snake_case keys Gson writes when this
 * request is serialized.
 */
package app.lobby;

import com.google.gson.annotations.SerializedName;

public class GameRequest {
    @SerializedName("player_id") public String playerId;
    @SerializedName("is_practice") public boolean isPractice;
    @SerializedName("game_type") public String gameType;

    public GameRequest(String playerId, boolean isPractice, String gameType) {
        this.isPractice = isPractice;
        this.gameType = gameType;
        this.playerId = playerId;
    }
}
