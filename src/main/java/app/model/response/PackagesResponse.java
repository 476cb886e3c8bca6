/*
 * Gson reply model for the packages array of DiamondPackage entries; the list is null when the key
 * is missing.
 */
package app.model.response;

import app.diamonds.DiamondPackage;
import app.model.ErrorResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PackagesResponse extends ErrorResponse {

    @SerializedName("packages")
    public ArrayList<DiamondPackage> packages;

}
