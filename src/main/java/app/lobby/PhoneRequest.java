/*
 * Pairs a player id with a phone number, both set by the constructor and serialized under the
 * annotated keys.
 */
package app.lobby;

import com.google.gson.annotations.SerializedName;

public class PhoneRequest  {
    @SerializedName("player_id") public String playerId;
    @SerializedName("phone_number") public String phoneNumber;

    public PhoneRequest(String playerId, String phoneNumber) {
        this.playerId = playerId;
        this.phoneNumber = phoneNumber;
    }
}
