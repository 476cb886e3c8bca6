package app.battle.model;

import app.quiz.game.AnswerKey;
import g.g.e.s.b;

import java.util.ArrayList;

/**
 * symbols and boardCells have no initializer, so both start null.
 */
public class GameOtherJson {
    @b("game_type")
    public String gameType;

    public ArrayList<Character> symbols;

    public ArrayList<AnswerKey> boardCells;

}
