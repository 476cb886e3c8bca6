/*
 * Holds a player's six skill scores and a per-game stats map from the server, and folds a newer
 * reply into this one. merge walks the update's games: a game already present is updated in place
 * through GameStats.merge, and an unknown game is added. Any exception inside merge goes to
 * CrashLogger rather than to the caller. Only the games map changes; the skill scores and
 * lastUpdated keep their current values.
 */
package app.model.response;

import app.model.ErrorResponse;
import app.util2.CrashLogger;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class GameStatsResponse extends ErrorResponse {

    @SerializedName("memory")
    public int memory = 0;
    @SerializedName("speed")
    public int speed = 0;
    @SerializedName("judgement")
    public int judgement = 0;
    @SerializedName("calculation")
    public int calculation = 0;
    @SerializedName("accuracy")
    public int accuracy = 0;
    @SerializedName("observation")
    public int observation = 0;
    @SerializedName("games")
    public Map<String, GameStats> games;
    /**
     * Has no SerializedName, so Gson matches it to the JSON key lastUpdated.
     */
    public long lastUpdated;

    public void merge(GameStatsResponse update) {
        try {
            // Nothing is merged when either map is null, so a receiver whose games map is null
            // never gains the update's games.
            if (games != null && update != null && update.games != null) {
                for (String game : update.games.keySet()) {
                    GameStats updated = update.games.get(game);
                    if (games.containsKey(game)) {
                        GameStats old = games.get(game);
                        // A null entry on either side leaves the stored entry as it was.
                        if (old != null && updated != null) {
                            old.merge(updated);
                            games.put(game, old);
                        }
                    } else {
                        // Stores the update's own GameStats object under the new key, and that
                        // object may be null.
                        games.put(game, updated);
                    }

                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }


    /**
     * Stats for one game; merge overwrites the average and raises the other counters, so it needs
     * a non-null argument.
     */
    public static class GameStats {

        @SerializedName("game")
        public String game = "";
        @SerializedName("avg")
        public int avg = 0;
        @SerializedName("games_played")
        public int gamesPlayed = 0;
        @SerializedName("highest")
        public int highest;
        @SerializedName("top_score")
        public int topScore = 0;
        @SerializedName("player__user__username")
        public String playerUsername;

        // Takes a positive average from the update and the larger of the other counters.
        public void merge(GameStats update) {
            // Example: stored avg 40, highest 90, gamesPlayed 5; update avg 0, highest 80,
            // gamesPlayed 7 gives avg 40, highest 90, gamesPlayed 7.
            if (update.avg > 0) avg = update.avg;
            if (update.highest > highest) highest = update.highest;
            if (update.gamesPlayed > gamesPlayed) gamesPlayed = update.gamesPlayed;
            if (update.topScore > topScore) topScore = update.topScore;
        }
    }
}
