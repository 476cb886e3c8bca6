/*
 * Shows one player's avatar, last score and total score, plus a countdown panel that ticks on a
 * java.util.Timer. bindCard fills everything and starts the countdown. setPlayerInfo and
 * setPlayerInfoWithListener only set the avatar and total, and the latter also stores the listener
 * for a later startCountdown. The countdown panel becomes visible when counting starts and is
 * hidden when it ends, and a null countdownTimer marks that no countdown is running.
 */
package com.talreria.dominator.custom.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brain.puzzle.battle.R;

import de.hdodenhof.circleimageview.CircleImageView;

import com.bumptech.glide.Glide;

import java.util.Timer;
import java.util.TimerTask;

public class PlayerTournamentScoreCard extends FrameLayout {

    public TextView lastScoreText;
    public TextView totalScoreText;

    public Context context;

    public CircleImageView playerImage;
    public TextView countdownText;

    public Timer countdownTimer;
    public LinearLayout countdownLayout;

    public TournamentCountdownListener countdownListener;

    public Integer secondsLeft;

    public PlayerTournamentScoreCard(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.view_tournament_score_card, this, true);
        lastScoreText = findViewById(R.id.last_score_text_view);
        totalScoreText = findViewById(R.id.total_score_text_view);
        playerImage = findViewById(R.id.player_image);
        countdownText = findViewById(R.id.gameStartTimerTextView);
        countdownLayout = findViewById(R.id.countDownLayout);
    }

    /**
     * Stops ticking without hiding the countdown panel or calling the listener.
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

    public void setPlayerInfo(String imageUrl, String totalScore) {
        Glide.with(context).asBitmap().load(imageUrl).placeholder(this.getResources().getDrawable(R.drawable.gorilla_avatar)).into(this.playerImage);

        this.totalScoreText.setText(totalScore);

    }

    public void setPlayerInfoWithListener(String imageUrl, String totalScore, TournamentCountdownListener countdownListener) {
        this.countdownListener = countdownListener;

        setPlayerInfo(imageUrl, totalScore);

    }

    /**
     * Unlike setPlayerInfo, this loads the avatar with no placeholder and also sets the last
     * score.
     */
    public void bindCard(String playerImage, String lastScore, String totalScore, int seconds, TournamentCountdownListener countdownListener) {

        Glide.with(context).asBitmap().load(playerImage).into(this.playerImage);

        this.lastScoreText.setText(lastScore);

        this.totalScoreText.setText(totalScore);

        this.countdownListener = countdownListener;

        startCountdown(seconds);
    }

    /**
     * Unlike the battle card, the first tick comes at once and shows seconds itself. Example with
     * 3: it shows 3, 2, 1 and 0 at 0, 1, 2 and 3 s, then at 4 s it hides the panel and calls the
     * listener.
     */
    public void startCountdown(int seconds) {

        if(countdownTimer == null) {

            secondsLeft = seconds;

            countdownLayout.setVisibility(VISIBLE);

            countdownTimer = new java.util.Timer();
            countdownTimer.schedule(new java.util.TimerTask() {
                @Override
                public void run() {

                    // context must be an Activity for the casts below.
                    if (secondsLeft > -1 && context != null) {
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
                    else if (context != null){
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countdownLayout.setVisibility(GONE);
                            }
                        });
                        // Hiding the panel is only posted to the UI thread, while this call runs
                        // now on the timer thread, so the listener can run before the panel is
                        // gone.
                        countdownListener.onCountdownFinished();
                        countdownTimer.purge();
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                }
            }, 0, 1000);
        }
    }

    /**
     * Sets the total from a number, while setPlayerInfo sets it from a string.
     */
    public void setTotalScore(int newTotal) {
        totalScoreText.setText(String.valueOf(newTotal));
    }

    public interface TournamentCountdownListener {
        void onCountdownFinished();
    }
}
