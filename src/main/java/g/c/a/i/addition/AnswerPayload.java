/*
 * Wraps the per-target 1 and 0 results so that Gson writes them under the key "responses".
 */
package g.c.a.i.addition;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AnswerPayload {

    @SerializedName("responses")
    public ArrayList<Integer> responses;

    public ArrayList<Integer> getResponses() {
        return responses;
    }

    public void setResponses(ArrayList<Integer> responses) {
        this.responses = responses;
    }
}
