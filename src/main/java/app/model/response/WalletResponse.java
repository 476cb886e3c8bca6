package app.model.response;

import app.model.ErrorResponse;
import app.model.UserWallet;
import com.google.gson.annotations.SerializedName;

/**
 * The user's wallet. It is null when the user_wallet key is absent.
 */
public class WalletResponse extends ErrorResponse {

    @SerializedName("user_wallet")
    public UserWallet userWallet;


}
