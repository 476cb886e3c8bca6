/*
 * Gson mapping of a store package with no methods; other is an int here, unlike the String other
 * of DiamondPackage.
 */
package app.store;

import com.google.gson.annotations.SerializedName;

public class PackageInfo {
    @SerializedName("package_id") public String packageId;
    @SerializedName("price") public int price;
    @SerializedName("validity") public String validity;
    @SerializedName("info") public String info;
    @SerializedName("other") public int other;
    @SerializedName("type") public String type;
}
