/*
 * Holds one tap's outcome, result 1 for correct and 0 for wrong plus the reaction time in
 * milliseconds, serialized by Gson as r and rt.
 */
package app.puzzle.game;

import com.google.gson.annotations.SerializedName;

public class Response {
    @SerializedName("r")
    public int result;
    @SerializedName("rt")
    public int reactionTime;

    public Response() {
    }

    public Response(int result, int reactionTime) {
        this.result = result;
        this.reactionTime = reactionTime;
    }
}
