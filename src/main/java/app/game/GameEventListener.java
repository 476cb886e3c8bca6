package app.game;

/**
 * Implemented by the screen that hosts a game fragment: it is told each score change and the end of the round.
 */
public interface GameEventListener {

    void updateScore(int score);

    void onGameEnd();
}
