/*
 * Wraps the answer list so Gson writes it under a responses key; the fragment builds one per
 * finished round.
 */
package game.operations;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseBatch {
    @SerializedName("responses")
    public ArrayList<Response> responses;

    public ArrayList<Response> getResponses() {
        return responses;
    }

    public void setResponses(ArrayList<Response> responses) {
        this.responses = responses;
    }
}
