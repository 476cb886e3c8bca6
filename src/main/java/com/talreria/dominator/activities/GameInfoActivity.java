package com.talreria.dominator.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.brain.puzzle.battle.R;

import app.base.BaseRewardActivity;

/**
 * Information screen of one practice game. The starter puts the game's code (HL, FTA, SORT, ...)
 * under "gameType". The game's panel is shown in gameContainer.
 */
public class GameInfoActivity extends BaseRewardActivity {

    public FrameLayout gameContainer;
    public String gameType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_info);
        gameContainer = findViewById(R.id.gameContainer);
        gameType = getIntent().getStringExtra("gameType");
    }
}
