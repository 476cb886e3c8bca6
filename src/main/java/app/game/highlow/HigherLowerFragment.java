/*
 * Runs a higher-or-lower swipe game: a number is shown, and the player swipes up if it is above
 * the last correctly answered number or down if it is below. Modes 0 and 2 draw random numbers
 * from 1 to 99, with mode 2 adding tutorial feedback text; any other mode steps through the number
 * list taken from the game state. Each swipe is scored by reaction time and logged. A correct
 * swipe animates the number away and shows the next one, while a wrong swipe leaves the number in
 * place. A one-shot Timer, the end of the list or a finished tutorial starts a blinking end
 * sequence, which removes touch input and then either sends the log as a socket message (mode 1)
 * or hands it to a result listener. The setters must run before the view is created, because
 * onViewCreated starts the round at once.
 */
package app.game.highlow;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.battle.model.SocketEvent;
import app.game.GameEventListener;
import app.model.response.HeadToHeadJoinResponse;
import app.socket.message.GameMessage;
import app.socket.message.SocketEnvelope;
import app.util2.AppConstants;
import app.util2.AppUtils;
import app.util2.PlayTimer;
import app.util2.SoundEffectPlayer;

import com.brain.puzzle.battle.R;
import com.talreria.dominator.Application;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class HigherLowerFragment extends Fragment {

    /**
     * Round length in seconds, passed through AppUtils.secondsToMillis when the end timer is
     * scheduled; setSessionInfo replaces it with the session's play time, and tutorial mode forces
     * 300.
     */
    public int timeLimit = AppConstants.DEFAULT_LIMIT;
    /**
     * Modes 0 and 2 draw random numbers, and 2 also shows the tutorial instructions; any other
     * value reads from numbers, and only 1 submits results over the socket when the round ends.
     */
    public int mode = 0;

    /**
     * Fixed sequence of values for list-driven modes, filled by setGameState; index points at the
     * value on screen.
     */
    public ArrayList<Integer> numbers = new ArrayList<>();
    /**
     * One inner list per correctly answered number, holding that number's wrong attempts followed
     * by the correct one; resetRound recreates it.
     */
    public ArrayList<ArrayList<Response>> responses;
    /**
     * Attempts on the number now shown; showNextValue replaces it, and it joins responses only
     * after a correct swipe, so attempts on a number never answered correctly stay out of the log.
     */
    public ArrayList<Response> currentResponses;
    public int index = 0;
    /**
     * Last correctly answered value, which each swipe is compared against; it starts at 0, so in
     * the first round of a random mode (values 1 to 99) the first correct swipe is always up.
     */
    public int lastValue = 0;

    public int score = 0;
    public int streak = 0;
    /**
     * Bonus added to each fast correct answer and to the penalty for each fast wrong one; it grows
     * by AppConstants.currentMode per correct answer and falls by 1 per wrong one.
     */
    public int step = 1;
    public boolean started = true;

    public TextView mainText;
    public TextView instructionText;
    public FrameLayout instructionLayout;
    public FrameLayout timerView;
    public Timer countdownTimer;
    public Context context;

    public SocketEvent gameState;

    /**
     * False until the first slide-out finishes and again during each swipe animation, so flings in
     * those windows are ignored.
     */
    public Boolean canRespond = Boolean.FALSE;

    public GameEventListener scoreView;
    public SubmitListener submitListener;
    public ResultListener resultListener;
    public GestureDetector gestureDetector;
    public HeadToHeadJoinResponse sessionInfo;
    /**
     * Non-null once the end sequence has begun; onFling and startEndAnimation both check it, so
     * answers stop and the end sequence runs at most once.
     */
    public ValueAnimator timerAnimator;
    public RelativeLayout rootLayout;

    // Accessors used by the inner listener classes.
    public static Boolean getCanRespond(HigherLowerFragment fragment) {
        return fragment.canRespond;
    }

    public static Boolean setCanRespond(HigherLowerFragment fragment, Boolean canRespond) {
        fragment.canRespond = canRespond;
        return canRespond;
    }

    public static int getLastValue(HigherLowerFragment fragment) {
        return fragment.lastValue;
    }

    public static int setLastValue(HigherLowerFragment fragment, int lastValue) {
        fragment.lastValue = lastValue;
        return lastValue;
    }

    public static ArrayList<Response> getCurrentResponses(HigherLowerFragment fragment) {
        return fragment.currentResponses;
    }

    public static void recordAnswerFor(HigherLowerFragment fragment, int result, int reactionTime) {
        fragment.recordAnswer(result, reactionTime);
    }

    public static ArrayList<ArrayList<Response>> getResponses(HigherLowerFragment fragment) {
        return fragment.responses;
    }

    /**
     * Returns the index before incrementing it, like index++.
     */
    public static int nextIndex(HigherLowerFragment fragment) {
        return fragment.index++;
    }

    public static void animateSlideFor(HigherLowerFragment fragment, boolean up, int offset) {
        fragment.animateSlide(up, offset);
    }

    /**
     * Returns the context captured in onCreateView; this static overload differs from Fragment's
     * own getContext only by its parameter.
     */
    public static Context getContext(HigherLowerFragment fragment) {
        return fragment.context;
    }

    public static void startEndAnimationFor(HigherLowerFragment fragment) {
        fragment.startEndAnimation();
    }

    public static Animation getSlideAnimation(HigherLowerFragment fragment) {
        return fragment.slideAnimation;
    }

    public static void showNextValueFor(HigherLowerFragment fragment) {
        fragment.showNextValue();
    }

    public static void finishRoundFor(HigherLowerFragment fragment) {
        fragment.finishRound();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_higher_lower, container, false);
        // Captured once here; the timer task later casts it to Activity to reach the UI thread, so
        // the host context must be an Activity.
        context = getContext();

        gestureDetector = new GestureDetector(context, new GestureListener());
        mainText = view.findViewById(R.id.textMain);
        rootLayout = view.findViewById(R.id.rootLayout);
        rootLayout.setOnTouchListener(touchListener);
        mainText.setText("0");
        timerView = view.findViewById(R.id.visualTimer);
        timerView.setVisibility(View.GONE);
        instructionLayout = view.findViewById(R.id.fl_instruction);
        instructionText = view.findViewById(R.id.tv_instruction);

        return view;

    }

    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The view keeps receiving a gesture's later events only while the detector consumes
            // them, which GestureListener.onDown ensures by returning true.
            return gestureDetector.onTouchEvent(event);
        }
    };


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the round as soon as the views exist, so mode, session info, game state and
        // listeners must already be set.
        startRound();
    }

    /**
     * The round's timer goes with the view, so a game left early never ends or reports later on
     * views that are gone. A new view schedules a new timer.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countdownTimer != null) {
            countdownTimer.purge();
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }


    public void resetRound(){
        index = 0;
        responses = new ArrayList<>();
    }


    public void setGameState(SocketEvent gameState) {
        this.gameState = gameState;
        // Only modes other than 0 and 2 step through this list in showNextValue.
        this.numbers = gameState.getEventData().getGameResult().getGameDict().getGameJson().data;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setScoreView(GameEventListener scoreView) {
        this.scoreView = scoreView;
    }

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setSessionInfo(HeadToHeadJoinResponse sessionInfo) {
        this.sessionInfo = sessionInfo;
        // Replaces the default limit; startRound in tutorial mode replaces it again.
        this.timeLimit = sessionInfo.getGamePlayTime();
    }

    public void startRound() {
        // Clears the reaction timer before the first number appears.
        PlayTimer.reset();
        score = 0;
        mainText.setText("0");
        mainText.setAlpha(1.0f);
        mainText.setVisibility(View.VISIBLE);
        if(mode == 2){
            instructionLayout.setVisibility(View.VISIBLE);
            // timeLimit goes through secondsToMillis below, so 300 here gives a 300-second tutorial
            // round.
            timeLimit = 300;
        }else{
            instructionLayout.setVisibility(View.GONE);
        }
        resetRound();
        // Input stays disabled until this slide-out ends and shows the first number.
        playSlideOut();
        // A timer is scheduled only when none exists, so calling startRound again while one is
        // pending adds no second end trigger.
        if (countdownTimer == null) {
            countdownTimer = new Timer();
            // TimerTask runs on the Timer's background thread, so the end animation is posted to
            // the UI thread; with a limit of 60 it fires 60 seconds after the round starts.
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ((Activity)getContext(HigherLowerFragment.this)).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startEndAnimationFor(HigherLowerFragment.this);
                        }
                    });
                }
            },  AppUtils.secondsToMillis(timeLimit));
        }
    }

    /**
     * Turns vertical flings on the root into answers: swiping down claims the shown number is
     * lower than lastValue, and swiping up claims it is higher.
     */
    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Thresholds in pixels and pixels per second; a fling must exceed both vertically to
         * count.
         */
        public static final int MIN_DISTANCE = 100;
        public static final int MIN_VELOCITY = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event keeps the gesture's later events coming; without them no
            // fling is reported.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!getCanRespond(HigherLowerFragment.this)) {
                return false;
            }
            // The end blink takes no more answers.
            if (timerAnimator != null) {
                return false;
            }
            boolean result = false;
            try {
                // The displayed text is the value being answered; text that is not a number
                // throws, is caught below, and the method returns false.
                int currValue = Integer.parseInt(HigherLowerFragment.this.mainText.getText().toString());
                float diffY = e2.getY() - e1.getY();
                if (Math.abs(diffY) > MIN_DISTANCE && Math.abs(velocityY) > MIN_VELOCITY) {
                    // Stopping here fixes the reaction time read for both the Response and the
                    // score.
                    PlayTimer.stop();
                    // A positive diffY is a downward swipe, because screen y grows downward.
                    if (diffY > 0) {
                        // Comparison is strict: with lastValue 40, swiping 25 down is correct,
                        // while 40 has no correct direction, which is why random draws avoid
                        // repeating lastValue.
                        if (currValue < getLastValue(HigherLowerFragment.this)) {
                            setLastValue(HigherLowerFragment.this, currValue);
                            getCurrentResponses(HigherLowerFragment.this).add(new Response(1, (int) PlayTimer.getElapsedMillis()));
                            recordAnswerFor(HigherLowerFragment.this, 1, (int) PlayTimer.getElapsedMillis());
                            getResponses(HigherLowerFragment.this).add(getCurrentResponses(HigherLowerFragment.this));
                            // Advances to the next list value before the slide ends and
                            // showNextValue reads it.
                            nextIndex(HigherLowerFragment.this);
                            animateSlideFor(HigherLowerFragment.this, false, 0);
                        } else {
                            // On a wrong answer the number stays, lastValue is unchanged, and the
                            // attempt joins the same inner list as later tries on this number.
                            getCurrentResponses(HigherLowerFragment.this).add(new Response(0, (int) PlayTimer.getElapsedMillis()));
                            recordAnswerFor(HigherLowerFragment.this, 0, (int) PlayTimer.getElapsedMillis());
                            AppUtils.vibrate(getContext(HigherLowerFragment.this));
                        }
                    } else {
                        if (currValue > getLastValue(HigherLowerFragment.this)) {
                            setLastValue(HigherLowerFragment.this, currValue);
                            getCurrentResponses(HigherLowerFragment.this).add(new Response(1, (int) PlayTimer.getElapsedMillis()));
                            recordAnswerFor(HigherLowerFragment.this, 1, (int) PlayTimer.getElapsedMillis());
                            getResponses(HigherLowerFragment.this).add(getCurrentResponses(HigherLowerFragment.this));
                            nextIndex(HigherLowerFragment.this);
                            animateSlideFor(HigherLowerFragment.this, true, 0);
                        } else {
                            getCurrentResponses(HigherLowerFragment.this).add(new Response(0, (int) PlayTimer.getElapsedMillis()));
                            recordAnswerFor(HigherLowerFragment.this, 0, (int) PlayTimer.getElapsedMillis());
                            AppUtils.vibrate(getContext(HigherLowerFragment.this));
                        }
                    }
                    result = true;
                }
            } catch (Exception e) {
                PlayTimer.stop();
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Plays the swipe-out in the answered direction, then the slide-in and the next value; offset
     * delays the swipe-out in milliseconds.
     */
    private void animateSlide(boolean up, int offset){
        // No answers while the answered number swipes out: it now equals lastValue.
        setCanRespond(HigherLowerFragment.this, false);
        // Loaded before the swipe starts so that onAnimationEnd can start it through
        // getSlideAnimation.
        slideAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
        Animation a;
        if(up){
            a = AnimationUtils.loadAnimation(context, R.anim.swipe_up_anim);
        }else{
            a = AnimationUtils.loadAnimation(context, R.anim.swipe_down_anim);
        }
        a.setStartOffset(offset);

        a.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Input reopens in the same UI-thread callback that sets the next value, so no
                // fling can be handled between the two steps.
                setCanRespond(HigherLowerFragment.this, true);
                mainText.clearAnimation();
                mainText.setAnimation(getSlideAnimation(HigherLowerFragment.this));
                getSlideAnimation(HigherLowerFragment.this).start();
                showNextValueFor(HigherLowerFragment.this);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });


        mainText.clearAnimation();
        mainText.setAnimation(a);
        mainText.animate();

    }

    public Animation slideAnimation;
    /**
     * Opens a round: slides the starting 0 out, then slides the first number in after a 400 ms
     * delay.
     */
    private void playSlideOut(){
        Animation slideOutAnim = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);
        slideAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
        slideOutAnim.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // This is the first point in a round where flings are accepted.
                setCanRespond(HigherLowerFragment.this, true);
                mainText.clearAnimation();
                getSlideAnimation(HigherLowerFragment.this).setStartOffset(400);
                mainText.setAnimation(getSlideAnimation(HigherLowerFragment.this));
                mainText.animate();
                showNextValueFor(HigherLowerFragment.this);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        mainText.clearAnimation();
        mainText.setAnimation(slideOutAnim);
        mainText.animate();
    }

    /**
     * Scores one attempt from its reaction time in whole tenths of a second: a correct answer
     * under 4500 ms earns 50 minus the tenths plus step, so 1230 ms with step 1 gives 50 - 12 + 1
     * = 39; slower correct answers earn 5.
     */
    private void recordAnswer(int result, int reactionTime) {
        if(result == 1){
            SoundEffectPlayer.playCorrect();
            if(reactionTime/100 < 45) {
                score = score + 50 - reactionTime / 100 + step;
            }else{
                score = score + 5;
            }
            step += AppConstants.currentMode;
        }else{
            // A wrong answer costs 75 plus 50, plus another 5 + tenths + step when it took under
            // 4500 ms: 800 ms with step 3 costs 8 + 5 + 3 + 50 + 75 = 141, and step then drops to
            // 2.
            SoundEffectPlayer.playWrong();
            if(reactionTime/100 < 45) {
                score = score - (reactionTime / 100 + 5 + step) - 50;
            }else {
                score = score - 50;
            }
            step--;
            score = score - 75;
        }
        updateInstruction(result==1);
        // scoreView must be set before the first answer, because every attempt reports the new
        // total.
        scoreView.updateScore(score);
    }

    /**
     * nextInt(99) yields 0 to 98, so the result runs from 1 to 99.
     */
    private int nextRandom(){
        Random rand = new Random();
        int n = rand.nextInt(99);
        n++;
        return n;
    }

    private void finishRound() {
        // Ends the game on the score view before the responses go out.
        scoreView.onGameEnd();
        // Mode 1 submits over the socket; every other mode hands the log to resultListener.
        if (mode == 1) {
            sendResponses();
        } else {
            saveResponses();
        }
    }

    private void showNextValue(){

        // In list modes, once index passes the last value (index 20 of 20 values, say), the game
        // ends early instead of waiting for the timer.
        if(mode != 0 && mode != 2) {
            if(this.index >= this.numbers.size()){
                startEndAnimationFor(HigherLowerFragment.this);
                return;
            }
            this.currentResponses = new ArrayList<>();
            int nextVal = this.numbers.get(this.index);
            mainText.setText(String.valueOf(nextVal));

        } else {
            // Rerolls until the value differs from lastValue, because neither swipe is correct on
            // an equal value.
            this.currentResponses = new ArrayList<>();
            int next = nextRandom();
            if (next != this.lastValue) {
                mainText.setText(String.valueOf(next));
            } else {
                while (next == this.lastValue) {
                    next = nextRandom();
                }
                mainText.setText(String.valueOf(next));
            }
        }
        // Reaction time for the new number runs from here until a fling stops it.
        PlayTimer.start();
    }

    private void sendResponses() {

            // Drops a trailing empty attempt list before sending; a null log is only logged and is
            // still sent.
            if (this.responses != null) {
                int last = this.responses.size();
                if (last != 0 && this.responses.get(last-1).size() == 0) {
                    this.responses.remove(last-1);
                }
            }else{
                Log.d(HigherLowerFragment.class.getSimpleName(), "response list null");
            }

            ResponseLog log = new ResponseLog();
            log.setResponses(this.responses);
            // Gson writes the short field names, so one number answered on the second try gives
            // {"responses":[[{"r":0,"rt":900},{"r":1,"rt":1500}]]}.
            String responseJson = new Gson().toJson(log);
            // Ties the score and response JSON to this player, table, lobby and game, read from
            // the session info and the game state, so both must be set.
            GameMessage msg = new GameMessage<>(sessionInfo.getPlayerTableId(),
                    Application.profile.userDetails.getPlayerId(),
                    gameState.getEventData().getGameResult().getGameDict().getGameId(),
                    gameState.getEventData().getTableId(),
                    gameState.getEventData().getLobbyId(),
                    sessionInfo.getLobby(),
                    gameState.getEventData().getGameResult().getGameDict().getGameType(),
                    score,
                    gameState.getEventData().getGameResult().getGameDict().getGameNumber(),
                    gameState.getEventData().getGameResult().getGameDict().getPlayerList(),
                    responseJson,
                    ResponseLog.class);
            SocketEnvelope env = new SocketEnvelope();
            // Fully qualified because the simple name SocketEvent already refers to the imported
            // game-state type.
            env.setMessage(new app.socket.message.SocketEvent(AppConstants.PLAYER_GAME_RESPONSE_TYPE, msg));
            submitListener.onSubmit(env);

    }

    private void saveResponses() {
        ResponseLog log = new ResponseLog();
        // Unlike sendResponses, this passes the log object and score straight to the listener,
        // with no JSON.
        log.setResponses(this.responses);
        resultListener.onResult(log, score);
    }

    private void startEndAnimation() {
        // This guard makes the end sequence run once, whether the timer, the end of the list or
        // the tutorial started it.
        if(timerAnimator == null) {
            // Blinks the timer view from 1 to 0 over 400 ms, reversed and repeated 5 times: six
            // passes, 2400 ms in all.
            timerAnimator = ValueAnimator.ofFloat(1f, 0f);
            timerAnimator.setDuration(400);
            timerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    timerView.setAlpha((float) animation.getAnimatedValue());
                }
            });
            timerAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    timerView.setVisibility(View.VISIBLE);
                    timerView.setAlpha(1.0f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    timerView.setVisibility(View.GONE);
                    mainText.setVisibility(View.GONE);
                    // Input stops for good before the results are reported.
                    rootLayout.setOnTouchListener(null);
                    finishRoundFor(HigherLowerFragment.this);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            timerAnimator.setRepeatMode(ValueAnimator.REVERSE);
            timerAnimator.setRepeatCount(5);
            timerAnimator.start();
            // Cancels the pending timer when the end came another way, so it cannot fire again; if
            // onDestroyView already cleared it, the null dereference is caught and logged.
            try{
                countdownTimer.purge();
                countdownTimer.cancel();
                countdownTimer = null;
            }catch(NullPointerException e){
                Log.d("NULL TIMER:", "startGameEndAnimation: ");
            }
        }


    }

    /**
     * Receives the log and final score when a round ends outside mode 1.
     */
    public interface ResultListener {
        void onResult(ResponseLog responseLog, int score);
    }

    /**
     * Receives the socket message that carries the results in mode 1.
     */
    public interface SubmitListener {
        void onSubmit(SocketEnvelope socketEnv);
    }

    /**
     * Tutorial feedback driven by streak, a running count of correct minus wrong answers: above 6,
     * a correct answer is praised and a wrong one is warned; otherwise the base instructions show.
     */
    public void updateInstruction(boolean correct){

        if(mode == 2) {

            if (correct) {
                streak++;
            } else {
                streak--;
            }
            if (streak > 6 && correct) {
                instructionText.setText(R.string.how_to_pos_feedback);
                instructionText.setTextColor(getResources().getColor(R.color.neon_green));
            } else if (streak > 6){
                instructionText.setText(R.string.how_to_neg_feedback);
                instructionText.setTextColor(getResources().getColor(R.color.neon_red));
            } else {
                instructionText.setText(R.string.htp_higher_lower);
                instructionText.setTextColor(getResources().getColor(R.color.textColorSubDark));
            }

            // Above 12 the tutorial ends early, for example after 13 correct answers in a row or
            // 15 correct with 2 wrong; touches stop and the closing message replaces the feedback.
            if(streak > 12){
                startEndAnimation();
                rootLayout.setOnTouchListener(null);
                instructionText.setText(R.string.how_to_tutorial_end);
                instructionText.setTextColor(getResources().getColor(R.color.neon_green));
            }
        }
    }

}
