/*
 * One entry of a Tourney's prize structure: amount, voucher string, finishing position and type
 * string, all read from JSON.
 */
package app.tourney;

import com.google.gson.annotations.SerializedName;

public class Prize {
    @SerializedName("amount") public int amount;
    @SerializedName("voucher") public String voucher;
    @SerializedName("position") public int position;
    @SerializedName("type") public String type;
}
