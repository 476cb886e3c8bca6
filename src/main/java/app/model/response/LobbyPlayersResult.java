package app.model.response;

import app.model.ResultData;
import com.google.gson.annotations.SerializedName;

/**
 * This is not an ErrorResponse. Errors arrive in the err field instead.
 */
public class LobbyPlayersResult {
    @SerializedName("err")
    public String err;

    @SerializedName("data")
    public ResultData data;

    public String getErr() {
        return err;
    }

    public ResultData getData() {
        return data;
    }
}
