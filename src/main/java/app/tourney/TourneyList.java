/*
 * Upcoming and expired tourneys as two lists from JSON.
 */
package app.tourney;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import app.model.ErrorResponse;

public class TourneyList extends ErrorResponse {
    @SerializedName("upcoming") public ArrayList<Tourney> upcoming;
    @SerializedName("expired") public ArrayList<Tourney> expired;

    /**
     * Appends expired to the upcoming list in place and returns that list, so upcoming afterwards
     * holds both, expired entries last.
     */
    public ArrayList<Tourney> getTourneys() {
        upcoming.addAll(expired);
        return upcoming;
    }
}
