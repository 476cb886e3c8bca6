/*
 * Carries the table state sent with an event: seat count, joined players, winners, leaderboard,
 * the game result, and flags for game start, level end, game end and sync. Gson fills it through
 * the implicit no-argument constructor, so the four flags start false and numOfGames starts at 0,
 * and an event that omits a key keeps that default. An explicit JSON null still replaces the
 * default with null. The getters and setters only read and replace fields, and the lists they
 * return are the stored objects.
 */
package app.battle.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

///this is an event data given from table for different type of table events
public class TableEventData {

    /**
     * Boxed, so null when the event carries no player_disconnect_time.
     */
    @SerializedName("player_disconnect_time")
    public Integer playerDisconnectTime;

    @SerializedName("seats")
    public Integer seats;

    /**
     * Boxed Boolean defaulting to false; a JSON null here becomes null, and unboxing it in a
     * condition throws NullPointerException.
     */
    @SerializedName("start_game")
    public Boolean startGame=false;

    @SerializedName("level_end")
    public Boolean levelEnd=false;

    @SerializedName("game_end")
    public Boolean gameEnd=false;

    @SerializedName("game_synced")
    public Boolean gameSynced=false;

    @SerializedName("this_player")
    public PlayerInfo thisPlayer;

    /**
     * Read from the singular key winner although it holds a list, so the JSON must send an array
     * under winner.
     */
    @SerializedName("winner")
    public ArrayList<PlayerInfo> winners;

    @SerializedName("players_joined")
    public ArrayList<PlayerInfo> playersJoined = null;

    /**
     * Separate from SocketEvent's own err key, so an error may arrive at either level.
     */
    @SerializedName("err")
    public String error;

    @SerializedName("table_id")
    public String tableId;

    @SerializedName("lobby_id")
    public String lobbyId;

    /**
     * Read from game_int_res; the game itself sits one level deeper under GameDict's game_dict
     * key, reached through getGameResult().getGameDict().
     */
    @SerializedName("game_int_res")
    public GameDict gameResult;

    @SerializedName("leaderboard")
    public ArrayList<PlayerInfo> leaderboard;

    @SerializedName("num_of_games")
    public Integer numOfGames = 0;

    /**
     * Strings here, while PlayerInfo reads the same games_played key as GameScore objects, so the
     * two shapes must not be swapped.
     */
    @SerializedName("games_played")
    public ArrayList<String> gamesPlayed = null;

    public void setPlayerDisconnectTime(Integer playerDisconnectTime) {
        this.playerDisconnectTime = playerDisconnectTime;
    }

    public void setPlayersJoined(ArrayList<PlayerInfo> playersJoined) {
        this.playersJoined = playersJoined;
    }

    public void setSeats(Integer seats) {
        this.seats = seats;
    }

    public void setStartGame(Boolean startGame) {
        this.startGame = startGame;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setWinners(ArrayList<PlayerInfo> winners) {
        this.winners = winners;
    }

    public String getError() {
        return error;
    }

    public Boolean getGameEnd() {
        return gameEnd;
    }

    public GameDict getGameResult() {
        return gameResult;
    }

    public Boolean getGameSynced() {
        return gameSynced;
    }

    public ArrayList<String> getGamesPlayed() {
        return gamesPlayed;
    }

    public ArrayList<PlayerInfo> getLeaderboard() {
        return leaderboard;
    }

    public Boolean getLevelEnd() {
        return levelEnd;
    }

    public String getLobbyId() {
        return lobbyId;
    }

    public Integer getNumOfGames() {
        return numOfGames;
    }

    public PlayerInfo getThisPlayer() {
        return thisPlayer;
    }

    public Integer getPlayerDisconnectTime() {
        return playerDisconnectTime;
    }

    public ArrayList<PlayerInfo> getPlayersJoined() {
        return playersJoined;
    }

    public Integer getSeats() {
        return seats;
    }

    public Boolean getStartGame() {
        return startGame;
    }

    public String getTableId() {
        return tableId;
    }

    public ArrayList<PlayerInfo> getWinners() {
        return winners;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setGameEnd(Boolean gameEnd) {
        this.gameEnd = gameEnd;
    }

    public void setGameResult(GameDict gameResult) {
        this.gameResult = gameResult;
    }

    public void setGameSynced(Boolean gameSynced) {
        this.gameSynced = gameSynced;
    }

    public void setGamesPlayed(ArrayList<String> gamesPlayed) {
        this.gamesPlayed = gamesPlayed;
    }

    public void setLeaderboard(ArrayList<PlayerInfo> leaderboard) {
        this.leaderboard = leaderboard;
    }

    public void setLevelEnd(Boolean levelEnd) {
        this.levelEnd = levelEnd;
    }

    public void setLobbyId(String lobbyId) {
        this.lobbyId = lobbyId;
    }

    public void setNumOfGames(Integer numOfGames) {
        this.numOfGames = numOfGames;
    }

    public void setThisPlayer(PlayerInfo thisPlayer) {
        this.thisPlayer = thisPlayer;
    }
}
