package com.talreria.dominator.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.brain.puzzle.battle.R;
import com.google.android.material.snackbar.Snackbar;

import app.base.BaseRewardActivity;

/**
 * Host of a practice round. The game fragments are shown in gameContainer.
 */
public class GamePracticeActivity extends BaseRewardActivity {

    public FrameLayout gameContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_practice);
        gameContainer = findViewById(R.id.gameContainer);
    }

    /**
     * The round end's reward button: a rewarded ad, then a top-up (the server picks the amount),
     * then the server's message in a snackbar and a wallet refresh.
     */
    public void showRewardSnackbar() {
        showRewardedAd(new BooleanCallback() {
            @Override
            public void onResult(Boolean result) {
                if (result) {
                    requestReward(new StringCallback() {
                        @Override
                        public void onResult(String message) {
                            fetchUserDetails();
                            Snackbar snackbar = Snackbar.make(gameContainer, message, Snackbar.LENGTH_LONG);
                            snackbar.setActionTextColor(getResources().getColor(R.color.goldenrod));
                            snackbar.setAction(getResources().getString(R.string.ok), null);
                            snackbar.show();
                        }
                    }, 0);
                }
            }
        });
    }
}
