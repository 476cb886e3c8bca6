package app.quiz.game;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Submission {

    @SerializedName("responses")
    public ArrayList<Response2> responses;

    public Submission() {

    }

    public ArrayList<Response2> getResponses() {
        return responses;
    }

    public void setResponses(ArrayList<Response2> responses) {
        this.responses = responses;
    }
}
