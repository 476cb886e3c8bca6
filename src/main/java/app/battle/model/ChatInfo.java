package app.battle.model;

import g.g.e.s.b;

/**
 * Chat payload identifying the sender by table id. The constructor leaves chatMessage null.
 */
public class ChatInfo {
    @b("player_table_id")
    public String playerTableId;

    @b("icon_index")
    public int iconIndex;

    @b("chat_message")
    public String chatMessage;

    public ChatInfo(String playerTableId, int iconIndex) {
        this.playerTableId = playerTableId;
        this.iconIndex = iconIndex;
    }

}
