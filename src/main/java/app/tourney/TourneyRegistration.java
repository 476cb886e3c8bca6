/*
 * Request to register a player in a tourney room, carrying the team as a nested Team object that
 * Gson writes as team_details.
 */
package app.tourney;

import com.google.gson.annotations.SerializedName;

public class TourneyRegistration {
    @SerializedName("tourney_room_id") public String tourneyRoomId;
    @SerializedName("player_id") public String playerId;
    @SerializedName("team_details") public Team teamDetails;

    public TourneyRegistration(String playerId, String tourneyRoomId, Team teamDetails) {
        this.tourneyRoomId = tourneyRoomId;
        this.playerId = playerId;
        this.teamDetails = teamDetails;
    }
}
