/*
 * Builds a table join body from a LobbyTableResponse, copying its table id, lobby and lobby id and
 * taking the inviter from the table's player list.
 */
package app.lobby;

import app.model.response.LobbyTableResponse;

import com.google.gson.annotations.SerializedName;

public class TableJoinRequest {
    @SerializedName("action") public Integer action;
    @SerializedName("lobby_id") public String lobbyId;
    @SerializedName("lobby") public String lobby;
    @SerializedName("invited_by_id") public String invitedById;
    @SerializedName("table_id") public String tableId;
    @SerializedName("player_id") public String playerId;
    @SerializedName("username") public String username;

    /**
     * The table must have a non-null lobbyInfo and at least one player, otherwise this constructor
     * throws before the request exists.
     */
    public TableJoinRequest(Integer action, String playerId, String username, LobbyTableResponse table) {
        this.action = action;
        this.playerId = playerId;
        this.username = username;
        // the inviter is the first player at the table
        this.invitedById = table.players.get(0).getPlayerId();
        this.tableId = table.tableId;
        this.lobbyId = table.lobbyInfo.getId();
        this.lobby = table.lobby;
    }
}
