/*
 * Wallet balances and withdrawal limits from JSON; every Integer field starts at zero and the
 * redemption flag at false, so keys missing from a reply read as zero or false, not null.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class UserWallet {
    @SerializedName("diamonds")
    public Integer diamonds = 0;

    @SerializedName("locked_diamonds")
    public Integer lockedDiamonds = 0;

    @SerializedName("withdrawal")
    public Integer withdrawal = 0;

    @SerializedName("total_diamonds")
    public Integer totalDiamonds = 0;

    @SerializedName("free_credits")
    public Integer freeCredits = 0;

    @SerializedName("amount")
    public Integer amount = 0;

    @SerializedName("min_withdrawal_limit")
    public Integer minWithdrawalLimit = 0;

    @SerializedName("max_withdrawal_limit")
    public Integer maxWithdrawalLimit = 0;

    @SerializedName("free_credits_redeemed")
    public boolean freeCreditsRedeemed = false;
}
