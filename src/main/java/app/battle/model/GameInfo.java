/*
 * Describes one game of a table result as Gson reads it, nested under GameDict's game_dict key.
 * The per-game payloads sit in gameJson and gameOtherJson. The getters and setters read and
 * replace fields directly, so the list returned by getPlayerList is the stored object itself.
 */
package app.battle.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GameInfo {
    @SerializedName("game_id")
    public String gameId;

    @SerializedName("game_json")
    public GameJson gameJson;

    @SerializedName("game_other_json")
    public GameOtherJson gameOtherJson = null;

    /**
     * Boxed Integer, so a missing game_number leaves null rather than 0, and unboxing that null
     * throws NullPointerException.
     */
    @SerializedName("game_number")
    public Integer gameNumber;

    @SerializedName("game_type")
    public String gameType;

    /**
     * Kept as the raw string from the JSON; nothing here parses it into a time.
     */
    @SerializedName("start_time")
    public String startTime;

    @SerializedName("player_list")
    public ArrayList<String> playerList = null;

    public String getGameId() {
        return gameId;
    }

    public GameJson getGameJson() {
        return gameJson;
    }

    public Integer getGameNumber() {
        return gameNumber;
    }

    public GameOtherJson getGameOtherJson() {
        return gameOtherJson;
    }

    public String getGameType() {
        return gameType;
    }

    public ArrayList<String> getPlayerList() {
        return playerList;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameJson(GameJson gameJson) {
        this.gameJson = gameJson;
    }

    public void setGameNumber(Integer gameNumber) {
        this.gameNumber = gameNumber;
    }

    public void setGameOtherJson(GameOtherJson gameOtherJson) {
        this.gameOtherJson = gameOtherJson;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setPlayerList(ArrayList<String> playerList) {
        this.playerList = playerList;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
