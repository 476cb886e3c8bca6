/*
 * Reply listing a player's Transaction entries, with the player id and an index that is 0 when the
 * JSON omits it.
 */
package app.model.response;

import app.model.ErrorResponse;
import app.model.Transaction;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TransactionsResponse extends ErrorResponse {

    @SerializedName("index")
    public int index;

    @SerializedName("player_id")
    public String playerId;

    @SerializedName("transactions")
    public ArrayList<Transaction> transactions;

}
