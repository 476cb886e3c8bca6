/*
 * Runs one round of an arrow-flicking game: a positive arrow asks for a swipe in its own direction
 * and a negative one for the opposite way. onViewCreated starts the round at once, so the host
 * must set mode, listeners, session and game state first. Each fling is judged in FlingListener,
 * scored by applyFlick, logged in responses, and moves arrowIndex to the next arrow. endRound can
 * be reached from the timer, the last arrow or the tutorial streak. It blinks the timer view, and
 * submitRound then sends the results over the socket in MODE_TIMED or hands them to roundListener.
 */
package app.flick;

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
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class FlickMasterFragment extends Fragment {

    /**
     * Length of the round, passed through AppUtils.secondsToMillis when the end timer is
     * scheduled; setSession replaces it with the session's play time and the tutorial with 300.
     */
    public int roundDelay = AppConstants.DEFAULT_LIMIT;

    /**
     * 0 and MODE_TUTORIAL build arrows locally in startRound; any other value plays the list
     * supplied by setGameState.
     */
    public int mode = 0;
    public Random random = new Random();

    public static final int MODE_TIMED = 1;
    public static final int MODE_TUTORIAL = 2;

    public static final int MODE_THREE = 3;
    public static final int MODE_FOUR = 4;

    /**
     * Incoming game data, a different type from the imported SocketEvent that wraps the outgoing
     * result; it supplies the arrow list and the ids sent in submitTimedResults.
     */
    public app.battle.model.SocketEvent gameState;

    public static final int ARROW_COUNT = 100;
    public ArrayList<FlickArrow> arrows;
    public ArrayList<FlickResponse> responses;

    public int arrowIndex = 0;

    public HeadToHeadJoinResponse session;
    //Callback Reference for GameController
    public GameEventListener gameController;

    //Callback Reference for Fragment

    public interface RequestListener {
        /**
         * Receives the socket envelope carrying the results of a MODE_TIMED round.
         */
        void onRequest(SocketEnvelope request);
    }

    public interface RoundListener {
        /**
         * Receives the answers and final score of a round played in any mode other than
         * MODE_TIMED.
         */
        void onRoundEnd(FlickResponses responses, int score);
    }


    //GESTURES
    public GestureDetector gestureDetector;

    //visuals
    public FrameLayout timerLayout;
    public FrameLayout instructionLayout;
    public TextView instructionText;
    public RelativeLayout gameLayout;
    public Context context;

    public RequestListener requestListener;
    public RoundListener roundListener;

    public int score = 0;
    /**
     * Bonus added to each fast correct answer; it grows by AppConstants.currentMode per correct
     * answer and drops by one per wrong one, and startRound does not reset it.
     */
    public int multiplier = 1;
    public int streakCount = 0;

    public ImageView arrowImage;

    /**
     * Round-end timer; it is null when no end is scheduled, which lets startRound schedule only
     * one at a time.
     */
    public Timer timer;
    /**
     * Set once by endRound and never cleared, so a fragment instance ends at most one round and
     * onFling ignores flings afterwards.
     */
    public ValueAnimator fadeAnimator;

    private boolean randomBoolean() {
        Random random = new Random();
        return random.nextBoolean();
    }

    /**
     * Any mode other than MODE_TIMED hands the response list to roundListener.
     */
    private void submitRound() {
        gameController.onGameEnd();
        if (mode == MODE_TIMED) {
            submitTimedResults();
        } else {
            submitLocalResults();
        }
    }

    private void submitTimedResults() {
        FlickResponses flickResponses = new FlickResponses();
        flickResponses.setResponses(responses);
        Gson gson = new Gson();
        // Produces {"responses":[{"r":1,"rt":1200},...]}, which goes into the message as a string
        // with FlickResponses.class passed for its type.
        String response = gson.toJson(flickResponses);

        // Needs session and gameState set beforehand; ids come from the session, the logged-in
        // profile and the game data of setGameState.
        GameMessage gameMessage = new GameMessage<>(session.getPlayerTableId(), Application.profile.userDetails.getPlayerId(),
                gameState.getEventData().getGameResult().getGameDict().getGameId(),
                gameState.getEventData().getTableId(),
                gameState.getEventData().getLobbyId(),
                session.getLobby(),
                gameState.getEventData().getGameResult().getGameDict().getGameType(),
                score,
                gameState.getEventData().getGameResult().getGameDict().getGameNumber(),
                gameState.getEventData().getGameResult().getGameDict().getPlayerList(),
                response,
                FlickResponses.class);

        SocketEnvelope socketEnvelope = new SocketEnvelope();

        socketEnvelope.setMessage(new SocketEvent(AppConstants.PLAYER_GAME_RESPONSE_TYPE, gameMessage));
        requestListener.onRequest(socketEnvelope);
    }

    private void submitLocalResults() {
        FlickResponses flickResponses = new FlickResponses();
        flickResponses.setResponses(responses);
        roundListener.onRoundEnd(flickResponses, score);
    }

    public void generateArrows() {
        arrows = new ArrayList<>();
        // Random arrows for modes that get no list from the server: each sign is a coin toss and
        // each direction is uniform.
        for (int i = 1; i < ARROW_COUNT; i += 1) {
            // upper bound is exclusive, so all four directions can come up
            FlickArrow arrow = new FlickArrow(randomBoolean() ? 1 : -1, randomInRange(1, 5));
            arrows.add(arrow);
        }
    }

    public int randomInRange(int min, int max) {
        // Returns min up to max - 1, so randomInRange(1, 5) gives 1, 2, 3 or 4; max must exceed
        // min or nextInt throws.
        return random.nextInt(max - min) + min;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getContext();
        View rootView = inflater.inflate(R.layout.fragment_flick_master, container, false);
        gestureDetector = new GestureDetector(context, new FlingListener());

        gameLayout = rootView.findViewById(R.id.gameLayout);
        gameLayout.setOnTouchListener(touchListener);
        timerLayout = rootView.findViewById(R.id.visualTimer);
        timerLayout.setVisibility(View.GONE);
        arrowImage = rootView.findViewById(R.id.arrowImage);
        instructionLayout = rootView.findViewById(R.id.fl_instruction);
        instructionText = rootView.findViewById(R.id.tv_instruction);
        return rootView;
    }

    public void showArrow() {
        // Past the last arrow there is nothing to show, so the round ends instead.
        if (arrowIndex >= arrows.size()) {
            endRound();
            return;
        }
        // Positive arrows get circle_pos and negative ones circle_neg, the cue for which way to
        // swipe.
        if (arrows.get(arrowIndex).type > 0) {
            arrowImage.setBackground(context.getResources().getDrawable(R.drawable.circle_pos));
        } else {
            arrowImage.setBackground(context.getResources().getDrawable(R.drawable.circle_neg));
        }
        // The image points right at 0 degrees; View rotation turns clockwise, so 90 points down
        // and 270 up.
        if (arrows.get(arrowIndex).direction == 1) {
            //UP
            arrowImage.setRotation(270);
        } else if (arrows.get(arrowIndex).direction == 2) {
            //DOWN
            arrowImage.setRotation(90);
        } else if (arrows.get(arrowIndex).direction == 3) {
           // (LEFT)
            arrowImage.setRotation(180);
        } else if (arrows.get(arrowIndex).direction == 4) {
           // (RIGHT)
            arrowImage.setRotation(0);
        }
        PlayTimer.start();
    }

    public void setGameState(app.battle.model.SocketEvent gameState) {
        this.gameState = gameState;
        // Replaces the arrow list with the server's ruleList; startRound keeps it unless mode is 0
        // or MODE_TUTORIAL.
        arrows = gameState.getEventData().getGameResult().getGameDict().getGameJson().ruleList;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setGameController(GameEventListener gameController) {
        this.gameController = gameController;
    }

    public void setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    public void setRoundListener(RoundListener roundListener) {
        this.roundListener = roundListener;
    }

    public void setSession(HeadToHeadJoinResponse session) {
        this.session = session;
        roundDelay = session.getGamePlayTime();
    }

    public void startRound() {
        PlayTimer.reset();
        // Mode 0 and the tutorial draw their own arrows; other modes rely on setGameState having
        // run first.
        if (mode == 0) {
            generateArrows();
            instructionLayout.setVisibility(View.GONE);
        } else if (mode == MODE_TUTORIAL) {
            generateArrows();
            roundDelay = 300;
            instructionLayout.setVisibility(View.VISIBLE);
        } else {
            instructionLayout.setVisibility(View.GONE);
        }
        score = 0;
        arrowIndex = 0;
        responses = new ArrayList<>();
        arrowImage.setVisibility(View.VISIBLE);

        animateArrow(0);

        // A timer already pending is left as is, so calling startRound again does not add a second
        // end.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            endRound();
                        }
                    });
                }
            }, AppUtils.secondsToMillis(roundDelay));
        }
    }

    public void endRound() {
        if (fadeAnimator == null) {
            fadeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            fadeAnimator.setDuration(400);
            fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    timerLayout.setAlpha((float) animation.getAnimatedValue());
                }
            });
            fadeAnimator.addListener(new ValueAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    timerLayout.setVisibility(View.VISIBLE);
                    timerLayout.setAlpha(1);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    timerLayout.setVisibility(View.GONE);
                    gameLayout.setVisibility(View.GONE);
                    // Results are submitted only after the blink finishes, with the game views
                    // already hidden.
                    submitRound();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }
            });
            // Each pass fades alpha between 1 and 0 in 400 ms; repeat count 5 with REVERSE gives
            // six passes, out and back three times over 2400 ms, before onAnimationEnd fires.
            fadeAnimator.setRepeatMode(ValueAnimator.REVERSE);
            fadeAnimator.setRepeatCount(5);
            fadeAnimator.start();
            // The timer is stopped so a scheduled end does not fire after an earlier one; it may
            // already be null after onDestroyView, which the catch absorbs.
            try {
                timer.purge();
                timer.cancel();
                timer = null;
            } catch (NullPointerException e) {
                Log.d("NULL TIMER:", "startGameEndAnimation: ");
            }
        }
    }

    public void updateFeedback(boolean response) {
        // Feedback is only for the tutorial; other modes return at once and leave streakCount
        // alone.
        if (mode != MODE_TUTORIAL) {
            return;
        }
        if (response) {
            streakCount = streakCount + 1;
        } else {
            streakCount = streakCount - 1;
        }
        // Above 6 the text follows the latest answer: at 8 a wrong answer drops the streak to 7
        // and still shows the negative message; at 6 or below the plain instructions return.
        if (streakCount > 6 && response) {
            instructionText.setText(R.string.how_to_pos_feedback);
            instructionText.setTextColor(getResources().getColor(R.color.neon_green));
        } else if (streakCount > 6 && !response) {
            instructionText.setText(R.string.how_to_neg_feedback);
            instructionText.setTextColor(getResources().getColor(R.color.neon_red));
        } else {
            instructionText.setText(R.string.htp_flick_master);
            instructionText.setTextColor(getResources().getColor(R.color.textColorSubDark));
        }
        // From a fresh fragment, 13 more correct than wrong answers finish the tutorial: the round
        // ends, touches stop reaching the detector, and the closing text replaces the feedback.
        if (streakCount > 12) {
            endRound();
            gameLayout.setOnTouchListener(null);
            instructionText.setText(R.string.how_to_tutorial_end);
            instructionText.setTextColor(getResources().getColor(R.color.neon_green));
        }
    }

    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning the detector's result lets the view keep getting the rest of a gesture,
            // since onDown always answers true.
            return gestureDetector.onTouchEvent(event);
        }
    };


    //region --Animations---
    private void animateArrow(int startDelay) {
        // Draws the current arrow first, which also starts its response timing, then scales it
        // from 60% to full size around its centre over 300 ms.
        showArrow();
        Animation scaleAnimation = new ScaleAnimation(
                0.6f, 1f, // Start and end values for the X axis scaling
                0.6f, 1f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        scaleAnimation.setDuration(300);
        scaleAnimation.setStartOffset(startDelay);
        arrowImage.clearAnimation();
        arrowImage.setAnimation(scaleAnimation);
        arrowImage.animate();
    }
    //endregion --Animations---

    private void applyFlick(int response, int responseTime) {
        // tenths holds tenths of a second: 1200 ms gives 12, and 45 means 4.5 s.
        int tenths = responseTime / 100;
        // A correct answer under 4.5 s scores 50 - tenths + multiplier, so 1200 ms with multiplier
        // 1 gives 39; slower ones get a flat 5.
        if (response == 1) {
            if (tenths < 45) {
                score += 50 - tenths + multiplier;
            } else {
                score += 5;
            }
            multiplier += AppConstants.currentMode;
            SoundEffectPlayer.playCorrect();
        } else {
            if (tenths < 45) {
                // A wrong flick under 4.5 s costs tenths + 5 + multiplier + 50 + 75. For 12 with
                // multiplier 1 that is 143. At 4.5 s or slower it costs 125.
                score -= tenths + 5 + multiplier;
                score -= 50;
            } else {
                score -= 50;
            }
            multiplier -= 1;
            score -= 75;
            SoundEffectPlayer.playWrong();
        }
        // Feedback and the controller see the score after this flick; onFling adds the response
        // entry only afterwards.
        updateFeedback(response == 1);
        gameController.updateScore(score);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Because the round starts here, every setter it needs has to run before the view is
        // created.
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

    //region ---CUSTOM CLASSES---
    public final class FlingListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * A swipe must cover more than 100 px on its main axis and move faster than 100 px per
         * second along it.
         */
        public static final int SWIPE_MIN_DISTANCE = 100;
        public static final int SWIPE_THRESHOLD_VELOCITY = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event makes the detector follow the gesture through to onFling.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            boolean result = false;
            // The end blink takes no more answers.
            if (fadeAnimator != null) {
                return result;
            }
            if (arrowIndex >= arrows.size()) {
                endRound();
                return result;
            }

            int currentDirection = 0;
            int currentType = 0;
            try {
                currentDirection = arrows.get(arrowIndex).direction;
                currentType = arrows.get(arrowIndex).type;

                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Horizontal when the x move is over 100, longer than the y move and fast enough;
                // otherwise the vertical test below applies.
                if (Math.abs(diffX) > SWIPE_MIN_DISTANCE && Math.abs(diffX) > Math.abs(diffY) && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    PlayTimer.stop();
                    // A right swipe is correct for RIGHT positive or LEFT negative, following the
                    // own-way or opposite-way rule.
                    if (diffX > 0 && (currentDirection == 4 && currentType == 1 || currentDirection == 3 && currentType == -1)) {
                        //swipe right, correct
                        applyFlick(1, (int) PlayTimer.getElapsedMillis());
                        responses.add(new FlickResponse(1, (int) PlayTimer.getElapsedMillis()));
                    } else if (diffX < 0 && (currentDirection == 3 && currentType == 1 || currentDirection == 4 && currentType == -1)) {
                        //swipe left, correct
                        applyFlick(1, (int) PlayTimer.getElapsedMillis());
                        responses.add(new FlickResponse(1, (int) PlayTimer.getElapsedMillis()));
                    } else {
                        // Any other swipe on this axis is wrong; it is scored at its elapsed time
                        // and followed by a vibration.
                        applyFlick(0, (int) PlayTimer.getElapsedMillis());
                        responses.add(new FlickResponse(0, (int) PlayTimer.getElapsedMillis()));
                        AppUtils.vibrate(context);
                    }
                } else if (Math.abs(diffY) > SWIPE_MIN_DISTANCE && Math.abs(diffY) > Math.abs(diffX) && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                    PlayTimer.stop();
                    // Same rule on the vertical axis: down answers DOWN positive or UP negative,
                    // and up answers UP positive or DOWN negative.
                    if (diffY > 0 && (currentDirection == 2 && currentType == 1 || currentDirection == 1 && currentType == -1)) {
                        //swipe down, correct
                        applyFlick(1, (int) PlayTimer.getElapsedMillis());
                        responses.add(new FlickResponse(1, (int) PlayTimer.getElapsedMillis()));
                    } else if (diffY < 0 && (currentDirection == 1 && currentType == 1 || currentDirection == 2 && currentType == -1)) {
                        //swipe up, correct
                        applyFlick(1, (int) PlayTimer.getElapsedMillis());
                        responses.add(new FlickResponse(1, (int) PlayTimer.getElapsedMillis()));
                    } else {
                        applyFlick(0, (int) PlayTimer.getElapsedMillis());
                        responses.add(new FlickResponse(0, (int) PlayTimer.getElapsedMillis()));
                        AppUtils.vibrate(context);
                    }
                }
                arrowIndex++;
                animateArrow(0);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                PlayTimer.stop();
            }
            return result;
        }
    }

    //endregion ---CUSTOM CLASSES---

}
