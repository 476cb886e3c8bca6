/*
 * A profile reply that adds user details, wallet, stats, profile stats and grade progress to the
 * inherited error fields. mergeFrom folds a later, possibly partial reply into an existing one.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileResponse extends ErrorResponse {

    @SerializedName("profile_stats")
    public List<Double> profileStats;

    @SerializedName("user_details")
    public UserDetails userDetails;

    @SerializedName("user_wallet")
    public UserWallet userWallet;

    @SerializedName("user_stats")
    public UserStats userStats;

    @SerializedName("is_grade_updated")
    public boolean isGradeUpdated;

    @SerializedName("grade_update")
    public GradeProgress gradeUpdate;

    public List<Double> getProfileStats() {
        return profileStats;
    }

    public void setProfileStats(List<Double> profileStats) {
        this.profileStats = profileStats;
    }

    /**
     * Copies each non-null part of response over this one and otherwise keeps the current part, so
     * a reply that carries only a wallet replaces just the wallet; the inherited error fields are
     * never copied, and response itself must not be null.
     */
    public void mergeFrom(ProfileResponse response) {
        if (response.userDetails != null) {
            this.userDetails = response.userDetails;
        }

        if (response.userWallet != null) {
            this.userWallet = response.userWallet;
        }

        if (response.userStats != null) {
            this.userStats = response.userStats;
        }

        if (response.profileStats != null) {
            this.profileStats = response.profileStats;
        }

        // Within this method the grade flag can only turn on: a response with false leaves an
        // earlier true in place.
        if (response.isGradeUpdated) {
            this.isGradeUpdated = true;
        }

        if (response.gradeUpdate != null) {
            this.gradeUpdate = response.gradeUpdate;
        }
    }
}
