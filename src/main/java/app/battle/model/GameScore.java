/*
 * Pairs a game type with a score as one entry of a player's games_played list.
 */
package app.battle.model;

import com.google.gson.annotations.SerializedName;

public class GameScore {
    @SerializedName("game_type")
    public String gameType="OP";

    @SerializedName("score")
    public Integer score=0;

    public String getGameType() {
        return gameType;
    }

    public Integer getScore() {
        return score;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    /**
     * Gson uses this constructor, so JSON without game_type or score keeps "OP" and 0; an explicit
     * null still overwrites them.
     */
    public GameScore() {
    }

    public GameScore(String gameType, Integer score) {
        this.gameType = gameType;
        this.score = score;
    }
}
