/*
 * A wallet transaction record read from JSON; amount and timestamp stay strings, and the completed
 * and declined flags are boxed Booleans with no default.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Transaction {

    @SerializedName("transaction_id")
    public String transactionId;

    @SerializedName("timestamp")
    public String timestamp;

    @SerializedName("log")
    public String log;

    @SerializedName("is_completed")
    public Boolean isCompleted;

    @SerializedName("is_declined")
    public Boolean isDeclined;

    @SerializedName("amount")
    public String amount;

    @SerializedName("type")
    public String type;

    public String getAmount() {
        return amount;
    }

    /**
     * Returns the boxed flag, which is null when the key was absent, so unboxing it in a condition
     * would throw NullPointerException.
     */
    public Boolean isCompleted() {
        return isCompleted;
    }

    public Boolean isDeclined() {
        return isDeclined;
    }

    public String getLog() {
        return log;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getType() {
        return type;
    }
}
