package app.quiz.game;

import com.google.gson.annotations.SerializedName;

public class Response2 {

    @SerializedName("r")
    public Character option;

    @SerializedName("rt")
    public int reactionTime;

    public Response2(Character option, int reactionTime) {
        this.option = option;
        this.reactionTime = reactionTime;
    }

    public Response2() {

    }
}
