package app.battle.model;

import g.g.e.s.b;

import java.util.ArrayList;

//contains player information in table
public class PlayerInfo {
    @b("player_table_id")
    public String playerTableId;

    @b("player_id")
    public String playerId;

    @b("player_name")
    public String playerName;

    @b("username")
    public String username;

    /**
     * A string here, while GameScore.score is an Integer. Parse before doing arithmetic.
     */
    @b("total_score")
    public String totalScore;

    @b("games_played")
    public ArrayList<GameScore> gamesPlayed;

    @b("status")
    public Integer status;

    /**
     * Defaults to 0 only for constructor-built objects; setWinAmount(null) stores null.
     */
    @b("win_amt")
    public Integer winAmount=0;

    /**
     * Primitive, so an unset rank reads as 0 rather than null.
     */
    @b("rank")
    public int rank;

    @b("grade")
    public  String grade;

    /**
     * Non-null default; setAvatar(null) replaces it with null.
     */
    @b("avatar")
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

    /**
     * Returns the live list; edits change this object.
     */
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
