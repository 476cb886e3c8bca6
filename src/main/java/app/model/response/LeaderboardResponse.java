/*
 * Gson reply model for the leaderboard array of RankingEntry rows; getLeaderboard returns null
 * when the key is missing.
 */
package app.model.response;

import app.model.ErrorResponse;
import app.model.leaderboard.RankingEntry;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LeaderboardResponse extends ErrorResponse {

    @SerializedName("leaderboard")
    public ArrayList<RankingEntry> leaderboard;

    public ArrayList<RankingEntry> getLeaderboard() {
        return leaderboard;
    }

}
