/*
 * Maps a game's type, buy-in and play time from JSON keys into public fields.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class GameSettings {

    @SerializedName("game_type")
    public String gameType;

    @SerializedName("buy_in")
    public int buyIn;

    @SerializedName("game_play_time")
    public int gamePlayTime;
}
