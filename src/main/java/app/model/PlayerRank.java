/*
 * One player's row in a ranking, read from JSON, with three status string constants to compare
 * playerStatus against.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class PlayerRank {

    @SerializedName("username")
    public String username;

    @SerializedName("rank")
    public int rank;

    @SerializedName("score")
    public int score;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("player_status")
    public String playerStatus;

    /**
     * Boxed Boolean that starts at false, so a reply without has_team does not leave it null.
     */
    @SerializedName("has_team")
    public Boolean hasTeam = false;

    @SerializedName("grade")
    public String grade;

    public final static String STATUS_PLAYED = "played";
    public final static String STATUS_REGISTERED = "registered";
    public final static String STATUS_NOT_REGISTERED = "not-registered";
}
