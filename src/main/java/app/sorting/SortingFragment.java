package app.sorting;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

/**
 * A simple {@link Fragment} subclass.
 */
public class SortingFragment extends Fragment {

    public TextView instructionText;
    public FrameLayout instructionLayout;
    public RelativeLayout gameLayout;
    public Timer timer;
    public Context context;
    public ImageView cardImage;
    public FrameLayout visualTimer;
    /**
     * Passed through AppUtils.secondsToMillis when the end-of-round timer is scheduled.
     * setSessionInfo overwrites it, and mode 2 does too.
     */
    public int timeLimit = AppConstants.DEFAULT_LIMIT; //Round length in seconds
    public SubmitListener submitListener;
    public ResultListener resultListener;
    public GameEventListener gameController;
    public app.battle.model.SocketEvent gameData;
    public HeadToHeadJoinResponse sessionInfo;
    public ArrayList<Trial> trials;

    public Animation slideInAnimation;

    public static final int SWIPE_MIN_DISTANCE = 100;
    public static final int SWIPE_LEFT = 5;
    public static final int SWIPE_RIGHT = 6;

    /**
     * streak starts at 1. It grows by STREAK_STEP on each correct answer and drops by 1 on each
     * wrong one, so it can reach zero or below.
     */
    public int mode = 0, cardIndex = 0, score = 0, streak = 1;
    public GestureDetector gestureDetector;
    /**
     * The last correctly sorted card and the way it was swiped. Only a correct answer updates
     * them.
     */
    public int lastCardValue = 0, lastDirection = 0;

    public Boolean inputEnabled = false;

    public ArrayList<Integer> cardSequence;

    /**
     * Fill the card sequence with 100 random suits.
     *
     */
    public void generateCardSequence() {
        // Every later card either repeats the first draw or differs from it, with even odds, for
        // 100 cards in total.
        cardSequence = new ArrayList<>();

        int firstDraw = randomInt(1, 4);
        cardSequence.add(firstDraw);

        //Generate A long Card sequence
        for (int i = 1; i < 100; i++) {
            //Determine whether the current card matches or not
            boolean matchThis = random.nextBoolean();
            if (matchThis) {
                cardSequence.add(firstDraw);
            } else {
                //Generate a random integer until it differs from the first draw
                int secondDraw = randomInt(1, 4);
                while (firstDraw == secondDraw) {
                    secondDraw = randomInt(1, 4);
                }
                cardSequence.add(secondDraw);
            }
        }
    }

    public Random random = new Random();
    /**
     * max is exclusive, so randomInt(1, 4) returns 1, 2 or 3.
     */
    public int randomInt(int min, int max) {
        return random.nextInt(max - min) + min;
    }

    public SortingFragment() {

    }

    public final class SwipeListener extends GestureDetector.SimpleOnGestureListener {

        public static final int SWIPE_DISTANCE_THRESHOLD = 100;
        public static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down is what lets GestureDetector go on to report onFling.
            return true;
        }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if(inputEnabled == false) {
                return false;
            }
            // The end blink takes no more answers.
            if(fadeOutAnimator != null) {
                return false;
            }

            int direction;
            boolean result = false;
            try {
                // If cardIndex is past the end, get throws and the catch below leaves the fling
                // unhandled.
                int cardValue = cardSequence.get(cardIndex);

                // Horizontal travel only; a positive value means a left-to-right swipe.
                float diffX = e2.getX() - e1.getX();
                if (Math.abs(diffX) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    // Stop before reading the elapsed time so the reaction time ends at the swipe.
                    PlayTimer.stop();

                    if (diffX > 0) {
                        // An answer is correct when the card matches the last sorted one and is
                        // swiped the same way, or differs and is swiped the other way. E.g. after
                        // a 2 swiped right, a 2 goes right and a 3 goes left.
                        direction = SWIPE_RIGHT;
                        //If the last card matched the current card and the last direction was a swipe to the right
                        // Then that decision was correct...
                        if ((cardValue == lastCardValue && lastDirection == SWIPE_RIGHT) || (cardValue != lastCardValue && lastDirection != SWIPE_RIGHT)) {
                            lastCardValue = cardValue;
                            lastDirection = direction;

                            //Get the elapsed time and add it to our trial
                            recordAnswer(1, (int)PlayTimer.getElapsedMillis());
                            trials.add(new Trial(1, (int)PlayTimer.getElapsedMillis()));

                            // Advance before sliding away, because the slide-out's end handler
                            // shows cardSequence[cardIndex].
                            cardIndex += 1;
                            slideCardAway(false,0);
                        } else {
                            // A wrong swipe keeps cardIndex and the last card and direction, so
                            // the same card must be sorted again.
                            recordAnswer(0, (int)PlayTimer.getElapsedMillis());
                            trials.add(new Trial(0, (int)PlayTimer.getElapsedMillis()));
                            AppUtils.vibrate(context);
                        }
                    } else {
                        //If this is a right to left swipe.. The direction of the swipe is left
                        direction = SWIPE_LEFT;
                        //If the last card matched the current card and the last direction was a swipe to the left
                        // Then that decision was correct...
                        if ((cardValue == lastCardValue && lastDirection == SWIPE_LEFT) || (cardValue != lastCardValue && lastDirection != SWIPE_LEFT)) {
                            lastCardValue = cardValue;
                            lastDirection = direction;

                            //Get the elapsed time and add it to our trial
                            recordAnswer(1, (int)PlayTimer.getElapsedMillis());
                            trials.add(new Trial(1, (int)PlayTimer.getElapsedMillis()));

                            cardIndex += 1;
                            slideCardAway(true,0);
                        } else {
                            recordAnswer(0, (int)PlayTimer.getElapsedMillis());
                            trials.add(new Trial(0, (int)PlayTimer.getElapsedMillis()));
                            AppUtils.vibrate(context);
                        }
                    }
                    result = true;
                }
            } catch (Exception e) {
                // On any failure the answer is dropped and false is returned, with the timer
                // stopped.
                e.printStackTrace();
                PlayTimer.stop(); //Stop the microsecond timer
            }
            return result;
        }
    }

    /**
     * Hide the currently displayed card with a left or right animation
     * @param left True if the card is slide left. False if it slides right.
     * @param offset This offset delays the start of the slide away animation. It is used for correct card
     *               responses. May be set to 0 to have the current card slide away instantly.
     */
    private void slideCardAway(boolean left, int offset){
        // No swipes while a card slides away: cardIndex already points at the card to come.
        inputEnabled = false;
        // Load the animation used to bring the next card in:
        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_top);

        Animation slideOutAnimation;
        if(left){
            slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_left);
        } else {
            slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);
        }
        // The offset delays the slide-out by that many milliseconds.
        slideOutAnimation.setStartOffset(offset); //Set Offset in MS

        slideOutAnimation.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationEnd(Animation animation) {
                //When the animation finishes the next card slides in
                if(cardIndex == 0){
                    // cardIndex is still 0 only after the intro slide from animateCardIn, because
                    // correct answers advance it first. This is where swiping is first switched on.
                    inputEnabled = true;
                }
                cardImage.clearAnimation();
                cardImage.setAnimation(slideInAnimation);
                cardImage.animate();

                // Shows the card at cardIndex and restarts PlayTimer for the next reaction time.
                showNextCard();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });

        cardImage.clearAnimation();
        cardImage.setAnimation(slideOutAnimation);
        cardImage.animate();
    }

    /**
     * Slide the first card onto the screen when the round starts, then slide it away.
     */
    private void animateCardIn() {
        // Load the targeted animation:
        Animation slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_top);

        slideInAnimation.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationEnd(Animation animation) {
                //The first card counts as sorted to the right
                lastDirection = SWIPE_RIGHT;
                // Seeding with card 0 sorted right means the first answer, on card 0 itself, is
                // always a right swipe.
                lastCardValue = cardSequence.get(cardIndex);
                // The 400 ms delay keeps the intro card visible before it leaves.
                slideCardAway(false,400);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });

        cardImage.setAnimation(slideInAnimation);
        slideInAnimation.start();
    }

    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    };

    /**
     * Update the score, streak and instruction view after the user makes a response.
     * @param result 1 for a correct response, otherwise a wrong one
     * @param rt reaction time in milliseconds
     */
    private void recordAnswer(int result, int rt) {
        if (result == 1) {
            SoundEffectPlayer.playCorrect();

            int delta = 0;
            // rt/100 counts tenths of a second, so 1200 ms gives 12. Under 45 (4.5 s) a correct
            // answer earns 50 - 12 + streak, e.g. +41 with streak 3. Slower correct answers earn
            // 5.
            int tenths = rt/100;

            //Fast responses earn bonus points
            if(tenths < 45) {
                delta += 50 - tenths + streak;
            } else {
                delta += 5;
            }
            score = score + delta;
            streak += AppConstants.currentMode;

        } else {
            SoundEffectPlayer.playWrong();

            int tenths = rt/100;

            int delta = 0;
            //The penalty depends on the reaction time and the current streak
            if(tenths < 45) {
                // E.g. 12 with streak 3 gives -(12+5)-3-50 = -70, and the -75 below makes -145 in
                // total. Slow wrong answers lose 50 + 75 = 125.
                delta -= (tenths + 5) + streak + 50;
            } else {
                delta -= 50;
            }
            score = score + delta;
            streak --;
            score -= 75;
        }
        updateInstructions(result == 1);

        // The controller receives the running total after every answer.
        gameController.updateScore(score);
    }

    /**
     * Update the view displaying the card value. If there are no more cards,
     * end the game.
     */
    public void showNextCard() {
        //If you've run out of cards
        if (cardIndex >= cardSequence.size()) {
            // Running out of cards ends the round before the timer does.
            endGame();
        } else {
            setCardSuit(cardSequence.get(cardIndex));
            inputEnabled = true;

            PlayTimer.start();
        }
    }

    public void setGameData(app.battle.model.SocketEvent data) {
        this.gameData = data;
        // Set the cards...
        cardSequence = gameData.getEventData().getGameResult().getGameDict().getGameJson().scores;
    }
    public void setMode(int mode) {
        this.mode = mode;
    }
    public void setGameController(GameEventListener controller) {
        this.gameController = controller;
    }

    // Show the suit image for the given card value
    public void setCardSuit(int value) {
        // Values outside 1 to 4 leave the previous image in place.
        if(value == 1) {
            this.cardImage.setImageDrawable(getResources().getDrawable(R.drawable.spades));
        } else if(value == 2) {
            this.cardImage.setImageDrawable(getResources().getDrawable(R.drawable.heart));
        } else if(value == 3) {
            this.cardImage.setImageDrawable(getResources().getDrawable(R.drawable.club));
        } else if(value == 4) {
            this.cardImage.setImageDrawable(getResources().getDrawable(R.drawable.diamonds));
        }
    }
    // Events...
    public void setSubmitListener(SubmitListener listener) {
        this.submitListener = listener;
    }
    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }
    public void setSessionInfo(HeadToHeadJoinResponse info) {
        this.sessionInfo = info;
        // Set the game play time...
        this.timeLimit = info.getGamePlayTime();
    }
    /**
     * Prepare the cards and instructions for the current mode and start the round.
     *
     */
    public void startRound() {
        PlayTimer.reset();

        if(mode == 0) {
            generateCardSequence();
            instructionLayout.setVisibility(View.GONE);
        } else if (mode == 2) {
            generateCardSequence();
            timeLimit = 300;
            instructionLayout.setVisibility(View.VISIBLE);
        } else {
            instructionLayout.setVisibility(View.GONE);
        }
        score = 0;
        // Reset Trials
        trials = new ArrayList<>();

        setCardSuit(cardSequence.get(cardIndex));
        animateCardIn();

        // Only one end-of-round timer is scheduled. It fires on a background thread, so endGame is
        // posted to the UI thread.
        if (timer==null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ((Activity)getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            endGame();
                        }
                    });

                }
            }, AppUtils.secondsToMillis(timeLimit));
        }
    }

    public ValueAnimator fadeOutAnimator;
    public void endGame(){
        // fadeOutAnimator is never cleared, so the end sequence runs once per fragment. The timer,
        // the last card and the tutorial can all call endGame.
        if(fadeOutAnimator == null) {
            fadeOutAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            fadeOutAnimator.setDuration(400);
            fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                   visualTimer.setAlpha((float) animation.getAnimatedValue());
                }
            });

            fadeOutAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    visualTimer.setVisibility(View.VISIBLE);
                    visualTimer.setAlpha(1f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    visualTimer.setVisibility(View.GONE);
                    gameLayout.setVisibility(View.GONE);
                    onRoundEnd();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            fadeOutAnimator.setRepeatMode(ValueAnimator.REVERSE);
            // REVERSE with 5 repeats blinks the timer view for 6 passes of 400 ms, 2.4 s in all,
            // before onRoundEnd runs.
            fadeOutAnimator.setRepeatCount(5);
            fadeOutAnimator.start();

            // The timer may already be null; the catch lets endGame finish anyway.
            try { // Go ahead and kill the time object now that the game's over
                timer.purge();
                timer.cancel();
                timer = null;
            } catch (NullPointerException npe) {
                Log.d("NULL TIMER:", "startGameEndAnimation: ");
            }
        }
    }

    /**
     * Notify the controller that the round ended, then submit the trial log
     * in mode 1 or hand it to resultListener otherwise.
     */
    private void onRoundEnd() {
        gameController.onGameEnd();
        if(mode == 1) {
            uploadResults();
        } else {
            saveResults();
        }
    }

     private void uploadResults() {
         TrialLog log = new TrialLog();
         log.setResponses(trials);

         // Trials go as a JSON string inside the message. sessionInfo, gameData and submitListener
         // must all be set by now.
         String jsonLog = new Gson().toJson(log);
         GameMessage msgResults = new GameMessage<>(
                 sessionInfo.getPlayerTableId(),
                 Application.profile.userDetails.getPlayerId(),
                 gameData.getEventData().getGameResult().getGameDict().getGameId(),
                 gameData.getEventData().getTableId(),
                 gameData.getEventData().getLobbyId(),
                 sessionInfo.getLobby(),
                 gameData.getEventData().getGameResult().getGameDict().getGameType(),
                 score,
                 gameData.getEventData().getGameResult().getGameDict().getGameNumber(),
                 gameData.getEventData().getGameResult().getGameDict().getPlayerList(),
                 jsonLog,
                 TrialLog.class
         );
         SocketEnvelope e = new SocketEnvelope();
         e.setMessage(new SocketEvent(AppConstants.PLAYER_GAME_RESPONSE_TYPE, msgResults));
         submitListener.onSubmit(e);
     }

    private void saveResults() {
        // Build the trial log and hand it to resultListener
        TrialLog log = new TrialLog();
        log.setResponses(trials); // add the responses...
        resultListener.onResult(log, score);
    }

    public void updateInstructions(boolean correct) {
        // Provide feedback
        if(mode == 2) {
             if (correct) {
                 // feedbackCount is the net of correct minus wrong answers, counted only in mode
                 // 2.
                 feedbackCount ++;
             } else {
                 feedbackCount --;
             }

             // Above 6, the text and colour follow the latest answer. E.g. at 8 a wrong answer
             // gives 7 and the negative text, while at 7 it gives 6 and the plain instructions.
             if (feedbackCount > 6 && correct) {
                 instructionText.setText(R.string.how_to_pos_feedback);
                 instructionText.setTextColor(getResources().getColor(R.color.neon_green));
             } else if (feedbackCount > 6){
                 instructionText.setText(R.string.how_to_neg_feedback);
                 instructionText.setTextColor(getResources().getColor(R.color.neon_red));
             } else  {
                 instructionText.setText(R.string.htp_sorting);
                 instructionText.setTextColor(getResources().getColor(R.color.textColorSubDark));
             }
             // Provide ability to advance past the tutorial...
             if(feedbackCount > 12) {
                 endGame();
                 gameLayout.setOnTouchListener(null);
                 instructionText.setText(R.string.how_to_tutorial_end);
                 instructionText.setTextColor(getResources().getColor(R.color.neon_green));
             }
        }
    }

    public int feedbackCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getContext();
        View fragmentView = inflater.inflate(R.layout.fragment_sorting, container, false);

        gestureDetector = new GestureDetector(context, new SwipeListener());

        gameLayout = fragmentView.findViewById(R.id.gameLayout);
        // Swipes on gameLayout reach SwipeListener through touchListener.
        gameLayout.setOnTouchListener(touchListener);

        visualTimer = fragmentView.findViewById(R.id.visualTimer);
        visualTimer.setVisibility(View.GONE);

        cardImage = fragmentView.findViewById(R.id.sortingCardImageView);

        instructionLayout = fragmentView.findViewById(R.id.fl_instruction);
        instructionText = fragmentView.findViewById(R.id.tv_instruction);

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // startRound sets the card image and starts animations, so it runs only after onCreateView
        // has bound every view.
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

    public interface SubmitListener {
        void onSubmit(SocketEnvelope envelope);
    }

    public interface ResultListener {
        void onResult(TrialLog log, int score);
    }
}
