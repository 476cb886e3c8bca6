/*
 * Gson reply model for the memberships array of PackageInfo entries; the list is null when the key
 * is missing.
 */
package app.model.response;

import app.model.ErrorResponse;
import app.store.PackageInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MembershipsResponse extends ErrorResponse {

    @SerializedName("memberships")
    public ArrayList<PackageInfo> memberships;

}
