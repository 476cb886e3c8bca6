/*
 * Gson reply model for the trends array, each entry decoded as a Banner.
 */
package app.model.response;

import app.banner.Banner;
import app.model.ErrorResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TrendsResponse extends ErrorResponse {
    @SerializedName("trends")
    public ArrayList<Banner> trends;
}
