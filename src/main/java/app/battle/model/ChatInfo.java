/*
 * Holds one chat entry for a player at a table as JSON; the constructor sets only the player and
 * icon index, leaving chatMessage null until assigned.
 */
package app.battle.model;

import com.google.gson.annotations.SerializedName;

public class ChatInfo {
    @SerializedName("player_table_id")
    public String playerTableId;

    @SerializedName("icon_index")
    public int iconIndex;

    @SerializedName("chat_message")
    public String chatMessage;

    public ChatInfo(String playerTableId, int iconIndex) {
        this.playerTableId = playerTableId;
        this.iconIndex = iconIndex;
    }

}
