/*
 * Describes the table and lobby a player is seated at in a head-to-head join, as decoded by Gson.
 * Getters and setters let the same values also be set by hand. Both timing fields fall back to
 * AppConstants.DEFAULT_LIMIT when the reply omits them, and isReal falls back to false. toString
 * lists only the seven string fields.
 */
package app.model.response;

import app.model.ErrorResponse;
import app.util.AppUtils;
import app.util2.AppConstants;
import com.google.gson.annotations.SerializedName;

public class HeadToHeadJoinResponse extends ErrorResponse {

    @SerializedName("player_table_id")
    public String playerTableId;

    @SerializedName("table_id")
    public String tableId;

    @SerializedName("lobby_id")
    public String lobbyId;

    @SerializedName("username")
    public String username;

    @SerializedName("player_stack")
    public String playerStack;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("lobby")
    public String lobby;

    /**
     * Boxed: an explicit JSON null replaces the default, so getGamePlayTime can return null and
     * unboxing it would throw.
     */
    @SerializedName("game_play_time")
    public Integer gamePlayTime = AppConstants.DEFAULT_LIMIT;

    /**
     * Same fallback and null rule as gamePlayTime.
     */
    @SerializedName("player_wait_time")
    public Integer playerWaitTime = AppConstants.DEFAULT_LIMIT;

    @SerializedName("is_real")
    public Boolean isReal = false;

    public String getAvatar() {
        return avatar;
    }

    public Integer getGamePlayTime() {
        return gamePlayTime;
    }

    public String getLobby() {
        return lobby;
    }

    public String getLobbyId() {
        return lobbyId;
    }

    public String getPlayerStack() {
        return playerStack;
    }

    public String getPlayerTableId() {
        return playerTableId;
    }

    public Integer getPlayerWaitTime() {
        return playerWaitTime;
    }

    public Boolean isReal() {
        return isReal;
    }

    public String getTableId() {
        return tableId;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Setters exist only for the string fields; the timing values and isReal can be changed only
     * through their public fields.
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLobby(String lobby) {
        this.lobby = lobby;
    }

    public void setLobbyId(String lobbyId) {
        this.lobbyId = lobbyId;
    }

    public void setPlayerStack(String playerStack) {
        this.playerStack = playerStack;
    }

    public void setPlayerTableId(String playerTableId) {
        this.playerTableId = playerTableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // Uses the label ResponseJoinTableHeadToHead rather than the class name. Each value is
        // quoted after its name, in declaration order from playerTableId to lobby, and a closing
        // brace ends the text.
        return AppUtils.newBuilderFrom("ResponseJoinTableHeadToHead{playerTableId='")
                .append(playerTableId).append('\'')
                .append(", tableId='").append(tableId).append('\'')
                .append(", lobbyId='").append(lobbyId).append('\'')
                .append(", username='").append(username).append('\'')
                .append(", playerStack='").append(playerStack).append('\'')
                .append(", avatar='").append(avatar).append('\'')
                .append(", lobby='").append(lobby).append('\'')
                .append('}').toString();
    }
}
