/*
 * Holds who sent an invite and which table and lobby it points to; PushNotification.getInviteData
 * builds one by parsing the notification's other_info JSON.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class InviteData {
    @SerializedName("invited_by_id")
    public String invitedById;

    @SerializedName("table_id")
    public String tableId;

    @SerializedName("lobby_id")
    public String lobbyId;

    @SerializedName("lobby")
    public String lobby;

    public InviteData(String invitedById, String tableId, String lobbyId, String lobby) {
        this.invitedById = invitedById;
        this.tableId = tableId;
        this.lobbyId = lobbyId;
        this.lobby = lobby;
    }
}
