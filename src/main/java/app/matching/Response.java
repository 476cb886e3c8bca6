/*
 * One answer: result 1 for a match or 0 for a mismatch, with its reaction time in milliseconds.
 */
package app.matching;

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
