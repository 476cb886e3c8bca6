/*
 * Holds one swipe attempt, its result (1 correct, 0 wrong) and its reaction time in milliseconds,
 * serialized by Gson as r and rt.
 */
package app.game.highlow;

import com.google.gson.annotations.SerializedName;

public class Response {

    public Response(int result, int reactionTime) {
        this.result = result;
        this.reactionTime = reactionTime;
    }

    public Response(){

    }

    @SerializedName(value = "r")
    public int result;

    @SerializedName(value = "rt")
    public int reactionTime;

}
