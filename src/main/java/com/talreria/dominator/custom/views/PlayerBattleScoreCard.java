/*
 * Shows the player's and opponent's avatars and scores, with a seconds countdown driven by a
 * java.util.Timer. bind loads both images, sets both scores and the listener, then starts the
 * countdown. Each tick runs on the timer thread and posts the number to the UI thread; after the
 * last number it calls onCountdownFinished and discards the timer. A null countdownTimer means no
 * countdown is running, and both startCountdown and stopCountdown rely on that.
 */
package com.talreria.dominator.custom.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brain.puzzle.battle.R;

import de.hdodenhof.circleimageview.CircleImageView;

import app.util2.CrashLogger;
import com.bumptech.glide.Glide;

import java.util.Timer;
import java.util.TimerTask;

public class PlayerBattleScoreCard extends FrameLayout {

    public CircleImageView playerImage;
    public CircleImageView opponentImage;

    public TextView countdownText;

    public Context context;

    public Timer countdownTimer;

    public BattleCountdownListener countdownListener;

    public TextView playerScoreText;
    public TextView opponentScoreText;

    public Integer secondsLeft;

    public PlayerBattleScoreCard(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.view_battle_score_card, this, true);

        playerScoreText = findViewById(R.id.player_one_score);
        opponentScoreText = findViewById(R.id.player_two_score);

        playerImage = findViewById(R.id.player_one_image);
        opponentImage = findViewById(R.id.player_two_image);

        countdownText = findViewById(R.id.gameStartTimerTextView);
    }

    /**
     * Cancels a running countdown; a cancelled Timer runs no further ticks, so onCountdownFinished
     * is not called for it.
     */
    public void stopCountdown() {
        if(countdownTimer != null) {
            countdownTimer.purge();
            countdownTimer.cancel();
            countdownTimer.cancel();
            // Cleared so that the next startCountdown schedules a new one.
            countdownTimer = null;
        }
    }

    /**
     * If a countdown is already running, startCountdown ignores the new seconds and keeps the old
     * timer, though that timer will call the new listener.
     */
    public void bind(String playerScore, String playerImage, String opponentScore, String opponentImage, int seconds, BattleCountdownListener countdownListener) {

        Glide.with(context).asBitmap().load(playerImage).placeholder(this.getResources().getDrawable(R.drawable.gorilla_avatar)).into(this.playerImage);
        Glide.with(context).asBitmap().load(opponentImage).placeholder(this.getResources().getDrawable(R.drawable.gorilla_avatar)).into(this.opponentImage);

        playerScoreText.setText(playerScore);

        opponentScoreText.setText(opponentScore);

        this.countdownListener = countdownListener;

        startCountdown(seconds);
    }

    /**
     * Shows seconds at once, then ticks 100 ms later and every second after. Example with 3: it
     * shows 3 at once, then 2, 1 and 0 at about 0.1, 1.1 and 2.1 s, and finishes near 3.1 s.
     */
    public void startCountdown(int seconds) {

        if(countdownTimer == null) {
            countdownText.setText(String.valueOf(seconds));

            secondsLeft = seconds - 1;

            countdownTimer = new java.util.Timer();
            countdownTimer.schedule(new java.util.TimerTask() {
                @Override
                public void run() {

                    // context must be an Activity for the cast below; a null context skips
                    // straight to finishing.
                    if (secondsLeft >= 0 && context != null) {
                        // Counted down here, on the timer thread that reads it; the UI thread
                        // only shows the number.
                        final Integer shown = secondsLeft--;
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countdownText.setText(String.valueOf(shown));
                            }
                        });
                    }
                    else {
                        // Called on the timer thread, not the UI thread, so the listener must post
                        // any view work itself.
                        countdownListener.onCountdownFinished();
                        countdownTimer.purge();
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                }
            }, 100, 1000);
        }
    }

    /**
     * Parses the shown player score; empty or non-numeric text is logged and gives 0.
     */
    public int getPlayerScore() {
        try {
            return Integer.parseInt(playerScoreText.getText().toString());
        }
        catch (Exception ex) {
            CrashLogger.logException(ex);
        }

        return 0;
    }

    public void setOpponentScore(String newScore) {

        opponentScoreText.setText(newScore);
    }

    public void setPlayerScore(String newScore) {

        playerScoreText.setText(newScore);
    }

    public interface BattleCountdownListener {

        void onCountdownFinished();
    }
}
