/*
 * Runs a timed addition round on a 3x3 grid of tiles worth 1 to 9. The first of three shown
 * numbers is the target, and taps add tile values until the sum hits it or passes it; either
 * outcome scores and shifts the numbers left. Numbers come from randomNumber in local mode or from
 * numberSequence in online mode. When the single Timer fires, a blinking fade plays and taps are
 * ignored. When the fade ends, the answers and score go to the ResultListener, or to the Submitter
 * inside a GameMessage.
 */
package g.c.a.i.addition;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brain.puzzle.battle.R;
import com.talreria.dominator.Application;
import com.talreria.dominator.custom.views.ItemGridView;
import com.google.gson.Gson;

import app.model.response.HeadToHeadJoinResponse;
import app.socket.message.GameMessage;
import app.socket.message.SocketEnvelope;
import app.socket.message.SocketEvent;
import app.util2.AppConstants;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class AdditionFragment extends Fragment implements ItemGridView.TileClickListener {

    /**
     * mode picks both the number source and where results go: local uses randomNumber and
     * resultListener, online uses numberSequence and submitter.
     */
    public static final int MODE_LOCAL = 0;
    public static final int MODE_ONLINE = 1;

    public int mode = MODE_LOCAL;

    public HeadToHeadJoinResponse gameConfig;
    public int timeLimit = AppConstants.DEFAULT_LIMIT;

    public ResultListener resultListener;
    public Submitter submitter;

    public TextView firstNumberView;
    public TextView secondNumberView;
    public TextView thirdNumberView;

    /**
     * Online numbers, read in order; startRound reads indices 0 to 2, so the list needs at least
     * three entries by then.
     */
    public ArrayList<Integer> numberSequence = new ArrayList<>();
    /**
     * Fully qualified because the imported SocketEvent is a different type, used to wrap outgoing
     * messages.
     */
    public app.battle.model.SocketEvent session;

    /**
     * The nine tiles in row-major order, so a tile's index is its tileNumber - 1.
     */
    public ArrayList<ItemGridView> cells = new ArrayList<>();
    /**
     * One entry per finished target, in play order: 1 for an exact hit, 0 for an overshoot.
     */
    public ArrayList<Integer> answers = new ArrayList<>();

    /**
     * Non-null from the moment the end blink starts; onTileClicked treats that as the signal to
     * refuse taps.
     */
    public ValueAnimator fadeAnimator;
    public Timer timer;

    public FrameLayout timerLayout;
    /**
     * Tile values tapped toward the current target; cleared on a hit or an overshoot, kept while
     * the sum is short.
     */
    public ArrayList<Integer> enteredValues = new ArrayList<>();

    public int expectedSum = 0;
    public Context context;
    /**
     * In online mode, the numberSequence index of the number in the third view.
     */
    public int sequenceIndex = 0;

    /**
     * +10 per hit and -5 per overshoot, with no floor: one hit and three overshoots give -5.
     */
    public int score = 0;

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Must run before onViewCreated, because startRound schedules the timer with whatever
     * timeLimit holds at that moment.
     */
    public void setGameConfig(HeadToHeadJoinResponse gameConfig) {
        this.gameConfig = gameConfig;
        this.timeLimit = gameConfig.getGamePlayTime();
    }

    /**
     * On a fresh fragment in online mode this leaves sequenceIndex at 2. The null check keeps a
     * repeat call from scheduling a second timer.
     */
    public void startRound() {
        setupCells();
        if (mode == MODE_LOCAL) {

            expectedSum = randomNumber();
            firstNumberView.setText(String.valueOf(expectedSum));
            secondNumberView.setText(String.valueOf(randomNumber()));
            thirdNumberView.setText(String.valueOf(randomNumber()));
        } else {
            firstNumberView.setText(String.valueOf(numberSequence.get(sequenceIndex)));
            sequenceIndex++;
            secondNumberView.setText(String.valueOf(numberSequence.get(sequenceIndex)));
            sequenceIndex++;
            thirdNumberView.setText(String.valueOf(numberSequence.get(sequenceIndex)));
        }

        if (timer == null) {
            timer = new Timer();
            // The task runs on the Timer's background thread, so it posts to the UI thread through
            // the host Activity before touching any view.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ((Activity) getHostContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            triggerEndAnimation();
                        }
                    });
                }
            }, AppUtils.secondsToMillis(timeLimit));
        }
    }

    private void triggerEndAnimation() {
        playFadeOutAnimation();
    }

    private void playFadeOutAnimation() {

        // Only the first call builds and starts the blink, so finishRound runs once per fragment.
        if (fadeAnimator == null) {
            fadeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            fadeAnimator.setDuration(400);

            fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    getTimerLayout().setAlpha((Float) animation.getAnimatedValue());
                }
            });

            fadeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The layout starts GONE from onCreateView, so it has to be shown for the
                    // blink to be seen.
                    getTimerLayout().setVisibility(View.VISIBLE);
                    getTimerLayout().setAlpha(1);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    getTimerLayout().setVisibility(View.GONE);
                    finishRound();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            // The alpha goes from 1 to 0 in 400 ms, then reverses, for 1 + 5 = 6 passes (2.4 s).
            // The sixth pass ends at alpha 1, just before the layout is hidden.
            fadeAnimator.setRepeatMode(ValueAnimator.REVERSE);
            fadeAnimator.setRepeatCount(5);
            fadeAnimator.start();

            // The timer has already fired its only task; clearing it here lets onDestroyView skip
            // it. The catch covers a timer that is already null.
            try {
                this.timer.purge();
                this.timer.cancel();
                this.timer = null;
            } catch (NullPointerException e) {
                Log.d("NULL TIMER:", "startGameEndAnimation: ");
            }
        }
    }

    private void finishRound() {
        submitRound();
    }

    private Context getHostContext() {
        return context;
    }

    private FrameLayout getTimerLayout() {
        return timerLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context  = getContext();
        View view = inflater.inflate(R.layout.fragment_addition_addiction, container, false);

        firstNumberView = view.findViewById(R.id.numberTextView1);
        secondNumberView = view.findViewById(R.id.numberTextView2);
        thirdNumberView = view.findViewById(R.id.numberTextView3);

        ItemGridView cell_1_1 = view.findViewById(R.id.cell_1_1);
        ItemGridView cell_1_2 = view.findViewById(R.id.cell_1_2);
        ItemGridView cell_1_3 = view.findViewById(R.id.cell_1_3);

        ItemGridView cell_2_1 = view.findViewById(R.id.cell_2_1);
        ItemGridView cell_2_2 = view.findViewById(R.id.cell_2_2);
        ItemGridView cell_2_3 = view.findViewById(R.id.cell_2_3);

        ItemGridView cell_3_1 = view.findViewById(R.id.cell_3_1);
        ItemGridView cell_3_2 = view.findViewById(R.id.cell_3_2);
        ItemGridView cell_3_3 = view.findViewById(R.id.cell_3_3);

        cells.add(0, cell_1_1);
        cells.add(1, cell_1_2);
        cells.add(2, cell_1_3);

        cells.add(3, cell_2_1);
        cells.add(4, cell_2_2);
        cells.add(5, cell_2_3);

        cells.add(6, cell_3_1);
        cells.add(7, cell_3_2);
        cells.add(8, cell_3_3);

        timerLayout = view.findViewById(R.id.visualTimer);
        timerLayout.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views and, online, numberSequence must be ready here, because startRound reads both
        // at once.
        startRound();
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

    /**
     * Example with target 7: tapping 3 leaves 3 < 7, so the tile fades and the sum is kept.
     * Tapping 4 next gives 7, a hit (answers gets 1). Tapping 5 instead gives 8, an overshoot
     * (answers gets 0).
     */
    @Override
    public void onTileClicked(int tileNumber, int value) {
        // The end blink takes no more answers.
        if (fadeAnimator != null) {
            return;
        }
        expectedSum = Integer.parseInt(firstNumberView.getText().toString());
        enteredValues.add(value);

        Integer current = 0;
        for (Integer x : enteredValues) {
            current +=x;
        }

        if (current == expectedSum) {
            enteredValues.clear();
            // tileNumber is 1-based, as set in setupCells.
            cells.get(tileNumber - 1).fadeOut(tileNumber);
            advanceNumbers();
            answers.add(1);

            score = score + 10;


        } else if (current > expectedSum) {
            enteredValues.clear();
            advanceNumbers();

            cells.get(tileNumber - 1).fadeOutVisible(tileNumber);
            answers.add(0);

            score = score - 5;



        } else if (current < expectedSum) {
            cells.get(tileNumber - 1).fadeOut(tileNumber);


        }
    }

    /**
     * The second number becomes the target. Online, once sequenceIndex passes the end of the list,
     * the third view keeps its old text, so that number appears twice.
     */
    public void advanceNumbers() {
        firstNumberView.setText(secondNumberView.getText().toString());
        secondNumberView.setText(thirdNumberView.getText().toString());

        if (mode == MODE_LOCAL) {
            thirdNumberView.setText(String.valueOf(randomNumber()));
        } else {
            sequenceIndex++;
            if (sequenceIndex < numberSequence.size()) {
                thirdNumberView.setText(String.valueOf(numberSequence.get(sequenceIndex)));
            }
        }
    }

    /**
     * nextInt(7) yields 0 to 6, so the result is 3 to 9 inclusive.
     */
    public int randomNumber() {
        Random random = new Random();
        return random.nextInt(9 - 3 + 1) + 3;
    }


    /**
     * Supplies the game, table and lobby ids that submitOnline reads; it matters only in online
     * mode.
     */
    public void setSession(app.battle.model.SocketEvent session) {
        this.session = session;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSubmitter(Submitter submitter) {
        this.submitter = submitter;
    }

    /**
     * Receives the outgoing envelope in online mode, once per round.
     */
    public interface Submitter {
        void submit(SocketEnvelope envelope);
    }


    /**
     * Called in local mode when the end blink finishes.
     */
    public interface ResultListener {
        void onRoundFinished(AnswerPayload payload, int score);
    }

    /**
     * Gives each tile the same number and value, i + 1; the centre tile (index 4) is tile 5, worth
     * 5.
     */
    public void setupCells() {
        for (int i = 0; i < 9; i++) {
            cells.get(i).setCell(i + 1, i + 1, this);
        }
    }

    private void submitRound() {
        if (mode == MODE_ONLINE) {
            submitOnline();
        } else {
            submitLocal();
        }
    }

    /**
     * Needs gameConfig, session and submitter to be set. Gson turns answers [1, 0, 1] into
     * {"responses":[1,0,1]}, which travels as a string inside the GameMessage.
     */
    private void submitOnline() {
        AnswerPayload payload = new AnswerPayload();
        payload.setResponses(answers);

        String encodedResponse = new Gson().toJson(payload);

        GameMessage message = new GameMessage(
                gameConfig.getPlayerTableId(),                                                  //tableId
                Application.profile.userDetails.getPlayerId(),                                   //playerId
                session.getEventData().getGameResult().getGameDict().getGameId(),  //gameId
                session.getEventData().getTableId(),                                             //roomId
                session.getEventData().getLobbyId(),                                              //gameLevel
                gameConfig.getLobby(),                                                          //lobbyType
                session.getEventData().getGameResult().getGameDict().getGameType(),                       //gameType
                score,                                                                                  //score
                session.getEventData().getGameResult().getGameDict().getGameNumber(),                  //sequenceNumber
                session.getEventData().getGameResult().getGameDict().getPlayerList(),                  //players
                encodedResponse,
                AnswerPayload.class
        );

        SocketEnvelope envelope = new SocketEnvelope();
        envelope.setMessage(new SocketEvent(AppConstants.PLAYER_GAME_RESPONSE_TYPE, message));
        submitter.submit(envelope);
    }

    /**
     * Hands the live answers list, not a copy, to resultListener, which must be set.
     */
    private void submitLocal() {
        AnswerPayload payload = new AnswerPayload();
        payload.setResponses(answers);

        resultListener.onRoundFinished(payload, score);
    }
}
