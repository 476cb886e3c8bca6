/*
 * Reply for a lobby table: the lobby's Tournament details, the table id, the lobby value, and the
 * PlayerInfo list seated there. Each is null when its key is absent.
 */
package app.model.response;

import app.battle.model.PlayerInfo;
import app.model.ErrorResponse;
import app.model.Tournament;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LobbyTableResponse extends ErrorResponse {

    @SerializedName("lobby_info")
    public Tournament lobbyInfo;

    @SerializedName("table_id")
    public String tableId;

    @SerializedName("lobby")
    public String lobby;

    @SerializedName("players")
    public ArrayList<PlayerInfo> players;

}
