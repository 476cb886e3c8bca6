/*
 * Gson reply model that adds a success flag, false unless the JSON sets it.
 */
package app.model.response;

import app.model.ErrorResponse;
import com.google.gson.annotations.SerializedName;

public class ActionResponse extends ErrorResponse {

    @SerializedName("success")
    public Boolean success = false;

}
