package app.battle.model;

import g.g.e.s.b;

// wraps the game dictionary of a game result
public class GameDict {
    @b("game_dict")
    public GameInfo gameDict;

    public GameInfo getGameDict() {
        return gameDict;
    }

    public void setGameDict(GameInfo gameDict) {
        this.gameDict = gameDict;
    }
}
