/*
 * One swipe answer: result 1 if correct or 0 if wrong, plus reaction time in milliseconds, under
 * short Gson keys.
 */
package app.sorting;

import com.google.gson.annotations.SerializedName;

public class Trial {
    @SerializedName("r")
    public int result;

    @SerializedName("rt")
    public int reactionTime;

    public Trial(){

    }
    public Trial(int result, int reactionTime){
        this.result = result;
        this.reactionTime = reactionTime;
    }
}
