/*
 * Wraps the answers so Gson writes them as a JSON object holding a "responses" array.
 */
package app.matching;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseLog {

    @SerializedName("responses")
    public ArrayList<Response> responses;

    public ArrayList<Response> getResponses() {
        return responses;
    }

    public void setResponses(ArrayList<Response> responses) {
        this.responses = responses;
    }
}
