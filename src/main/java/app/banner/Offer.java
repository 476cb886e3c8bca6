/*
 * Carries one offer as mapped by Gson from JSON, exposing each field through a getter that returns
 * it unchanged.
 */
package app.banner;

import com.google.gson.annotations.SerializedName;

public class Offer {
    /**
     * The three flags are boxed Boolean, so a key missing from the JSON leaves null rather than
     * false, and callers that unbox them must check first.
     */
    @SerializedName("is_sign_up") public Boolean isSignUp;
    @SerializedName("is_prime") public Boolean isPrime;
    @SerializedName("is_referral") public Boolean isReferral;
    @SerializedName("offer_id") public String offerId;
    @SerializedName("offer_info") public String offerInfo;
    @SerializedName("coupon_code") public String couponCode;
    @SerializedName("validity") public String validity;
    /**
     * Unlike the flags, bg is a primitive and reads as 0 when the key is absent.
     */
    @SerializedName("bg") public int bg;

    public int getBg() {
        return bg;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getOfferInfo() {
        return offerInfo;
    }

    public Boolean getIsPrime() {
        return isPrime;
    }

    public Boolean getIsReferral() {
        return isReferral;
    }

    public Boolean getIsSignUp() {
        return isSignUp;
    }

    public String getValidity() {
        return validity;
    }
}
