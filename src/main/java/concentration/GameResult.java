/*
 * Wraps the per-level RoundResult list that the fragment serializes with Gson under responses or
 * hands to its result listener.
 */
package concentration;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GameResult {
    public GameResult() {}

    public ArrayList<RoundResult> getResponses() {
        return responses;
    }

    public void setResponses(ArrayList<RoundResult> responses) {
        this.responses = responses;
    }

    @SerializedName("responses")
    public ArrayList<RoundResult> responses;
}
