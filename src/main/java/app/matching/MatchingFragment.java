/*
 * Runs a timed pair-finding game in which the player taps two tiles and scores when their
 * characters match. Boards come from the session's event list, or in modes 0 and 2 they are
 * generated by buildBoards and generateTiles, and each generated board has exactly one repeated
 * value. showBoard puts the current board into a RecyclerView through TileAdapter, whose taps come
 * back to onTileTapped; each attempt is scored by applyScore and logged as a Response. The game
 * ends when the boards run out, the time limit fires or the tutorial completes, and a blinking
 * fade then leads to finishLevel. The mode, session and listeners must be set before the view is
 * created, because onViewCreated starts the level at once.
 */
package app.matching;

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
import java.util.Collections;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MatchingFragment extends Fragment {

    /**
     * Receives the packed socket message when a mode 1 game ends; with no listener set,
     * submitResult throws NullPointerException.
     */
    public interface SubmitListener {
        void onSubmit(SocketEnvelope socketEnvelope);
    }

    /**
     * Receives the answer log and the final score when the game ends in any mode other than 1.
     */
    public interface ResponseListener {
      void onResponse(ResponseLog responseLog, int score);
    }

    public ResponseListener responseListener;
    public SubmitListener submitListener;
    public GameEventListener progress;
    public SocketEvent session;

    public RelativeLayout gameLayout;
    public HeadToHeadJoinResponse levelInfo;
    public ArrayList<Response> responses;
    public FrameLayout visualTimer;

    public TextView instructionText;

    public TileAdapter tileAdapter;
    public RecyclerView tilesRecycler;

    public FrameLayout instructionLayout;
    /**
     * First tapped tile of the current attempt, or null when nothing is selected. firstIndex is
     * its adapter position and is reset to 0 when the selection clears, so it only has meaning
     * while firstTile is set.
     */
    public Tile firstTile;
    public int firstIndex;

    /**
     * Created once by startEndAnimation and never cleared, so a non-null value marks the game as
     * ending; both onTileTapped and startEndAnimation test it.
     */
    public ValueAnimator fadeAnimator;
    public ResponseLog responseLog;
    public Context context;

    /**
     * Game length in seconds, converted to milliseconds for the end timer. setLevelInfo replaces
     * the default, and mode 2 forces it to 300.
     */
    public int timeLimit = AppConstants.DEFAULT_LIMIT;
    /**
     * Mode 0 plays locally generated boards and mode 2 is the tutorial on generated boards. Any
     * other value, such as 1, plays the session's boards, and only mode 1 submits over the socket.
     */
    public int mode = 0;
    public static final int LEVEL_COUNT = 60;
    public ArrayList<Grid> boards;
    public Random random = new Random();
    public int boardIndex = 0;
    public int score = 0;
    public Timer timer;
    /**
     * Added to the points of each fast match. It rises by AppConstants.currentMode on each match
     * and falls by 1 on each mismatch, with no bounds, so it can go below zero.
     */
    public int multiplier = 1;
    /**
     * Tutorial progress; it moves up on matches and down on mismatches, and only mode 2 uses it.
     */
    public int tutorialStep = 0;

    public void setSession(SocketEvent session) {
        this.session = session;
        // These deserialized boards are kept only when the mode is neither 0 nor 2, because those
        // modes rebuild the list in startLevel.
        this.boards = session.getEventData().getGameResult().getGameDict().getGameJson().eventList;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public MatchingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The game starts as soon as the view exists, so the mode, session, level info and
        // listeners must already be set.
        startLevel();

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = getContext();
        View v = inflater.inflate(R.layout.fragment_matching, container, false);
        gameLayout = v.findViewById(R.id.gameLayout);
        visualTimer = v.findViewById(R.id.visualTimer);
        // The blink overlay stays hidden until startEndAnimation shows it.
        visualTimer.setVisibility(View.GONE);
        tilesRecycler = v.findViewById(R.id.tiles_recycler_view);
        instructionLayout = v.findViewById(R.id.fl_instruction);
        instructionText = v.findViewById(R.id.tv_instruction);
        return v;
    }


    public void setProgress(GameEventListener p) {
        progress = p;
    }

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public void setLevelInfo(HeadToHeadJoinResponse levelInfo) {
        this.levelInfo = levelInfo;
        // startLevel reads this value when it schedules the end timer, so this call must come
        // before the view is created to take effect.
        this.timeLimit = levelInfo.getGamePlayTime();
    }

    public void showBoard() {
        // Past the last board the game ends instead of drawing a board; nextBoard leads here after
        // the final match.
        if (boardIndex >= boards.size()) {
            startEndAnimation();
        } else {
            Grid board = boards.get(boardIndex);
            int colNumber = board.getCol();

            // The span count is the column count, so the tiles wrap into getRow rows. A new layout
            // manager and adapter replace the previous board's on each call.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, colNumber);

            tileAdapter = new TileAdapter(context, board.getTiles(), new TileAdapter.OnTileClickListener() {
                @Override
                public void onTileClick(int position, Tile tile) {
                    onTileTapped(position, tile);
                }
            });

            tilesRecycler.setLayoutManager(gridLayoutManager); // set LayoutManager to RecyclerView
            tilesRecycler.setAdapter(tileAdapter);

            // Timing for the next answer starts once the board is shown; onTileTapped stops it and
            // reads the elapsed time.
            PlayTimer.start();
        }
    }

    public  void startLevel() {
        // Resets the answer clock before the first board starts it.
        PlayTimer.reset();
        if (mode == 0) {
            buildBoards();
            instructionLayout.setVisibility(View.GONE);
        } else if (mode == 2) {
            buildBoards();
            timeLimit = 300;
            instructionLayout.setVisibility(View.VISIBLE);
        } else {
            instructionLayout.setVisibility(View.GONE);
        }

        showBoard();

        responses = new ArrayList<>();
        score = 0;

        // Only one end timer runs per view. onDestroyView and startEndAnimation cancel it and set
        // it to null, so a later startLevel can schedule a new one.
        if (timer == null) {
            timer = new Timer();
            // A TimerTask runs on the timer's own thread, so the end animation is posted back to
            // the UI thread through the Activity held in context.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ((Activity) contextOf(MatchingFragment.this)).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startEndAnimation();
                        }
                    });
                }
            }, AppUtils.secondsToMillis(timeLimit));
        }
    }

    /**
     * Static accessors that let the anonymous timer and animator callbacks reach this instance's
     * fields.
     */
    public static Context contextOf(MatchingFragment matchingFragment) {
        return matchingFragment.context;
    }

    public void startEndAnimation() {
        // Runs only once per fragment instance; later calls from the timer, the last board or the
        // tutorial find the animator already set and do nothing.
        if (fadeAnimator == null) {
            // Alpha runs from 1 to 0 in 400 ms, then plays in reverse with 5 repeats, so 6 passes
            // give 2400 ms of blinking before onAnimationEnd.
            fadeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            fadeAnimator.setDuration(400);
            fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    visualTimerOf(MatchingFragment.this).setAlpha((Float) animation.getAnimatedValue());
                }
            });
            fadeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    visualTimerOf(MatchingFragment.this).setVisibility(View.VISIBLE);
                    visualTimerOf(MatchingFragment.this).setAlpha(1.0f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hides the overlay and the board, then finishes the level.
                    visualTimerOf(MatchingFragment.this).setVisibility(View.GONE);
                    gameLayoutOf(MatchingFragment.this).setVisibility(View.GONE);
                    onFadeEnd(MatchingFragment.this);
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
            // Stops the end timer so it cannot trigger a second end; the catch handles a timer
            // that was already cleared, for example by onDestroyView.
            try {
                timer.purge();
                timer.cancel();
                timer = null;
            } catch (NullPointerException e) {
                Log.d("NULL TIMER:", "startGameEndAnimation: ");
            }
        }
    }


    public static FrameLayout visualTimerOf(MatchingFragment matchingFragment) {
        return matchingFragment.visualTimer;
    }

    public static RelativeLayout gameLayoutOf(MatchingFragment matchingFragment) {
        return matchingFragment.gameLayout;

    }

    /**
     * Reached only when the end blink finishes.
     */
    public static void onFadeEnd(MatchingFragment matchingFragment) {
        matchingFragment.finishLevel();
    }

    // result is 1 for a match, 0 for a mismatch; rt is the reaction time in milliseconds
    private void applyScore(int result, int rt) {
        // relTime counts whole 100 ms steps, so rt 1250 gives 12.
        int relTime = rt/100;
        if (result == 1) {
            SoundEffectPlayer.playCorrect();
            // A match under 4500 ms earns 50 minus relTime plus the multiplier: relTime 12 with
            // multiplier 1 adds 39. Slower matches add a flat 5.
            if (relTime < 45) {
                score = score + 50 - relTime + multiplier;
            } else {
                score = score + 5;
            }
            multiplier += AppConstants.currentMode;
        } else {
            SoundEffectPlayer.playWrong();
            // A fast mismatch loses relTime plus 5 and a slow one loses 50, and every mismatch
            // loses another 50 below. A mismatch at 1250 ms therefore costs 67, and one at 5000 ms
            // costs 100.
            if (relTime < 45) {
                score = score - relTime - 5;
            } else {
                score = score - 50;
            }
            multiplier -= 1;
            score = score - 50;
        }
        // Tutorial feedback runs before the score is pushed, and it may start the end animation.
        updateInstruction(result == 1);

        progress.updateScore(score);
    }

    private void finishLevel() {
        progress.onGameEnd();
        // Mode 1 sends the log over the socket; every other mode hands the log and the score to
        // responseListener.
        if (mode == 1) {
            submitResult();
        } else {
            submitLocalResult();
        }
    }

    private void submitLocalResult() {
        ResponseLog response = new ResponseLog();
        response.setResponses(this.responses);
        responseListener.onResponse(response, score);
    }

    private void submitResult() {
        ResponseLog response = new ResponseLog();
        response.setResponses(this.responses);
        // The answer log travels as a JSON string such as {"responses":[{"r":1,"rt":1250}]}. It
        // goes inside a message built from the level info, the player profile and the session's
        // event data.
        String gameResponse = new Gson().toJson(response);
    GameMessage message = new GameMessage(levelInfo.getPlayerTableId(), Application.profile.userDetails.getPlayerId(), this.session.getEventData().getGameResult().getGameDict().getGameId(), this.session.getEventData().getTableId(), this.session.getEventData().getLobbyId(), levelInfo.getLobby(), this.session.getEventData().getGameResult().getGameDict().getGameType(),this.score, this.session.getEventData().getGameResult().getGameDict().getGameNumber(), this.session.getEventData().getGameResult().getGameDict().getPlayerList(), gameResponse, ResponseLog.class);
        SocketEnvelope socketEnvelope = new SocketEnvelope();
        // Wraps the message as a player game response event; submitListener does the actual
        // sending.
        socketEnvelope.setMessage(new app.socket.message.SocketEvent(AppConstants.PLAYER_GAME_RESPONSE_TYPE, message));
        this.submitListener.onSubmit(socketEnvelope);
    }

    public void updateInstruction(boolean result) {
        if (mode == 2) {
            // Each match moves one step forward and each mismatch one step back, so the step can
            // drop below zero.
            if (result) {
                tutorialStep++;
            } else {
                tutorialStep--;
            }

            // After step 6 the text becomes right or wrong feedback on the latest answer; until
            // then the instructions show.
            if (tutorialStep > 6 && result) {
                instructionText.setText(R.string.how_to_pos_feedback);
                instructionText.setTextColor(getResources().getColor(R.color.neon_green));
            } else if (tutorialStep > 6) {
                instructionText.setText(R.string.how_to_neg_feedback);
                instructionText.setTextColor(getResources().getColor(R.color.neon_red));
            } else {
                instructionText.setText(R.string.htp_matching);
                instructionText.setTextColor(getResources().getColor(R.color.textColorSubDark));
            }

            // Step 13 ends the tutorial, for example after 13 matches with no mismatches, or 14
            // matches and 1 mismatch.
            if (tutorialStep > 12) {
                startEndAnimation();
                instructionText.setText(R.string.how_to_tutorial_end);
                instructionText.setTextColor(getResources().getColor(R.color.neon_green));
            }
        }
    }

    public void nextBoard() {
        // Advancing past the last board makes showBoard start the end animation.
        boardIndex += 1;
        showBoard();
    }

    public void buildBoards() {
        boards = new ArrayList<>();
        // Builds LEVEL_COUNT boards that grow in size. Boards 0 to 2 are 2 rows by 3 columns, 3 to
        // 5 are 3 by 3, 6 to 11 are 3 by 4, 12 to 17 are 4 by 4, and 18 onward are 5 by 4.
        for (int i = 0; i < LEVEL_COUNT; i += 1) {
            ArrayList<Tile> tiles = new ArrayList<>();
            int end = 41;
            int rowCount = 4;
            int colCount = 3;
            // start and end bound the numbers given to randomInRange, and end is exclusive, so the
            // defaults give numbers 1 to 40.
            int start = 1;
            if (i < 3) {
                rowCount = 2;
                // The first twelve boards draw only numbers 15 to 40.
                start = 15;
            } else if (i < 6) {
                rowCount = 3;
                start = 15;
            } else if (i < 12) {
                rowCount = 3;
                colCount = 4;
                start = 15;
            } else if (i < 18) {
                rowCount = 4;
                colCount = 4;
            } else {
                start = 1;
                rowCount = 5;
                colCount = 4;
                // The largest boards draw numbers 1 to 66, which leaves plenty of distinct values
                // for 20 tiles.
                end = 67;
            }

           for (Character c : generateTiles(rowCount, colCount ,start, end)) {
               tiles.add(new Tile(c));
            }

            // Grid takes the row count first, then the column count.
            boards.add(new Grid(rowCount, colCount, tiles));
        }
    }

    // One matching pair plus distinct single tiles, shuffled.
    public ArrayList<Character> generateTiles(int rowCount, int colCount, int start, int end) {
        ArrayList<Character> tiles = new ArrayList<>();
        // The pair value is drawn first and added twice.
        int num = randomInRange(start, end);
        char tileVal = (char) toCharCode(num);
        tiles.add(tileVal);
        tiles.add(tileVal);

        // The range must hold at least tileNum - 1 distinct numbers, or the retry loop never ends.
        // A 5 by 4 board needs 19 of its 66.
        int tileNum = rowCount * colCount;

        int index = 2;
        // Any number whose code is already on the board is redrawn, so every value except the pair
        // is unique.
        while (index < tileNum) {
            num = randomInRange(start, end);
            int code = toCharCode(num);
            char tileChar = (char) code;
            if (tiles.contains(tileChar) || code == tileVal) {
                continue;
            }
            tiles.add(tileChar);
            index += 1;
        }

        // Shuffling moves the pair to random positions.
        Collections.shuffle(tiles);
        return tiles;
    }

    // Maps a tile number onto consecutive printable character code ranges.
    public int toCharCode(int tileVal) {
        // The four bands map contiguously and never overlap: 1-4 to 35-38, 5-14 to 48-57, 15-41 to
        // 64-90 and 42-67 to 97-122. For example, 15 gives 15 + 63 - 14 = 64, and numbers above 67
        // come back unchanged.
        if (tileVal <= 4) {
            return tileVal + 34;
        } else if (tileVal <= 14) {
            return tileVal + 47 - 4;
        } else if (tileVal <= 41) {
            return tileVal + 63 - 14;
        } else if (tileVal <= 67) {
            return tileVal + 96 - 41;
        }
        return tileVal;
    }

    public void onTileTapped(int index, Tile tile) {
        // The end blink takes no more answers.
        if (fadeAnimator != null) {
            return;
        }
        // The first tap selects and highlights the tile.
        if (firstTile == null) {
            firstTile = tile;
            firstIndex = index;
            tile.setSelected(true);
            tileAdapter.notifyItemChanged(index);
        } else if (firstIndex == index) {
            deselectTile(firstIndex, firstTile);
            deselectTile(index, tile);
            firstTile = null;
            firstIndex = 0;
        } else {
            // The characters are compared by value with equals.
            if (firstTile.getValue().equals(tile.getValue())) {
                // The clock stops, and its elapsed time is the reaction time that is both scored
                // and logged.
                PlayTimer.stop();
                applyScore(1, (int) PlayTimer.getElapsedMillis());
                responses.add(new Response(1, (int) PlayTimer.getElapsedMillis()));
                deselectTile(firstIndex, firstTile);
                deselectTile(index, tile);
                firstTile = null;
                firstIndex = 0;
                // Only a match moves on to the next board; after a mismatch the same board stays.
                nextBoard();
            } else {
                PlayTimer.stop();
                applyScore(0, (int) PlayTimer.getElapsedMillis());
                responses.add(new Response(0, (int) PlayTimer.getElapsedMillis()));
                deselectTile(firstIndex, firstTile);
                deselectTile(index, tile);
                firstTile = null;
                firstIndex = 0;

            }
        }
    }

    public int randomInRange(int start, int end) {
        // Returns a number from start to end - 1. end must exceed start, because Random.nextInt
        // rejects a bound of zero or less.
        return random.nextInt(end - start) + start;
    }

    public void deselectTile( int index, Tile t) {
        // Rebinding this position makes TileAdapter redraw the tile with its unselected look.
        t.setSelected(false);
        tileAdapter.notifyItemChanged(index);
    }

}
