/*
 * Shows the signed-in user's profile, stats and grade strip, with buttons that lead to wallet,
 * referral, settings and logout. onCreate binds the views and wires the buttons. If session data
 * is not ready yet, it loads that data with setUserDetails and then builds the screen through
 * refreshProfile. setupScreen first draws the cached Application.profile, then fetchProfile asks
 * the server for a fresh copy and redraws the same views when it arrives. The user field is shared
 * by populateProfile, populateStats and fetchProfile, so it must be set before any of them run.
 */
package com.talreria.dominator.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.GradeAdapter;
import app.base.BaseRewardActivity;
import app.battle.game.loader.DataLoader;
import app.model.ErrorResponse;
import app.model.ProfileResponse;
import app.model.Tier;
import app.battle.network.ApiClient;
import app.battle.network.ApiService;
import app.util2.AppConstants;
import app.util2.AppUtils;
import app.util2.ComponentLists;
import app.util2.CrashLogger;
import app.util2.SoundEffectPlayer;

import com.brain.puzzle.battle.R;
import com.talreria.dominator.Application;
import com.talreria.dominator.custom.views.SimpleToolBar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.hdodenhof.circleimageview.CircleImageView;

import com.bumptech.glide.Glide;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Objects;

public class ProfileActivity extends BaseRewardActivity {

    public CircleImageView profileImage;
    public EditText userNameField;
    public TextView levelText, rankText;
    public EditText emailField, nameField, phoneField;

    public Button saveButton;
    public RelativeLayout gradeLayout;

    /**
     * Starts as the cached Application.profile and is replaced by the server response in
     * fetchProfile. The populate methods assume both userDetails and userStats are present.
     */
    public ProfileResponse user;
    public RecyclerView gradesRecyclerView;
    public SimpleToolBar toolBar;
    public RelativeLayout allMatchesButton, walletButton, logoutButton;
    public LinearLayout referralButton;

    public TextView matchesBattleText, winsBattleText, topScoreBattleText;
    public TextView matchesTournamentText, winsTournamentText, topScoreTournamentText;

    public FrameLayout adBannerFrame;
    public AdView adBanner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        profileImage = findViewById(R.id.userImageView);
        userNameField = findViewById(R.id.userNameTextView);
        levelText = findViewById(R.id.userLevelTextView);
        nameField = findViewById(R.id.nameField);
        emailField = findViewById(R.id.emailField);
        phoneField = findViewById(R.id.numberField);
        saveButton = findViewById(R.id.saveButton);


        rankText = findViewById(R.id.userRankTextView);

        matchesBattleText = findViewById(R.id.matchesCountBattle);
        winsBattleText = findViewById(R.id.winsCountBattle);
        topScoreBattleText = findViewById(R.id.topScoreBattle);

        matchesTournamentText = findViewById(R.id.matchesCountTournaments);
        winsTournamentText = findViewById(R.id.winsCountTournaments);
        topScoreTournamentText = findViewById(R.id.topScoreTournaments);


        allMatchesButton = findViewById(R.id.buttonAllMatches);
        walletButton = findViewById(R.id.buttonWallet);
        referralButton = findViewById(R.id.referralButton);
        logoutButton = findViewById(R.id.buttonLogout);
        // This button is hidden and gets no click listener.
        allMatchesButton.setVisibility(View.GONE);

        toolBar = findViewById(R.id.toolbar);
        toolBar.setupWithIcon(getResources().getString(R.string.my_profile_title),
                getResources().getDrawable(R.drawable.settings), new SimpleToolBar.ToolBarListener() {
                    @Override
                    public void onBackClick() {
                        SoundEffectPlayer.playClick();
                        finish();
                    }

                    @Override
                    public void onRightClick() {
                        SoundEffectPlayer.playClick();
                        startActivity(new Intent(ProfileActivity.this, SettingsActivity.class));
                    }
                });
        // The wallet, referral and logout handlers share one pattern: play the click sound, log a
        // "click" event that carries this screen's name and a button key, then act.
        walletButton.setOnClickListener(v -> {
            SoundEffectPlayer.playClick();
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "ProfileActivity");
            bundle.putString("clicked_on", "btn_wallet");
            FirebaseAnalytics.getInstance(this).logEvent("click", bundle);

            startActivity(new Intent(ProfileActivity.this, WalletActivity.class));
        });
        referralButton.setOnClickListener(v -> {
            SoundEffectPlayer.playClick();
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "ProfileActivity");
            bundle.putString("clicked_on", "btn_refer");
            FirebaseAnalytics.getInstance(this).logEvent("click", bundle);

            startActivity(new Intent(ProfileActivity.this, ReferralActivity.class));
        });
        logoutButton.setOnClickListener(v -> {
            SoundEffectPlayer.playClick();
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "ProfileActivity");
            bundle.putString("clicked_on", "btn_logout");
            FirebaseAnalytics.getInstance(this).logEvent("click", bundle);
            logout();
        });

        gradeLayout = findViewById(R.id.grade_layout);
        gradesRecyclerView = findViewById(R.id.grades_rv);
        adBannerFrame = findViewById(R.id.adaptive_banner_frame_top);

        // Session data is not loaded yet: load it first, sign out if that fails
        if (!isSessionReady()) {
            showProgress(getResources().getString(R.string.please_wait));
            setUserDetails(new DataLoader.ConnectionListener() {
                @Override
                public void onConnectionResult(int status) {
                    // A negative status is treated as a failed load and the user is signed out.
                    // Zero or any positive value builds the screen.
                    if (status < 0) {
                        AppUtils.signOut(ProfileActivity.this);
                    } else {
                        refreshProfile(ProfileActivity.this);
                        dismissProgress();
                    }
                }
            });
        } else {
            setupScreen();
        }
    }

    public static void refreshProfile(ProfileActivity activity) {
        activity.setupScreen();
    }

    /**
     * user must be taken from Application.profile first, because fetchProfile reads the user id
     * from it. Cached data is shown at once and redrawn when the fetch answers.
     */
    private void setupScreen() {
        user = Application.profile;
        fetchProfile();
        populateProfile();
        populateStats();
        loadBannerAd();
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "ProfileActivity", null);
    }

    /**
     * The banner is skipped unless the config map holds a non-null GAME_CODE_PRO entry whose state
     * is not 0. A missing appConfig, map or key also skips it. Any exception is logged and not
     * rethrown, so ad setup never stops the screen.
     */
    private void loadBannerAd() {
        try {
            if (ComponentLists.appConfig == null || ComponentLists.appConfig.getBannerAdsScreen() == null
                    || !ComponentLists.appConfig.getBannerAdsScreen().containsKey(AppConstants.GAME_CODE_PRO)
                    || ComponentLists.appConfig.getBannerAdsScreen().get(AppConstants.GAME_CODE_PRO) == null ||
                    Objects.requireNonNull(ComponentLists.appConfig.getBannerAdsScreen().get(AppConstants.GAME_CODE_PRO)).section == 0) {
                return;
            }

            // A null size skips the banner even when the config enables it.
            AdSize adSize = getAdSize();
            if (adSize == null) return;

            AdRequest adRequest = new AdRequest.Builder().build();
            adBanner = new AdView(this);
            // TRUE_FLAG chooses the unit id: true gives ADMOB_BANNER_ID, false gives the test id.
            adBanner.setAdUnitId(AppConstants.TRUE_FLAG ? AppConstants.ADMOB_BANNER_ID : AppConstants.TEST_ADMOB_BANNER_ID);

            adBanner.setAdSize(adSize);
            // The view is put into the frame before loading starts, so the ad appears there once
            // it arrives.
            adBannerFrame.addView(adBanner);
            adBanner.loadAd(adRequest);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * The server logout must succeed before the local sign-out. A 200 whose body carries an error
     * only shows that error. Any other status closes the progress and keeps the user signed in,
     * with no message. A network failure shows the failure text.
     */
    public void logout() {
        showProgress("");
        ApiClient.getRetrofit().create(ApiService.class).logout()
                .enqueue(new Callback<ErrorResponse>() {
                    @Override
                    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                        dismissProgress();
                        if (response.code() == 200) {
                            if (response.body().getError() != null) {
                                Toast.makeText(ProfileActivity.this, response.body().getError(), Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                FirebaseAnalytics.getInstance(ProfileActivity.this).logEvent("logout", null);
                                AppUtils.signOut(ProfileActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ErrorResponse> call, Throwable t) {
                        dismissProgress();
                        Toast.makeText(ProfileActivity.this, t.getMessage(), Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * Fills the text fields from user.userDetails, then builds the grade strip from
     * AppConstants.grades.
     */
    public void populateProfile() {
        Glide.with(ProfileActivity.this)
                .load(user.userDetails.getProfileImage())
                .placeholder(getResources().getDrawable(R.drawable.gorilla_avatar))
                .into(profileImage);
        userNameField.setText(user.userDetails.getUsername());
        nameField.setText(user.userDetails.getName());
        // The grade name goes into the level view, and the same string is later matched against
        // tier names.
        levelText.setText(user.userDetails.getGrade());

        emailField.setText(user.userDetails.getEmail());
        phoneField.setText(user.userDetails.getPhoneNumber());

        rankText.setText(user.userDetails.getRank());

        // With no grade list, grades are not shown and the layout keeps its visibility.
        if (AppConstants.grades == null || AppConstants.grades.size() == 0) return;
        ArrayList<Tier> myTier = new ArrayList<>();
        int currLevelIndex = 0;

        // Collect the tiers up to the user's grade, plus the next one if there is one
        for (int i = 0; i < AppConstants.grades.size(); i++) {
            if (AppConstants.grades.get(i).getName().equals(user.userDetails.getGrade())) {
                currLevelIndex = i;

                if (i < AppConstants.grades.size() - 1) {
                    myTier.add(AppConstants.grades.get(i));
                    myTier.add(AppConstants.grades.get(i + 1));
                } else {
                    myTier.add(AppConstants.grades.get(i));
                }
                break;
            }

            myTier.add(AppConstants.grades.get(i));
        }

        {
            gradeLayout.setVisibility(View.VISIBLE);
            LinearLayoutManager gLLM = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            // Filling from the end keeps the last tiers in view, which are the user's current
            // grade and the one after it.
            gLLM.setStackFromEnd(true);
            gradesRecyclerView.setLayoutManager(gLLM);

            // currLevelIndex is an index into grades. It is also valid in myTier because myTier
            // always starts at tier 0.
            GradeAdapter adapter = new GradeAdapter(this, myTier, currLevelIndex);
            gradesRecyclerView.setAdapter(adapter);
        }

    }

    /**
     * Copies the six battle and tournament counters straight from user.userStats. It runs both on
     * the cached data and again after each fetch.
     */
    public void populateStats() {
        matchesBattleText.setText(user.userStats.battleTotalMatches);
        winsBattleText.setText(user.userStats.battleTotalWins);
        topScoreBattleText.setText(user.userStats.battleHighestScore);

        matchesTournamentText.setText(user.userStats.tournamentTotalMatches);
        winsTournamentText.setText(user.userStats.tournamentTotalWins);
        topScoreTournamentText.setText(user.userStats.tournamentHighestScore);
    }

    public void fetchProfile() {
        showProgress("");
        // The player id comes from whichever profile is held at call time. That is why setupScreen
        // must assign user before calling this.
        ApiClient.getRetrofit().create(ApiService.class).getUser(user.userDetails.getPlayerId())
                .enqueue(new Callback<ProfileResponse>() {
                    @Override
                    public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                        dismissProgress();
                        // On any status other than 200, and on failure, the cached profile already
                        // on screen stays as it is.
                        if (response.code() == 200) {
                            if (response.body().getError() != null) {
                                Toast.makeText(ProfileActivity.this, response.body().getError(), Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                // The global copy is updated too, so other screens reading
                                // Application.profile see the fresh profile.
                                Application.profile = response.body();
                                ProfileActivity.this.user = response.body();
                                populateProfile();
                                populateStats();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ProfileResponse> call, Throwable t) {
                        dismissProgress();
                        Toast.makeText(ProfileActivity.this, t.getMessage(), Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

}
