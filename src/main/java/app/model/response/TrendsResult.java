/*
 * Wraps an err string and a HeadToHeadResponse data object without extending ErrorResponse; both
 * are null when their keys are missing.
 */
package app.model.response;

import app.model.HeadToHeadResponse;
import com.google.gson.annotations.SerializedName;

public class TrendsResult {
    @SerializedName("err")
    public String err;

    @SerializedName("data")
    public HeadToHeadResponse data;

    public HeadToHeadResponse getData() {
        return data;
    }

    public String getErr() {
        return err;
    }
}
