/*
 * Runs a timed card arithmetic game. Each round shows two or three signed number cards; the player
 * taps the memorized prompt to hide them, then picks their sum from a grid of choices.
 * showCurrentCards and showNextRound take turns between the two panels, and onOptionSelected
 * scores each pick, records it in responses and advances roundIndex. A one-shot Timer, or enough
 * tutorial progress, starts startEndAnimation, whose end calls submitRound to report over the
 * socket in mode 1 or to ResponseSink otherwise. The setters a mode relies on must run before
 * onViewCreated, since startGame begins play there.
 */
package app.calc.card;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brain.puzzle.battle.R;
import com.talreria.dominator.Application;
import com.google.gson.Gson;

import eu.davidea.flipview.FlipView;

import app.adapter.NumberCardAdapter;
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
import java.util.Collections;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class CardCalculationFragment extends Fragment {


    public TextView cardText1;
    public TextView cardText2;
    public TextView cardText3;
    public Context context;

    /**
     * Number of rounds generateRounds adds for local and tutorial play.
     */
    public static final int ROUND_COUNT = 60;
    public RelativeLayout panelLayout1;
    public RelativeLayout panelLayout2;
    public FlipView flipView1;
    public FlipView flipView2;
    public FlipView flipView3;
    public RecyclerView optionsList;
    public TextView memorizedText;


    /**
     * One-shot end-of-game timer; it is null when none is scheduled, which is what startGame
     * checks before scheduling.
     */
    public Timer timer;
    public FrameLayout instructionLayout;
    public TextView instructionText;

    /**
     * Game length in seconds, converted to milliseconds for the end timer; setPlayerProfile
     * overwrites it and tutorial mode forces 300.
     */
    public int timerDelay = AppConstants.DEFAULT_LIMIT;
    /**
     * 0 plays generated rounds locally, 2 is the tutorial with generated rounds and instruction
     * text, and any other value plays the session's rounds; only 1 reports over the socket.
     */
    public int gameMode = 0;

    /**
     * Created at most once; once it is non-null, both further answers and further end animations
     * are refused.
     */
    public ValueAnimator endAnimator;
    public FrameLayout visualTimerLayout;

    public ArrayList<Question> rounds = new ArrayList<>();
    public Random random = new Random();

    public RequestSink requestSink;
    public app.battle.model.SocketEvent gameSession;
    public HeadToHeadJoinResponse playerProfile;
    public ArrayList<CardResponse> responses;
    public GameEventListener scoreBar;

    /**
     * Index into rounds of the question on screen; once it passes the last round, both display
     * methods go to the end animation instead.
     */
    public int roundIndex = 0;
    public int score = 0;
    /**
     * Bonus added to each correct answer's score; it rises by AppConstants.currentMode per correct
     * answer and falls by one per wrong one, with no lower bound.
     */
    public int difficulty = 1;
    /**
     * Tutorial net count of correct minus wrong answers, which drives the instruction feedback.
     */
    public int tutorialProgress = 0;

    public ResponseSink responseSink;


    /**
     * Serializes every recorded response to JSON with Gson and sends it as a player game response,
     * together with the score and the ids taken from playerProfile and gameSession; all three of
     * playerProfile, gameSession and requestSink must be set.
     */
    private void submitGameResult(){
        CardResponses cardResponses = new CardResponses();
        cardResponses.setResponses(responses);
        Gson gson = new Gson();
        String response = gson.toJson(cardResponses);
        GameMessage gameMessage = new GameMessage(
                playerProfile.getPlayerTableId(),
                Application.profile.userDetails.getPlayerId(),
                gameSession.getEventData().getGameResult().getGameDict().getGameId(),
                gameSession.getEventData().getTableId(),
                gameSession.getEventData().getLobbyId(),
                playerProfile.getLobby(),
                gameSession.getEventData().getGameResult().getGameDict().getGameType(),
                score,
                gameSession.getEventData().getGameResult().getGameDict().getGameNumber(),
                gameSession.getEventData().getGameResult().getGameDict().getPlayerList(),
                response,
                CardResponses.class
        );
        SocketEnvelope envelope = new SocketEnvelope();
        envelope.setMessage(new SocketEvent(AppConstants.PLAYER_GAME_RESPONSE_TYPE, gameMessage));
        requestSink.send(envelope);
    }

    /**
     * Non-socket modes hand the responses and score straight to responseSink.
     */
    private void submitLocalResult(){
        CardResponses cardResponses = new CardResponses();
        cardResponses.setResponses(responses);
        responseSink.submit(cardResponses, score);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getContext();
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_card_calculation, container, false);
        // Stays hidden until the end animation shows it.
        visualTimerLayout = view.findViewById(R.id.visualTimer);
        visualTimerLayout.setVisibility(View.GONE);
        panelLayout1 = view.findViewById(R.id.layout_1);
        panelLayout2 = view.findViewById(R.id.layout_2);
        memorizedText = view.findViewById(R.id.memorizedTextView);
        flipView1 = view.findViewById(R.id.flip_view_1);
        flipView2 = view.findViewById(R.id.flip_view_2);
        flipView3 = view.findViewById(R.id.flip_view_3);
        cardText1 = view.findViewById(R.id.card_text_view_1);
        cardText2 = view.findViewById(R.id.card_text_view_2);
        cardText3 = view.findViewById(R.id.card_text_view_3);
        optionsList = view.findViewById(R.id.options_rv);
        instructionLayout = view.findViewById(R.id.fl_instruction);
        instructionText = view.findViewById(R.id.tv_instruction);
        // Tapping the prompt makes the cards clickable and clicks each one again, pairing with the
        // clicks in showCurrentCards, then shows the options; PlayTimer keeps running, so the
        // recorded time covers both memorizing and answering.
        memorizedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipView1.setClickable(true);
                flipView2.setClickable(true);
                flipView3.setClickable(true);
                flipView1.callOnClick();
                flipView2.callOnClick();
                flipView3.callOnClick();
                showNextRound();
            }
        });
        return view;
    }

    /**
     * The action list replaces any rounds already held; non-generating modes depend on this call
     * for their questions.
     */
    public void setGameSession(app.battle.model.SocketEvent gameSession) {
        this.gameSession = gameSession;
        this.rounds = gameSession.getEventData().getGameResult().getGameDict().getGameJson().actionList;
    }

    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }

    public void setScoreBar(GameEventListener scoreBar) {
        this.scoreBar = scoreBar;
    }

    public void setRequestSink(RequestSink requestSink) {
        this.requestSink = requestSink;
    }

    public void setResponseSink(ResponseSink responseSink) {
        this.responseSink = responseSink;
    }

    /**
     * The game length is read here, so calling this after startGame leaves the running timer
     * unchanged.
     */
    public void setPlayerProfile(HeadToHeadJoinResponse playerProfile) {
        this.playerProfile = playerProfile;
        this.timerDelay = playerProfile.getGamePlayTime();
    }

    public interface ResponseSink {
        void submit(CardResponses responses, int score);
    }

    public interface RequestSink {
        void send(SocketEnvelope envelope);
    }



    public void showNextRound() {

        panelLayout1.setVisibility(View.GONE);

        // While the options are up, the tutorial shows its answering hint.
        if(gameMode == 2){
            instructionText.setText(getResources().getString(R.string.htp_cc_2));
        }
        if(roundIndex<rounds.size()){
            panelLayout2.setVisibility(View.VISIBLE);
            Question round = rounds.get(roundIndex);
            // Generated rounds have four options with two operands, giving two columns, or six
            // with three operands, giving three; any other count also gets three columns.
            int numberOfColumns = round.getOptions().size()==3?3:round.getOptions().size()==4?2:3;
            GridLayoutManager layoutManager = new GridLayoutManager(context, numberOfColumns);
            // A new adapter is built for each round, and every tap goes to onOptionSelected.
            NumberCardAdapter adapter = new NumberCardAdapter(context, round.getOptions(), new NumberCardAdapter.OnNumberClickListener() {
                @Override
                public void onNumberClick(int number) {
                    onOptionSelected(number);

                }
            });
            optionsList.setLayoutManager(layoutManager);
            optionsList.setAdapter(adapter);
        } else {
            startEndAnimation();
        }
    }

    /**
     * Shows the current round's cards and starts the reaction clock, or ends the game once
     * roundIndex has passed the last round.
     */
    public void showCurrentCards(){
        panelLayout2.setVisibility(View.GONE);
        if(roundIndex<rounds.size()) {
            panelLayout1.setVisibility(View.VISIBLE);

            // Cards show the absolute value and styleCardText conveys the sign by background, so
            // -4 and 4 show the same digit on different cards; any question length other than two
            // reads the first three entries.
            if(rounds.get(roundIndex).getQuestion().size()==2){
                cardText1.setText(String.valueOf(Math.abs(rounds.get(roundIndex).getQuestion().get(0))));
                styleCardText(cardText1, rounds.get(roundIndex).getQuestion().get(0));
                cardText2.setText(String.valueOf(Math.abs(rounds.get(roundIndex).getQuestion().get(1))));
                styleCardText(cardText2, rounds.get(roundIndex).getQuestion().get(1));
                flipView3.setVisibility(View.GONE);
            } else {
                cardText1.setText(String.valueOf(Math.abs(rounds.get(roundIndex).getQuestion().get(0))));
                styleCardText(cardText1, rounds.get(roundIndex).getQuestion().get(0));
                cardText2.setText(String.valueOf(Math.abs(rounds.get(roundIndex).getQuestion().get(1))));
                styleCardText(cardText2, rounds.get(roundIndex).getQuestion().get(1));
                cardText3.setText(String.valueOf(Math.abs(rounds.get(roundIndex).getQuestion().get(2))));
                styleCardText(cardText3, rounds.get(roundIndex).getQuestion().get(2));
                flipView3.setVisibility(View.VISIBLE);
            }


            // Each card is clicked and then made unclickable, so the player can't click them again
            // until the memorized prompt re-enables them.
            flipView1.callOnClick();
            flipView2.callOnClick();
            flipView3.callOnClick();
            flipView1.setClickable(false);
            flipView2.setClickable(false);
            flipView3.setClickable(false);
            // Timing starts here and is stopped in onOptionSelected.
            PlayTimer.start();
        } else {
            startEndAnimation();
        }
    }

    /**
     * Rounds are generated only in modes 0 and 2; other modes use what setGameSession stored. The
     * end timer is scheduled only when none exists and fires once after timerDelay seconds.
     * Because a TimerTask runs on the timer's own thread, the task posts the end animation to the
     * UI thread through the context cast to Activity.
     */
    public void startGame() {
        PlayTimer.reset();
        if(gameMode==0){
            generateRounds();
            instructionLayout.setVisibility(View.GONE);
        } else if(gameMode==2) {
            generateRounds();
            // The tutorial may also end early through updateTutorialFeedback.
            this.timerDelay = 300;
            instructionLayout.setVisibility(View.VISIBLE);
        } else {
            instructionLayout.setVisibility(View.GONE);
        }
        showCurrentCards();
        // Resetting these after the first cards appear is harmless, since only onOptionSelected
        // writes to them.
        responses = new ArrayList<>();
        score = 0;
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startEndAnimation();
                        }
                    });
                }
            }, AppUtils.secondsToMillis(timerDelay));
        }
    }


    /**
     * Acts only on the first call. It blinks the timer overlay: alpha goes from 1 to 0 over 400
     * ms, reversed and repeated five times, which makes six 400 ms passes (about 2.4 s) ending at
     * full alpha. The end timer is then stopped and cleared, and the catch covers a timer that is
     * already null.
     */
    public void startEndAnimation() {
        if (endAnimator == null) {
            endAnimator = ValueAnimator.ofFloat(1, 0);
            endAnimator.setDuration(400);
            endAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    visualTimerLayout.setAlpha((Float) animation.getAnimatedValue());
                }
            });
            endAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    visualTimerLayout.setVisibility(View.VISIBLE);
                    visualTimerLayout.setAlpha(1);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    visualTimerLayout.setVisibility(View.GONE);
                    panelLayout1.setVisibility(View.GONE);
                    panelLayout2.setVisibility(View.GONE);
                    // Results are reported only after the blink finishes, not when the end is
                    // triggered.
                    submitRound();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            endAnimator.setRepeatMode(ValueAnimator.REVERSE);
            endAnimator.setRepeatCount(5);
            endAnimator.start();
            try {
                timer.purge();
                timer.cancel();
                timer = null;
            }catch (NullPointerException exception){
                Log.d("NULL TIMER:", "startGameEndAnimation: ");
            }
        }
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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


    /**
     * Returns 1 to 8 for a positive sign and -6 to 1 for a negative one, never 0; for example,
     * nextInt giving 4 with sign -1 yields -3.
     */
    public int randomOperand(){
        int sign = random.nextBoolean() ? 1 : -1;
        return (random.nextInt(8))*sign + 1;
    }

    /**
     * The answer is the operand sum, and the wrong options sit at odd offsets from it.
     */
    public void addRound(ArrayList<Integer> question){
        int answer = 0;
        for (Integer integer : question) {
            answer = answer + integer;
        }
        ArrayList<Integer> options = new ArrayList<>();
        // With two operands the offsets are 1 and 3, so an answer of 5 gives 6, 4, 8 and 2. Every
        // wrong option differs from the answer by an odd amount, so none equals the answer and all
        // are distinct.
        for(int i = 1; i <=question.size()*2; i = i + 2){
            options.add(answer + i);
            options.add(answer - i);
        }
        Collections.shuffle(options);
        //options now holds the answer plus and minus each odd offset up to twice the operand count
        //we remove one to get remaining answers
        options.remove(0);
        // The dropped option can never be the answer, because the answer is added only now; this
        // keeps the option count at twice the operand count.
        options.add(answer);
        Collections.shuffle(options);
        Question round = new Question(question, options, answer);
        rounds.add(round);
    }

    /**
     * Whatever the result, records the picked number with the elapsed time, scores it and moves to
     * the next round's cards.
     */
    public void onOptionSelected(int number){
        // The end blink takes no more answers.
        if (endAnimator != null) {
            return;
        }
        PlayTimer.stop();
        // Modes 0 and 2 compare against the answer stored by addRound; other modes recompute the
        // operand sum from the question itself.
        if((gameMode== 0 || gameMode== 2) && number==rounds.get(roundIndex).getAnswer()){
            applyAnswerScore(1, (int) PlayTimer.getElapsedMillis());
            responses.add(new CardResponse(number, (int) PlayTimer.getElapsedMillis()));
            roundIndex ++;
            showCurrentCards();
        } else if (gameMode== 0|| gameMode == 2){
            applyAnswerScore(0, (int) PlayTimer.getElapsedMillis());
            responses.add(new CardResponse(number, (int) PlayTimer.getElapsedMillis()));
            AppUtils.vibrate(context);
            roundIndex ++;
            showCurrentCards();
        } else {
            int answer = 0;
            for (Integer integer : rounds.get(roundIndex).getQuestion()) {
                answer = answer + integer;
            }
            if(answer!=number){
                AppUtils.vibrate(context);
            }
            applyAnswerScore((answer==number)?1:0, (int) PlayTimer.getElapsedMillis());
            responses.add(new CardResponse(number, (int) PlayTimer.getElapsedMillis()));
            roundIndex ++;
            showCurrentCards();
        }
    }

    /**
     * Appends ROUND_COUNT rounds: indexes 0 to 5 have two operands and later ones have three, with
     * the third redrawn until the three no longer sum to 0.
     */
    public void generateRounds(){
        for(int i = 0; i < ROUND_COUNT; i++){
            int randomOperand1 = randomOperand();
            int randomOperand2 = randomOperand();
            ArrayList<Integer> roundList = new ArrayList<>();
            roundList.add(randomOperand1);
            roundList.add(randomOperand2);
            if(i>5){
                int sum = randomOperand1 + randomOperand2;
                int randomOperand3 = randomOperand();
                while(sum + randomOperand3==0){
                    randomOperand3 = randomOperand();
                }
                roundList.add(randomOperand3);
            }
            addRound(roundList);
        }
    }

    /**
     * Any number that isn't positive gets the negative card background.
     */
    public void styleCardText(TextView cardText, int number){
        cardText.setBackground((number > 0)? getResources().getDrawable(R.drawable.card_positive):getResources().getDrawable(R.drawable.card_negative));
        cardText.setTextColor(getResources().getColor(R.color.white));
    }


    /**
     * time arrives in milliseconds and is cut to tenths of a second. A correct answer under 6.5 s
     * earns 70 minus the tenths plus difficulty, otherwise 5; a wrong one under 6.5 s loses the
     * tenths plus 5, otherwise 70. For example, 2340 ms is 23 tenths: a correct answer with
     * difficulty 1 gives +48, a wrong one gives -28.
     */
    private void applyAnswerScore(int answer, int time){
        time = time/100;
        if(answer==1){
            if(time<65){
                score = score + (70 - time) + difficulty;
            } else {
                score = score + 5;
            }
            difficulty = difficulty + AppConstants.currentMode;
            SoundEffectPlayer.playCorrect();
        } else {
            if(time<65) {
                score = score - (time + 5);
            } else{
                score = score - 70;
            }
            difficulty--;
            SoundEffectPlayer.playWrong();
        }
        updateTutorialFeedback((answer == 1));
        scoreBar.updateScore(score);
    }

    /**
     * Tutorial only, with progress moving by one per answer. Above 6, the text praises or warns
     * according to the latest answer; at 6 or below it shows the default hint. Above 12, it ends
     * the game and replaces the text with the closing message.
     */
    public void updateTutorialFeedback(boolean success){
        if(gameMode==2){
            if(success){
                tutorialProgress = tutorialProgress + 1;
            } else{
                tutorialProgress = tutorialProgress - 1;
            }
            if(tutorialProgress>6 && success){
                instructionText.setText(R.string.how_to_pos_feedback);
                instructionText.setTextColor(getResources().getColor(R.color.neon_green));
            } else if(tutorialProgress>6){
                instructionText.setText(R.string.how_to_neg_feedback);
                instructionText.setTextColor(getResources().getColor(R.color.neon_red));
            } else{
                instructionText.setText(R.string.htp_cc_1);
                instructionText.setTextColor(getResources().getColor(R.color.textColorSubDark));
            }
            if(tutorialProgress>12){
                startEndAnimation();
                instructionText.setText(R.string.how_to_tutorial_end);
                instructionText.setTextColor(getResources().getColor(R.color.neon_green));
            }
        }
    }

    /**
     * Tells the score bar the game is over, then reports through the socket only in mode 1 and
     * through responseSink in every other mode.
     */
    private void submitRound(){
        scoreBar.onGameEnd();
        if(gameMode ==1){
            submitGameResult();
        }else {
            submitLocalResult();
        }
    }

}
