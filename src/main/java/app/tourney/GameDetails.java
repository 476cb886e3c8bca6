/*
 * Describes a tourney's game as read from JSON: id, name, a game count alongside a list of game
 * strings, and play and wait times held as ints.
 */
package app.tourney;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GameDetails {
    @SerializedName("id") public String gameId;
    @SerializedName("num_of_games") public int numOfGames;
    @SerializedName("game_list") public ArrayList<String> gameList;
    @SerializedName("name") public String gameName;
    @SerializedName("game_play_time") public int gamePlayTime;
    @SerializedName("player_wait_time") public int playerWaitTime;
}
