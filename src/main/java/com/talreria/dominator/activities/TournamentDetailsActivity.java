/*
 * Shows one tournament, picks between a pre-start or running screen with a countdown and a final
 * leaderboard, and drives the entry-fee, registration and game-join requests. onCreate binds the
 * views, then loads the tournament from the launching intent, or first waits for the session
 * through setUserDetails. fetchTournament replaces the intent copy with the server's copy and then
 * asks for the player's status; each reply ends in updateTournamentDetails, which rebuilds the
 * screen from the fields tournament and playerState. Every action button shares joinClickListener,
 * which routes by playerState to the EntryFeeDialog (leading to registration or the wallet) or to
 * joining a game room. Once a status reply sets pendingTournamentId, each onResume fetches the
 * tournament again.
 */
package com.talreria.dominator.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.brain.puzzle.battle.R;
import com.talreria.dominator.Application;
import com.talreria.dominator.custom.views.SimpleToolBar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import app.base.BaseRewardActivity;
import app.battle.network.ApiClient;
import app.battle.network.ApiService;
import app.battle.game.loader.DataLoader;
import app.image.ImageLoader;
import app.adapter.TeamLeaderboardAdapter;
import app.gameplay.HeadToHeadFragment;
import app.model.PlayerRank;
import app.model.Tournament;
import app.model.UserWallet;
import app.model.response.HeadToHeadJoinResponse;
import app.tourney.PlayersResponse;
import app.tourney.Team;
import app.tourney.Tourney;
import app.tourney.TourneyPlayer;
import app.tourney.TourneyRegistration;
import app.ui.dialog.EntryFeeDialog;
import app.ui.dialog.LoadingDialog;
import app.ui.dialog.PrizeDistributionDialog;
import app.util2.AppConstants;
import app.util2.AppUtils;
import app.util2.ComponentLists;
import app.util2.CrashLogger;
import app.util2.SoundEffectPlayer;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen state lives in public fields, and the network callbacks mutate it on the main thread.
 * Every network reply that succeeds calls back into updateTournamentDetails, so that method must
 * stay safe to call repeatedly and in any order.
 */
public class TournamentDetailsActivity extends BaseRewardActivity {

    public ConstraintLayout topperLayout;
    public RelativeLayout runningLayout, finishedLayout;
    public TextView headerText, titleText, unrankedGoldText, unrankedSilverText, unrankedBronzeText, goldPointsText, silverPointsText, bronzePointsText, actionButton, timerLabel, descriptionText, gamesCountText, moreCountText, rankText, scoreText;
    public ImageView goldIcon, silverIcon, bronzeIcon, closeButton, avatarImage;
    public SimpleToolBar toolbar;
    public CountdownView countdownView;
    public ConstraintLayout buttonContainer;
    public RecyclerView leaderboardRecycler;
    public LinearLayout gameDetailsLayout, prizeLayout, scoreLayout;
    public ImageView gameIcon1, gameIcon2, gameIcon3;
    public ArrayList<String> gameTitles;
    public ArrayList<Team.TeamMember> players;
    public RelativeLayout playAgainLayout;
    public TextView playAgainButton;
    public boolean isYourTournament = false;
    /**
     * Empty until the first successful player-status reply copies the room id here. From then on,
     * onResume fetches the tournament again, so returning from a game or the wallet shows fresh
     * data.
     */
    public String pendingTournamentId = "";
    /**
     * First parsed from the intent's JSON, then replaced by the server copy in fetchTournament.
     * updateTournamentDetails returns early while this is null.
     */
    public Tourney tournament;
    public final String screenName="TournamentDetails";
    /**
     * Stops a second status request from starting while one is in flight. joinGameRoom also sets
     * it, so status requests are dropped while a join is pending.
     */
    public Boolean isLoading = false;
    /**
     * Null until a status reply arrives. The button logic reads playerStatus values
     * "not-registered", "registered" and "played".
     */
    public PlayerRank playerState;
    public String gameId;
    public LoadingDialog loadingDialog;
    public FrameLayout adBannerFrame;
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All view lookups below depend on this layout being set first.
        setContentView(R.layout.activity_tournament_details);
        toolbar=findViewById(R.id.toolbar);
        toolbar.setup("", new SimpleToolBar.ToolBarListener() {
            @Override
            public void onBackClick() {
                SoundEffectPlayer.playClick();
                TournamentDetailsActivity.this.onBackPressed();
            }

            @Override
            public void onRightClick() {
                SoundEffectPlayer.playClick();
                startActivity(new Intent(TournamentDetailsActivity.this, SettingsActivity.class));
            }
        });
        // Gives the toolbar background an opaque dark colour.
        toolbar.getBackGroundView().setBackgroundColor(getResources().getColor(R.color.dark_background));
        closeButton=findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundEffectPlayer.playClick();
                finish();
            }
        });
        topperLayout = findViewById(R.id.topper_layout);
        runningLayout = findViewById(R.id.tournament_running_layout);
        finishedLayout = findViewById(R.id.tournament_finished_layout);
        headerText = findViewById(R.id.headerTextView);
        goldIcon = findViewById(R.id.iv_gold);
        silverIcon = findViewById(R.id.iv_silver);
        bronzeIcon = findViewById(R.id.iv_bronze);
        unrankedGoldText = findViewById(R.id.tv_un_gold);
        unrankedSilverText = findViewById(R.id.tv_un_silver);
        unrankedBronzeText = findViewById(R.id.tv_un_bronze);
        goldPointsText = findViewById(R.id.tv_points_gold);
        silverPointsText = findViewById(R.id.tv_points_silver);
        bronzePointsText = findViewById(R.id.tv_points_bronze);
        actionButton = findViewById(R.id.tv_button);
        buttonContainer = findViewById(R.id.buttonOk);
        timerLabel = findViewById(R.id.tv_timer_label);
        titleText = findViewById(R.id.tv_title);
        descriptionText = findViewById(R.id.tv_tournament_description);
        countdownView = findViewById(R.id.countdown_view);
        gameDetailsLayout = findViewById(R.id.gameDetailsLayout);
        gameIcon1 = findViewById(R.id.icon_1);
        gameIcon2 = findViewById(R.id.icon_2);
        gameIcon3 = findViewById(R.id.icon_3);
        gamesCountText = findViewById(R.id.gamesCountTextView);
        moreCountText = findViewById(R.id.moreCount);
        prizeLayout = findViewById(R.id.prize_distribution_layout);
        playAgainLayout = findViewById(R.id.play_again_layout);
        scoreLayout = findViewById(R.id.score_layout);
        avatarImage = findViewById(R.id.iv_avatar);
        scoreText = findViewById(R.id.tv_score);
        rankText = findViewById(R.id.tv_rank);
        playAgainButton = findViewById(R.id.tv_btn_play_again);
        adBannerFrame = findViewById(R.id.adaptive_banner_frame_top);
        leaderboardRecycler = findViewById(R.id.leader_board_rv);
        // The leaderboard needs a layout manager before updateTournamentDetails attaches an
        // adapter.
        leaderboardRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        //session not ready yet: wait for the connection before loading the tournament
        if (!isSessionReady()) {
            showProgress(getResources().getString(R.string.please_wait));
            // The callback code is read by sign only. A negative code signs the user out, a
            // positive code loads the tournament from the intent and hides the progress dialog,
            // and zero leaves the screen.
            setUserDetails(new DataLoader.ConnectionListener() {
                @Override
                public void onConnectionResult(int code) {
                    if (code < 0) {
                        AppUtils.signOut(TournamentDetailsActivity.this);
                    } else if (code > 0) {
                        reloadFromIntent(TournamentDetailsActivity.this);
                        dismissProgress();
                    } else {
                        onBackPressed();
                    }
                }
            });
        } else {
            loadTournamentFromIntent();
        }
        // Runs on both branches, so the banner can appear before the tournament has loaded.
        loadAdaptiveBanner();
        // Reports this screen by the constant name in screenName.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, screenName, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Empty on the first resume after onCreate, which avoids a second fetch next to the one
        // started from loadTournamentFromIntent.
        if (!pendingTournamentId.isEmpty()) {
            fetchTournament(pendingTournamentId);
        }
    }


    private void loadAdaptiveBanner() {
        try {
            // A banner is added only when the app config has a banner entry for the tournament
            // game code and that entry's section is not 0. If getAdSize returns null, the frame
            // stays empty.
            if (ComponentLists.appConfig != null && ComponentLists.appConfig.getBannerAdsScreen() != null && ComponentLists.appConfig.getBannerAdsScreen().containsKey(AppConstants.GAME_CODE_TOURNAMENT) && ComponentLists.appConfig.getBannerAdsScreen().get(AppConstants.GAME_CODE_TOURNAMENT) != null && Objects.requireNonNull(ComponentLists.appConfig.getBannerAdsScreen().get(AppConstants.GAME_CODE_TOURNAMENT)).section != 0) {
                AdSize adSize = getAdSize();
                if (adSize != null) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView = new AdView(this);
                    // AppConstants.TRUE_FLAG chooses between the live and the test banner unit id.
                    adView.setAdUnitId(AppConstants.TRUE_FLAG ? AppConstants.ADMOB_BANNER_ID : AppConstants.TEST_ADMOB_BANNER_ID);
                    adView.setAdSize(adSize);
                    adBannerFrame.addView(adView);
                    adView.loadAd(adRequest);
                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides a progress dialog left open by a pending request, so it is not left showing after
        // the user leaves the screen.
        dismissProgress();
    }

    /**
     * Loads the server's copy of the tournament by room id and shows a progress dialog until the
     * reply. A successful reply triggers the player-status request.
     */
    private void fetchTournament(String tournamentId) {
        showProgress("");
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        Call<Tourney> fetchTourneyCall = apiService.getTourneyDetails(tournamentId);
        fetchTourneyCall.enqueue(new Callback<Tourney>() {
            @Override
            public void onResponse(@NonNull Call<Tourney> call, @NonNull Response<Tourney> response) {
                dismissProgress();
                // A 404 reply signs the user out. Other codes besides 200 only hide the progress
                // dialog, and the screen keeps its current content.
                if (response.code() == 404) {
                    AppUtils.signOut(TournamentDetailsActivity.this);
                } else if (response.code() == 200) {
                    // An error in the body is toasted and the screen is closed, so the intent copy
                    // of the tournament is never displayed.
                    if (response.body().getError() != null) {
                        Toast.makeText(TournamentDetailsActivity.this, response.body().getError(), Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    } else {
                        tournament = response.body();
                        // The screen is drawn first with whatever playerState is held, and drawn
                        // again when the status reply arrives.
                        updateTournamentDetails();
                        requestPlayerStatus(TournamentDetailsActivity.this, tournamentId);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<Tourney> call, @NonNull Throwable t) {
                // A network failure toasts the message and leaves the screen.
                Toast.makeText(TournamentDetailsActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
        });
    }


    /**
     * Chooses which two units the countdown shows from the remaining time. customTimeShow takes
     * day, hour, minute, second and millisecond flags. For example, 90,000,000 ms (25 h) shows
     * days and hours, 5,400,000 ms shows hours and minutes, and 600,000 ms shows minutes and
     * seconds.
     */
    public void setCountdownFormat(CountdownView view, long timeLeftMillis) {
        if (timeLeftMillis > 86400000L) {
            view.customTimeShow(true, true, false, false, false);
            cn.iwgang.countdownview.DynamicConfig.Builder customFormat=new cn.iwgang.countdownview.DynamicConfig.Builder();
            customFormat.setSuffixDay("d");
            customFormat.setSuffixHour("h");
            customFormat.setShowDay(true).setShowHour(true);
            view.dynamicShow(customFormat.build());

        } else if (timeLeftMillis < 86400000L && timeLeftMillis > 3600000L) {
            view.customTimeShow(false, true, true, false, false);
            cn.iwgang.countdownview.DynamicConfig.Builder customFormat=new cn.iwgang.countdownview.DynamicConfig.Builder();
            customFormat.setSuffixHour("h");
            customFormat.setSuffixMinute("m");
            customFormat.setShowMinute(true).setShowHour(true);
            view.dynamicShow(customFormat.build());
        } else if (timeLeftMillis < 3600000L) {
            view.customTimeShow(false, false, true, true, false);
            cn.iwgang.countdownview.DynamicConfig.Builder customFormat=new cn.iwgang.countdownview.DynamicConfig.Builder();
            customFormat.setSuffixMinute("m");
            customFormat.setSuffixSecond("s");
            customFormat.setShowSecond(true).setShowMinute(true);
            view.dynamicShow(customFormat.build());
        }
    }

    /**
     * The launching intent must carry the tournament as Gson JSON under "tournament". Only its
     * registered flag and room id are used before the server copy replaces it. Without that extra
     * the screen closes.
     */
    private void loadTournamentFromIntent() {
        if (getIntent().hasExtra("tournament")) {
            String tournamentString = getIntent().getStringExtra("tournament");
            tournament = new Gson().fromJson(tournamentString, Tourney.class);
            isYourTournament = tournament.playerRegistered;
            fetchTournament(tournament.tourneyRoomId);
        } else {
            onBackPressed();
        }
    }

    /**
     * The format is set before start so the first tick already uses the right units. When the
     * countdown ends, the screen is redrawn: reaching the start time switches to the "ends in"
     * countdown, and reaching the end time switches to the finished layout.
     */
    private void startCountdown(long timeLeftMillis) {
        setCountdownFormat(countdownView, timeLeftMillis);
        countdownView.setVisibility(View.VISIBLE);
        countdownView.start(timeLeftMillis);
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView countdownView) {
                updateTournamentDetails();
            }
        });
    }


    /**
     * Clears the end listener as well as stopping, so a stale countdown cannot redraw a finished
     * tournament.
     */
    private void hideCountdown() {
        countdownView.setVisibility(View.GONE);
        countdownView.stop();
        countdownView.setOnCountdownEndListener(null);
    }

    /**
     * Fetches this user's status in the tournament and stores it in playerState. It needs
     * Application.profile to hold the logged-in user.
     */
    private void fetchPlayerStatus(String tournamentId) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        // Requires a logged-in user on Application.profile.
        Call<TourneyPlayer> getPlayerCall = apiService.getTourneyPlayerDetails(tournamentId, Application.profile.userDetails.getPlayerId());
        getPlayerCall.enqueue(new Callback<TourneyPlayer>() {
            @Override
            public void onResponse(@NonNull Call<TourneyPlayer> call, @NonNull Response<TourneyPlayer> response) {
                isLoading = false;
                if (response.code() == 404) {
                    AppUtils.signOut(TournamentDetailsActivity.this);
                } else if (response.code() == 200) {
                    // An error reply still becomes playerState. The error is toasted only once the
                    // tournament has started, so before the start time it stays silent.
                    if (response.body().getError() != null) {
                        playerState = response.body().toPlayerResult();
                        if (tournament != null && tournament.getStartTimeMillis() < System.currentTimeMillis()) {
                            Toast.makeText(TournamentDetailsActivity.this, response.body().getError(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        playerState = response.body().toPlayerResult();
                    }
                    if (tournament != null) {
                        // Records the room id so later resumes fetch the tournament again.
                        pendingTournamentId = tournament.tourneyRoomId;
                    }
                    updateTournamentDetails();
                }
            }

            @Override
            public void onFailure(@NonNull Call<TourneyPlayer> call, @NonNull Throwable t) {
                isLoading = false;
                Toast.makeText(TournamentDetailsActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Static forwarders that let other classes call the private instance methods on a given
     * activity.
     */
    public static void openEntryFeeDialog(TournamentDetailsActivity context) {
        context.showEntryFeeDialog();
    }

    public static void reloadFromIntent(TournamentDetailsActivity context) {
        context.loadTournamentFromIntent();
    }

    public static void requestPlayerStatus(TournamentDetailsActivity context, String tournamentId) {
        context.fetchPlayerStatus(tournamentId);
    }

    /**
     * Builds and shows the entry-fee dialog. It works out the fee, the currency icon, and whether
     * the wallet covers the fee; the action code decides what the confirm button does.
     */
    private void showEntryFeeDialog() {
        UserWallet wallet = Application.profile.userWallet;
        int actionFlag;
        Drawable imageResource;
        String feeValue;
        // Before the start time the button reads "register". After it, the button reads "play"
        // only if the started flag is set, and is otherwise empty.
        String buttonText = tournament.getStartTimeMillis() > System.currentTimeMillis() ? getResources().getString(R.string.register) : (System.currentTimeMillis() >= tournament.getStartTimeMillis() && tournament.started ? getResources().getString(R.string.play) : "");
        String title = getResources().getString(R.string.fee_deduction_header_1);
        String message = getResources().getString(R.string.fee_deduction_message_1);
        // A player whose status is "played" pays reEntryBuyin. Any other status, or a missing
        // playerState, pays buyin.
        int requiredFee = tournament.buyin;
        if (playerState != null) {
            if (playerState.playerStatus.equals("played")) {
                requiredFee = tournament.reEntryBuyin;
            } else {
                requiredFee = tournament.buyin;
            }
        }
        // A buyinType of "real" is paid in diamonds, and anything else in free credits. When the
        // balance covers the fee, the full fee is shown with FLAG_ONE. Otherwise the shortfall is
        // shown with FLAG_ZERO and the "not enough" texts: for example, a re-entry fee of 50 with
        // 30 diamonds shows 20.
        if (requiredFee <= wallet.totalDiamonds && tournament.buyinType.equals("real")) {
            feeValue = String.valueOf(requiredFee);
            imageResource = getResources().getDrawable(R.drawable.diamond);
            actionFlag = AppConstants.FLAG_ONE;
        } else if (requiredFee <= wallet.freeCredits && !tournament.buyinType.equals("real")) {
            feeValue = String.valueOf(requiredFee);
            imageResource = getResources().getDrawable(R.drawable.free_coin);
            actionFlag = AppConstants.FLAG_ONE;
        } else if (tournament.buyinType.equals("real")) {
            feeValue = String.valueOf(requiredFee - wallet.totalDiamonds);
            imageResource = getResources().getDrawable(R.drawable.diamond);
            actionFlag = AppConstants.FLAG_ZERO;
            title = String.format(getResources().getString(R.string.fee_deduction_header_2), getResources().getString(R.string.diamonds));
            message = String.format(getResources().getString(R.string.fee_deduction_message_2), getResources().getString(R.string.diamonds));
        } else {
            feeValue = String.valueOf(requiredFee - wallet.freeCredits);
            imageResource = getResources().getDrawable(R.drawable.free_coin);
            actionFlag = AppConstants.FLAG_ZERO;
            title = String.format(getResources().getString(R.string.fee_deduction_header_2), getResources().getString(R.string.coins));
            message = String.format(getResources().getString(R.string.fee_deduction_message_2), getResources().getString(R.string.coins));
        }
        // The dialog also gets the room id, name, team size, prize pool, grade limits and
        // description for display.
        Dialog dialog = new EntryFeeDialog(TournamentDetailsActivity.this).setCurrency(imageResource, feeValue, null, null).setHeader(title).setMessage(message).setButtonText(buttonText).setActionCode(actionFlag).setItem(tournament.tourneyRoomId, tournament.name, tournament.teamSize, tournament.prizePool).setGradeLimits(tournament.teamSize, tournament.minGrade, tournament.maxGrade).setDescription(tournament.description).setListener(new EntryFeeDialog.OnConfirmListener() {
            @Override
            public void onConfirm(EntryFeeDialog entryFeeDialog, int action) {
                entryFeeDialog.dismiss();
                // The action comes from the dialog, and these values are the ones set by
                // setActionCode above.
                if (action == AppConstants.FLAG_ZERO) {
                    startActivity(new Intent(TournamentDetailsActivity.this, WalletActivity.class));
                } else {
                    registerTournament(TournamentDetailsActivity.this, tournament);
                }

            }
        });
        // The user can dismiss the dialog without choosing, and nothing is charged or changed.
        dialog.setCancelable(true);
        dialog.show();
    }

    public static void registerTournament(TournamentDetailsActivity tournamentDetailsActivity, Tourney tour) {
        tournamentDetailsActivity.registerForTournament(tour);
    }

    /**
     * Registers the logged-in player for the given tournament. The registration object goes
     * through Gson and AppUtils.parseJson to become the JSON request body.
     */
    private void registerForTournament(Tourney tour) {
        showProgress("");
        TourneyRegistration tourneyReg = new TourneyRegistration(Application.profile.userDetails.getPlayerId(), tour.tourneyRoomId, null);
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        String json = new Gson().toJson(tourneyReg);
        JsonObject jsonValue = AppUtils.parseJson(json);
        Call<PlayersResponse> registerTourneyCall = apiService.registerMarketing(jsonValue);
        registerTourneyCall.enqueue(new Callback<PlayersResponse>() {
            @Override
            public void onResponse(@NonNull Call<PlayersResponse> call, @NonNull Response<PlayersResponse> response) {
                dismissProgress();
                if (response.code() == 404) {
                    AppUtils.signOut(TournamentDetailsActivity.this);
                } else if (response.code() == 200) {
                    // An error in the body is toasted and nothing else changes. A reply without a
                    // player object is ignored.
                    if (response.body().getError() != null) {
                        Toast.makeText(TournamentDetailsActivity.this, response.body().getError(), Toast.LENGTH_LONG).show();
                    } else {
                        if (response.body().player != null) {
                            // Before the start time, registration is shown as done at once, and
                            // the status is fetched again to confirm it. Once the start time has
                            // passed, the player goes straight into a game room.
                            if (tour.getStartTimeMillis() > System.currentTimeMillis()) {
                                tour.playerRegistered = true;
                                if (playerState != null) {
                                    // Marks the status locally so the redraw right after shows
                                    // "registered" without waiting for the status reply.
                                    playerState.playerStatus = "registered";
                                }
                                // Uses pendingTournamentId, which holds the room id once a status
                                // reply has arrived.
                                requestPlayerStatus(TournamentDetailsActivity.this, pendingTournamentId);
                                updateTournamentDetails();
                            } else {
                                joinGameRoom();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<PlayersResponse> call, @NonNull Throwable t) {
                dismissProgress();
                Toast.makeText(TournamentDetailsActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Maps a game code to its icon. Several codes share one drawable, and an unknown code leaves
     * the icon's current image unchanged.
     */
    private void setGameIcon(ImageView icon, String type) {
        switch (type) {
            case "HL": {
                icon.setImageDrawable(getResources().getDrawable(R.drawable.high_low));
                break;
            }
            case "SMPCT": {
                icon.setImageDrawable(getResources().getDrawable(R.drawable.simplicity));
                break;
            }
            case "CC": {
                icon.setImageDrawable(getResources().getDrawable(R.drawable.card_calculation));
                break;
            }
            case "AA": {
                icon.setImageDrawable(getResources().getDrawable(R.drawable.card_calculation));
                break;
            }
            case "SORT": {
                icon.setImageDrawable(getResources().getDrawable(R.drawable.rapid_sort));
                break;
            }
            case "COD": {
                icon.setImageDrawable(getResources().getDrawable(R.drawable.rapid_sort));
                break;
            }
            case "TTN": {
                icon.setImageDrawable(getResources().getDrawable(R.drawable.touch_the_number));
                break;
            }
            case "TTNP": {
                icon.setImageDrawable(getResources().getDrawable(R.drawable.touch_the_number));
                break;
            }
            case "CONC": {
                icon.setImageDrawable(getResources().getDrawable(R.drawable.concentration));
                break;
            }
            case "MG": {
                icon.setImageDrawable(getResources().getDrawable(R.drawable.matching));
                break;
            }
            case "QE": {
                icon.setImageDrawable(getResources().getDrawable(R.drawable.matching));
                break;
            }
            case "OP": {
                icon.setImageDrawable(getResources().getDrawable(R.drawable.operations));
                break;
            }
            case "FTA": {
                icon.setImageDrawable(getResources().getDrawable(R.drawable.flick_master));
                break;
            }
        }
    }

    /**
     * Asks the server for a head-to-head table for the tournament's game. On success it opens
     * GamePlayActivity with the reply as JSON, the room id and gameMode 42. isLoading stays set
     * until the reply, which blocks status requests meanwhile.
     */
    public void joinGameRoom() {
        isLoading = true;
        showProgress("");
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        JsonObject body = new JsonObject();
        body.addProperty("id", tournament.gameDetails.gameId);
        body.addProperty("player_id", Application.profile.userDetails.getPlayerId());
        body.addProperty("lobby", "H2H");
        body.addProperty("tourney_room_id", tournament.tourneyRoomId);
        Call<HeadToHeadJoinResponse> joinTableCall = apiService.joinTable(body);
        joinTableCall.enqueue(new Callback<HeadToHeadJoinResponse>() {
            @Override
            public void onResponse(@NonNull Call<HeadToHeadJoinResponse> call, @NonNull Response<HeadToHeadJoinResponse> response) {
                isLoading = false;
                dismissProgress();
                // Codes other than 200 only clear the loading state and the progress dialog.
                if (response.code() == 200) {
                    if (response.body().getError() != null) {
                        Log.d(Tournament.class.getSimpleName(), response.body().getError());
                        Toast.makeText(TournamentDetailsActivity.this, response.body().getError(), Toast.LENGTH_SHORT).show();
                    } else {
                        Log.d(HeadToHeadFragment.class.getName(), response.body().toString());
                        Intent game = new Intent(TournamentDetailsActivity.this, GamePlayActivity.class);
                        game.putExtra("joinTableObject", new Gson().toJson(response.body()));
                        game.putExtra("tourney_room_id", tournament.tourneyRoomId);
                        game.putExtra("gameMode", 42);
                        startActivity(game);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<HeadToHeadJoinResponse> call, @NonNull Throwable t) {
                isLoading = false;
                dismissProgress();
                Toast.makeText(TournamentDetailsActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Redraws the whole screen from tournament and playerState. It can be called at any time, so
     * each branch sets the visibility of every view it depends on.
     */
    public void updateTournamentDetails() {
        if (tournament == null) {
            return;
        }

        // Third-party tournaments, and ones without a player leaderboard, show only the team
        // leaderboard with scores hidden. If teamDetails is also null, nothing on screen changes.
        if (tournament.isThirdParty || tournament.tourneyLeaderboard == null) {
            if (tournament.teamDetails != null) {
                TeamLeaderboardAdapter adapter=new TeamLeaderboardAdapter(this, tournament.teamDetails);
                adapter.setUseDiamonds(tournament.isReal);
                adapter.setScoreVisible(false);
                headerText.setText(getResources().getString(R.string.leader_board));
                leaderboardRecycler.setAdapter(adapter);
                topperLayout.setVisibility(View.GONE);
                runningLayout.setVisibility(View.GONE);
                finishedLayout.setVisibility(View.VISIBLE);
                buttonContainer.setVisibility(View.GONE);

            }

        } else {
            titleText.setText(tournament.name);
            descriptionText.setText(tournament.description);
            if (tournament.gameDetails != null) {
                gameDetailsLayout.setVisibility(View.VISIBLE);
                gameIcon1.setVisibility(View.GONE);
                gameIcon2.setVisibility(View.GONE);
                gameIcon3.setVisibility(View.GONE);
                moreCountText.setVisibility(View.GONE);

                // Up to three game icons are shown, and the rest are counted in moreCountText. For
                // example, a list of 5 games shows 5 plus the "games" text, three icons, and a
                // "more" count of 2.
                gamesCountText.setText(tournament.gameDetails.gameList.size() > 1 ? tournament.gameDetails.gameList.size() + getString(R.string.games) : getString(R.string.one_game));
                // Each icon is hidden just above and shown here only if its slot is filled, so a
                // shorter list on redraw never leaves stale icons.
                for (int ind = 0; ind < tournament.gameDetails.gameList.size() && ind < 3; ind++) {
                    if (ind == 1) {
                        setGameIcon(gameIcon2, tournament.gameDetails.gameList.get(ind));
                        gameIcon2.setVisibility(View.VISIBLE);
                    } else if (ind == 2) {
                        setGameIcon(gameIcon3, tournament.gameDetails.gameList.get(ind));
                        gameIcon3.setVisibility(View.VISIBLE);
                    } else {
                        setGameIcon(gameIcon1, tournament.gameDetails.gameList.get(ind));
                        gameIcon1.setVisibility(View.VISIBLE);
                    }
                }
                if (tournament.gameDetails.gameList.size() > 3) {
                    String moreCount = String.format(getResources().getString(R.string.more_games_count), (tournament.gameDetails.gameList.size() - 3));
                    moreCountText.setText(moreCount);
                    moreCountText.setVisibility(View.VISIBLE);
                }
            } else {
                gameDetailsLayout.setVisibility(View.GONE);
            }

            // The prize dialog opens only for a non-empty prize structure and is told the currency
            // from isReal.
            prizeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SoundEffectPlayer.playClick();
                    if (tournament.prizeStructure != null && tournament.prizeStructure.size() > 0) {
                        new PrizeDistributionDialog(TournamentDetailsActivity.this, tournament.prizeStructure, tournament.isReal?"real":"free").show();
                    }
                }
            });
            // A tournament counts as finished when its ended flag is set or its end time has
            // passed. The finished view also hides the action buttons and the toolbar.
            if (tournament.tourneyEnded || tournament.getEndTimeMillis() < System.currentTimeMillis()) {
                runningLayout.setVisibility(View.GONE);
                finishedLayout.setVisibility(View.VISIBLE);
                headerText.setText(getResources().getString(R.string.leader_board));
                hideCountdown();
                buttonContainer.setVisibility(View.GONE);
                toolbar.setVisibility(View.GONE);
            } else {
                // Before the start time, a registered player sees a "registered" label with no
                // click handler. Everyone else sees "register", wired to joinClickListener.
                if (tournament.getStartTimeMillis() > System.currentTimeMillis()) {
                    runningLayout.setVisibility(View.VISIBLE);
                    finishedLayout.setVisibility(View.GONE);
                    timerLabel.setText(getResources().getString(R.string.starts_in));
                    startCountdown(tournament.getStartTimeMillis() - System.currentTimeMillis());

                    if (playerState != null && playerState.playerStatus.equals("registered")) {
                        actionButton.setText(getResources().getString(R.string.registered));
                        actionButton.setOnClickListener(null);
                    } else {
                        actionButton.setText(getResources().getString(R.string.register));
                        actionButton.setOnClickListener(joinClickListener);
                    }
                    buttonContainer.setVisibility(View.VISIBLE);
                    actionButton.setVisibility(View.VISIBLE);
                    playAgainLayout.setVisibility(View.GONE);
                } else {
                    runningLayout.setVisibility(View.VISIBLE);
                    finishedLayout.setVisibility(View.GONE);
                    timerLabel.setText(getResources().getString(R.string.ends_in));
                    startCountdown(tournament.getEndTimeMillis() - System.currentTimeMillis());
                    Log.d("TournamentDetails", "updateTournamentDetails: Check point 1");
                    // After the start, a missing or "not-registered" status shows "register" only
                    // until registration closes; after that the button area is hidden.
                    if (playerState == null || playerState.playerStatus.equals("not-registered")) {
                        if (tournament.getRegistrationClosedTimeMillis() > System.currentTimeMillis()) {
                            actionButton.setText(getResources().getString(R.string.register));
                            actionButton.setOnClickListener(joinClickListener);
                            actionButton.setVisibility(View.VISIBLE);
                            buttonContainer.setVisibility(View.VISIBLE);
                            playAgainLayout.setVisibility(View.GONE);
                        } else {
                            buttonContainer.setVisibility(View.GONE);
                        }
                    } else if (playerState.playerStatus.equals("registered")) {
                        buttonContainer.setVisibility(View.VISIBLE);
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setText(R.string.play_now);
                        actionButton.setOnClickListener(joinClickListener);
                        playAgainLayout.setVisibility(View.GONE);
                    } else if (playerState.playerStatus.equals("played") && tournament.reEntriesAllowed > 0) {
                        buttonContainer.setVisibility(View.VISIBLE);
                        actionButton.setVisibility(View.GONE);
                        actionButton.setOnClickListener(null);
                        playAgainLayout.setVisibility(View.VISIBLE);
                        rankText.setText(playerState.rank == 10000 ? getResources().getString(R.string.place_holder_string) : String.valueOf(playerState.rank));
                        scoreText.setText(String.valueOf(playerState.score));
                        playAgainButton.setOnClickListener(joinClickListener);
                        ImageLoader.with(this).load(playerState.avatar).placeholder(getResources().getDrawable(R.drawable.gorilla_avatar)).into(avatarImage);
                    } else if (playerState.playerStatus.equals("played")) {
                        playAgainButton.setVisibility(View.GONE);
                        buttonContainer.setVisibility(View.GONE);
                    }
                }
            }

            // The player leaderboard is rebuilt on every redraw, with scores shown and the
            // currency taken from isReal.
            players = tournament.tourneyLeaderboard;
            TeamLeaderboardAdapter adapter=new TeamLeaderboardAdapter(this, players,0);
            adapter.setUseDiamonds(tournament.isReal);
            adapter.setScoreVisible(true);
            leaderboardRecycler.setAdapter(adapter);
        }
    }


    /**
     * Routes a tap by playerState. "not-registered" opens the fee dialog, and "registered" joins a
     * game room. Any other status opens the fee dialog only when re-entries are allowed, and the
     * dialog then charges reEntryBuyin. While playerState is null, a tap does nothing.
     */
    public View.OnClickListener joinClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoundEffectPlayer.playClick();
            if (playerState != null && playerState.playerStatus.equals("not-registered")) {
                openEntryFeeDialog(TournamentDetailsActivity.this);
            } else if (playerState != null && playerState.playerStatus.equals("registered")) {
                joinGameRoom();
            } else if (playerState != null && tournament.reEntriesAllowed > 0) {
                TournamentDetailsActivity.openEntryFeeDialog(TournamentDetailsActivity.this);
            }
        }
    };


}
