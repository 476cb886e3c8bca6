/*
 * Wraps the Tournament list found under "head_to_head_games"; the getter returns that list itself,
 * which is null when the key is missing.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HeadToHeadResponse {
    @SerializedName("head_to_head_games")
    public ArrayList<Tournament> headToHeadGames;

    public ArrayList<Tournament> getHeadToHeadGames() {
        return headToHeadGames;
    }

    public void setHeadToHeadGames(ArrayList<Tournament> headToHeadGames) {
        this.headToHeadGames = headToHeadGames;
    }
}
