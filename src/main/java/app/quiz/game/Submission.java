/*
 * Wraps the timed answers under the JSON key "responses"; sent as Gson JSON in mode 1, otherwise
 * passed to the result listener.
 */
package app.quiz.game;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Submission {

    @SerializedName("responses")
    public ArrayList<Response> responses;

    public Submission() {

    }

    public ArrayList<Response> getResponses() {
        return responses;
    }

    /**
     * Keeps the given list itself, so any later change to that list shows here.
     */
    public void setResponses(ArrayList<Response> responses) {
        this.responses = responses;
    }
}
