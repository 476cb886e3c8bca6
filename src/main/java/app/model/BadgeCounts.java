/*
 * Four badge counters mapped from JSON keys by Gson; each stays zero when its key is absent.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class BadgeCounts {
    @SerializedName("section")
    public int section = 0;

    @SerializedName("game_end")
    public int gameEnd = 0;

    @SerializedName("in_game")
    public int inGame = 0;

    @SerializedName("info")
    public int info = 0;
}
