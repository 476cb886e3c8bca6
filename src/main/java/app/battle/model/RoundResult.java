/*
 * Holds one round's two scores, a text line and the game name. Only the int constructor exists, so
 * Gson builds instances without running any constructor, and fields missing from the JSON stay
 * null.
 */
package app.battle.model;

import com.google.gson.annotations.SerializedName;

public class RoundResult {

    /**
     * The only camelCase key in these models; the JSON must spell it gameName, not game_name.
     */
    @SerializedName("gameName")
    public String gameName;

    @SerializedName("player_one_score")
    public Integer playerOneScore;

    @SerializedName("player_two_score")
    public Integer playerTwoScore;

    @SerializedName("round_text")
    public String roundText;

    public RoundResult(int playerOneScore, int playerTwoScore, String roundText, String gameName) {
        this.playerOneScore = playerOneScore;
        this.playerTwoScore = playerTwoScore;
        this.roundText = roundText;
        this.gameName=gameName;
    }

    public String getGameName() {
        return gameName;
    }

    /**
     * Returns the boxed value, so a caller assigning it to an int gets a NullPointerException when
     * the score was absent.
     */
    public Integer getPlayerOneScore() {
        return playerOneScore;

    }

    public Integer getPlayerTwoScore() {
        return playerTwoScore;
    }

    public String getRoundText() {
        return roundText;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setPlayerOneScore(Integer playerOneScore) {
        this.playerOneScore = playerOneScore;
    }

    public void setPlayerTwoScore(Integer playerTwoScore) {
        this.playerTwoScore = playerTwoScore;
    }

    public void setRoundText(String roundText) {
        this.roundText = roundText;
    }
}
