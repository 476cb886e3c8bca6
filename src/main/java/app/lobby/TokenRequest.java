/*
 * Pairs a player id with a token; as an ErrorResponse subclass it also carries whatever fields
 * that class declares.
 */
package app.lobby;

import com.google.gson.annotations.SerializedName;

import app.model.ErrorResponse;

public class TokenRequest extends ErrorResponse {
    @SerializedName("player_id") public String playerId;
    @SerializedName("token") public String token;

    public TokenRequest(String playerId, String token) {
        this.playerId = playerId;
        this.token = token;
    }
}
