/*
 * Reply giving a player's buy-in amount, 0 when absent, and that player's id.
 */
package app.model.response;

import app.model.ErrorResponse;
import com.google.gson.annotations.SerializedName;

public class PlayerBuyIn extends ErrorResponse {

    @SerializedName("buy_in")
    public int buyIn;

    @SerializedName("player_id")
    public String playerId;

}
