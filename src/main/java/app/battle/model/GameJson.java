/*
 * Holds a game's type, its raw integer data and several typed lists; Gson fills whichever keys the
 * JSON carries and leaves the rest null.
 */
package app.battle.model;

import app.calc.card.Question;
import app.flick.FlickArrow;
import app.matching.Grid;
import app.puzzle.game.Round;
import concentration.Level;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GameJson {
    @SerializedName("game_type")
    public String gameType;

    @SerializedName("data")
    public ArrayList<Integer> data = null;

    /**
     * Fully qualified because the imported Question is a different class. Unannotated fields use
     * their Java names as JSON keys.
     */
    public ArrayList<app.quiz.game.Question> turnList = null;
    public ArrayList<String> playerNames = null;
    public ArrayList<Question> actionList = null;
    public ArrayList<Level> statList = null;
    public ArrayList<Grid> eventList = null;
    public ArrayList<Integer> scores = null;
    public ArrayList<Round> moveList = null;
    public ArrayList<FlickArrow> ruleList = null;

}
