/*
 * Counts one level's correct and wrong pair attempts and its time in milliseconds, serialized as
 * correct, wrong and rt.
 */
package concentration;

import com.google.gson.annotations.SerializedName;

public class RoundResult {
    public RoundResult() {

    }

    @SerializedName("correct")
    public int correct = 0;

    @SerializedName("wrong")
    public int wrong = 0;

    @SerializedName("rt")
    public int reactionTime = 0;
}
