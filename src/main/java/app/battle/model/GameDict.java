package app.battle.model;

import com.google.gson.annotations.SerializedName;

// wraps the game dictionary of a game result
public class GameDict {
    @SerializedName("game_dict")
    public GameInfo gameDict;

    public GameInfo getGameDict() {
        return gameDict;
    }

    public void setGameDict(GameInfo gameDict) {
        this.gameDict = gameDict;
    }
}
