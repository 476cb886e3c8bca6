/*
 * One team's outcome in a tourney, read from a Tourney's team_details: name, score, prize and the
 * member rows.
 */
package app.tourney;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TeamResult {
    @SerializedName("team_name") public String teamName;
    @SerializedName("score") public int score;
    @SerializedName("prize_amount") public int prizeAmount;
    @SerializedName("players") public ArrayList<Team.TeamMember> players;
}
