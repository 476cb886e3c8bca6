/*
 * One leaderboard row read from JSON: global rank, username, total points, avatar, grade and flag
 * image link.
 */
package app.model.leaderboard;

import com.google.gson.annotations.SerializedName;

public class RankingEntry {

    @SerializedName("global_rank")
    public int globalRank;

    /**
     * The JSON key has a double underscore, user__username, and the annotation maps it onto
     * username.
     */
    @SerializedName("user__username")
    public String username;

    @SerializedName("total_points")
    public int totalPoints;

    @SerializedName("avatar")
    public String avatar;

    /**
     * grade is numeric here, unlike the string grade in PlayerRank and UserDetails.
     */
    @SerializedName("grade")
    public int grade;

    @SerializedName("flag_url")
    public String flagUrl;

    public String getFlagUrl() {
        return flagUrl;
    }

    public int getGrade() {
        return grade;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public int getGlobalRank() {
        return globalRank;
    }

    public String getUsername() {
        return username;
    }
}
