package com.talreria.dominator.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brain.puzzle.battle.R;
import com.google.android.material.snackbar.Snackbar;

import app.base.BaseRewardActivity;
import app.calc.card.CardCalculationFragment;
import app.flick.FlickMasterFragment;
import app.game.GameEventListener;
import app.game.highlow.HigherLowerFragment;
import app.gameplay.GamePlayFragment;
import app.matching.MatchingFragment;
import app.model.response.HeadToHeadJoinResponse;
import app.puzzle.game.GameFragment;
import app.quiz.game.SimplicityFragment;
import app.sorting.SortingFragment;
import app.util2.AppConstants;
import concentration.ConcentrationFragment;
import game.operations.OperationsFragment;

/**
 * Host of a practice round. The starter (GameInfoActivity) puts the game's code under "gameType",
 * the mode under "mode" (0 practice, 2 tutorial) and the round's length in seconds under
 * "gamePlayTime". It shows how to play, then the game fragment in that mode with its running
 * score, then GamePlayFragment's round end with the result. The fragments are shown in gameContainer.
 */
public class GamePracticeActivity extends BaseRewardActivity implements GameEventListener {

    /** How long the how-to-play phase shows before the game starts. */
    public static final int HOW_TO_PLAY_MILLIS = 3000;

    public FrameLayout gameContainer;
    public TextView scoreText;
    public String gameType;
    public int mode;
    public HeadToHeadJoinResponse roundSettings = new HeadToHeadJoinResponse();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_practice);
        gameContainer = findViewById(R.id.gameContainer);
        scoreText = findViewById(R.id.practiceScoreText);
        gameType = getIntent().getStringExtra("gameType");
        mode = getIntent().getIntExtra("mode", 0);
        roundSettings.gamePlayTime = getIntent().getIntExtra("gamePlayTime", AppConstants.DEFAULT_LIMIT);

        GamePlayFragment howToPlay = new GamePlayFragment();
        howToPlay.setGameMode(mode);
        howToPlay.setGameType(gameType);
        howToPlay.setPhase(GamePlayFragment.PHASE_HOW_TO_PLAY);
        show(howToPlay);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startGame();
            }
        }, HOW_TO_PLAY_MILLIS);
    }

    /**
     * Nothing once the player has left: the how-to-play delay, or a round's end that was already
     * blinking, may still come.
     */
    private void show(Fragment fragment) {
        if (!isFinishing()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.gameContainer, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Every setter runs before the fragment is added: the games start in onViewCreated.
     */
    public void startGame() {
        Fragment game;
        switch (gameType) {
            case "HL":
                HigherLowerFragment hl = new HigherLowerFragment();
                hl.setMode(mode);
                hl.setSessionInfo(roundSettings);
                hl.setScoreView(this);
                hl.setResultListener((log, score) -> showRoundEnd(score));
                game = hl;
                break;
            case "FTA":
                FlickMasterFragment fta = new FlickMasterFragment();
                fta.setMode(mode);
                fta.setSession(roundSettings);
                fta.setGameController(this);
                fta.setRoundListener((responses, score) -> showRoundEnd(score));
                game = fta;
                break;
            case "SORT":
                SortingFragment sort = new SortingFragment();
                sort.setMode(mode);
                sort.setSessionInfo(roundSettings);
                sort.setGameController(this);
                sort.setResultListener((log, score) -> showRoundEnd(score));
                game = sort;
                break;
            case "CONC":
                ConcentrationFragment conc = new ConcentrationFragment();
                conc.setMode(mode);
                conc.setSettings(roundSettings);
                conc.setScoreBar(this);
                conc.setResultListener((result, score) -> showRoundEnd(score));
                game = conc;
                break;
            case "MG":
                MatchingFragment mg = new MatchingFragment();
                mg.setMode(mode);
                mg.setLevelInfo(roundSettings);
                mg.setProgress(this);
                mg.setResponseListener((log, score) -> showRoundEnd(score));
                game = mg;
                break;
            case "OP":
                OperationsFragment op = new OperationsFragment();
                op.setGameMode(mode);
                op.setGameConfig(roundSettings);
                op.setScorer(this);
                op.setAnswerListener((batch, score) -> showRoundEnd(score));
                game = op;
                break;
            case "SMPCT":
                SimplicityFragment smpct = new SimplicityFragment();
                smpct.setMode(mode);
                smpct.setPlayer(roundSettings);
                smpct.setTickController(this);
                smpct.setResultListener((submission, score) -> showRoundEnd(score));
                game = smpct;
                break;
            case "CC":
                CardCalculationFragment cc = new CardCalculationFragment();
                cc.setGameMode(mode);
                cc.setPlayerProfile(roundSettings);
                cc.setScoreBar(this);
                cc.setResponseSink((responses, score) -> showRoundEnd(score));
                game = cc;
                break;
            default:
                GameFragment ttn = new GameFragment();
                ttn.setMode(mode);
                ttn.setSession(roundSettings);
                ttn.setScoreBoard(this);
                ttn.setCompletionListener((log, score) -> showRoundEnd(score));
                game = ttn;
                break;
        }
        updateScore(0);
        scoreText.setVisibility(View.VISIBLE);
        show(game);
    }

    @Override
    public void updateScore(int score) {
        scoreText.setText(String.valueOf(score));
    }

    /**
     * The result listener that follows shows the round's end.
     */
    @Override
    public void onGameEnd() {
    }

    /**
     * GamePlayFragment's round end: the score, Play again (finish, back to GameInfoActivity) and
     * the reward button (showRewardSnackbar).
     */
    public void showRoundEnd(int score) {
        GamePlayFragment roundEnd = new GamePlayFragment();
        roundEnd.setGameMode(mode);
        roundEnd.setGameType(gameType);
        roundEnd.setPhase(GamePlayFragment.PHASE_ROUND_END);
        roundEnd.setResultMessage(getString(R.string.practice_round_end, score));
        roundEnd.setPlayAgainEnabled(true);
        roundEnd.setRewardEnabled(true);
        show(roundEnd);
    }

    /**
     * The round end's reward button: a rewarded ad, then a top-up (the server picks the amount),
     * then the server's message in a snackbar and a wallet refresh.
     */
    public void showRewardSnackbar() {
        rewardWithSnackbar(gameContainer, 0);
    }
}
