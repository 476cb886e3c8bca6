/*
 * Response holding a list of team members and a single member, plus whatever ErrorResponse
 * declares.
 */
package app.tourney;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import app.model.ErrorResponse;

public class PlayersResponse extends ErrorResponse {
    @SerializedName("players") public ArrayList<Team.TeamMember> players;
    @SerializedName("player") public Team.TeamMember player;
}
