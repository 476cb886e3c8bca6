/*
 * Wraps a ranking list and reads its first three entries as the podium places.
 */
package app.model.leaderboard;

import java.util.List;

public class Podium {

    public List<RankingEntry> entries;

    public Podium(List<RankingEntry> entries) {
        this.entries = entries;
    }

    public RankingEntry getThird() {
        return entries.get(2);
    }

    public RankingEntry getFirst() {
        return entries.get(0);
    }

    public RankingEntry getSecond() {
        return entries.get(1);
    }

    public List<RankingEntry> getEntries() {
        return entries;
    }

    /**
     * Guard for the three place getters: they index 0 to 2 and throw on a shorter list, so check
     * this first.
     */
    public boolean isComplete() {
        return entries != null && entries.size() == 3;
    }
}
