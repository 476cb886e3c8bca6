/*
 * Shows one practice game's title, how-to-play picture and practice fee, and launches
 * GamePracticeActivity from its two buttons. onCreate finds the title by matching gameType against
 * AppUtils.getGameModes. It then shows the fee from the shared ComponentLists.practiceFees list;
 * when that list is still null, it fetches the list first and shows the fee in the callback. The
 * Practice button runs confirmFee's dialog and register's server call before startGame(0). The How
 * to play button calls startGame(2) directly, with no dialog or request. The price field, set by
 * showFee, supplies both the dialog's amount and the play time passed to the game.
 */
package com.talreria.dominator.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.brain.puzzle.battle.R;
import com.google.gson.Gson;
import com.talreria.dominator.Application;

import java.util.ArrayList;

import app.adapter.banner.HowToPlayPagerAdapter;
import app.base.BaseRewardActivity;
import app.battle.network.ApiClient;
import app.battle.network.ApiService;
import app.lobby.GameRequest;
import app.model.GameSettings;
import app.model.PlayerSlot;
import app.model.response.FeeListResponse;
import app.model.response.PlayerBuyIn;
import app.ui.dialog.FeeDeductionDialog;
import app.util2.AppUtils;
import app.util2.ComponentLists;
import app.util2.SoundEffectPlayer;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Information screen of one practice game. The starter puts the game's code (HL, FTA, SORT, ...)
 * under "gameType". It shows the game's how-to-play and its practice fee from the practice price
 * list (ComponentLists.practiceFees, fetched here if home has not). Practice pays the fee (the server
 * deducts it, or refuses) and starts GamePracticeActivity in practice mode (0); How to play starts
 * it in tutorial mode (2), free.
 */
public class GameInfoActivity extends BaseRewardActivity {

    /**
     * Game code read from the intent in onCreate; it drives the title lookup, the picture, the fee
     * match, the registration request and the extra handed on to GamePracticeActivity.
     */
    public String gameType;
    /**
     * Fee entry whose gameType equals this screen's gameType; it stays null until showFee finds
     * one, and while null the dialog gets a null fee text and amount 0 and startGame sends no
     * gamePlayTime.
     */
    public GameSettings price;
    public TextView titleText, feeText;
    public ViewPager howToPlayPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_info);
        gameType = getIntent().getStringExtra("gameType");
        titleText = findViewById(R.id.gameTitleText);
        feeText = findViewById(R.id.practiceFeeText);
        howToPlayPager = findViewById(R.id.howToPlayPager);

        // Every mode whose name matches sets the title, so with duplicate names the last match
        // wins; with no match the title keeps the layout's text.
        for (PlayerSlot slot : AppUtils.getGameModes()) {
            if (slot.name.equals(gameType)) {
                titleText.setText(slot.detail.label);
            }
        }
        // The pager gets a single page: the picture chosen by howToPlayImage.
        ArrayList<Integer> images = new ArrayList<>();
        images.add(howToPlayImage(gameType));
        howToPlayPager.setAdapter(new HowToPlayPagerAdapter(this, images));

        findViewById(R.id.practiceButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmFee();
            }
        });
        findViewById(R.id.howToPlayButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundEffectPlayer.playClick();
                startGame(2);
            }
        });

        // The fee list is shared through ComponentLists, so a list loaded earlier is reused
        // without a request; otherwise showFee runs from fetchPrices' callback once the list
        // arrives.
        if (ComponentLists.practiceFees == null) {
            fetchPrices();
        } else {
            showFee();
        }
    }

    /**
     * Maps a game code to its how-to-play drawable; any code not listed here falls back to the
     * touch-the-number picture.
     */
    public static int howToPlayImage(String gameType) {
        switch (gameType) {
            case "HL": return R.drawable.how_to_play_high_low;
            case "FTA": return R.drawable.how_to_play_flick_master;
            case "SORT": return R.drawable.how_to_play_sorting;
            case "CONC": return R.drawable.how_to_play_concentration;
            case "MG": return R.drawable.how_to_play_matching;
            case "OP": return R.drawable.how_to_play_operations;
            case "SMPCT": return R.drawable.how_to_play_smpct;
            case "CC": return R.drawable.how_to_play_card_calculation;
            default: return R.drawable.how_to_play_touch_the_number;
        }
    }

    private void fetchPrices() {
        ApiClient.getRetrofit().create(ApiService.class).getPracticePricePackage(true)
                .enqueue(new Callback<FeeListResponse>() {
                    @Override
                    public void onResponse(Call<FeeListResponse> call, Response<FeeListResponse> response) {
                        // Only an HTTP 200 without an error stores the list for later screens and
                        // shows the fee; any other response leaves the fee text unchanged and
                        // price null.
                        if (response.code() == 200 && response.body().getError() == null) {
                            ComponentLists.practiceFees = response.body().feeList;
                            showFee();
                        }
                    }

                    @Override
                    public void onFailure(Call<FeeListResponse> call, Throwable t) {
                        // A network failure is only logged; the Practice button still works, with
                        // no fee shown.
                        Log.d(tag, "fetchPrices onFailure: " + t.getMessage());
                    }
                });
    }

    /**
     * Scans the whole list, so if several entries share this gameType the last one sets price and
     * the text; the null check covers calls before any list has loaded.
     */
    private void showFee() {
        if (ComponentLists.practiceFees == null) {
            return;
        }
        for (GameSettings settings : ComponentLists.practiceFees) {
            if (settings.gameType.equals(gameType)) {
                price = settings;
                feeText.setText(getString(R.string.practice_fee, settings.buyIn));
            }
        }
    }

    /**
     * The fee dialog in practice mode: Pay registers for the game at once.
     */
    private void confirmFee() {
        SoundEffectPlayer.playClick();
        // The dialog takes the fee as text: for example buyIn 10 becomes "10", and with no price
        // it gets null.
        String fee = price == null ? null : String.valueOf(price.buyIn);
        new FeeDeductionDialog(this)
                .setOptions(getResources().getDrawable(R.drawable.free_coin), fee, null, null)
                .setHeader(getString(R.string.fee_deduction_header_1))
                .setMessage(getString(R.string.fee_deduction_message_1))
                .setPayButtonText(getString(R.string.fee_deduction_button_1))
                .setItemDetails(gameType, titleText.getText().toString(), 1, price == null ? 0 : price.buyIn)
                .setPractice(true)
                .setListener(new FeeDeductionDialog.FeeDialogListener() {
                    @Override
                    public void onRandomSelected(int currency) {
                        // Only this option is used: choosing it registers for the game, while the
                        // friend callback does nothing.
                        register();
                    }

                    @Override
                    public void onFriendSelected(int currency) {
                    }
                })
                .show();
    }

    /**
     * player/game-registration/: the server takes the practice fee, or answers an error; a 404 is a lost session.
     */
    private void register() {
        showProgress();
        // The request carries the signed-in player's id, true and the game code, and is turned
        // into a JSON object with Gson for the call.
        GameRequest request = new GameRequest(Application.profile.userDetails.getPlayerId(), true, gameType);
        ApiClient.getRetrofit().create(ApiService.class)
                .registerForGame(new Gson().toJsonTree(request).getAsJsonObject())
                .enqueue(new Callback<PlayerBuyIn>() {
                    @Override
                    public void onResponse(Call<PlayerBuyIn> call, Response<PlayerBuyIn> response) {
                        dismissProgress();
                        // Codes are checked in order: 404 signs out, a 200 with an error shows it
                        // in a toast and stays here, and a clean 200 refreshes the user details
                        // before starting practice; any other code only hides the progress.
                        if (response.code() == 404) {
                            AppUtils.signOut(GameInfoActivity.this);
                        } else if (response.code() == 200 && response.body().getError() != null) {
                            Toast.makeText(GameInfoActivity.this, response.body().getError(), Toast.LENGTH_SHORT).show();
                        } else if (response.code() == 200) {
                            fetchUserDetails();
                            startGame(0);
                        }
                    }

                    @Override
                    public void onFailure(Call<PlayerBuyIn> call, Throwable t) {
                        // On a network failure the progress is hidden and the error logged; the
                        // player stays on this screen.
                        dismissProgress();
                        Log.d(tag, "register onFailure: " + t.getMessage());
                    }
                });
    }

    /**
     * mode 0 practice, 2 tutorial; the round lasts the price list's play time.
     */
    private void startGame(int mode) {
        // Each call starts a new GamePracticeActivity, and this screen stays in the stack beneath
        // it.
        Intent intent = new Intent(this, GamePracticeActivity.class);
        intent.putExtra("gameType", gameType);
        intent.putExtra("mode", mode);
        // The play time is passed only when a price entry with a positive play time exists;
        // otherwise GamePracticeActivity uses its own default limit.
        if (price != null && price.gamePlayTime > 0) {
            intent.putExtra("gamePlayTime", price.gamePlayTime);
        }
        startActivity(intent);
    }
}
