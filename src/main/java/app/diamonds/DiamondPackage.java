/*
 * Describes one diamond package read from JSON, with plain getters returning each field as stored.
 */
package app.diamonds;

import com.google.gson.annotations.SerializedName;

public class DiamondPackage {
    @SerializedName("package_id") public String packageId;
    @SerializedName("info") public String info;
    @SerializedName("other") public String other;
    @SerializedName("diamonds") public int diamonds;
    /**
     * Boxed, so isPrime is null rather than false when the key is absent.
     */
    @SerializedName("is_prime") public Boolean isPrime;

    public int getDiamonds() {
        return diamonds;
    }

    public String getInfo() {
        return info;
    }

    public String getOther() {
        return other;
    }

    public String getPackageId() {
        return packageId;
    }

    public Boolean getIsPrime() {
        return isPrime;
    }
}
