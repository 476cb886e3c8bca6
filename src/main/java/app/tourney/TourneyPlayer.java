/*
 * A player's tourney standing and room details, with a method that copies the ranking fields into
 * a PlayerRank.
 */
package app.tourney;

import app.model.PlayerRank;
import app.model.ErrorResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TourneyPlayer extends ErrorResponse {
    /**
     * These initializers give hasTeam, score and playerStatus their values for instances made with
     * the constructor, which does not touch them.
     */
    @SerializedName("has_team") public Boolean hasTeam = false;
    @SerializedName("score") public int score = 0;
    @SerializedName("player_status") public String playerStatus = "";
    @SerializedName("username") public String username;
    @SerializedName("avatar") public String avatar;
    @SerializedName("position_finished") public int positionFinished;
    @SerializedName("team") public String team;
    @SerializedName("grade") public String grade;
    @SerializedName("room_id") public String roomId;
    @SerializedName("room_pass") public String roomPass;
    @SerializedName("team_details") public ArrayList<Team.TeamMember> teamDetails;

    /**
     * Sets team, room and team details only; username, avatar, grade stay null and
     * positionFinished 0.
     */
    public TourneyPlayer(String team, String roomId, String roomPass, ArrayList<Team.TeamMember> teamDetails) {
        this.team = team;
        this.roomId = roomId;
        this.roomPass = roomPass;
        this.teamDetails = teamDetails;
    }

    /**
     * Builds a new PlayerRank on each call, mapping positionFinished to rank and copying username,
     * avatar, score, grade, status and team flag; room and team details are not carried over.
     */
    public PlayerRank toPlayerResult() {
        PlayerRank result = new PlayerRank();
        result.rank = positionFinished;
        result.username = username;
        result.avatar = avatar;
        result.score = score;
        result.grade = grade;
        result.playerStatus = playerStatus;
        result.hasTeam = hasTeam;
        return result;
    }
}
