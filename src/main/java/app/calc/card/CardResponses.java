/*
 * Wraps answered rounds under the JSON key "responses", the form the game fragment serializes for
 * the socket or passes to ResponseSink.
 */
package app.calc.card;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CardResponses{

    @SerializedName("responses")
    public ArrayList<CardResponse> responses;

    public ArrayList<CardResponse> getResponses() {
        return responses;
    }

    public void setResponses(ArrayList<CardResponse> responses) {
        this.responses = responses;
    }
}
