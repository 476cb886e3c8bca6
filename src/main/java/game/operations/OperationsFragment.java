/*
 * Runs a timed quiz where each prompt shows two numbers, a box and a result, and the player taps
 * one of four buttons to pick the missing operator. Modes 0 and 2 generate questions locally, with
 * mode 2 adding tutorial hints and a 300-second limit; other modes use the lists passed to
 * setSessionData. Each tap is scored by speed, logged as a Response and moves to the next
 * question, while running out of questions or the scheduled Timer firing calls endGame. endGame
 * blinks the visual timer, hides the board and then sends the responses through requestListener in
 * mode 1, or through answerListener otherwise. Every setter must run before the view is created,
 * because onViewCreated starts the round.
 */
package game.operations;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brain.puzzle.battle.R;
import com.talreria.dominator.Application;
import com.google.gson.Gson;

import app.game.GameEventListener;
import app.model.response.HeadToHeadJoinResponse;
import app.socket.message.GameMessage;
import app.socket.message.SocketEnvelope;
import app.socket.message.SocketEvent;
import app.util2.AppConstants;
import app.util2.AppUtils;
import app.util2.PlayTimer;
import app.util2.SoundEffectPlayer;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class OperationsFragment extends Fragment implements View.OnClickListener {

    /**
     * Number of questions generated per round in modes 0 and 2.
     */
    public static final int QUESTION_COUNT = 60;
    /**
     * Receives every score change and the game-end signal.
     */
    public GameEventListener scorer;
    public AnswerListener answerListener;
    public RequestListener requestListener;
    public HeadToHeadJoinResponse gameConfig;
    public app.battle.model.SocketEvent sessionData;
    /**
     * 0 and 2 generate questions locally; 1 reports results through requestListener and any other
     * value through answerListener.
     */
    public int gameMode = 0;

    /**
     * questions and operators are parallel: the operator at index i is the correct answer for the
     * text at index i.
     */
    public ArrayList<String> questions = new ArrayList<>();
    public ArrayList<Character> operators = new ArrayList<>();
    /**
     * Created fresh by startGame, with one entry per tap in answer order.
     */
    public ArrayList<Response> responses;
    public Random random = new Random();
    public Context context;

    public TextView questionText;
    public TextView option1Button;
    public TextView option2Button;
    public TextView option3Button;
    public TextView option4Button;
    public FrameLayout visualTimerLayout;
    public LinearLayout gameLayout;
    public FrameLayout instructionLayout;
    public TextView instructionText;

    /**
     * Non-null once the end blink has started; endGame and onClick both treat it as the round-over
     * flag.
     */
    public ValueAnimator fadeAnimator;
    public Timer timer;
    /**
     * Seconds until the round timer fires; overwritten by setGameConfig and forced to 300 in mode
     * 2.
     */
    public int timeLimit = AppConstants.DEFAULT_LIMIT;
    public int questionIndex = 0;
    public int score = 0;
    /**
     * Added to the fast-correct reward; it rises by AppConstants.currentMode per correct answer
     * and drops by one per wrong one, so it can go negative.
     */
    public int difficulty = 1;
    /**
     * Net correct minus wrong answers, tracked only in mode 2.
     */
    public int tutorialProgress = 0;

    public OperationsFragment() {
    }

    private void reportResults() {
        ResponseBatch rb = new ResponseBatch();
        rb.setResponses(responses);
        answerListener.onResult(rb, score);
    }

    public static Context getContextOf(OperationsFragment fragment) {
        return fragment.context;
    }

    public static FrameLayout getVisualTimerOf(OperationsFragment fragment) {
        return fragment.visualTimerLayout;
    }

    public static LinearLayout getGameLayoutOf(OperationsFragment fragment) {
        return fragment.gameLayout;
    }

    public static void finishRoundOf(OperationsFragment fragment) {
        fragment.finishRound();
    }

    private void scoreAnswer(int result, int t) {
        // t is in tenths of a second, so 65 means 6.5 s. With difficulty 1, a correct answer at
        // 2000 ms gives t=20 and adds 70-20+1 = 51. A wrong answer at 2000 ms subtracts 26, then
        // 30, then 15, which is 71 in all. A wrong answer after 6.5 s costs 70+15 = 85.
        t = t / 100;
        if (result == 1) {
            SoundEffectPlayer.playCorrect();
            // Quicker answers earn more points
            if (t < 65) {
                score += 70 - t + difficulty;
            } else {
                score += 5;
            }
            difficulty += AppConstants.currentMode;
        } else {
            SoundEffectPlayer.playWrong();
            if (t < 65) {
                score -= t + 5 + difficulty;
                score -= 30;
            } else {
                score -= 70;
            }
            difficulty--;
            score -= 15;
        }
        // Tutorial hints update before the new score goes to the scorer.
        updateTutorialFeedback(result == 1);
        scorer.updateScore(score);
    }

    /**
     * Reached only from the end of the blink animation.
     */
    private void finishRound() {
        scorer.onGameEnd();
        if (gameMode == 1) {
            submitToServer();
        } else {
            reportResults();
        }
    }

    /**
     * Needs gameConfig, sessionData and Application.profile to be set; the responses travel as a
     * JSON string inside the message, next to the plain score.
     */
    private void submitToServer() {
        ResponseBatch rb = new ResponseBatch();
        rb.setResponses(responses);
        String data = new Gson().toJson(rb);
        final GameMessage msg = new GameMessage<>(
                gameConfig.getPlayerTableId(),
                Application.profile.userDetails.getPlayerId(),
                sessionData.getEventData().getGameResult().getGameDict().getGameId(),
                sessionData.getEventData().getTableId(),
                sessionData.getEventData().getLobbyId(),
                gameConfig.getLobby(),
                sessionData.getEventData().getGameResult().getGameDict().getGameType(),
                score,
                sessionData.getEventData().getGameResult().getGameDict().getGameNumber(),
                sessionData.getEventData().getGameResult().getGameDict().getPlayerList(),
                data,
                ResponseBatch.class);

        final SocketEnvelope envelope = new SocketEnvelope();
        // The envelope is tagged with PLAYER_GAME_RESPONSE_TYPE; actual sending is left to the
        // listener.
        envelope.setMessage(new SocketEvent(AppConstants.PLAYER_GAME_RESPONSE_TYPE, msg));

        requestListener.onRequest(envelope);
    }

    public void setSessionData(app.battle.model.SocketEvent sessionData) {
        this.sessionData = sessionData;
        // In modes other than 0 and 2, startGame never refills these lists, so this call must come
        // before the view is created.
        questions = sessionData.getEventData().getGameResult().getGameDict().getGameJson().playerNames;
        operators = sessionData.getEventData().getGameResult().getGameDict().getGameOtherJson().symbols;
    }

    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }

    public void setScorer(GameEventListener scorer) {
        this.scorer = scorer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = container.getContext();
        View gamePlayView = inflater.inflate(R.layout.fragment_operations, container, false);

        gameLayout = gamePlayView.findViewById(R.id.gameLayout);
        visualTimerLayout = gamePlayView.findViewById(R.id.visualTimer);
        // Stays hidden until the end blink shows it.
        visualTimerLayout.setVisibility(View.GONE);
        questionText = gamePlayView.findViewById(R.id.questionStringTextView);

        option1Button = gamePlayView.findViewById(R.id.option1);
        option2Button = gamePlayView.findViewById(R.id.option2);
        option3Button = gamePlayView.findViewById(R.id.option3);
        option4Button = gamePlayView.findViewById(R.id.option4);

        option1Button.setOnClickListener(this);
        option2Button.setOnClickListener(this);
        option3Button.setOnClickListener(this);
        option4Button.setOnClickListener(this);

        instructionLayout = gamePlayView.findViewById(R.id.fl_instruction);
        instructionText = gamePlayView.findViewById(R.id.tv_instruction);

        return gamePlayView;
    }

    public void setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    public void setAnswerListener(AnswerListener answerListener) {
        this.answerListener = answerListener;
    }

    public void setGameConfig(HeadToHeadJoinResponse config) {
        this.gameConfig = config;
        // Read in seconds; startGame schedules the timer with it, so this must be set before
        // onViewCreated.
        timeLimit = gameConfig.getGamePlayTime();
    }

    public void showNextQuestion() {
        // Past the last question the round ends instead of reading out of range.
        if (questionIndex >= questions.size()) {
            endGame();
            return;
        }
        questionText.setText(questions.get(questionIndex));
        // Timing for this question starts here and is read in submitAnswer.
        PlayTimer.start();
    }

    public void startGame() {
        PlayTimer.reset();
        if (gameMode == 0) {
            operators = new ArrayList<>();
            questions = new ArrayList<>();
            generateQuestions();
            instructionLayout.setVisibility(View.GONE);
        } else if (gameMode == 2) {
            operators = new ArrayList<>();
            questions = new ArrayList<>();
            generateQuestions();
            timeLimit = 300;
            instructionLayout.setVisibility(View.VISIBLE);
        } else {
            instructionLayout.setVisibility(View.GONE);
        }
        showNextQuestion();
        // score and responses reset after the first question is shown; the first tap cannot come
        // before this.
        score = 0;
        responses = new ArrayList<>();
        // A timer is scheduled only when none exists, so a repeat call does not start a second
        // countdown.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ((Activity) getContextOf(OperationsFragment.this)).runOnUiThread(new Runnable() {
                        public void run() {
                            endGame();
                        }
                    });

                }
            }, AppUtils.secondsToMillis(timeLimit));
        }
    }

    public void endGame() {
        // The null check lets endGame run once per fragment, so later calls from the timer, the
        // last question or the tutorial do nothing.
        if (fadeAnimator == null) {
            // Alpha goes 1 to 0 over 400 ms; REVERSE with 5 repeats gives six passes (three
            // fade-outs, three fade-ins), about 2.4 s before onAnimationEnd reports results.
            fadeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            fadeAnimator.setDuration(400);
            fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    getVisualTimerOf(OperationsFragment.this).setAlpha((Float) animation.getAnimatedValue());

                }
            });

            fadeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    getVisualTimerOf(OperationsFragment.this).setVisibility(View.VISIBLE);
                    getVisualTimerOf(OperationsFragment.this).setAlpha(1.0f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    getVisualTimerOf(OperationsFragment.this).setVisibility(View.GONE);
                    // The board is hidden before results are sent.
                    getGameLayoutOf(OperationsFragment.this).setVisibility(View.GONE);
                    finishRoundOf(OperationsFragment.this);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            fadeAnimator.setRepeatMode(ValueAnimator.REVERSE);
            fadeAnimator.setRepeatCount(5);
            fadeAnimator.start();
            // When timer is null, purge throws and the catch only logs it, so the blink still
            // runs.
            try {
                timer.purge();
                timer.cancel();
                timer = null;
            } catch (NullPointerException e) {
                Log.d("NULL TIMER:", "startGameEndAnimation: ");
            }
        }
    }

    public void updateTutorialFeedback(boolean value) {
        if (gameMode == 2) {
            if (value)
                tutorialProgress++;
            else
                tutorialProgress--;
            // Beyond 6 net correct, the hint switches to praise or a warning according to the
            // latest answer. For example, 7 correct in a row gives praise; a wrong answer then
            // drops the count to 6 and restores the default hint.
            if (tutorialProgress > 6 && value) {
                instructionText.setText(R.string.how_to_pos_feedback);
                instructionText.setTextColor(getResources().getColor(R.color.neon_green));
            } else if (tutorialProgress > 6) {
                instructionText.setText(R.string.how_to_neg_feedback);
                instructionText.setTextColor(getResources().getColor(R.color.neon_red));
            } else {
                instructionText.setText(R.string.htp_operations);
                instructionText.setTextColor(getResources().getColor(R.color.textColorSubDark));
            }
            // At 13 net correct the tutorial round ends.
            if (tutorialProgress > 12) {
                endGame();
                // Set after endGame starts the blink, so the end text stays on screen while it
                // plays.
                instructionText.setText(R.string.how_to_tutorial_end);
                instructionText.setTextColor(getResources().getColor(R.color.neon_green));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The game starts as soon as the view exists.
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
    public void onClick(View v) {
        // The end blink takes no more answers.
        if (fadeAnimator != null) {
            return;
        }
        // Button order fixes the answers: option1 to option4 submit +, -, * and /.
        if (v.getId() == R.id.option1) {
            submitAnswer('+');
        } else if (v.getId() == R.id.option2) {
            submitAnswer('-');
        } else if (v.getId() == R.id.option3) {
            submitAnswer('*');
        } else if (v.getId() == R.id.option4) {
            submitAnswer('/');
        }
    }

    /**
     * operation 1 to 4 picks the operator; any other value leaves result 0 with '+'. Division is
     * integer division, which generateQuestions keeps exact. For example, (12, 4, 4) adds "12 ☐ 4
     * = 3" with '/'.
     */
    public void generateQuestion(int n1, int n2, int operation) {
        int result = 0;
        char operator = '+';
        switch (operation) {
            case 1:
                result = n1 + n2;
                operator = '+';
                break;
            case 2:
                result = n1 - n2;
                operator = '-';
                break;
            case 3:
                result = n1 * n2;
                operator = '*';
                break;
            case 4:
                result = n1 / n2;
                operator = '/';
                break;
        }
        // The box character marks where the operator goes.
        String question = n1 + " \u2610 " + n2 + " = " + result;
        questions.add(question);
        this.operators.add(operator);
    }

    public void submitAnswer(char operator) {
        // The timer is stopped before the elapsed time is read for both the score and the
        // Response.
        PlayTimer.stop();
        // Guards taps that arrive after the last question.
        if (questionIndex >= operators.size()) {
            endGame();
            return;
        }
        // Only the stored operator counts as correct, even when another one gives the same result:
        // "4 ☐ 2 = 2" fits both - and /, but only one is stored.
        if (operators.get(questionIndex).equals(operator)) {
            scoreAnswer(1, (int) PlayTimer.getElapsedMillis());
            responses.add(new Response(operator, (int) PlayTimer.getElapsedMillis()));
            questionIndex++;
        } else {
            scoreAnswer(0, (int) PlayTimer.getElapsedMillis());
            responses.add(new Response(operator, (int) PlayTimer.getElapsedMillis()));
            questionIndex++;
        }
        showNextQuestion();
    }

    public void generateQuestions() {
        for (int i = 0; i < QUESTION_COUNT; i++) {
            // n1 starts in 2..81 and is rerolled until it is composite. n2 starts in 2..21 and is
            // rerolled over 2..n1+1 until it divides n1, so n2 may equal n1. For example, n1=12
            // and n2=5 rerolls n2 until it is 2, 3, 4, 6 or 12.
            int n1 = randomInRange(80, 2);
            int n2 = randomInRange(20, 2);
            while (isPrime(n1)) {
                n1 = randomInRange(80, 2);
            }
            while (n1 % n2 != 0) {
                n2 = randomInRange(n1, 2);
            }
            int operation = randomOperation();
            generateQuestion(n1, n2, operation);
        }
    }

    /**
     * Example: 49 passes the 2 and 3 checks, then i=5 tests 5 and 7, and 49 % 7 == 0 returns
     * false.
     */
    public boolean isPrime(int number) {
        if (number <= 1) {
            return false;
        }
        if (number <= 3) {
            return true;
        }
        if (number % 2 == 0 || number % 3 == 0) {
            return false;
        }
        // Trial division over 6k +/- 1 candidates
        int i = 5;
        while (i * i <= number) {
            if (number % i == 0 || number % (i + 2) == 0) {
                return false;
            }
            i += 6;
        }
        return true;
    }

    public int randomInRange(int max, int min) {
        // Returns min..max+min-1, not up to max: (80, 2) gives 2..81.
        return random.nextInt(max) + min;
    }

    public int randomOperation() {
        // Yields 1 to 4, matching the cases in generateQuestion.
        return random.nextInt(4) + 1;
    }

    public interface AnswerListener {
        /**
         * Gets the batch and final score in every mode except 1.
         */
        void onResult(ResponseBatch result, int score);
    }

    public interface RequestListener {
        /**
         * Gets the envelope in mode 1 and is responsible for sending it.
         */
        void onRequest(SocketEnvelope data);
    }
}
