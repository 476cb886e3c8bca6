/*
 * Holds the app configuration reply that Gson fills from JSON. Most fields have getters, though
 * interstitialAdsScreen is reached only through its public field. Fields with initial values keep
 * them when the JSON omits the key, because Gson runs the implicit no-argument constructor. An
 * explicit JSON null still replaces the default for object-typed fields. Fields without initial
 * values stay null when their key is missing.
 */
package app.model.response;

import app.model.BadgeCounts;
import app.model.ErrorResponse;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AppConfigResponse extends ErrorResponse {

    /**
     * The JSON key apk_url is stored as appUrl; with no default, getAppUrl returns null when the
     * key is absent.
     */
    @SerializedName("apk_url")
    public String appUrl;
    /**
     * Stays 0 when the reply has no app_version, so callers comparing versions see 0 rather than a
     * missing value.
     */
    @SerializedName("app_version")
    public int appVersion = 0;
    @SerializedName("privacy_policy_url")
    public String privacyPolicyUrl = "https://app.example/privacy-policy/";
    @SerializedName("tnc_url")
    public String tncUrl = "";
    @SerializedName("referral_policy_url")
    public String referralPolicyUrl = "";
    @SerializedName("referral_text")
    public String referralText = "";
    /**
     * Unlike the other referral strings, this has no empty-string default, so it can be null.
     */
    @SerializedName("referral_text_header")
    public String referralTextHeader;
    @SerializedName("referral_screen_text")
    public String referralScreenText = "";
    @SerializedName("referral_icon")
    public String referralIcon = "";
    @SerializedName("support_email")
    public String supportEmail = "";
    /**
     * Maps each key to its BadgeCounts; with no default, getBannerAdsScreen returns null when the
     * key is absent.
     */
    @SerializedName("banner_ads_screen")
    public Map<String, BadgeCounts> bannerAdsScreen;
    @SerializedName("interstitial_ads_screen")
    public Map<String, BadgeCounts> interstitialAdsScreen;
    /**
     * Boxed, so a JSON null makes getForceUpdate return null, and unboxing that result would
     * throw; availablePlaystore is a primitive and cannot be null.
     */
    @SerializedName("force_update")
    public Boolean forceUpdate = false;
    @SerializedName("available_playstore")
    public boolean availablePlaystore = false;

    public String getAppUrl() {
        return appUrl;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public Map<String, BadgeCounts> getBannerAdsScreen() {
        return bannerAdsScreen;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public String getReferralIcon() {
        return referralIcon;
    }

    public String getReferralPolicyUrl() {
        return referralPolicyUrl;
    }

    public String getReferralScreenText() {
        return referralScreenText;
    }

    public String getReferralText() {
        return referralText;
    }

    public String getReferralTextHeader() {
        return referralTextHeader;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public String getTncUrl() {
        return tncUrl;
    }

    public boolean isAvailablePlaystore() {
        return availablePlaystore;
    }

    public Boolean getForceUpdate() {
        return forceUpdate;
    }
}
