/*
 * Wraps an err string and a ProfileResponse data object without extending ErrorResponse; each is
 * null when its key is missing.
 */
package app.model.response;

import app.model.ProfileResponse;
import com.google.gson.annotations.SerializedName;

public class LobbyPlayersResult {
    @SerializedName("err")
    public String err;

    @SerializedName("data")
    public ProfileResponse data;

    public String getErr() {
        return err;
    }

    public ProfileResponse getData() {
        return data;
    }
}
