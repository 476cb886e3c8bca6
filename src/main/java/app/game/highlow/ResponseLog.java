/*
 * Wraps the attempt log for Gson under the key responses: one inner list per correctly answered
 * number, holding its wrong attempts and then the correct one.
 */
package app.game.highlow;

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
