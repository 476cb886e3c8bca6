/*
 * Wraps a round's Trial answers so Gson writes them as one JSON object holding a "responses"
 * array.
 */
package app.sorting;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TrialLog {
    @SerializedName("responses")
    public ArrayList<Trial> responses;

    public ArrayList<Trial> getResponses() {
        return responses;
    }

    public void setResponses(ArrayList<Trial> responses) {
        this.responses = responses;
    }
}
