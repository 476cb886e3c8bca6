/*
 * Pairs a numeric room state with the RoundResult list for its players. isActive is true only when
 * the state equals AppConstants.STATUS_ONE or STATUS_ZERO; any other value counts as not active.
 */
package app.socket;

import app.battle.model.RoundResult;
import app.util2.AppConstants;

import java.util.ArrayList;

public class GameRoomState {
    public int state;
    public ArrayList<RoundResult> players;

    public GameRoomState(int state, ArrayList<RoundResult> players) {
        this.state = state;
        this.players = players;
    }

    public ArrayList<RoundResult> getPlayers() {
        return players;
    }

    public boolean isActive() {
        return state == AppConstants.STATUS_ONE || state == AppConstants.STATUS_ZERO;
    }
}
