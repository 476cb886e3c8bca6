/*
 * Holds one answered round for Gson: the chosen number under "r" and the reaction time in
 * milliseconds under "rt".
 */
package app.calc.card;

import com.google.gson.annotations.SerializedName;

public class CardResponse {

    @SerializedName("r")
    public int choice;
    @SerializedName("rt")
    public int reactionTime;

    public CardResponse(){

    }

    public CardResponse(int choice, int reactionTime){
        this.choice = choice;
        this.reactionTime = reactionTime;
    }
}
