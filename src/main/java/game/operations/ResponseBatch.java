package game.operations;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Serializes to JSON with all answers under a single "responses" array.
 */
public class ResponseBatch {
    @SerializedName("responses")
    public ArrayList<Response2> responses;

    public ArrayList<Response2> getResponses() {
        return responses;
    }

    public void setResponses(ArrayList<Response2> responses) {
        this.responses = responses;
    }
}
