package com.talreria.dominator.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.brain.puzzle.battle.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import app.base.BaseRewardActivity;
import app.model.response.HeadToHeadJoinResponse;

/**
 * Host of an online battle. The starter puts the join response as JSON under "joinTableObject",
 * the mode under "gameMode" (42 lobby or tournament, 47 friend challenge) and, for a tournament,
 * the room under "tourney_room_id". The game fragments are shown in gameContainer.
 */
public class GamePlayActivity extends BaseRewardActivity {

    public FrameLayout gameContainer;
    public HeadToHeadJoinResponse joinResponse;
    public int gameMode;
    public String tourneyRoomId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_play);
        gameContainer = findViewById(R.id.gameContainer);
        joinResponse = new Gson().fromJson(getIntent().getStringExtra("joinTableObject"), HeadToHeadJoinResponse.class);
        gameMode = getIntent().getIntExtra("gameMode", 0);
        tourneyRoomId = getIntent().getStringExtra("tourney_room_id");
    }

    /**
     * The result screen's reward button: a rewarded ad, then a top-up of the win amount, then the
     * server's message in a snackbar and a wallet refresh.
     */
    public void showBattleSnackbar(int winAmount) {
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
                    }, winAmount);
                }
            }
        });
    }
}
