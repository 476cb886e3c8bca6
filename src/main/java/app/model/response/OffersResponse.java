/*
 * Gson reply model for the offers array of Offer entries; offers is null when the key is absent.
 */
package app.model.response;

import app.banner.Offer;
import app.model.ErrorResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OffersResponse extends ErrorResponse {

    @SerializedName("offers")
    public ArrayList<Offer> offers;

}
