/*
 * Runs a timed quiz of three-term sums, each with four numeric choices, in practice (mode 0),
 * server-graded (mode 1) or tutorial (mode 2). The host must set the mode, player, session, tick
 * controller and listeners before the view exists, because onViewCreated calls startGame at once.
 * Each click goes through answerQuestion, which times the reply with PlayTimer, scores it in
 * updateScore and shows the next question. Running out of questions, the round timer firing, and
 * the tutorial limit all lead to endGame. endGame plays a blink, then submit either wraps the
 * responses and score in a socket envelope for submitListener or hands them to resultListener.
 */
package app.quiz.game;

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

import app.model.response.HeadToHeadJoinResponse;
import app.socket.message.GameMessage;
import app.socket.message.SocketEnvelope;
import app.socket.message.SocketEvent;
import app.game.GameEventListener;
import app.util2.AppConstants;
import app.util2.AppUtils;
import app.util2.PlayTimer;
import app.util2.SoundEffectPlayer;

import com.brain.puzzle.battle.R;
import com.talreria.dominator.Application;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The type Simplicity fragment.
 */
public class SimplicityFragment extends Fragment implements
        View.OnClickListener {
    /**
     * The Context.
     */
    public Context context;

    /**
     * The Timer.
     */
    public Timer timer;

    /**
     * The Mode.
     */
    public int mode = 0; // 0: Practice, 1: Game Submit, 2: How to Play

    /**
     * The game duration.
     */
    public int timeLimit = AppConstants.DEFAULT_LIMIT;

    /**
     * The Game layout.
     */
    public LinearLayout gameLayout;
    /**
     * The Visual timer.
     */
    public FrameLayout visualTimer;
    /**
     * The Instruction layout.
     */
    public FrameLayout instructionLayout;
    /**
     * The Question text.
     */
    public TextView questionText, /**
     * The Option 1 text.
     */
    option1Text, /**
     * The Option 2 text.
     */
    option2Text, /**
     * The Option 3 text.
     */
    option3Text, /**
     * The Option 4 text.
     */
    option4Text, /**
     * The Instruction text.
     */
    instructionText;
    /**
     * The Player.
     */
    public HeadToHeadJoinResponse player;
    /**
     * The Session.
     */
    public app.battle.model.SocketEvent session;
    /**
     * The Submit listener.
     */
    public SubmitListener submitListener;
    /**
     * The Result listener.
     */
    public ResultListener resultListener;
    /**
     * The Questions.
     */
    public ArrayList<Question> questions = new ArrayList<>();
    /**
     * The Answer keys.
     */
    public ArrayList<AnswerKey> answerKeys = new ArrayList<>();
    /**
     * The Responses.
     */
    public ArrayList<Response> responses;
    /**
     * The Random.
     */
    public Random random = new Random();
    /**
     * The Question index.
     */
    public int questionIndex = 0;
    /**
     * The Max questions.
     */
    public static final int MAX_QUESTIONS = 100;
    /**
     * The Fade animator.
     */
    public ValueAnimator fadeAnimator;
    /**
     * The Score.
     */
    public int score = 0; // final score
    /**
     * The Difficulty step.
     */
    public int difficultyStep = 1;
    /**
     * The Tutorial score.
     */
    public int tutorialScore = 0;

    /**
     * The Tick controller.
     */
    public GameEventListener tickController;

    /**
     * Sets tick controller.
     *
     * @param tickController the tick controller
     */
    public void setTickController(GameEventListener tickController) {
        // Must be set before play, because updateScore and submit call it without a null check.
        this.tickController = tickController;
    }

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = container.getContext();
        View view = inflater.inflate(R.layout.fragment_simplicity, container, false);

        gameLayout = view.findViewById(R.id.gameLayout);

        visualTimer = view.findViewById(R.id.visualTimer);
        // The blink overlay stays hidden until endGame's animation shows it.
        visualTimer.setVisibility(View.GONE);

        questionText = view.findViewById(R.id.questionString);
        option1Text = view.findViewById(R.id.option1);
        option2Text = view.findViewById(R.id.option2);
        option3Text = view.findViewById(R.id.option3);
        option4Text = view.findViewById(R.id.option4);

        // All four options share this fragment's onClick, which tells them apart by view id.
        option1Text.setOnClickListener(this);
        option2Text.setOnClickListener(this);
        option3Text.setOnClickListener(this);
        option4Text.setOnClickListener(this);

        instructionLayout = view.findViewById(R.id.fl_instruction);
        instructionText = view.findViewById(R.id.tv_instruction);

        return view;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Replaces both lists with the server's. In mode 1, answerKeys must line up with questions by
     * index, since answerQuestion checks the key at questionIndex.
     */
    public void loadSession(app.battle.model.SocketEvent session) {
    	this.session = session;
        questions = session.getEventData().getGameResult().getGameDict().getGameJson().turnList;
        answerKeys = session.getEventData().getGameResult().getGameDict().getGameOtherJson().boardCells;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPlayer(HeadToHeadJoinResponse player) {
        this.player = player;
        // Read when startGame schedules the round timer, so it must be set before the view is
        // created; the tutorial overrides it.
        timeLimit = player.getGamePlayTime();
    }

    public void showQuestion() {
        // Past the last question the round ends instead of indexing out of range; with 100
        // generated questions that happens after the hundredth answer.
        if (questionIndex >= questions.size()) {
            endGame();
            return;
        }
        Question q = questions.get(questionIndex);
        questionText.setText(q.question);
        // Each question must carry at least four options, and the texts shown here are what
        // answerQuestion later compares against the answer.
        option1Text.setText(String.valueOf(q.options.get(0)));
        option2Text.setText(String.valueOf(q.options.get(1)));
        option3Text.setText(String.valueOf(q.options.get(2)));
        option4Text.setText(String.valueOf(q.options.get(3)));
        // Starts timing this question; answerQuestion stops the timer and reads the elapsed
        // milliseconds.
        PlayTimer.start();
    }

    public void startGame() {

        PlayTimer.reset();

        if (mode == 0) {
            // Practice and tutorial build their own 100 sums, while mode 1 plays the list that
            // loadSession supplied.
            generateQuestions();
            instructionLayout.setVisibility(View.GONE);
        } else if (mode == 2) {
            generateQuestions();
            // Tutorial rounds get 300 seconds regardless of the player's configured play time.
            timeLimit = 300;
            instructionLayout.setVisibility(View.VISIBLE);
        } else {
            instructionLayout.setVisibility(View.GONE);
        }

        showQuestion();
        // A fresh list per round; submit later hands this same list to Submission.
        responses = new ArrayList<>();

        score = 0; // reset score

        // Only one round timer exists at a time, so a second startGame keeps the earlier deadline.
        if (timer==null){
            timer = new Timer();
            // Fires once, timeLimit seconds after the start. TimerTask runs on a background
            // thread, so endGame is posted to the UI thread, which requires context to be an
            // Activity.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            endGame();
                        }
                    });
                }
            },AppUtils.secondsToMillis(timeLimit));

        }
    }

    public void endGame() {
        // The animator doubles as an ended flag. Later calls from the timer, the last question or
        // the tutorial do nothing, and onClick stops taking answers.
        if (fadeAnimator == null) {
            fadeAnimator = ValueAnimator.ofFloat(1f, 0f);
            // One pass fades from 1 to 0 in 400 ms. With five repeats in REVERSE the overlay
            // blinks 1→0→1… over six passes, 2400 ms, before onAnimationEnd runs.
            fadeAnimator.setDuration(400);

            fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    visualTimer.setAlpha(((float) animation.getAnimatedValue()));
                }
            });

            fadeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    visualTimer.setVisibility(View.VISIBLE);
                    visualTimer.setAlpha(1f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    visualTimer.setVisibility(View.GONE);
                    gameLayout.setVisibility(View.GONE);
                    // Submission happens only here, after the blink, so results reach the
                    // listeners about 2.4 s after endGame.
                    submit();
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
            // Stops the round timer so it cannot call endGame again; a null timer is only logged.
            try {
            	timer.purge();
            	timer.cancel();
            	timer = null;
            } catch (NullPointerException ex){
            	Log.d("NULL TIMER:", "startGameEndAnimation: ");
            }
        }

    }

    private void submit() {
        // Called before either path, so tickController must be set in every mode.
        tickController.onGameEnd();

        if (mode == 1) {
            // Only mode 1 reports to the server; practice and tutorial report locally.
            submitToServer();
        } else {
            submitLocally();
        }
    }

    private void submitToServer() {
        // The responses travel as JSON inside the message, alongside the score and the game, table
        // and lobby ids read from session and player, so loadSession and setPlayer must have run
        // first.
        Submission submission = new Submission();
        submission.setResponses(this.responses);
        Gson gson = new Gson();

        GameMessage gameMessage = new GameMessage<>(player.getPlayerTableId(),
                Application.profile.userDetails.getPlayerId(),
                session.getEventData().getGameResult().getGameDict().getGameId(),
                session.getEventData().getTableId(),
                session.getEventData().getLobbyId(),
                player.getLobby(),
                session.getEventData().getGameResult().getGameDict().getGameType(),
                score, session.getEventData().getGameResult().getGameDict().getGameNumber(),
                session.getEventData().getGameResult().getGameDict().getPlayerList(),
                gson.toJson(submission),
                Submission.class
        );

        SocketEnvelope socketEnvelope = new SocketEnvelope();
        socketEnvelope.setMessage(new SocketEvent(AppConstants.PLAYER_GAME_RESPONSE_TYPE,
                gameMessage));

        // The fragment sends nothing itself; the listener receives the finished envelope.
        submitListener.onSubmit(socketEnvelope);
    }

    public interface SubmitListener {
        void onSubmit(SocketEnvelope socketEnvelope);
    }

    private void submitLocally() {
        Submission submission = new Submission();
        submission.setResponses(this.responses);
        // Same list and score as the server path, passed as objects rather than JSON.
        resultListener.onResult(submission, score);
    }

    public interface ResultListener {
        void onResult(Submission submission, int score);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The game starts as soon as the view exists, so every setter must be called before this.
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
        // Each option passes its letter and the text it shows; that text is the answer value being
        // checked.
        if (v.getId() == R.id.option1) {
            answerQuestion('a', option1Text.getText().toString());
        } else if (v.getId() == R.id.option2) {
            answerQuestion('b', option2Text.getText().toString());
        } else if (v.getId() == R.id.option3) {
            answerQuestion('c', option3Text.getText().toString());
        } else if (v.getId() == R.id.option4) {
            answerQuestion('d', option4Text.getText().toString());
        }
    }

    /**
     * Builds the text from the signs of b and c. For example, (4, -3, 2) gives "4 - 3 + 2" with
     * answer 3. a is printed as is, so a negative a shows its own minus sign.
     */
    public void addQuestion(int a, int b, int c) {
        String question;
        if (b > 0) {
            question = a + " + " + b;
            if (c > 0)
                question += " + " + c;
            else
                question += " - " + Math.abs(c);
        } else {
            question = a + " - " + Math.abs(b);
            if (c > 0)
                question += " + " + c;
            else
                question += " - " + Math.abs(c);
        }
        int answer = a + b + c;

        Question q = new Question();
        q.question = question;
        q.answer = String.valueOf(answer);
        // The distractors are the negation and the two neighbours: for answer 3 the options are 3,
        // -3, 4 and 2. A zero sum would make the first two equal, which generateQuestions
        // prevents.
        q.options.add(answer);
        q.options.add(answer * (-1));
        q.options.add(answer + 1);
        q.options.add(answer - 1);

        // shuffle the options
        Collections.shuffle(q.options);

        // Appends to the current list, so each startGame in mode 0 or 2 adds another 100
        // questions.
        questions.add(q);
    }

    public void answerQuestion(Character option, String value) {
        // Stops timing first, so the score and the response use the same elapsed time.
        PlayTimer.stop();

        // Guards against a click arriving after the last question.
        if (questionIndex >= questions.size()) {
            endGame();
            return;
        }
        if (mode == 0 || mode == 2) {
            // Practice and tutorial compare the shown text with the stored answer string, e.g. "3"
            // equals "3". Right or wrong, the answer is recorded and play moves on.
            if (value.equals(questions.get(questionIndex).answer)) {
                updateScore(1, (int) PlayTimer.getElapsedMillis());
                responses.add(new Response(option, (int) PlayTimer.getElapsedMillis()));
                questionIndex++;
            } else {
                updateScore(0, (int) PlayTimer.getElapsedMillis());
                responses.add(new Response(option, (int) PlayTimer.getElapsedMillis()));
                AppUtils.vibrate(context);
                questionIndex++;
            }
        } else {
            // Mode 1 parses the option text and checks it against the key at the same index as the
            // question.
            if (Integer.parseInt(value) == answerKeys.get(questionIndex).answer) {
                updateScore(1, (int) PlayTimer.getElapsedMillis());
            } else {
                AppUtils.vibrate(context);
                updateScore(0, (int) PlayTimer.getElapsedMillis());
            }
            responses.add(new Response(option, (int) PlayTimer.getElapsedMillis()));
            questionIndex++;
        }
        showQuestion();
    }

    public void generateQuestions() {
        // Always generates exactly MAX_QUESTIONS sums of three terms each.
        for (int i = 0; i < MAX_QUESTIONS; i++) {
            int a, b, c;
            a = randomTerm();
            b = randomTerm();
            c = randomTerm();
            // Redraws b and c until the sum is nonzero, which keeps the answer and its negation
            // distinct; a is kept.
            while ((a + b + c) == 0) {
                c = randomTerm();
                b = randomTerm();
            }
            addQuestion(a, b, c);
        }
    }

    public int randomTerm() {
        int sign = random.nextBoolean()?1:-1;
        // nextInt(8) gives 0–7, so the result ranges from -6 to 8. For example, 3 with sign -1
        // gives -2, and 1 with sign -1 gives 0.
        return random.nextInt(8) * sign + 1;
    }

    public int randomSign() {
        // Returns 1 or -1 with equal chance.
        return random.nextBoolean()?1:-1;
    }

    private void updateScore(int correct, int rt) {
        rt /= 100; // milliseconds into tenths of a second
        // Speed sets the award. If rt is under 65 tenths (6.5 s), the score gains 70 - rt +
        // difficultyStep; e.g. 2350 ms gives rt 23, and with step 1 that is +48. Slower correct
        // answers get a flat 5.
        if (correct == 1) {
            SoundEffectPlayer.playCorrect();
            if (rt < 65)
                score += (70 - rt + difficultyStep);
            else
                score += 5;
            // Each correct answer raises the step by AppConstants.currentMode, which enlarges
            // later fast awards.
            difficultyStep += AppConstants.currentMode;
        } else {
            SoundEffectPlayer.playWrong();
            // A fast miss costs 5 + rt + step + 30, a slow one 70, and the line below takes 15
            // more. At 2350 ms with step 1 that totals 59 + 15 = 74; a slow miss costs 85.
            if (rt < 65)
                score -= (5 + rt + difficultyStep + 30);
            else
                score -= (70);
            // Each miss lowers the step by one, so it can reach zero or below and shrink later
            // awards.
            difficultyStep -= 1;
            score -= 15;
        }

        // update tutorial feedback
        updateTutorialFeedback(correct == 1);
        // update tick controller
        tickController.updateScore(score);
    }

    public void updateTutorialFeedback(boolean correct) {
        // Only the tutorial keeps this net count: +1 per right answer, -1 per wrong one.
        if (mode == 2) {
            if (correct)
                tutorialScore++;
            else
                tutorialScore--;

            // Above 6, the feedback text and colour follow the latest answer; at 6 or less the
            // standard instruction shows.
            if (tutorialScore > 6 && correct) {
                instructionText.setText(R.string.how_to_pos_feedback);
                instructionText.setTextColor(getResources().getColor(R.color.neon_green));
            } else if (tutorialScore > 6) {
                instructionText.setText(R.string.how_to_neg_feedback);
                instructionText.setTextColor(getResources().getColor(R.color.neon_red));
            } else {
                instructionText.setText(R.string.htp_simplicity);
                instructionText.setTextColor(getResources().getColor(R.color.textColorSubDark));
            }

            // A net score of 13 ends the tutorial. The text is set after endGame starts the blink,
            // so it shows during the fade.
            if (tutorialScore > 12) {
                endGame();

                instructionText.setText(R.string.how_to_tutorial_end);
                instructionText.setTextColor(getResources().getColor(R.color.neon_green));
            }
        }
    }

}
