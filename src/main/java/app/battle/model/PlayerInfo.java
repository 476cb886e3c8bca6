/*
 * Describes one player at a table, used for the this-player, winner, players-joined and
 * leaderboard entries of TableEventData. Gson fills it through the implicit no-argument
 * constructor, so winAmount and avatar start at their defaults and keep them when the JSON omits
 * those keys. The getters and setters only read and replace fields.
 */
package app.battle.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

//contains player information in table
public class PlayerInfo {
    @SerializedName("player_table_id")
    public String playerTableId;

    @SerializedName("player_id")
    public String playerId;

    @SerializedName("player_name")
    public String playerName;

    @SerializedName("username")
    public String username;

    /**
     * A String although scores elsewhere are numbers; Gson's string reading also accepts a JSON
     * number, so 120 and "120" both give "120".
     */
    @SerializedName("total_score")
    public String totalScore;

    /**
     * Same JSON key as TableEventData.gamesPlayed, but here a list of GameScore objects rather
     * than strings.
     */
    @SerializedName("games_played")
    public ArrayList<GameScore> gamesPlayed;

    @SerializedName("status")
    public Integer status;

    @SerializedName("win_amt")
    public Integer winAmount=0;

    /**
     * Primitive int: an absent or null rank stays 0, while the boxed status and winAmount become
     * null on a JSON null.
     */
    @SerializedName("rank")
    public int rank;

    @SerializedName("grade")
    public  String grade;

    /**
     * Default image link, kept until the JSON or setAvatar supplies another.
     */
    @SerializedName("avatar")
    public String avatar="https://www.searchpng.com/wp-content/uploads/2019/02/Deafult-Profile-Pitcher.png";


    public String getAvatar() {
        return avatar;
    }

    public String getGrade() {
        return grade;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getPlayerTableId() {
        return playerTableId;
    }

    public int getRank() {
        return rank;
    }

    public ArrayList<GameScore> getGamesPlayed() {
        return gamesPlayed;
    }

    public Integer getStatus() {
        return status;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public String getUsername() {
        return username;
    }

    public Integer getWinAmount() {
        return winAmount;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setPlayerTableId(String playerTableId) {
        this.playerTableId = playerTableId;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setGamesPlayed(ArrayList<GameScore> gamesPlayed) {
        this.gamesPlayed = gamesPlayed;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWinAmount(Integer winAmount) {
        this.winAmount = winAmount;
    }
}
