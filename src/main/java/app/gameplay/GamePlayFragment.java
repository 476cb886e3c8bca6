/*
 * Shows whichever game-screen panel matches the current phase: the matchmaking profiles with
 * ability charts, the how-to-play card, the round score, the round-end panel or the final result
 * with emote chat. The caller must call the setters for phase, mode, game type, players, result
 * data and reward flags before the view exists, because onViewCreated reads them once to decide
 * what to show. Each show method first calls updateVisibleLayout so only the panel for the phase
 * is visible, then fills its views. Banner ads come from the shared app config and depend on both
 * gameMode and phase. A timer animates the waiting text, and a handler removes emote bubbles once
 * their animation ends.
 */
package app.gameplay;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brain.puzzle.battle.R;
import com.talreria.dominator.Application;
import com.talreria.dominator.activities.GamePlayActivity;
import com.talreria.dominator.activities.GamePracticeActivity;
import com.talreria.dominator.activities.HomeActivity;
import com.talreria.dominator.custom.views.PlayerMiniProfileView;
import com.gao.jiefly.abilitychartlibrary.AbilityChatView;

import de.hdodenhof.circleimageview.CircleImageView;

import app.adapter.IconAdapter;
import app.adapter.ScoreAdapter;
import app.base.BaseRewardActivity;
import app.battle.model.ChatInfo;
import app.battle.model.PlayerInfo;
import app.battle.network.ApiClient;
import app.battle.network.ApiService;
import app.model.ProfileResponse;
import app.model.response.WalletResponse;
import app.socket.GameRoomState;
import app.util.AppUtils;
import app.util2.AppConstants;
import app.util2.ComponentLists;
import app.util2.CrashLogger;
import app.util2.SoundEffectPlayer;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A fragment with public fields that the hosting activity drives. Several methods cast context to
 * Activity, BaseRewardActivity, GamePlayActivity or GamePracticeActivity, so the host must be one
 * of these for those paths to work.
 */
public class GamePlayFragment extends Fragment {


    /**
     * Set from getContext() in onCreateView, so it is null until the view has been created. Every
     * cast and callback below relies on it.
     */
    public Context context;
    //start game layout
    public PlayerMiniProfileView playerOneProfile, playerTwoProfile;
    public TextView messageText;
    public AbilityChatView playerOneChart, playerTwoChart;
    public Animation slideInAnimation;
    //waiting time
    public Timer waitingTimer;
    /**
     * Counts 0, 1, 2 to choose one, two or three trailing dots, then wraps back to 0. Only the
     * waiting timer task changes it.
     */
    public int waitingDotsStep = 0;

    //layouts
    public RelativeLayout gameSyncLayout, gameStartLayout, levelInfoLayout, gameEndLayout, roundEndLayout;
    /**
     * A shared source for the fake ability scores and for picking a chat-bubble animation.
     */
    public Random random = new Random();

    //how to play instruction views
    public TextView howToPlayTitle, howToPlayInstructions;
    public ImageView howToPlayImage;

    //game End layout view variables
    public LinearLayout gameResultLayout;
    public ImageView gameResultImage, winIcon;
    public TextView winAmountText, playerOneName, playerTwoName, resultText, playAgainText;
    public CircleImageView playerOneImage, playerTwoImage;
    public RecyclerView scoreList;
    public LinearLayout scoreLabels, gameEndRewardLayout, practiceRewardLayout;
    public TextView roundEndText,practicePlayAgainText;

    //sync view variables
    public int round = 0;
    /**
     * Shows the value passed to setScore. In PHASE_SYNC, onViewCreated passes the round number
     * here.
     */
    public TextView scoreText;

    //Ad Layout
    public FrameLayout topBannerFrame, bottomBannerFrame, inGameBannerFrame;
    public AdView topAdView, bottomAdView;

    //result feedback
    public TextView resultHeaderText;
    public ImageView resultIcon;

    //Score Section Views
    public NestedScrollView scrollView;
    public ImageView closeButton;
    public RelativeLayout bottomChatView;
    public RecyclerView chatRecycler;
    public FrameLayout chatCanvas;


    /**
     * Built by setupEmoteChat. onResume uses whether it is non-null to decide if the emote grid
     * should be rebuilt.
     */
    public IconAdapter emoteAdapter;
    /**
     * May be null. Emote taps then only play the click sound.
     */
    public EmoteListener emoteListener;

    //game properties
    public int gameResult = 0;

    //values set by the caller before the view is created
    public Boolean rewardEnabled = false, playAgainEnabled = false;
    /**
     * Stored by setGameData and read only when onViewCreated calls showResult in PHASE_RESULT.
     */
    public PlayerInfo playerOneInfo, playerTwoInfo;
    /**
     * Value 1 selects the head-to-head ad code. Values 0 and 2 enable the two-banner layout at
     * round end. Any other value falls back to the practice code.
     */
    public int gameMode = 0;
    /**
     * One of the PHASE_ constants. It defaults to PHASE_START and is read both by onViewCreated
     * and by updateVisibleLayout.
     */
    public int phase = 0;
    /**
     * Game code passed to showHowToPlay in PHASE_HOW_TO_PLAY. It must be non-null there, because a
     * switch on a null String throws NullPointerException.
     */
    public String gameType;
    public boolean isDiamondGame = false;
    /**
     * Supplies isActive() and the player list that decide how showResult fills the score section.
     */
    public GameRoomState gameResultData;
    /**
     * Shown on the round-end panel only when it is non-null and non-empty. Otherwise the layout's
     * own text stays.
     */
    public String roundEndMessage;

    /**
     * Bubble views in the order they were added to chatCanvas. Removal always takes index 0, the
     * oldest.
     */
    public ArrayList<View> chatBubbles = new ArrayList<>();

    /**
     * Ten emote images. A position in this list is both the index sent to EmoteListener and the
     * chatInfo.iconIndex that showChatBubble looks up.
     */
    public ArrayList<Drawable> emoteDrawables;

    /**
     * Phase values for the phase field. PHASE_WAITING has no panel of its own, so
     * updateVisibleLayout hides every panel for it.
     */
    public static final int PHASE_START = 0;
    public static final int PHASE_WAITING = 1;
    public static final int PHASE_HOW_TO_PLAY = 2;
    public static final int PHASE_SYNC = 3;
    public static final int PHASE_RESULT = 4;
    public static final int PHASE_ROUND_END = 5;


    /**
     * Adds banner ads for the current mode and phase. It reads the per-game-code entry in
     * ComponentLists.appConfig: gameEnd is the number of round-end banners and inGame switches the
     * in-game banner. Phases other than round end, start and how-to-play get no ads.
     */
    private void setupBannerAds() {
        // gameMode 1 uses the head-to-head code; every other mode uses the practice code.
        String gameCode =
                gameMode == 1 ? AppConstants.GAME_CODE_HEAD_TO_HEAD : AppConstants.GAME_CODE_PRACTICE;

        // Stops unless the config exists, has a banner map, and that map holds a non-null entry
        // for the code. The requireNonNull calls below rely on this check.
        if (ComponentLists.appConfig != null && ComponentLists.appConfig.getBannerAdsScreen() != null
                && ComponentLists.appConfig.getBannerAdsScreen().containsKey(gameCode)) {
            if (ComponentLists.appConfig.getBannerAdsScreen().get(gameCode) == null) {
                return;
            }
        } else {
            return;
        }
        // Needs the host to be a BaseRewardActivity. The cast throws ClassCastException otherwise.
        AdSize adSize = ((BaseRewardActivity) context).getAdSize();
        // Only modes 0 and 2 at round end use this branch. Mode 1 at round end matches neither
        // branch and gets no banner.
        if ((gameMode == 0 || gameMode == 2) && phase == PHASE_ROUND_END) {
            //Practice BannerAds
            int numberOfAds = Objects.requireNonNull(
                    ComponentLists.appConfig.getBannerAdsScreen().get(gameCode)).gameEnd;
            // With gameEnd equal to 0, no banner is added.
            if (numberOfAds == 0) {
                return;
            }
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            bottomAdView = new AdView(context);
            bottomAdView.setAdUnitId(
                    AppConstants.TRUE_FLAG ? AppConstants.ADMOB_BANNER_ID : AppConstants.TEST_ADMOB_BANNER_ID);
            bottomAdView.setAdSize(adSize);
            bottomBannerFrame.addView(bottomAdView);
            bottomAdView.loadAd(adRequest);

            // With gameEnd equal to 1, only the bottom banner is shown. Any value of 2 or more
            // also adds the top banner. For example, gameEnd 3 still gives exactly two banners.
            if (numberOfAds == 1) {
                return;
            }

            AdRequest.Builder builder2 = new AdRequest.Builder();
            AdRequest adRequest2 = builder2.build();
            topAdView = new AdView(context);
            topAdView.setAdUnitId(
                    AppConstants.TRUE_FLAG ? AppConstants.ADMOB_BANNER_ID : AppConstants.TEST_ADMOB_BANNER_ID);
            topAdView.setAdSize(adSize);
            topBannerFrame.addView(topAdView);
            topAdView.loadAd(adRequest2);
        } else if (phase == PHASE_START || phase == PHASE_HOW_TO_PLAY) {

            // Any non-zero inGame value enables a single banner in the in-game frame.
            if (Objects.requireNonNull(ComponentLists.appConfig.getBannerAdsScreen().get(gameCode)).inGame
                    == 0) {
                return;
            }

            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            bottomAdView = new AdView(context);
            bottomAdView.setAdUnitId(
                    AppConstants.TRUE_FLAG ? AppConstants.ADMOB_BANNER_ID : AppConstants.TEST_ADMOB_BANNER_ID);
            bottomAdView.setAdSize(adSize);
            inGameBannerFrame.addView(bottomAdView);
            bottomAdView.loadAd(adRequest);
            // The frame starts GONE because onViewCreated hides it, so it has to be shown
            // explicitly once an ad is added.
            inGameBannerFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the oldest chat bubble 100 ms after a bubble's animation ends. The Handler is
     * created on the calling thread, which is the UI thread when called from the animation
     * callback.
     */
    private void scheduleBubbleRemoval() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Guards against a missing canvas and an empty list, so an extra
                            // removal does nothing. Any exception goes to the crash logger instead
                            // of stopping the UI thread.
                            if (chatCanvas != null && chatBubbles.size() > 0) {
                                chatCanvas.removeView(chatBubbles.get(0));
                                chatBubbles.remove(0);
                            }
                        } catch (Exception e) {
                            CrashLogger.logException(e);
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 100);
    }

    /**
     * Refreshes the cached wallet asynchronously with Retrofit, using the player id from the
     * global profile. The callback updates Application.profile.userWallet, so other screens see
     * the new balance after it returns.
     */
    private void fetchProfile() {
        ApiClient.getRetrofit().create(ApiService.class)
                .getWallet(Application.profile.userDetails.getPlayerId())
                .enqueue(new Callback<WalletResponse>() {
                    @Override
                    public void onResponse(Call<WalletResponse> call, Response<WalletResponse> response) {
                        // Only HTTP 200 is handled. On 200, a non-null message is shown as a toast
                        // and the wallet is left unchanged. Other codes are ignored.
                        if (response.code() == 200) {
                            if (response.body().getMessage() != null) {
                                Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Application.profile.userWallet = response.body().userWallet;
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<WalletResponse> call, Throwable t) {
                        Log.d(HomeActivity.class.getSimpleName(), "onFailure: ");
                    }
                });
    }

    /**
     * Makes a view pulse by shrinking it from 100% to 90% around its centre and back again.
     */
    private void startPulseAnimation(View view) {
        Animation pulse = new ScaleAnimation(
                1f, 0.9f, //Start and end values for the X axis scaling
                1f, 0.9f, //Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, //Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); //Pivot point of Y scaling
        // Keeps the last scaled frame applied between repeats so the view does not snap back.
        pulse.setFillAfter(true);
        pulse.setDuration(500);
        // With REVERSE mode and a 500 ms duration, one full in-and-out pulse takes 1 s. It never
        // stops on its own.
        pulse.setRepeatCount(Animation.INFINITE);
        pulse.setRepeatMode(Animation.REVERSE);
        view.startAnimation(pulse);
    }

    /**
     * Picks one of three bubble animations for the given side with equal chance. For example,
     * choice 1 gives chat_left_2 on the left side and chat_right_2 on the right.
     */
    private int pickBubbleAnimation(boolean isLeft) {
        int choice = random.nextInt(3);
        if (isLeft && choice == 0) {
            return R.anim.chat_left_1;
        } else if (isLeft && choice == 1) {
            return R.anim.chat_left_2;
        } else if (isLeft && choice == 2) {
            return R.anim.chat_left_3;
        } else if (choice == 0) {
            return R.anim.chat_right_1;
        } else if (choice == 1) {
            return R.anim.chat_right_2;
        } else {
            return R.anim.chat_right_3;
        }
    }

    /**
     * Builds six placeholder scores, one for each of the six chart axes set in setAbilityChart.
     * They are not taken from any real player data.
     */
    private List<Double> createRandomScores() {
        List<Double> scores = new ArrayList<>();
        scores.add(randomScore());
        scores.add(randomScore());
        scores.add(randomScore());
        scores.add(randomScore());
        scores.add(randomScore());
        scores.add(randomScore());
        return scores;
    }

    public Double randomScore() {
        // nextInt(99) returns 0 to 98, so adding 1 gives a score from 1 to 99.
        return (double) (random.nextInt(99) + 1);
    }


    /**
     * Hides all five panels, then shows the one for the current phase. PHASE_WAITING, or any
     * unknown value, leaves every panel hidden.
     */
    public void updateVisibleLayout() {
        gameStartLayout.setVisibility(View.GONE);
        levelInfoLayout.setVisibility(View.GONE);
        gameSyncLayout.setVisibility(View.GONE);
        gameEndLayout.setVisibility(View.GONE);
        roundEndLayout.setVisibility(View.GONE);

        switch (phase) {
            case PHASE_START:
                gameStartLayout.setVisibility(View.VISIBLE);
                break;
            case PHASE_HOW_TO_PLAY:
                levelInfoLayout.setVisibility(View.VISIBLE);
                break;
            case PHASE_ROUND_END:
                roundEndLayout.setVisibility(View.VISIBLE);
                break;
            case PHASE_SYNC:
                gameSyncLayout.setVisibility(View.VISIBLE);
                break;
            case PHASE_RESULT:
                gameEndLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Inflates the layout and binds every view field. Later methods assume these fields are set,
     * so none of them may run before this.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Captures the host context for the casts and service lookups used later.
        context = getContext();
        View mainView = inflater.inflate(R.layout.fragment_game_play, container, false);

        //start game layout
        gameStartLayout = mainView.findViewById(R.id.gameStartLayout);
        playerOneProfile = mainView.findViewById(R.id.player_mini_profile_view_1);
        playerTwoProfile = mainView.findViewById(R.id.player_mini_profile_view_2);
        messageText = mainView.findViewById(R.id.msg_text_view);
        playerOneChart = mainView.findViewById(R.id.playerChartOne);
        playerTwoChart = mainView.findViewById(R.id.playerChartTwo);
        slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);

        //how to play section
        levelInfoLayout = mainView.findViewById(R.id.levelInfoLayout);
        howToPlayTitle = mainView.findViewById(R.id.how_to_play_game_title);
        howToPlayImage = mainView.findViewById(R.id.how_to_play_image);
        howToPlayInstructions = mainView.findViewById(R.id.how_to_play_instructions);

        //game end layout
        gameEndLayout = mainView.findViewById(R.id.gameEndLayout);
        gameResultLayout = mainView.findViewById(R.id.gameResultLayout);
        gameResultImage = mainView.findViewById(R.id.gameResultImageView);
        winIcon = mainView.findViewById(R.id.winIconImageView);
        winAmountText = mainView.findViewById(R.id.winAmountTextView);
        playerOneImage = mainView.findViewById(R.id.playerOneImageView);
        playerTwoImage = mainView.findViewById(R.id.playerTwoImageView);
        playerOneName = mainView.findViewById(R.id.player_one_name_text_view);
        playerTwoName = mainView.findViewById(R.id.player_two_name_text_view);
        scoreLabels = mainView.findViewById(R.id.score_labels);
        scoreList = mainView.findViewById(R.id.scoreListRecyclerView);
        resultText = mainView.findViewById(R.id.resultTextView);
        gameEndRewardLayout = mainView.findViewById(R.id.gameEndRewardLayout);
        playAgainText = mainView.findViewById(R.id.playAgainTextView);
        resultHeaderText = mainView.findViewById(R.id.resultHeaderTextView);
        resultIcon = mainView.findViewById(R.id.resultIcon);
        scrollView = mainView.findViewById(R.id.nestedScrollView);
        bottomChatView = mainView.findViewById(R.id.bottomChatView);
        chatCanvas = mainView.findViewById(R.id.chatCanvas);
        chatRecycler = mainView.findViewById(R.id.chatRV);
        closeButton = mainView.findViewById(R.id.closeBtn);

        //game sync layout
        gameSyncLayout = mainView.findViewById(R.id.gameSyncLayout);
        scoreText = mainView.findViewById(R.id.scoreTextView);

        //game round End layout
        roundEndLayout = mainView.findViewById(R.id.roundEndLayout);
        roundEndText = mainView.findViewById(R.id.roundEndTextView);
        practicePlayAgainText = mainView.findViewById(R.id.practicePlayAgainTextView);
        practiceRewardLayout = mainView.findViewById(R.id.practiceRewardLayout);

        //ads
        topBannerFrame = mainView.findViewById(R.id.adaptive_banner_frame_top);
        bottomBannerFrame = mainView.findViewById(R.id.adaptive_banner_frame_bottom);
        inGameBannerFrame = mainView.findViewById(R.id.adaptive_banner_frame_in_game);

        return mainView;
    }

    /**
     * The listener is read on every emote tap, so it can be set or replaced at any time.
     */
    public void setEmoteListener(EmoteListener listener) {
        this.emoteListener = listener;
    }

    /**
     * Loads the ten emote images and binds them to the chat grid. The list order defines the emote
     * indexes that go to the listener and come back in ChatInfo.iconIndex. It is called from
     * showResult and again from onResume, and each call replaces the adapter and the drawable
     * list.
     */
    public void setupEmoteChat() {

        emoteDrawables = new ArrayList<>();
        emoteDrawables.add(getResources().getDrawable(R.drawable.happy));
        emoteDrawables.add(getResources().getDrawable(R.drawable.poke));
        emoteDrawables.add(getResources().getDrawable(R.drawable.stump));
        emoteDrawables.add(getResources().getDrawable(R.drawable.angry));
        emoteDrawables.add(getResources().getDrawable(R.drawable.easy));
        emoteDrawables.add(getResources().getDrawable(R.drawable.hmm));
        emoteDrawables.add(getResources().getDrawable(R.drawable.like));
        emoteDrawables.add(getResources().getDrawable(R.drawable.love));
        emoteDrawables.add(getResources().getDrawable(R.drawable.monkey));
        emoteDrawables.add(getResources().getDrawable(R.drawable.smart));

        // The drawables above load from getResources(), which needs an attached fragment. This
        // check only stops the adapter setup when the context is missing.
        if (context == null) {
            CrashLogger.log("error null context: setChatLayout()");
            return;
        }

        // A tap plays the click sound first, so it sounds even when no listener is set. The
        // listener then receives the tapped position, from 0 to 9.
        emoteAdapter = new IconAdapter(this.context, emoteDrawables, new IconAdapter.OnIconClickListener() {
            @Override
            public void onIconClick(Drawable drawable, int index) {
                SoundEffectPlayer.playClick();
                if (emoteListener == null) {
                    return;
                }
                emoteListener.onEmoteClick(index);
            }
        });

        // Five columns lay out the ten emotes as two rows of five.
        chatRecycler.setLayoutManager(new GridLayoutManager(context, 5));
        chatRecycler.setAdapter(emoteAdapter);
    }


    /**
     * Fills the final result panel. The arguments are used instead of the matching fields, except
     * isDiamondGame, which is copied to the field. The header and icon are chosen from gameResult:
     * 1 is a win, 0 is a loss, and other values leave them unchanged. The score section depends on
     * gameResultData. Last, the wallet is fetched again.
     */
    public void showResult(PlayerInfo playerOneInfo,
                           PlayerInfo playerTwoInfo,
                           int gameResult, GameRoomState gameResultData, boolean isDiamondGame) {

        this.isDiamondGame = isDiamondGame;
        // The phase must already be PHASE_RESULT so that this shows the end panel.
        updateVisibleLayout();
        setupEmoteChat();

        // Loads each avatar with Glide into its circle view, showing a placeholder drawable until
        // the image arrives.
        Glide.with(this.context)
                .asBitmap()
                .load(playerOneInfo.getAvatar())
                .placeholder(getResources().getDrawable(2131165282)).into(playerOneImage);

        Glide.with(this.context)
                .asBitmap()
                .load(playerTwoInfo.getAvatar())
                .placeholder(getResources().getDrawable(2131165282)).into(playerTwoImage);

        playerOneName.setText(playerOneInfo.getPlayerName());
        playerTwoName.setText(playerTwoInfo.getPlayerName());


        // Closing goes through the activity's back handling, so that logic decides what happens
        // next.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) context).onBackPressed();
            }
        });

        // View.setOnScrollChangeListener exists only from API 23, so on older devices the chat bar
        // never hides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The chat bar hides only when the view scrolls down more than 50 px in one
                    // event. It shows again after a scroll up of more than 50 px or on reaching
                    // the top. For example, going from 100 to 160 hides it, 100 to 40 shows it,
                    // and 100 to 130 does nothing.
                    if (scrollY > oldScrollY + 50) {
                        Animation outAnim = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
                        outAnim.setDuration(1000);
                        bottomChatView.setAnimation(outAnim);
                        bottomChatView.animate();
                        bottomChatView.setVisibility(View.INVISIBLE);
                    } else if (scrollY < oldScrollY - 50 || scrollY == 0) {
                        Animation inAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
                        inAnim.setDuration(1000);
                        bottomChatView.setAnimation(inAnim);
                        bottomChatView.animate();
                        bottomChatView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }


        // On a win, the payout row appears only for a positive winAmount. A zero amount hides the
        // row.
        if (gameResult == 1) {
            AppUtils.setTextFromFragment(this, R.string.victory, resultHeaderText);
            AppUtils.setImageFromFragment(this, R.drawable.trophy, resultIcon);
            AppUtils.setImageFromFragment(this, R.drawable.background_winner_2, gameResultImage);
            gameResultImage.setVisibility(View.VISIBLE);
            resultText.setText(getResources().getString(R.string.game_result_win));
            if (playerOneInfo.getWinAmount() > 0) {
                gameResultLayout.setVisibility(View.VISIBLE);
                // The icon matches the currency: a diamond for diamond games, a coin otherwise.
                winIcon.setImageDrawable(isDiamondGame ? getResources().getDrawable(R.drawable.diamond) : getResources().getDrawable(R.drawable.free_coin));
                winAmountText.setText(String.valueOf(playerOneInfo.getWinAmount()));
                int winAmount = playerOneInfo.getWinAmount();
                // The reward button needs rewardEnabled, a non-diamond game and
                // AppConstants.DEFAULT_FLAG together. Otherwise it is hidden.
                if (rewardEnabled && !isDiamondGame && AppConstants.DEFAULT_FLAG) {
                    gameEndRewardLayout.setVisibility(View.VISIBLE);
                    // The captured winAmount is sent to the battle activity. Other hosts ignore
                    // the tap.
                    gameEndRewardLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (context instanceof GamePlayActivity) {
                                ((GamePlayActivity) context).showBattleSnackbar(winAmount);
                            }
                        }
                    });
                    startPulseAnimation(gameEndRewardLayout);

                } else {
                    gameEndRewardLayout.setVisibility(View.GONE);
                }

            } else {
                gameResultLayout.setVisibility(View.GONE);
            }
            SoundEffectPlayer.playVictory();
        } else if (gameResult == 0) {
            // A loss hides both the winner background and the payout row.
            AppUtils.setTextFromFragment(this, R.string.defeat, resultHeaderText);
            AppUtils.setImageFromFragment(this, R.drawable.defeat_emoji, resultIcon);
            gameResultImage.setVisibility(View.INVISIBLE);
            gameResultLayout.setVisibility(View.GONE);
            SoundEffectPlayer.playDefeat();
        }

        // An active room means the opponent left. The winner visuals are then applied over
        // whatever the gameResult branch set. Without a player list there is no table, so the
        // score labels are hidden as well.
        if (gameResultData.isActive() && gameResultData.getPlayers() == null) {
            StringBuilder res = new StringBuilder(getResources().getString(R.string.game_result_win));
            AppUtils.setImageFromFragment(this, R.drawable.trophy, resultIcon);
            AppUtils.setImageFromFragment(this, R.drawable.background_winner_2, gameResultImage);
            gameResultImage.setVisibility(View.VISIBLE);
            gameResultLayout.setVisibility(View.VISIBLE);
            resultText.setText(res.append(" ").append(playerTwoInfo.getPlayerName()).append(" has left!"));
            scoreLabels.setVisibility(View.GONE);

        } else if (gameResultData.isActive()) {
            StringBuilder res = new StringBuilder(getResources().getString(R.string.game_result_win));
            AppUtils.setImageFromFragment(this, R.drawable.trophy, resultIcon);
            AppUtils.setImageFromFragment(this, R.drawable.background_winner_2, gameResultImage);
            gameResultImage.setVisibility(View.VISIBLE);
            gameResultLayout.setVisibility(View.VISIBLE);
            resultText.setText(res.append(" ").append(playerTwoInfo.getPlayerName()).append(" has left!"));
            // The score table is shown in a single column.
            scoreList.setLayoutManager(new LinearLayoutManager(context));
            ScoreAdapter adapter = new ScoreAdapter(context, gameResultData.getPlayers());
            // This flag is set only on the opponent-left path, where the table shows players who
            // left.
            adapter.setShowLeftWhenEmpty(true);
            scoreList.setAdapter(adapter);

        } else {
            scoreList.setLayoutManager(new LinearLayoutManager(context));
            ScoreAdapter adapter = new ScoreAdapter(context, gameResultData.getPlayers());
            scoreList.setAdapter(adapter);
        }


        // Refreshes the wallet so the cached balance includes this game's payout.
        fetchProfile();


    }

    /**
     * Stores the result inputs for onViewCreated. It must be called before the view is created for
     * the result phase to have data.
     */
    public void setGameData(PlayerInfo playerOneInfo,
                            PlayerInfo playerTwoInfo,
                            int gameResult, GameRoomState gameResultData, boolean isDiamondGame) {
        this.playerOneInfo = playerOneInfo;
        this.playerTwoInfo = playerTwoInfo;
        this.gameResult = gameResult;
        this.gameResultData = gameResultData;
        this.isDiamondGame = isDiamondGame;
    }

    public void setGameMode(int gameMode) {

        this.gameMode = gameMode;
    }

    /**
     * Only stored here. It takes effect at the next onViewCreated or updateVisibleLayout.
     */
    public void setPhase(int phase) {
        this.phase = phase;
    }

    /**
     * Refreshes the panels for the current phase and then shows the score as plain text.
     */
    public void setScore(int score) {
        updateVisibleLayout();
        scoreText.setText(String.valueOf(score));
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setRound(int round) {
        this.round = round;
    }

    /**
     * Shows the instruction card for a game code, and ads are set up before the card is filled. A
     * code not listed leaves the image and texts as they are in the layout. Several codes share
     * the same image.
     */
    public void showHowToPlay(String gameCode) {

        updateVisibleLayout();
        setupBannerAds();
        switch (gameCode) {
            case "HL":
                AppUtils.setImageFromFragment(this, R.drawable.how_to_play_high_low, howToPlayImage);
                AppUtils.setTextFromFragment(this, R.string.higher_lower, howToPlayTitle);
                AppUtils.setTextFromFragment(this, R.string.htp_higher_lower, howToPlayInstructions);
                break;
            case "OP":
                AppUtils.setImageFromFragment(this, R.drawable.how_to_play_operations, howToPlayImage);
                AppUtils.setTextFromFragment(this, R.string.operations, howToPlayTitle);
                AppUtils.setTextFromFragment(this, R.string.htp_operations, howToPlayInstructions);
                break;
            case "SMPCT":
                AppUtils.setImageFromFragment(this, R.drawable.how_to_play_smpct, howToPlayImage);
                AppUtils.setTextFromFragment(this, R.string.simplicity, howToPlayTitle);
                AppUtils.setTextFromFragment(this, R.string.htp_simplicity, howToPlayInstructions);
                break;
            case "CC":
                AppUtils.setImageFromFragment(this, R.drawable.how_to_play_card_calculation, howToPlayImage);
                AppUtils.setTextFromFragment(this, R.string.card_calculation, howToPlayTitle);
                AppUtils.setTextFromFragment(this, R.string.htp_card_calculation, howToPlayInstructions);
                break;
            case "AA":
                AppUtils.setImageFromFragment(this, R.drawable.how_to_play_touch_the_number, howToPlayImage);
                AppUtils.setTextFromFragment(this, R.string.addition_addiction, howToPlayTitle);
                AppUtils.setTextFromFragment(this, R.string.htp_addiction_addiction, howToPlayInstructions);
                break;
            case "TTN":
                AppUtils.setImageFromFragment(this, R.drawable.how_to_play_touch_the_number, howToPlayImage);
                AppUtils.setTextFromFragment(this, R.string.touch_the_number, howToPlayTitle);
                AppUtils.setTextFromFragment(this, R.string.htp_touch_the_number, howToPlayInstructions);
                break;
            case "TTNP":
                AppUtils.setImageFromFragment(this, R.drawable.how_to_play_touch_the_number, howToPlayImage);
                AppUtils.setTextFromFragment(this, R.string.touch_the_number_plus, howToPlayTitle);
                AppUtils.setTextFromFragment(this, R.string.htp_touch_the_number_plus, howToPlayInstructions);
                break;
            case "CONC":
                AppUtils.setImageFromFragment(this, R.drawable.how_to_play_concentration, howToPlayImage);
                AppUtils.setTextFromFragment(this, R.string.concentration, howToPlayTitle);
                AppUtils.setTextFromFragment(this, R.string.htp_concentration, howToPlayInstructions);
                break;
            case "MG":
                AppUtils.setImageFromFragment(this, R.drawable.how_to_play_matching, howToPlayImage);
                AppUtils.setTextFromFragment(this, R.string.matching, howToPlayTitle);
                AppUtils.setTextFromFragment(this, R.string.htp_matching, howToPlayInstructions);
                break;
            case "QE":
                AppUtils.setImageFromFragment(this, R.drawable.how_to_play_matching, howToPlayImage);
                AppUtils.setTextFromFragment(this, R.string.quick_eye, howToPlayTitle);
                AppUtils.setTextFromFragment(this, R.string.htp_quick_eye, howToPlayInstructions);
                break;
            case "SORT":
                AppUtils.setImageFromFragment(this, R.drawable.how_to_play_sorting, howToPlayImage);
                AppUtils.setTextFromFragment(this, R.string.sorting, howToPlayTitle);
                AppUtils.setTextFromFragment(this, R.string.htp_sorting, howToPlayInstructions);
                break;
            case "COD":
                AppUtils.setImageFromFragment(this, R.drawable.how_to_play_matching, howToPlayImage);
                AppUtils.setTextFromFragment(this, R.string.color_of_deception, howToPlayTitle);
                AppUtils.setTextFromFragment(this, R.string.htp_color_of_deception, howToPlayInstructions);
                break;
            case "FTA":
                AppUtils.setImageFromFragment(this, R.drawable.how_to_play_flick_master, howToPlayImage);
                AppUtils.setTextFromFragment(this, R.string.flick_master, howToPlayTitle);
                AppUtils.setTextFromFragment(this, R.string.htp_flick_master, howToPlayInstructions);
                break;
        }
    }

    public void setAbilityChart(AbilityChatView chart, List<Double> score, boolean isPlayerOne) {

        // The axis count follows the list size, so six scores give six axes to match the six
        // titles.
        chart.setCount(score.size());
        chart.setProertyLevel(1);
        chart.setData(score);
        if (isPlayerOne) {
            // replace the chart's axis titles
            String[] titles = {"Accuracy", "Calculation",
                    "Judgement", "Speed", "Memory", "Observation"};
            // The titles list is cleared before adding, so repeated calls never stack duplicate
            // titles.
            if (this.playerOneChart.getTitles().size() > 0) {
                this.playerOneChart.getTitles().clear();
            }
            Collections.addAll(this.playerOneChart.getTitles(), titles);
            this.playerOneChart.invalidate();
            this.playerOneChart.setTextColor(getResources().getColor(R.color.white));
            this.playerOneChart.setPolygonAlpha(50);
            this.playerOneChart.setCoverColor(getResources().getColor(R.color.brick_red));
        } else {
            // Styling uses the playerOneChart and playerTwoChart fields directly, not the chart
            // argument. The player-two call also changes the alpha of player one's chart, and its
            // labels are transparent, so only player one's titles are visible.
            this.playerTwoChart.setVisibility(View.VISIBLE);

            this.playerOneChart.setCoverAlpha(100);
            this.playerOneChart.setPolygonAlpha(50);
            this.playerTwoChart.setCoverAlpha(100);
            this.playerTwoChart.setPolygonAlpha(50);
            this.playerTwoChart.setTextColor(getResources().getColor(R.color.transparent));
            this.playerTwoChart.setCoverColor(getResources().getColor(R.color.slate_blue));
        }
    }

    /**
     * Fills the local player's card from the global profile for the matchmaking screen. It hides
     * the opponent card, shows the waiting text and starts its animation.
     */
    public void showPlayerOneProfile(ProfileResponse profileResponse) {

        playerOneProfile.
                setProfile(profileResponse.userDetails.getProfileImage(),
                        profileResponse.userDetails.getUsername(),
                        profileResponse.userDetails.getGrade(),
                        profileResponse.userDetails.getRank());
        playerOneProfile.getProfileImageView().
                setBorderColor(getResources().getColor(R.color.brick_red));
        playerTwoProfile.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
        // Writes freshly generated random stats into the given profile before charting them. This
        // replaces whatever stats that object held.
        profileResponse.setProfileStats(createRandomScores());
        setAbilityChart(playerOneChart, profileResponse.getProfileStats(), true);
        startWaitingAnimation();
    }

    /**
     * Like showPlayerOneProfile, but built from a PlayerInfo. It leaves the opponent card's
     * visibility unchanged, and the numeric rank is converted to text for the card.
     */
    public void showPlayerOne(PlayerInfo playerInfo) {
        playerOneProfile.
                setProfile(playerInfo.getAvatar(),
                        playerInfo.getUsername(),
                        playerInfo.getGrade(),
                        String.valueOf(playerInfo.getRank()));
        playerOneProfile.getProfileImageView().
                setBorderColor(getResources().getColor(R.color.brick_red));
        messageText.setVisibility(View.VISIBLE);
        setAbilityChart(playerOneChart, createRandomScores(), true);
        startWaitingAnimation();

    }

    /**
     * Stops the waiting timer and clears any chat bubbles on a visible canvas, so no timer keeps
     * running while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopWaitingAnimation();
        if (chatCanvas != null && chatCanvas.getVisibility() == View.VISIBLE) {
            chatCanvas.removeAllViews();
        }
    }

    /**
     * Reveals the matched opponent: it fills the card and chart, swaps the waiting text for the
     * card with a slide-in animation, and stops the dots timer.
     */
    public void showPlayerTwo(PlayerInfo playerInfo) {
        playerTwoProfile.
                setProfile(playerInfo.getAvatar(),
                        playerInfo.getUsername(),
                        playerInfo.getGrade(),
                        String.valueOf(playerInfo.getRank()));
        setAbilityChart(playerTwoChart, createRandomScores(), false);
        playerTwoProfile.getProfileImageView().
                setBorderColor(getResources().getColor(R.color.slate_blue));
        messageText.setVisibility(View.GONE);
        playerTwoProfile.setVisibility(View.VISIBLE);
        playerTwoProfile.setAnimation(slideInAnimation);
        stopWaitingAnimation();

    }

    /**
     * Stored here and read in onViewCreated, so it must be set before the view is created.
     */
    public void setResultMessage(String message) {
        roundEndMessage = message;
    }

    public void setRewardEnabled(Boolean enabled) {
        this.rewardEnabled = enabled;
    }

    public void setPlayAgainEnabled(Boolean enabled) {
        this.playAgainEnabled = enabled;
    }

    /**
     * The emote grid is rebuilt only if an adapter already exists, so screens that never set up
     * emote chat are not affected.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (emoteAdapter != null) {
            setupEmoteChat();
        }
    }

    /**
     * Dispatches once on the phase set before creation and builds the matching panel.
     * PHASE_WAITING shows nothing.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The in-game banner frame is hidden first. setupBannerAds shows it again only when it
        // actually adds an in-game ad.
        inGameBannerFrame.setVisibility(View.GONE);
        if (phase == PHASE_START) {
            setupBannerAds();
            gameStartLayout.setVisibility(View.VISIBLE);
            // The start phase uses the global profile, so it must be loaded before this fragment
            // appears.
            showPlayerOneProfile(Application.profile);
        } else if (phase == PHASE_WAITING) {
            // nothing to show in this phase
        } else if (phase == PHASE_HOW_TO_PLAY) {
            showHowToPlay(this.gameType);
        } else if (phase == PHASE_RESULT) {
            showResult(playerOneInfo, playerTwoInfo, gameResult, gameResultData, isDiamondGame);
        } else if (phase == PHASE_SYNC) {
            // In the sync phase the round number is what appears in the score text.
            setScore(this.round);
        } else if (phase == PHASE_ROUND_END) {
            roundEndLayout.setVisibility(View.VISIBLE);
            // A null or empty message keeps the layout's default text.
            if (roundEndMessage != null && !roundEndMessage.isEmpty()) {
                roundEndText.setText(roundEndMessage);
            }
            // Round-end banners load only when play-again is enabled. Tapping play-again finishes
            // the host activity.
            if (playAgainEnabled) {
                setupBannerAds();
                practicePlayAgainText.setVisibility(View.VISIBLE);
                practicePlayAgainText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((Activity) context).finish();
                    }
                });
            }
            // The reward button opens the practice activity's reward snackbar. It pulses to draw
            // attention and is hidden when rewards are off.
            if (rewardEnabled && AppConstants.DEFAULT_FLAG) {
                practiceRewardLayout.setVisibility(View.VISIBLE);
                practiceRewardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (context instanceof GamePracticeActivity) {
                            ((GamePracticeActivity) context).showRewardSnackbar();
                        }
                    }
                });
                startPulseAnimation(practiceRewardLayout);
            } else {
                practiceRewardLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds one animated emote bubble to the chat canvas. The left side uses a blue tint and left
     * bubble, the right side a red tint and right bubble. setupEmoteChat must have run first so
     * emoteDrawables exists. iconIndex must be from 0 to 9, or the list lookup throws.
     */
    public void showChatBubble(ChatInfo chatInfo, Boolean isLeft) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View newView = inflater.inflate(R.layout.chat_bubble, null);
        ImageView bubble = newView.findViewById(R.id.chat_emote);
        // The index comes from the same list order that the emote grid sends to the listener.
        bubble.setImageDrawable(emoteDrawables.get(chatInfo.iconIndex));
        if (isLeft) {
            bubble.setBackground(getResources().getDrawable(R.drawable.bubble_left));
            bubble.setColorFilter(ContextCompat.getColor(context, R.color.theme_blue),
                    PorterDuff.Mode.SRC_ATOP);
        } else {
            bubble.setBackground(getResources().getDrawable(R.drawable.bubble_right));
            bubble.setColorFilter(ContextCompat.getColor(context, R.color.brick_red),
                    PorterDuff.Mode.SRC_ATOP);
        }

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each new bubble goes in at child index 0, so it is drawn beneath the older ones. It is
        // also appended to chatBubbles for removal in the order bubbles were added.
        chatCanvas.addView(newView, 0, layoutParams);
        chatBubbles.add(newView);
        Animation bubbleAnim = AnimationUtils.loadAnimation(context, pickBubbleAnimation(isLeft));
        // All bubbles use the same 1200 ms duration, so they normally end in the order they
        // started. That keeps the removal of index 0 in step with the bubble that just finished.
        bubbleAnim.setDuration(1200);
        bubbleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scheduleBubbleRemoval();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        newView.setAnimation(bubbleAnim);
        newView.animate();
    }

    /**
     * Starts cycling the waiting text every 600 ms, after a first delay of 600 ms. The check on
     * waitingTimer means repeated calls never start a second timer.
     */
    public void startWaitingAnimation() {
        if (waitingTimer == null) {
            waitingTimer = new Timer();
            // The task runs on the Timer's own thread, so the text change is posted to the UI
            // thread.
            waitingTimer.schedule(new TimerTask() {
                public String message;

                @Override
                public void run() {
                    // Cycles through one, two and three dots and then back to one. For example,
                    // steps 0, 1 and 2 give ".", ".." and "...".
                    if (waitingDotsStep == 0) {
                        message = "Waiting for opponent.";
                        waitingDotsStep++;
                    } else if (waitingDotsStep == 1) {
                        message = "Waiting for opponent..";
                        waitingDotsStep++;
                    } else {
                        message = "Waiting for opponent...";
                        waitingDotsStep = 0;
                    }
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            messageText.setText(message);
                        }
                    });
                }
            }, 600, 600);
        }
    }

    /**
     * Does nothing when no timer is running.
     */
    public void stopWaitingAnimation() {
        if (waitingTimer != null) {
            waitingTimer.purge();
            waitingTimer.cancel();
            // A cancelled java.util.Timer cannot schedule new tasks. Setting it to null lets
            // startWaitingAnimation create a new one.
            waitingTimer = null;
        }
    }

    /**
     * Implemented by the host to send the tapped emote's position in the ten-item list.
     */
    public interface EmoteListener {
        void onEmoteClick(int emoteIndex);
    }
}
