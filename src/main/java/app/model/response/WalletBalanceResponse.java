package app.model.response;

import app.model.ErrorResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Defaults apply when keys are absent. An explicit JSON null still gives null.
 */
public class WalletBalanceResponse extends ErrorResponse {

    @SerializedName("free_credits")
    public Integer freeCredits = 0;

    @SerializedName("locked_diamonds")
    public Integer lockedDiamonds = 0;

    @SerializedName("is_topped_up")
    public Boolean isToppedUp = false;


}
