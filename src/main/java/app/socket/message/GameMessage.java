/*
 * Carries one game event's identifiers, score, game number and player list, along with a generic
 * playerResponse payload. Gson can fill it through the empty constructor. Callers can also build
 * it with the long constructor, which parses the payload from JSON text into the class they pass,
 * using a new Gson instance on each call.
 */
package app.socket.message;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GameMessage<T> {
    @SerializedName("player_table_id")
    public String playerTableId;

    @SerializedName("player_id")
    public String playerId;

    @SerializedName("game_id")
    public String gameId;

    @SerializedName("table_id")
    public String tableId;

    @SerializedName("lobby_id")
    public String lobbyId;

    @SerializedName("lobby")
    public String lobby;

    @SerializedName("game_type")
    public String gameType;

    @SerializedName("score")
    public Integer score;

    @SerializedName("game_number")
    public Integer gameNumber;

    @SerializedName("player_list")
    public ArrayList<String> playerList;

    @SerializedName("player_response")
    public T playerResponse;

    public GameMessage() {
    }

    public String getGameType() {
        return gameType;
    }

    /**
     * Unboxes score, so it throws NullPointerException when score was never set, as after the
     * empty constructor or when the JSON lacks the key.
     */
    public int getScore() {
        return score;
    }

    // playerResponse arrives as JSON text and is parsed into the given type.
    public GameMessage(String playerTableId, String playerId,
                       String gameId, String tableId,
                       String lobbyId, String lobby,
                       String gameType, int score,
                       int gameNumber, ArrayList<String> playerList,
                       String playerResponse, Class<T> type) {
        this.playerTableId = playerTableId;
        this.playerId = playerId;
        this.gameId = gameId;
        this.tableId = tableId;
        this.lobbyId = lobbyId;
        this.lobby = lobby;
        this.gameType = gameType;
        this.score = score;
        this.gameNumber = gameNumber;
        this.playerList = playerList;
        // A null payload string makes fromJson return null; malformed text throws
        // JsonSyntaxException out of the constructor.
        this.playerResponse = new Gson().fromJson(playerResponse, type);
    }
}
