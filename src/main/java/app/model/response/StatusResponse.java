/*
 * Reply with a boxed success flag, null when absent, and a message read from the JSON key spelled
 * messsage.
 */
package app.model.response;

import app.model.ErrorResponse;
import com.google.gson.annotations.SerializedName;

public class StatusResponse extends ErrorResponse {

    @SerializedName("success")
    public Boolean success;

    @SerializedName("messsage")
    public String message2;
}
