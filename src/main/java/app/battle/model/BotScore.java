/*
 * Gson maps each field to its @SerializedName key. Because a no-argument constructor exists, Gson
 * runs the field initializers, so JSON that omits is_score_request or is_bot keeps false and 0.
 */
package app.battle.model;

import com.google.gson.annotations.SerializedName;

// score message, also used to request scores
public class BotScore {
    @SerializedName("table_id")
    public String tableId;

    public BotScore() {
    }

    @SerializedName("game_id")
    public String gameId;

    @SerializedName("is_score_request")
    public boolean isScoreRequest=false;

    @SerializedName("is_bot")
    public int isBot=0;

    @SerializedName("bot_last_score")
    public int botLastScore;

    @SerializedName("score")
    public int score;

    @SerializedName("player_table_id")
    public String playerTableId;

    /**
     * Argument order differs from field order: new BotScore("p", 40, false, 1, 35, "t", "g") sets
     * score 40 and botLastScore 35.
     */
    public BotScore(String playerTableId, int score, boolean isScoreRequest, int isBot, int botLastScore,String tableId,String gameId) {
        this.playerTableId = playerTableId;
        this.score = score;
        this.isScoreRequest = isScoreRequest;
        this.isBot = isBot;
        this.botLastScore = botLastScore;
        this.tableId=tableId;
        this.gameId=gameId;
    }

}
