/*
 * Carries a player's phone number and OTP, with every field set by the single constructor.
 */
package app.lobby;

import com.google.gson.annotations.SerializedName;

public class OtpVerification {
    @SerializedName("player_id") public String playerId;
    @SerializedName("phone_number") public String phoneNumber;
    /**
     * Kept as an int rather than a boolean, so the JSON value is a number, not true or false.
     */
    @SerializedName("is_phone_number_verified") public int isPhoneNumberVerified;
    @SerializedName("otp") public String otp;

    public OtpVerification(String playerId, String phoneNumber, String otp, int isPhoneNumberVerified) {
        this.playerId = playerId;
        this.phoneNumber = phoneNumber;
        this.otp = otp;
        this.isPhoneNumberVerified = isPhoneNumberVerified;
    }
}
