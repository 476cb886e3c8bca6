package com.talreria.dominator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brain.puzzle.battle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.calc.card.CardCalculationFragment;
import app.flick.FlickArrow;
import app.flick.FlickMasterFragment;
import app.matching.MatchingFragment;
import app.matching.Tile;
import app.puzzle.game.GameFragment;
import app.sorting.SortingFragment;
import app.util2.PlayTimer;
import concentration.Card;
import concentration.ConcentrationFragment;
import eu.davidea.flipview.FlipView;
import game.operations.OperationsFragment;
import testsupport.Server;

/**
 * Each practice game, from GameInfoActivity's Practice to the round's end, played by its rules:
 * answers at set reaction times (one wrong), the running score after each, then the result.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeGamesTest {

    ActivityController<GamePracticeActivity> controller;
    GamePracticeActivity activity;

    /** Pays on the game's info screen, opens the practice round (2 s long) and waits out how to play. */
    GamePracticeActivity play(String gameType) {
        Server.signedIn();
        Intent intent = GameInfoActivityTest.payAndStart(GameInfoActivityTest.open(gameType)).putExtra("gamePlayTime", 2);
        controller = Robolectric.buildActivity(GamePracticeActivity.class, intent).setup();
        activity = controller.get();
        idle(GamePracticeActivity.HOW_TO_PLAY_MILLIS);
        return activity;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for the next item's reaction timer to run steadily (its animations over), then until it has run ms. */
    static void at(long ms) {
        for (long el = -1; PlayTimer.getElapsedMillis() != el + 10; idle(10)) {
            el = PlayTimer.getElapsedMillis();
        }
        idle(ms - PlayTimer.getElapsedMillis());
    }

    static void fling(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300 + dx / 2, 500 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300 + dx, 500 + dy, 0));
    }

    void assertScore(int score) {
        assertEquals(String.valueOf(score), activity.scoreText.getText().toString());
    }

    /** The round ends on its timer; the round end shows the result. */
    void assertResult(int score) {
        Server.waitFor(() -> activity.findViewById(R.id.roundEndTextView) != null && activity.findViewById(R.id.roundEndTextView).isShown());
        assertEquals("Your score: " + score, ((TextView) activity.findViewById(R.id.roundEndTextView)).getText().toString());
    }

    int number(int id) {
        return Integer.parseInt(((TextView) activity.findViewById(id)).getText().toString());
    }

    Object game() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.gameContainer);
    }

    /** Swipes the arrow's way (sign 1) or against it (-1); a red arrow (type -1) wants the opposite. */
    static void flick(View surface, FlickArrow arrow, int sign) {
        int s = 300 * arrow.type * sign;
        fling(surface, arrow.direction == 3 ? -s : arrow.direction == 4 ? s : 0, arrow.direction == 1 ? -s : arrow.direction == 2 ? s : 0);
    }

    /** The shown views of the game showing text, each as its click target (itself or the nearest ancestor that takes clicks). */
    List<View> shown(String text) {
        List<View> found = new ArrayList<>();
        collect(((Fragment) game()).getView(), text, found);
        return found;
    }

    static void collect(View view, String text, List<View> found) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        } else if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            View target = view;
            while (!target.hasOnClickListeners()) {
                target = (View) target.getParent();
            }
            found.add(target);
        }
    }

    void tap(Object text) {
        shown(String.valueOf(text)).get(0).performClick();
    }

    @Test
    public void higherLower() {
        play("HL");
        View surface = activity.findViewById(R.id.rootLayout);
        at(1000);
        int first = number(R.id.textMain);
        fling(surface, 0, -300); // higher than 0: +(50-10+1)
        assertScore(41);
        fling(surface, 0, -300); // while the number swipes out: no answer
        assertScore(41);
        at(1000);
        boolean higher = number(R.id.textMain) > first;
        fling(surface, 0, higher ? 300 : -300); // wrong: -(10+5+2)-50-75, and the phone vibrates
        assertScore(-101);
        assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        idle(1000);
        fling(surface, 0, higher ? -300 : 300); // right at 2.0 s (the time runs on from the number's showing): +(50-20+1)
        assertScore(-70);
        assertResult(-70);
    }

    @Test
    public void flickMaster() {
        play("FTA");
        FlickMasterFragment game = (FlickMasterFragment) game();
        View surface = activity.findViewById(R.id.gameLayout);
        at(1200);
        flick(surface, game.arrows.get(0), 1); // +(50-12+1)
        assertScore(39);
        at(1200);
        flick(surface, game.arrows.get(1), -1); // -(12+5+2)-50-75
        assertScore(-105);
        assertResult(-105);
    }

    @Test
    public void sorting() {
        play("SORT");
        SortingFragment game = (SortingFragment) game();
        View surface = activity.findViewById(R.id.gameLayout);
        at(1000);
        fling(surface, 300, 0); // the first card goes right: +(50-10+1)
        assertScore(41);
        fling(surface, 300, 0); // while the card slides away: no answer
        assertScore(41);
        at(1000);
        int side = game.cardSequence.get(1).equals(game.cardSequence.get(0)) ? 300 : -300; // same suit, same side
        fling(surface, -side, 0); // -(10+5)-2-50-75
        assertScore(-101);
        idle(1000);
        fling(surface, side, 0); // the time runs on from the card's showing: +(50-20+1)
        assertScore(-70);
        assertResult(-70);
    }

    @Test
    public void operations() {
        play("OP");
        OperationsFragment game = (OperationsFragment) game();
        int[] options = {R.id.option1, R.id.option2, R.id.option3, R.id.option4};
        at(2300);
        activity.findViewById(options["+-*/".indexOf(game.operators.get(0))]).performClick(); // +(70-23+1)
        assertScore(48);
        at(2300);
        activity.findViewById(options[("+-*/".indexOf(game.operators.get(1)) + 1) % 4]).performClick(); // -(23+5+2)-30-15
        assertScore(-27);
        assertResult(-27);
    }

    @Test
    public void simplicity() {
        play("SMPCT");
        at(2000);
        tap(sum(((TextView) activity.findViewById(R.id.questionString)).getText().toString())); // +(70-20+1)
        assertScore(51);
        at(2000);
        tap(-sum(((TextView) activity.findViewById(R.id.questionString)).getText().toString())); // -(5+20+2+30)-15
        assertScore(-21);
        assertResult(-21);
    }

    /** "3 + 4 - 2" is 5. */
    static int sum(String question) {
        String[] terms = question.split(" ");
        int sum = Integer.parseInt(terms[0]);
        for (int i = 1; i < terms.length; i += 2) {
            sum += (terms[i].equals("+") ? 1 : -1) * Integer.parseInt(terms[i + 1]);
        }
        return sum;
    }

    @Test
    public void cardCalculation() {
        play("CC");
        CardCalculationFragment game = (CardCalculationFragment) game();
        at(1000);
        activity.findViewById(R.id.memorizedTextView).performClick();
        at(2300); // the time runs from the cards' showing
        tap(game.rounds.get(0).getAnswer()); // +(70-23+1)
        assertScore(48);
        at(1000);
        activity.findViewById(R.id.memorizedTextView).performClick();
        at(2300);
        List<Integer> options = game.rounds.get(1).getOptions();
        tap(options.get(options.get(0).equals(game.rounds.get(1).getAnswer()) ? 1 : 0)); // -(23+5)
        assertScore(20);
        assertResult(20);
    }

    @Test
    public void touchTheNumber() {
        play("TTN");
        ArrayList<Integer> order = ((GameFragment) game()).rounds.get(0).solution; // three tiles
        at(1000);
        tap(order.get(0)); // +(50-10+1)
        tap(order.get(2)); // out of turn: -(10+5)
        tap(order.get(1)); // +(50-10+1); the time runs on from the round's showing
        tap(order.get(2)); // the last tile: +(50-10+2)
        assertScore(109);
        idle(200); // the next round shows
        ShadowChoreographer.setPaused(true); // frames only as the clock moves: the round's end blinks on
        Server.waitFor(() -> activity.findViewById(R.id.visualTimer).isShown());
        tap(((GameFragment) game()).rounds.get(1).solution.get(0)); // while it blinks: no answer
        ShadowChoreographer.setPaused(false);
        idle(3000);
        assertResult(109);
    }

    @Test
    public void matching() {
        play("MG");
        MatchingFragment game = (MatchingFragment) game();
        at(2000);
        List<View> pair = new ArrayList<>();
        for (Tile tile : game.boards.get(0).tiles) {
            if (shown(String.valueOf(tile.getValue())).size() == 2) {
                pair = shown(String.valueOf(tile.getValue()));
            }
        }
        pair.get(0).performClick();
        pair.get(1).performClick(); // +(50-20+1)
        assertScore(31);
        at(2000);
        ArrayList<Tile> tiles = game.boards.get(1).tiles;
        tap(tiles.get(0).getValue());
        tap(tiles.get(tiles.get(1).getValue().equals(tiles.get(0).getValue()) ? 2 : 1).getValue()); // -(20+5)-50
        assertScore(-44);
        assertResult(-44);
    }

    /** Back during a round closes the game's screen, and its timer goes with it: it can end or report nothing later. */
    @Test
    public void aGameLeftEarlyTakesItsTimerWithIt() {
        for (String type : new String[] {"CC", "MG", "SORT", "OP", "FTA", "CONC"}) {
            play(type);
            Timer timer = ReflectionHelpers.getField(game(), "timer");
            at(500);
            activity.onBackPressed();
            controller.pause().stop().destroy();
            assertThrows(type, IllegalStateException.class, () -> timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0));
        }
    }

    @Test
    public void concentration() {
        play("CONC");
        ConcentrationFragment game = (ConcentrationFragment) game();
        RecyclerView board = activity.findViewById(R.id.cards_recycler_view);
        ArrayList<Card> cards = game.levels.get(0).getCards(); // 2 x 3: three pairs
        at(1000);
        FlipView first = board.getChildAt(0).findViewById(R.id.flip_view);
        assertNotNull(first.getCurrentView().findViewById(R.id.card_image_view)); // memorising: the face shows
        activity.findViewById(R.id.memorizedTextView).performClick();
        at(2000);
        int other = cards.get(1).getValue() != cards.get(0).getValue() ? 1 : 2;
        board.getChildAt(0).findViewById(R.id.flip_view).performClick();
        board.getChildAt(other).findViewById(R.id.flip_view).performClick(); // a miss
        at(8000);
        for (int i = 0; i < 6; i++) {
            for (int j = i + 1; j < 6; j++) {
                if (cards.get(i).getValue() == cards.get(j).getValue()) {
                    board.getChildAt(i).findViewById(R.id.flip_view).performClick();
                    board.getChildAt(j).findViewById(R.id.flip_view).performClick();
                }
            }
        }
        assertScore(80); // 3*20 - 10 + a bonus of 10 + (100 - 80) for 8.0 s
        assertResult(80);
    }
}
