/*
 * Runs GamePracticeActivity for a game code and mode with a 1-second play time and checks the
 * practice flow. Both tests start the activity and idle the looper past
 * GamePracticeActivity.HOW_TO_PLAY_MILLIS, then find the game fragment in gameContainer. One test
 * lets a Matching round time out, claims the 50-credit reward and taps Play Again, which finishes
 * the activity. The other plays the Operations tutorial (mode 2) until 13 right answers end it.
 */
package com.talreria.dominator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.brain.puzzle.battle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.matching.MatchingFragment;
import game.operations.OperationsFragment;
import gameserver.Player;
import testsupport.Server;

@RunWith(RobolectricTestRunner.class)
public class GamePracticeActivityTest {

    /**
     * Holds the activity from the last start call, which text and waitForRoundEnd read from, so
     * start must run first.
     */
    GamePracticeActivity activity;

    GamePracticeActivity start(String gameType, int mode) {
        activity = Robolectric.buildActivity(GamePracticeActivity.class, new Intent()
                .putExtra("gameType", gameType).putExtra("mode", mode).putExtra("gamePlayTime", 1)).setup().get();
        return activity;
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void waitForRoundEnd() {
        // The null check comes before isShown, so the poll does not throw while the round-end view
        // is absent.
        Server.waitFor(() -> activity.findViewById(R.id.roundEndTextView) != null && activity.findViewById(R.id.roundEndTextView).isShown());
    }

    @Test
    public void howToPlayThenTheGameThenTheRoundEndWithTheRewardAndPlayAgain() {
        Player player = Server.signedIn();
        start("MG", 0);
        assertEquals("Matching", text(R.id.how_to_play_game_title));
        // Moving the clock past the how-to-play intro is what swaps the game fragment into
        // gameContainer.
        PracticeGamesTest.idle(GamePracticeActivity.HOW_TO_PLAY_MILLIS);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.gameContainer) instanceof MatchingFragment);
        assertEquals("0", text(R.id.practiceScoreText));

        waitForRoundEnd(); // on the game's timer
        // No answers were given, so the round ends on the timer with a score of 0.
        assertEquals("Your score: 0", text(R.id.roundEndTextView));
        activity.findViewById(R.id.practiceRewardLayout).performClick();
        Server.waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("50 free credits added to your wallet!", text(com.google.android.material.R.id.snackbar_text));
        // The reward is 50 on a starting balance of 50, which gives 100 on the server.
        assertEquals(100, player.freeCredits);
        activity.findViewById(R.id.practicePlayAgainTextView).performClick();
        // Play Again finishes this activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTutorialEndsAfterANetThirteenRightAnswers() {
        Server.signedIn();
        start("OP", 2);
        PracticeGamesTest.idle(GamePracticeActivity.HOW_TO_PLAY_MILLIS);
        OperationsFragment game = (OperationsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.gameContainer);
        int[] options = {R.id.option1, R.id.option2, R.id.option3, R.id.option4};
        for (int i = 0; i < 13; i++) {
            // Question i is answered with its own operator, so all 13 clicks are right and the net
            // count reaches 13 with no wrong answers to subtract.
            activity.findViewById(options["+-*/".indexOf(game.operators.get(i))]).performClick();
        }
        assertEquals("You are ready to play!", text(R.id.tv_instruction));
        waitForRoundEnd(); // not the tutorial's 300 s
        // The round-end text repeats the practice score, whatever value the right answers
        // produced.
        assertEquals("Your score: " + text(R.id.practiceScoreText), text(R.id.roundEndTextView));
    }
}
