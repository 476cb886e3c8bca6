/*
 * Wraps a round's answers so Gson writes them under one responses key; the setter keeps the
 * caller's list itself, not a copy.
 */
package app.flick;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FlickResponses {
    @SerializedName("responses")
    public ArrayList<FlickResponse> responses;

    public ArrayList<FlickResponse> getResponses() {
        return responses;
    }

    public void setResponses(ArrayList<FlickResponse> responses) {
        this.responses = responses;
    }

}
