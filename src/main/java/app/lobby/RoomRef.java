/*
 * Points to a table inside a lobby; the constructor sets table id, lobby id and lobby, and a
 * tourney room id can be added later through its setter.
 */
package app.lobby;

import com.google.gson.annotations.SerializedName;

public class RoomRef {
    @SerializedName("table_id") public String tableId;
    @SerializedName("lobby_id") public String lobbyId;
    @SerializedName("lobby") public String lobby;
    @SerializedName("tourney_room_id") public String tourneyRoomId;

    public RoomRef(String tableId, String lobbyId, String lobby) {
        this.tableId = tableId;
        this.lobbyId = lobbyId;
        this.lobby = lobby;
    }

    public void setTourneyRoomId(String tourneyRoomId) {
        this.tourneyRoomId = tourneyRoomId;
    }
}
