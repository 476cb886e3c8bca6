/*
 * Holds the error fields "err", "message" and "others" read from JSON; ProfileResponse extends it,
 * so profile replies carry these fields as well.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {
    @SerializedName("err")
    public String error;

    @SerializedName("message")
    public String message;

    @SerializedName("others")
    public String others;

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getOthers() {
        return others;
    }
}
