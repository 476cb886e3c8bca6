/*
 * Pairs a player id with a referredByKey string, both set once by the constructor and sent as
 * player_id and referred_by_key.
 */
package app.lobby;

import com.google.gson.annotations.SerializedName;

public class ReferralRequest {
    @SerializedName("player_id") public String playerId;
    @SerializedName("referred_by_key") public String referredByKey;

    public ReferralRequest(String playerId, String referredByKey) {
        this.playerId = playerId;
        this.referredByKey = referredByKey;
    }
}
