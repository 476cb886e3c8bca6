/*
 * Reply whose success value is read as a string, not a boolean.
 */
package app.model.response;

import app.model.ErrorResponse;
import com.google.gson.annotations.SerializedName;

public class SuccessResponse extends ErrorResponse {

    @SerializedName("success")
    public String success;
}
