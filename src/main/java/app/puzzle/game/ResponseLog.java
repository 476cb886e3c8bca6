/*
 * Wraps the per-round tap lists, one inner list per round, so Gson writes them under the single
 * key responses.
 */
package app.puzzle.game;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseLog {
    @SerializedName("responses")
    public ArrayList<ArrayList<Response>> responses;

    public ArrayList<ArrayList<Response>> getResponses() {
        return responses;
    }

    public void setResponses(ArrayList<ArrayList<Response>> responses) {
        this.responses = responses;
    }
}
