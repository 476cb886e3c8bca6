/*
 * Gson reply model for the fee_list array of GameSettings entries; feeList is null when the key is
 * missing.
 */
package app.model.response;

import app.model.ErrorResponse;
import app.model.GameSettings;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FeeListResponse extends ErrorResponse {

    @SerializedName("fee_list")
    public ArrayList<GameSettings> feeList;

}
