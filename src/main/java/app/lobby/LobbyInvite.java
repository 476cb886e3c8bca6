/*
 * Names a lobby and a player id for an invite, serialized by Gson under the annotated keys.
 */
package app.lobby;

import com.google.gson.annotations.SerializedName;

public class LobbyInvite {
    @SerializedName("lobby") public String lobby;
    @SerializedName("lobby_id") public String lobbyId;
    @SerializedName("invited_player_id") public String invitedPlayerId;
    @SerializedName("username") public String username;
    @SerializedName("player_id") public String playerId;

    /**
     * invitedPlayerId and username are left null here and must be assigned afterwards if they are
     * to carry values.
     */
    public LobbyInvite(String playerId, String lobbyId, String lobby) {
        this.playerId = playerId;
        this.lobbyId = lobbyId;
        this.lobby = lobby;
    }
}
