/*
 * A named team and its members, used to send a registration and, through TeamMember, to read
 * leaderboards, results and player lists.
 */
package app.tourney;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Team {
    @SerializedName("team_name") public String teamName;
    @SerializedName("team_members") public ArrayList<TeamMember> teamMembers;

    /**
     * The list passed in is stored as given, so later changes to that list show up in this team.
     */
    public Team(String teamName, ArrayList<TeamMember> teamMembers) {
        this.teamName = teamName;
        this.teamMembers = teamMembers;
    }

    /**
     * Member row read by PlayersResponse, TeamResult, Tourney and TourneyPlayer.
     */
    public static class TeamMember {
        @SerializedName("identification") public String identification;
        @SerializedName("player_referral_code") public String playerReferralCode;
        @SerializedName("is_team_leader") public Boolean isTeamLeader;
        @SerializedName("score") public int score;
        @SerializedName("position_finished") public int positionFinished;
        @SerializedName("player__user__username") public String username;
        @SerializedName("team") public String team;
        @SerializedName("regitration_id") public String registrationId;
        @SerializedName("player__avatar") public String avatar;
        @SerializedName("prize_amount") public int prizeAmount;
        @SerializedName("is_active") public boolean isActive;

        /**
         * Sets only identification, referral code and leader flag; score, position and prize stay
         * 0, isActive false and the other strings null until filled.
         */
        public TeamMember(String identification, String playerReferralCode, Boolean isTeamLeader) {
            this.playerReferralCode = playerReferralCode;
            this.identification = identification;
            this.isTeamLeader = isTeamLeader;
        }
    }
}
