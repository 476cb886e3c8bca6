/*
 * User identity and profile fields read from JSON, exposed through plain getters.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class UserDetails {

    @SerializedName("username")
    public String username;

    @SerializedName("name")
    public String name;

    @SerializedName("phone_number")
    public String phoneNumber;

    @SerializedName("email")
    public String email;

    @SerializedName("player_id")
    public String playerId;

    @SerializedName("referral_key")
    public String referralKey;

    /**
     * Starts with a fixed image link, so a reply without profile_image still has a usable value; a
     * reply that sends the key replaces it.
     */
    @SerializedName("profile_image")
    public String profileImage = "https://www.searchpng.com/wp-content/uploads/2019/02/Deafult-Profile-Pitcher.png";

    /**
     * Primitive boolean, so an absent is_prime reads as false.
     */
    @SerializedName("is_prime")
    public boolean isPrime;

    @SerializedName("grade")
    public String grade;

    /**
     * rank is a string here, while PlayerRank and RankingEntry hold their rank fields as int.
     */
    @SerializedName("rank")
    public String rank;


    public String getEmail() {
        return email;
    }

    public String getGrade() {
        return grade;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getRank() {
        return rank;
    }

    public String getReferralKey() {
        return referralKey;
    }

    public String getUsername() {
        return username;
    }

    public boolean isPrime() {
        return isPrime;
    }
}
