/*
 * One quiz answer for JSON: r holds the chosen option as a character, rt the elapsed reaction
 * time.
 */
package app.quiz.game;

import com.google.gson.annotations.SerializedName;

public class Response {

    @SerializedName("r")
    public Character option;

    @SerializedName("rt")
    public int reactionTime;

    public Response(Character option, int reactionTime) {
        this.option = option;
        this.reactionTime = reactionTime;
    }

    public Response() {

    }
}
