/*
 * Runs a timed pair-matching game. startGame picks the levels, and showNextLevel binds one board
 * to a new CardAdapter. A tap on memorizedTextView arms every card on that board. The adapter
 * reports each tapped card to onCardFlipped, which pairs taps and either marks a match or re-arms
 * a miss. onLevelCompleted then scores the board, stores its RoundResult and moves on. A Timer, or
 * running out of levels, calls endGame, whose blink animation ends by sending results through
 * RequestSender in mode 1 or handing them to ResultListener otherwise. setMode, and in mode 1
 * setSession, must come before the view is created, because onViewCreated starts the game.
 */
package concentration;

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

import app.game.GameEventListener;
import app.model.response.HeadToHeadJoinResponse;
import app.socket.message.GameMessage;
import app.socket.message.SocketEnvelope;
import app.battle.model.SocketEvent;
import app.util2.AppConstants;
import app.util2.AppUtils;
import app.util2.PlayTimer;
import app.util2.SoundEffectPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class ConcentrationFragment extends Fragment {
    public SocketEvent session;
    public HeadToHeadJoinResponse settings;

    public RecyclerView cardsRecyclerView;
    public CardAdapter adapter;
    public Context context;
    public ArrayList<Level> levels;

    /**
     * Counted in seconds: startGame converts it to milliseconds for the end timer, setSettings
     * replaces it, and tutorial mode forces 300.
     */
    public int timeLimit = AppConstants.DEFAULT_LIMIT;
    // 0: locally generated levels, 1: session levels with results sent, 2: tutorial
    public int mode = 0;
    /**
     * Index into levels; a value equal to levels.size() means no board is left and leads to
     * endGame.
     */
    public int currentLevel = 0;
    public int score = 0;
    /**
     * Grows with each completed level and is added to score in full every time, so earlier bonuses
     * count again on later levels.
     */
    public int bonus = 0;
    /**
     * Pairs matched on the current board; onLevelCompleted resets it to 0 once it reaches the
     * board's pair count.
     */
    public int matchedPairs = 0;
    /**
     * Tutorial progress; it rises by one for each board finished in mode 2 and ends the tutorial
     * once it passes 4.
     */
    public int feedbackCount = 0;

    public RelativeLayout gameLayout;
    public FrameLayout endOverlay;
    public ResultListener resultListener;
    public GameEventListener scoreBar;
    public RequestSender requestSender;
    public ArrayList<RoundResult> roundResults;
    public RoundResult currentRound;
    public TextView memorizedTextView;
    public TextView instructionText;
    public FrameLayout instructionLayout;
    public static final int LEVEL_COUNT = 60;

    /**
     * firstCard is null while no card of a pair has been picked; firstCardPosition only has
     * meaning when it is not.
     */
    public int firstCardPosition = 0;
    public Card firstCard;

    /**
     * Re-arms a missed card: setting faceUp makes the adapter turn it back to side 1 and accept
     * another tap on the rebind.
     */
    public void flipCardDown(Card card, int position){
        card.setFaceUp(true);
        card.setMatched(false);
        adapter.notifyItemChanged(position);
    }

    /**
     * matched hides the card on rebind, and clearing faceUp keeps it from taking taps.
     */
    public void markCardMatched(Card card, int position) {
        card.setFaceUp(false);
        card.setMatched(true);
        adapter.notifyItemChanged(position);
    }

    /**
     * Example: 6 correct, 2 wrong, bonus 0 before, 4200 ms. That gives 42 tenths; 120 - 20 = 100
     * points; bonus becomes 25 and is added; 100 - 42 = 58 more, so the round adds 183.
     */
    private void updateScore(int timeTaken){

        timeTaken = timeTaken / 100; // milliseconds to tenths of a second
        score += currentRound.correct * 20;
        score -= currentRound.wrong * 10;
        // Correct equals the pairs matched on the board, so generated boards of 3 pairs add 10,
        // while those of 4 and 6 add 25; only boards with more than 6 pairs reach 50.
        if(currentRound.correct<=3)
            bonus+=10;
        else if(currentRound.correct<=6)
            bonus+=25;
        else
            bonus+=50;
        score += bonus;

        // The time bonus falls from 100 at 0 tenths to 6 at 94, then stays at 5 from 9.5 seconds
        // on.
        if(timeTaken< 95)
            score += (100 - timeTaken);
        else{
            score += 5;
        };
        scoreBar.updateScore(score);

    }

    private void onCardFlipped(int position, Card card) {
        // The end blink takes no more answers.
        if (endAnimator != null) {
            return;
        }

        if(firstCard == null) {

            // if this is the first card in the pair, just capture the info and wait for the
            // next flip
            firstCard = card;
            firstCardPosition = position;
        } else {
            // the user selected two cards; let's see if they match
            if(firstCard.getValue() == card.getValue()) {

                // this pair is a winner!  Disable them in the grid so nobody can touch them
                currentRound.correct++;
                SoundEffectPlayer.playCorrect();
                markCardMatched(firstCard, firstCardPosition);
                markCardMatched(card, position);
                // The selection is cleared before onLevelCompleted may build the next board, so no
                // card from this board stays as firstCard.
                resetSelection();
                matchedPairs++;
                onLevelCompleted();

            } else {
                currentRound.wrong++;
                SoundEffectPlayer.playWrong();
                // Both cards become tappable again rather than staying on side 0, so the player
                // can retry them.
                flipCardDown(firstCard, firstCardPosition);
                flipCardDown(card, position);
                resetSelection();
            }
        }

    }

    private void onEndAnimationDone(){
        scoreBar.onGameEnd();
        // Only mode 1 sends results. Modes 0 and 2 both go to saveLocalResults.
        if(mode == 1) {
            sendResultsToServer();
        } else {
            saveLocalResults();
        }
    }

    /**
     * Needs settings, session and requestSender to be set. The final score travels as its own
     * field, and the round list travels as Gson JSON of a GameResult.
     */
    private void sendResultsToServer(){
        GameResult result = new GameResult();
        result.setResponses(this.roundResults);
        String json = new Gson().toJson(result);
        GameMessage message = new GameMessage(
                this.settings.getPlayerTableId(),
                Application.profile.userDetails.getPlayerId(),
                this.session.getEventData().getGameResult().getGameDict().getGameId(),
                this.session.getEventData().getTableId(),
                this.session.getEventData().getLobbyId(),
                this.settings.getLobby(),
                this.session.getEventData().getGameResult().getGameDict().getGameType(),
                score,
                this.session.getEventData().getGameResult().getGameDict().getGameNumber(),
                this.session.getEventData().getGameResult().getGameDict().getPlayerList(),
                json,
                GameResult.class);
        SocketEnvelope envelope = new SocketEnvelope();
        envelope.setMessage(new app.socket.message.SocketEvent(AppConstants.PLAYER_GAME_RESPONSE_TYPE, message));
        this.requestSender.send(envelope);
    }

    private void saveLocalResults(){
        GameResult result = new GameResult();
        result.setResponses(this.roundResults);
        // Passes the round list and final score to the host, which must have set a ResultListener.
        resultListener.onResult(result, score);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = this.getContext();
        // Set up the views
        View rootView = inflater.inflate(R.layout.fragment_concentration, container, false);
        gameLayout = rootView.findViewById(R.id.gameLayout);
        endOverlay = rootView.findViewById(R.id.visualTimer);
        endOverlay.setVisibility(View.GONE);
        cardsRecyclerView = rootView.findViewById(R.id.cards_recycler_view);
        memorizedTextView = rootView.findViewById(R.id.memorizedTextView);
        // Tapping the prompt starts the board: every card on the current level is set faceUp and
        // rebound, which makes each one tappable.
        memorizedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundEffectPlayer.playClick();
                memorizedTextView.setVisibility(View.GONE);
                if(mode == 2)
                    instructionText.setText(getResources().getString(R.string.htp_conc_2));
                // If completing the last board already moved currentLevel past the end, the tap
                // ends the game instead.
                if(currentLevel >= levels.size())
                    endGame();
                else {
                    // Level.getCards returns its stored list, the same one the adapter holds, so
                    // these flags reach the bound views.
                    for (Card card: levels.get(currentLevel).getCards()) {
                        card.setFaceUp(true);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        instructionLayout = rootView.findViewById(R.id.fl_instruction);
        instructionText = rootView.findViewById(R.id.tv_instruction);

        return rootView;
    }

    public void resetSelection() {
        firstCard = null;
        firstCardPosition = 0;
    }

    public void setSession(SocketEvent session) {
        this.session = session;
        // These levels are only used in mode 1, since modes 0 and 2 replace them in startGame.
        this.levels = session.getEventData().getGameResult().getGameDict().getGameJson().statList;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setScoreBar(GameEventListener scoreBar){
        this.scoreBar =scoreBar;
    }

    public void setRequestSender(RequestSender requestSender){
        this.requestSender = requestSender;
    }

    public void setResultListener(ResultListener listener){
        this.resultListener = listener;
    }

    public void setSettings(HeadToHeadJoinResponse settings) {
        this.settings = settings;
        this.timeLimit = this.settings.getGamePlayTime();
    }

    public Timer timer;


    public ValueAnimator endAnimator;
    /**
     * Builds 60 boards: indexes 0 to 2 are 2x3 (3 pairs), 3 and 4 are 2x4 (4 pairs), and 5 to 59
     * are 3x4 (6 pairs).
     */
    private void generateLevels() {
        levels = new ArrayList<>();
        for(int i = 0; i < LEVEL_COUNT; i++) {
            if(i < 3) {
                addLevel(2, 3);
            } else if(i < 5) {
                addLevel(2, 4);
            } else {
                addLevel(3, 4);
            }
        }
    }

    /**
     * Example: a 2x3 board gives values 1, 2 and 3, two cards each, shuffled into 6 cards. An odd
     * rows times cols rounds the pair count down.
     */
    private void addLevel(int rows, int cols) {
        ArrayList<Card> cards = new ArrayList<>();
        for(int i = 1; i <= rows * cols / 2; i++) {
            cards.add(new Card(i));
            cards.add(new Card(i));
        }
        Collections.shuffle(cards);
        levels.add(new Level(rows, cols, cards));
    }

    public void showNextLevel(){
        if(currentLevel >= levels.size())
            endGame();

        else {
            Level level = levels.get(currentLevel);
            currentRound = new RoundResult();

            int cols = level.getCols();

            // Only session levels can have more than 3 rows, since generated boards stop at 3.
            if (level.getRows() > 3) {
                cardsRecyclerView.setScaleX(0.9f);
                cardsRecyclerView.setScaleY(0.9f);
            } else {
                cardsRecyclerView.setScaleX(1.0f);
                cardsRecyclerView.setScaleY(1.0f);
            }

            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, cols);
            // Each level gets a fresh adapter over its own card list, and every tap routes into
            // onCardFlipped.
            adapter = new CardAdapter(context, level.getCards(), new CardAdapter.OnCardClickListener() {
                @Override
                public void onCardClick(int position, Card card) {
                    onCardFlipped(position, card);
                }
            });
            cardsRecyclerView.setLayoutManager(gridLayoutManager);
            cardsRecyclerView.setAdapter(adapter);
            // The per-level clock runs from here until onLevelCompleted stops it.
            PlayTimer.start();
        }
    }

    public void startGame(){
        PlayTimer.reset();
        if(mode == 0) {
            generateLevels();
            instructionLayout.setVisibility(View.GONE);
        } else if(mode == 2) {
            generateLevels();
            timeLimit = 300;
            instructionLayout.setVisibility(View.VISIBLE);
        } else {
            instructionLayout.setVisibility(View.GONE);
        }
        // showNextLevel only creates currentRound and binds the board, so clearing roundResults
        // and score afterwards loses nothing.
        showNextLevel();
        roundResults = new ArrayList<>();
        score = 0;
        // The timer fires once, after timeLimit, on a background thread, and moves endGame onto
        // the UI thread through the hosting Activity.
        if(timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            endGame();
                        }
                    });
                }
            }, AppUtils.secondsToMillis(timeLimit));
        }
    }

    public void endGame() {
        // endAnimator doubles as a one-shot flag: later calls do nothing, and onCardFlipped
        // ignores taps from here on.
        if (endAnimator == null) {
            endAnimator = ValueAnimator.ofFloat(1f, 0f);
            endAnimator.setDuration(400);
            endAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
               @Override
               public void onAnimationUpdate(ValueAnimator valueAnimator) {
                   endOverlay.setAlpha((float)valueAnimator.getAnimatedValue());
               }

            });
            endAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    endOverlay.setVisibility(View.VISIBLE);
                    endOverlay.setAlpha(1);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    endOverlay.setVisibility(View.GONE);
                    gameLayout.setVisibility(View.GONE);

                    onEndAnimationDone();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            // Six passes of 400 ms blink the overlay for about 2.4 seconds before onAnimationEnd
            // hides it and the game layout.
            endAnimator.setRepeatMode(ValueAnimator.REVERSE);
            endAnimator.setRepeatCount(5);

            endAnimator.start();
            // timer is null when endGame runs before startGame schedules it, which happens when
            // there are no levels, or after onDestroyView has cleared it; the catch covers both
            // cases.
            try {
                timer.purge();
                timer.cancel();
                timer = null;
            } catch(NullPointerException npe) {
                Log.d("NULL TIMER:", "startGameEndAnimation: ");
            }

        }
    }

    /**
     * Example in mode 2: the 4th finished board sets the count to 4 and shows the positive text,
     * and the 5th sets it to 5, starts endGame and shows the end text.
     */
    public void updateTutorialFeedback(boolean isCorrect) {
        if(mode == 2) {
            if(isCorrect) {
                feedbackCount++;
            } else {
                feedbackCount--;
            }
            if(feedbackCount > 3 && isCorrect) {
                instructionText.setText(R.string.how_to_pos_feedback);
                instructionText.setTextColor(getResources().getColor(R.color.neon_green));
            } else if (feedbackCount > 3) {
                instructionText.setText(R.string.how_to_neg_feedback);
                instructionText.setTextColor(getResources().getColor(R.color.neon_red));
            } else {
                instructionText.setText(R.string.htp_conc_1);
                instructionText.setTextColor(getResources().getColor(R.color.textColorSubDark));
            }
            if(feedbackCount > 4){
                endGame();
                instructionText.setText(R.string.how_to_tutorial_end);
                instructionText.setTextColor(getResources().getColor(R.color.neon_green));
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

    public void onLevelCompleted() {
//      the level is complete once every pair on the board is matched
        // Example: 3x4 gives 12 / 2 = 6 pairs to match.
        int rows = levels.get(currentLevel).getRows();
        int maxPairs = rows * levels.get(currentLevel).getCols() / 2;
        if(matchedPairs == maxPairs) {
            currentLevel ++;
            matchedPairs = 0;
            PlayTimer.stop();
            // The clock is stopped before elapsed time is read, so reactionTime and the score use
            // the same milliseconds.
            currentRound.reactionTime = (int) PlayTimer.getElapsedMillis();
            updateScore((int) PlayTimer.getElapsedMillis());
            // The round is stored before showNextLevel replaces currentRound with a fresh one.
            roundResults.add(currentRound);

            showNextLevel();
            if(mode == 2) updateTutorialFeedback(true);
            // The prompt reappears, so the new board waits for a tap before its cards can be
            // picked.
            memorizedTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives the results in modes 0 and 2.
     */
    public interface ResultListener {
        void onResult(GameResult result, int score);
    }

    /**
     * Carries the result envelope in mode 1.
     */
    public interface RequestSender {
        void send(SocketEnvelope message);
    }

}
