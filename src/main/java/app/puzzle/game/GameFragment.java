/*
 * Runs a timed game on a 3x3 grid where the numbered tiles must be tapped in order: ascending when
 * a round's type is positive, descending otherwise. In mode 1 the rounds come from the level
 * passed to initLevel, and buildSolutions derives their solutions; modes 0 and 2 generate 60
 * rounds locally. onViewCreated calls startGame, which shows the first round and schedules a Timer
 * that starts the end animation after timeLimit seconds. Each tap goes to onTileClicked, which
 * scores it, logs one Response into currentSteps and moves through steps and rounds. When the
 * blinking end animation finishes, the logged responses go to submitListener as a socket envelope
 * in mode 1, or to completionListener otherwise, so mode, listeners, session and level must all be
 * set before the view is created.
 */
package app.puzzle.game;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brain.puzzle.battle.R;
import com.talreria.dominator.Application;
import com.talreria.dominator.custom.views.ItemGridView;
import com.google.gson.Gson;

import app.game.GameEventListener;
import app.model.response.HeadToHeadJoinResponse;
import app.battle.model.SocketEvent;
import app.socket.message.GameMessage;
import app.socket.message.SocketEnvelope;
import app.util2.AppConstants;
import app.util2.AppUtils;
import app.util2.PlayTimer;
import app.util2.SoundEffectPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Touch-the-number game: the numbered tiles of a 3x3 grid are tapped in ascending
 * or descending order, depending on the round type.
 */

public class GameFragment extends Fragment implements ItemGridView.TileClickListener {
    /**
     * Number of rounds generateRounds builds for modes 0 and 2.
     */
    public static final int ROUND_COUNT = 60;

    /**
     * Stays null until the end sequence starts; the null check in startGameEndAnimation lets the
     * end run only once, and onTileClicked ignores taps once it is set.
     */
    public ValueAnimator endAnimator;

    public LinearLayout gridView;
    public FrameLayout visualTimer;
    public FrameLayout instructionFrame;
    public TextView instructionText;

    /**
     * Event data that supplies the rounds in mode 1 and the ids and game number used when
     * submitting.
     */
    public SocketEvent level;
    public HeadToHeadJoinResponse session;
    /**
     * Each round's matrix holds one value per cell in grid order, and a value of 0 marks an empty
     * cell.
     */
    public ArrayList<Round> rounds;
    public Context context;
    public Random random = new Random();

    /**
     * 0 is a local game, 1 a played game whose results are submitted, and 2 the tutorial.
     */
    public int mode = 0;
    /**
     * In seconds; startGame converts it with AppUtils.secondsToMillis for the end timer.
     */
    public int timeLimit = AppConstants.DEFAULT_LIMIT;

    public Timer timer;

    /**
     * Grid positions 0–8, shuffled to choose which cells get numbers in generated rounds.
     */
    public ArrayList<Integer> cellIndices = new ArrayList<>();
    /**
     * Holds one list of per-tap entries for each round, and currentSteps collects the round in
     * progress.
     */
    public ArrayList<ArrayList<Response>> responses = new ArrayList<>();
    public ArrayList<Response> currentSteps = new ArrayList<>();

    public int roundIndex = 0;
    /**
     * Position in the current round's solution that the next tap must match.
     */
    public int stepIndex = 0;
    /**
     * difficulty is added to each quick correct answer, then rises by AppConstants.currentMode on
     * a correct tap and falls by 1 on a wrong one. It has no lower bound, so after many misses the
     * bonus can turn negative.
     */
    public int score = 0, difficulty = 1;

    /**
     * Chooses descending order for the next generated round.
     */
    public boolean reversed = false;

    /**
     * Net count of correct minus wrong taps, used only in mode 2.
     */
    public int tutorialStreak = 0;

    public GameEventListener scoreBoard;
    public SubmitListener submitListener;
    public CompletionListener completionListener;

    /**
     * The nine cells in row-major order, so each list index matches both the view's tag and the
     * matrix index.
     */
    public ArrayList<ItemGridView> cells = new ArrayList<>();


    /**
     * Called when the game ends; submits the responses in mode 1.
     */
    private void finishRound() {
        scoreBoard.onGameEnd();
        // if this is the played game
        if (mode == 1) {
            submitResponses();
        }
        // local game play
        else {
            prepareResponses();
        }
    }

    /**
     * Serializes the log with Gson and packs it together with the session and level ids and the
     * score, so it needs both session and level to be set.
     */
    private void submitResponses() {
        ResponseLog response = new ResponseLog();
        response.setResponses(responses);

        String reply = new Gson().toJson(response);
        GameMessage message =
                new GameMessage<>(session.getPlayerTableId(), Application.profile.userDetails.getPlayerId(), level.getEventData().getGameResult().getGameDict().getGameId(), level.getEventData().getTableId(), level.getEventData().getLobbyId(), session.getLobby(), level.getEventData().getGameResult().getGameDict().getGameType(), score, level.getEventData().getGameResult().getGameDict().getGameNumber(), level.getEventData().getGameResult().getGameDict().getPlayerList(), reply, ResponseLog.class);
        SocketEnvelope envelope = new SocketEnvelope();
        envelope.setMessage(new app.socket.message.SocketEvent(AppConstants.PLAYER_GAME_RESPONSE_TYPE, message));
        submitListener.onSubmit(envelope);
    }

    /**
     * Hands the log object and the score over directly, with no serialization.
     */
    private void prepareResponses() {
        ResponseLog response = new ResponseLog();
        response.setResponses(responses);
        completionListener.onComplete(response, score);
    }

    /**
     * Once roundIndex passes the last round, the end sequence starts instead of another round.
     */
    private void showCurrentRound() {
        if (roundIndex >= rounds.size()) {
            startGameEndAnimation();
            return;
        }

        Round round = rounds.get(roundIndex);

        // Fills all nine cells, so each matrix needs at least nine entries; the last argument
        // tells a cell whether the round is descending.
        for (int i = 0; i < 9; i++)
            cells.get(i).restoreCell(i, round.matrix.get(i), this, round.type < 0);

        // Restarts the reaction clock for the first tap of the round.
        PlayTimer.start();
    }

    /**
     * Reached from the timer expiring, from running out of rounds and from a long tutorial streak.
     */
    private void startGameEndAnimation() {
        if (endAnimator == null) {
            endAnimator = ValueAnimator.ofFloat(1, 0);
            endAnimator.setDuration(400);
            endAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    visualTimer.setAlpha((Float) animation.getAnimatedValue());
                }
            });
            endAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    visualTimer.setVisibility(View.VISIBLE);
                    visualTimer.setAlpha(1);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    visualTimer.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                    // Finished rounds already stored their list and got a fresh one in
                    // onTileClicked, so this only adds a round cut short, and only if it had taps.
                    if (currentSteps.size() > 0)
                        responses.add(currentSteps);
                    finishRound();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            // REVERSE with 5 repeats makes six 400 ms passes (1→0, 0→1, and so on), about 2.4 s of
            // blinking before onAnimationEnd.
            endAnimator.setRepeatMode(ValueAnimator.REVERSE);
            endAnimator.setRepeatCount(5);
            endAnimator.start();

            // Stops the time limit from firing again. When the timer has already been released by
            // onDestroyView, the resulting NullPointerException is caught and logged.
            try {
                timer.purge();
                timer.cancel();
                timer = null;
            } catch (NullPointerException ne) {
                Log.d("NULL TIMER:", "startGameEndAnimation: ");
            }
        }
    }

    /**
     * Solution is every positive matrix value, sorted ascending for type > 0 and descending
     * otherwise, including type 0. For example, matrix [0,3,0,1,0,0,2,0,0] with type -1 gives
     * [3,2,1].
     */
    private void buildSolutions() {
        ArrayList<Integer> solution, sorted = new ArrayList<>();
        for (Round round : rounds) {
            sorted.clear();
            sorted.addAll(round.matrix);
            // New list each round because it is kept as round.solution; sorted is only scratch.
            solution = new ArrayList<>();

            if (round.type > 0) {
                Collections.sort(sorted);
            } else {
                Collections.sort(sorted, Collections.reverseOrder());
            }

            for (Integer i : sorted)
                if (i > 0)
                    solution.add(i);

            round.solution = solution;
        }
    }

    private void updateScore(int result, int time) {
        // Reaction time in milliseconds cut to tenths of a second, e.g. 1,230 ms gives 12.
        int tenths = time / 100;

        if (result == 1) {
            // Answer is correct.
            if (tenths < 45)
                score = (50 - tenths) + difficulty + score;
            else score += 5;
            difficulty += AppConstants.currentMode;

            SoundEffectPlayer.playCorrect();
        } else {
            // Answer is wrong
            if (tenths < 45)
                score -= (tenths + 5);
            else score -= 50;
            difficulty--;

            SoundEffectPlayer.playWrong();
        }

        updateTutorialFeedback(result == 1);

        scoreBoard.updateScore(score);
    }

    private boolean randomBoolean() {
        return random.nextBoolean();
    }

    /**
     * Mode 1 gets its rounds only here, so this must run before startGame; in modes 0 and 2
     * startGame replaces them.
     */
    public void initLevel(SocketEvent level) {
        this.level = level;
        this.rounds = level.getEventData().getGameResult().getGameDict().getGameJson().moveList;
        buildSolutions();
    }

    private void generateRounds() {
        for (int i = 0; i < ROUND_COUNT; i++) {
            // The order is drawn again for each round, so ascending and descending rounds mix.
            reversed = randomBoolean();
            int cellCount = chooseCellCount(i);
            buildRound(cellCount);
        }
    }

    /**
     * level is the number of filled cells. Values 1..level go into the first level shuffled
     * positions and every other cell stays 0. For example, level 3 with a shuffle starting [4,0,7]
     * gives matrix[4]=1, matrix[0]=2, matrix[7]=3, with solution [1,2,3], or [3,2,1] when
     * reversed. Counts of 9 or more add no round.
     */
    private void buildRound(int level) {
        if (level < 9) {
            ArrayList<Integer> matrix = new ArrayList<>(), solution;
            solution = new ArrayList<>();
            int number = 0;
            for (int i = 0; i < 9; i++)
                matrix.add(0);
            Collections.shuffle(cellIndices);
            List<Integer> selection = cellIndices.subList(0, level);
            for (int i : selection) {
                matrix.set(i, ++number);
                solution.add(number);
            }

            // Sort round to prepare the solution set.
            if (!reversed) {
                Collections.sort(solution);
                rounds.add(new Round(1, matrix, solution));
            } else {
                Collections.sort(solution, Collections.reverseOrder());
                rounds.add(new Round(-1, matrix, solution));
            }
        }
    }

    /**
     * Positions 0–4 give 3 cells and 5–10 give 4; after that nextInt(5)+3 gives 3 to 7, so every
     * count stays below 9.
     */
    private int chooseCellCount(int position) {
        if (position <= 4) {
            return 3;// cell count of round 0 - 4
        } else if (position <= 10) {
            return 4;// cell count of round 5 - 10
        } else return random.nextInt(5) + 3;// cell count of round 11 - ...
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstance) {
        context = getContext();
        View view = inflater.inflate(R.layout.fragment_touch_the_number, parent, false);

        ItemGridView z11, z12, z13, z21, z22, z23, z31, z32, z33;

        gridView = view.findViewById(R.id.gridView);
        visualTimer = view.findViewById(R.id.visualTimer);
        visualTimer.setVisibility(View.GONE);

        z11 = view.findViewById(R.id.cell_1_1);
        z12 = view.findViewById(R.id.cell_1_2);
        z13 = view.findViewById(R.id.cell_1_3);
        z21 = view.findViewById(R.id.cell_2_1);
        z22 = view.findViewById(R.id.cell_2_2);
        z23 = view.findViewById(R.id.cell_2_3);
        z31 = view.findViewById(R.id.cell_3_1);
        z32 = view.findViewById(R.id.cell_3_2);
        z33 = view.findViewById(R.id.cell_3_3);

        // assign index values to the view contents
        z11.setTag(0);
        z12.setTag(1);
        z13.setTag(2);
        z21.setTag(3);
        z22.setTag(4);
        z23.setTag(5);
        z31.setTag(6);
        z32.setTag(7);
        z33.setTag(8);

        // Inserting at indices 0–8 means that after a later view creation the new cells sit at
        // 0–8, ahead of earlier ones.
        cells.add(0, z11);
        cells.add(1, z12);
        cells.add(2, z13);

        cells.add(3, z21);
        cells.add(4, z22);
        cells.add(5, z23);

        cells.add(6, z31);
        cells.add(7, z32);
        cells.add(8, z33);

        instructionFrame = view.findViewById(R.id.fl_instruction);
        instructionText = view.findViewById(R.id.tv_instruction);

        return view;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setScoreBoard(GameEventListener scoreBoard) {
        this.scoreBoard = scoreBoard;
    }

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    /**
     * Replaces timeLimit with the session's play time, so it has to be called before startGame.
     */
    public void setSession(HeadToHeadJoinResponse session) {
        this.session = session;
        this.timeLimit = session.getGamePlayTime();
    }

    /**
     * The order is: reset the clock, build rounds for the mode, show the first round, zero the
     * score, and schedule the end timer if none exists.
     */
    public void startGame() {
        PlayTimer.reset();
        // A second start (a new view) refills it below: no position twice.
        cellIndices.clear();
        if (mode == 0) {
            rounds = new ArrayList<>();
            reversed = randomBoolean();
            for (int i = 0; i < 9; i++)
                cellIndices.add(i);
            generateRounds();
            instructionFrame.setVisibility(View.GONE);
        } else if (mode == 2) {// Tutorial
            rounds = new ArrayList<>();
            reversed = randomBoolean();
            for (int i = 0; i < 9; i++)
                cellIndices.add(i);
            generateRounds();
            // The tutorial runs for 300 seconds, whatever the session set.
            timeLimit = 300;
            instructionFrame.setVisibility(View.VISIBLE);
        } else {
            instructionFrame.setVisibility(View.GONE);
        }
        showCurrentRound();


        score = 0;
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startGameEndAnimation();
                        }
                    });
                }
            }, AppUtils.secondsToMillis(timeLimit));
        }
    }

    // region INSTRUCTIONS
    public void updateTutorialFeedback(boolean positive) {
        // Above a streak of 6 the text praises or warns depending on this tap; above 12, for
        // example after 13 net correct taps, the tutorial ends.
        if (mode == 2) {
            if (positive) tutorialStreak++;
            else tutorialStreak--;

            if (tutorialStreak > 6 && positive) {
                instructionText.setText(R.string.how_to_pos_feedback);
                instructionText.setTextColor(
                        getResources().getColor(R.color.neon_green));
            } else if (tutorialStreak > 6) {
                instructionText.setText(R.string.how_to_neg_feedback);
                instructionText.setTextColor(
                        getResources().getColor(R.color.neon_red));
            } else {
                instructionText.setText(R.string.htp_touch_the_number);
                instructionText.setTextColor(getResources().getColor(R.color.textColorSubDark));
            }
            if (tutorialStreak > 12) {
                startGameEndAnimation();
                instructionText.setText(R.string.how_to_tutorial_end);
                instructionText.setTextColor(getResources().getColor(R.color.neon_green));
            }
        }
    }
    // endregion

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The game begins as soon as the view exists.
        startGame();
    }

    /**
     * The round's timer goes with the view, so a game left early never ends or reports later on
     * views that are gone. A new view schedules a new timer.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onTileClicked(int index, int value) {
        // The end blink takes no more answers.
        if (endAnimator != null) {
            return;
        }
        PlayTimer.stop();
        if (stepIndex >= rounds.get(roundIndex).solution.size() - 1) {
            cells.get(index).hideTile(index);

            updateScore(1, (int) PlayTimer.getElapsedMillis());
            currentSteps.add(new Response(1, (int) PlayTimer.getElapsedMillis()));
            // The finished round is stored and replaced by a new list, so later taps never change
            // it.
            responses.add(currentSteps);
            currentSteps = new ArrayList<>();
            stepIndex = 0;
            roundIndex++;
            // The next round is drawn 100 ms later, on the thread that took the tap.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCurrentRound();
                }
            }, 100);
        } else {
            if (value == rounds.get(roundIndex).solution.get(stepIndex)) {
                stepIndex++;
                updateScore(1, (int) PlayTimer.getElapsedMillis());
                currentSteps.add(new Response(1, (int) PlayTimer.getElapsedMillis()));
                cells.get(index).fadeOut(index);
            } else {
                updateScore(0, (int) PlayTimer.getElapsedMillis());
                currentSteps.add(new Response(0, (int) PlayTimer.getElapsedMillis()));
                cells.get(index).fadeOutVisible(index);
                AppUtils.vibrate(context);
            }
        }
    }

    /**
     * Receives the envelope for a played game (mode 1).
     */
    public interface SubmitListener {
        void onSubmit(SocketEnvelope envelope);
    }

    /**
     * Receives the log and score for modes other than 1.
     */
    public interface CompletionListener {
        void onComplete(ResponseLog response, int score);
    }
}
