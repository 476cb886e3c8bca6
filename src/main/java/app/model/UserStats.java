/*
 * Battle and tournament match counts, wins and highest scores, each kept as the raw string from
 * JSON, so callers must parse them before doing arithmetic.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class UserStats {

    @SerializedName("battle_total_matches")
    public String battleTotalMatches;

    @SerializedName("battle_total_wins")
    public String battleTotalWins;

    @SerializedName("battle_highest_score")
    public String battleHighestScore;

    @SerializedName("tournament_total_matches")
    public String tournamentTotalMatches;

    @SerializedName("tournament_total_wins")
    public String tournamentTotalWins;

    @SerializedName("tournament_highest_score")
    public String tournamentHighestScore;
}
