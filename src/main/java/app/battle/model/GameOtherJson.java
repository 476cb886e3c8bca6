/*
 * Gson reads each entry of symbols from a one-character JSON string and rejects longer strings.
 */
package app.battle.model;

import app.quiz.game.AnswerKey;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GameOtherJson {
    @SerializedName("game_type")
    public String gameType;

    public ArrayList<Character> symbols;

    public ArrayList<AnswerKey> boardCells;

}
