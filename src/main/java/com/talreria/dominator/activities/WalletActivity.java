/*
 * Runs the wallet screen. It shows balance figures, a banner ad, a pager of offers and a paged
 * transaction list, plus a free-credits button that claims directly once and afterwards only
 * through a rewarded ad. onCreate binds every view and adapter, then calls refreshAll, either at
 * once or after setUserDetails reports a positive code. Each server call is an asynchronous
 * Retrofit request whose callback replaces shared fields (offers, transactions, wallet) and
 * redraws the matching views. prepareAds drives a button countdown through a Timer whose task
 * posts to the UI thread each second. The countdown ends in showReadyState, which onPause also
 * calls when it stops a running timer.
 */
package com.talreria.dominator.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brain.puzzle.battle.R;
import com.talreria.dominator.Application;
import com.talreria.dominator.custom.views.SimpleToolBar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rd.PageIndicatorView;

import app.adapter.TransactionAdapter;
import app.adapter.banner.OfferPagerAdapter;
import app.base.BaseRewardActivity;
import app.battle.game.loader.DataLoader;
import app.ui.dialog.LoadingDialog;
import app.model.Transaction;
import app.model.UserWallet;
import app.banner.Offer;
import app.model.response.OffersResponse;
import app.model.response.TransactionsResponse;
import app.model.response.WalletBalanceResponse;
import app.model.response.WalletResponse;
import app.battle.network.ApiClient;
import app.battle.network.ApiService;
import app.util2.AppConstants;
import app.util2.AppUtils;
import app.util2.ComponentLists;
import app.util2.CrashLogger;
import app.util2.SoundEffectPlayer;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends BaseRewardActivity, from which this screen inherits showRewardedAd, requestReward,
 * setUserDetails, isSessionReady and the progress dialog helpers; prepareAds and fetchUserDetails
 * are overridden here.
 */
public class WalletActivity extends BaseRewardActivity {

    public static final String TAG = WalletActivity.class.getSimpleName();
    // Offer related variables
    public OfferPagerAdapter offerAdapter;
    public ViewPager viewPager;
    public PageIndicatorView pageIndicator;
    // Ad Related Variables
    public FrameLayout adBannerFrame;
    public AdView bannerAdView;
    public ImageView okIcon;
    public TextView timerText;
    public ProgressBar timerProgressBar;
    // Ad loading timer
    public FrameLayout timerLayout;
    public LinearLayout rootLayout;
    public UserWallet wallet;
    /**
     * Null means no countdown is running. prepareAds sets it, and the timer task clears it on
     * finish, on a finishing activity or on error, as does onPause.
     */
    public Timer countdownTimer;
    /**
     * Shared between prepareAds and the timer's UI-thread lambdas, which read and decrement it; it
     * is reset to 15 only when no timer exists.
     */
    public int secondsRemaining = 15;
    public RewardedAd rewardedAd2;
    public LoadingDialog loadingDialog;
    /**
     * Replaced by the server's list in loadOffers, and offerAdapter is handed the same reference
     * each time.
     */
    public ArrayList<Offer> offers = new ArrayList<>();
    /**
     * The adapter holds this same list object, so appending in loadTransactions is visible to it.
     */
    public ArrayList<Transaction> transactions = new ArrayList<>();
    public SimpleToolBar toolbar;
    // Views on UI
    public TextView walletBalanceText, withdrawableLimitText, diamondsCountText, freeCoinsCountText, buyDiamondsButtonText;
    public LinearLayout buyDiamondsButton, referralButton, transactionsLayout;
    public RecyclerView transactionsRecyclerView;
    // Transaction adapter
    public TransactionAdapter transactionAdapter;
    /**
     * Page index sent to getTransactions: 0 replaces the list and may reveal the transactions
     * layout, while any other value appends to it.
     */
    public int transactionPage = 0;

    /**
     * Shrinks the view to 90% around its centre over 500 ms, then reverses, forever, so one full
     * pulse lasts one second; the animation stays on the view until prepareAds clears it.
     */
    private void startPulseAnimation(View view) {
        Animation scaleAnimation = new ScaleAnimation(
                1.0f, 0.9f,  // fromX, toX
                1.0f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f,  // pivotX
                Animation.RELATIVE_TO_SELF, 0.5f   // pivotY
        );
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(500);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(scaleAnimation);
    }

    /**
     * Asks the server to grant free credits to the current player, which needs
     * Application.profile.userDetails to be set. A 200 response with isToppedUp false only toasts
     * the server message. With isToppedUp true it reloads the wallet, plays a success sound and
     * shows the message in a snackbar. Any other status closes the dialog silently.
     */
    private void claimReward() {
        showProgress("");
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        apiService.claimFreeCredits(Application.profile.userDetails.getPlayerId())
                .enqueue(new Callback<WalletBalanceResponse>() {
                    @Override
                    public void onResponse(Call<WalletBalanceResponse> call, Response<WalletBalanceResponse> response) {
                        // Dismissed before any branch, so the dialog closes whatever the status
                        // code.
                        dismissProgress();
                        if (response.code() == 200) {
                            if (response.body().getError() == null) {
                                if (!response.body().isToppedUp) {
                                    Toast.makeText(WalletActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    // fetchUserDetails is asynchronous, so the snackbar appears
                                    // before the new balance is drawn.
                                    fetchUserDetails();
                                    SoundEffectPlayer.playSuccess();
                                    // Notify the result
                                    Snackbar snackbar = Snackbar.make(rootLayout, response.body().getMessage(), Snackbar.LENGTH_LONG);
                                    snackbar.setActionTextColor(getResources().getColor(R.color.goldenrod));
                                    // With a null listener the OK action only dismisses the
                                    // snackbar.
                                    snackbar.setAction(getResources().getString(R.string.ok), null);
                                    snackbar.show();
                                }
                            } else {
                                Toast.makeText(WalletActivity.this, response.body().getError(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<WalletBalanceResponse> call, Throwable throwable) {
                        dismissProgress();
                        // Network failures are only logged; the user sees no message.
                        Log.d(HomeActivity.class.getSimpleName(), "onFailure: ");
                    }
                });
    }

    /**
     * On success it swaps in the new offers and updates the page indicator count, so the dots
     * match the pages. This request alone uses the client from getCachedRetrofit.
     */
    private void loadOffers() {
        ApiService apiService = ApiClient.getCachedRetrofit().create(ApiService.class);
        apiService.getOffers(true, false, true)
                .enqueue(new Callback<OffersResponse>() {
                    @Override
                    public void onResponse(Call<OffersResponse> call, Response<OffersResponse> response) {
                        if (response.code() == 200) {
                            if (response.body().getError() == null) {
                                offers = response.body().offers;
                                offerAdapter.offers = offers;
                                offerAdapter.notifyDataSetChanged();
                                // Needed because onCreate set the count while the list was still
                                // empty.
                                pageIndicator.setCount(offers.size());
                            } else {
                                Toast.makeText(WalletActivity.this, response.body().getError(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<OffersResponse> call, Throwable throwable) {
                        Log.d(HomeActivity.class.getSimpleName(), "onFailure: ");
                    }
                });
    }

    /**
     * Fetches page 0 of payment transactions into the shared ComponentLists.walletTransactions,
     * leaving this screen's list and adapter untouched.
     */
    private void loadPaymentTransactions() {
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        apiService.getPaymentTransactions(Application.profile.userDetails.getPlayerId(), 0, true, false)
                .enqueue(new Callback<TransactionsResponse>() {
                    @Override
                    public void onResponse(Call<TransactionsResponse> call, Response<TransactionsResponse> response) {
                        if (response.code() == 200) {
                            if (response.body().getError() == null) {
                                ComponentLists.walletTransactions = response.body().transactions;
                            } else {
                                Toast.makeText(WalletActivity.this, response.body().getError(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<TransactionsResponse> call, Throwable throwable) {
                        Log.d(HomeActivity.class.getSimpleName(), "onFailure: ");
                    }
                });
    }

    /**
     * Loads the current transactionPage. For example, page 0 with three items replaces the list
     * and shows the layout, and page 0 with no items leaves the layout hidden. Page 1 with five
     * items appends them after the existing ones.
     */
    private void loadTransactions() {
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        apiService.getTransactions(Application.profile.userDetails.getPlayerId(), true, transactionPage)
                .enqueue(new Callback<TransactionsResponse>() {
                    @Override
                    public void onResponse(Call<TransactionsResponse> call, Response<TransactionsResponse> response) {
                        if (response.code() == 200) {
                            if (response.body().getError() == null) {
                                if (transactionPage == 0) {
                                    transactions = response.body().transactions;
                                    transactionAdapter.transactions = transactions;
                                    transactionAdapter.notifyDataSetChanged();
                                    // The layout is only ever shown here; refreshAll hides it
                                    // first, so an empty first page keeps it gone.
                                    if (transactions.size() > 0) {
                                        transactionsLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // Appends in place into the list the adapter already holds.
                                    transactions.addAll(response.body().transactions);
                                    transactionAdapter.transactions = transactions;
                                    transactionAdapter.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(WalletActivity.this, response.body().getError(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<TransactionsResponse> call, Throwable throwable) {
                        Log.d(HomeActivity.class.getSimpleName(), "onFailure: ");
                    }
                });
    }

    /**
     * Adds a banner only when the app config has a bannerAdsScreen entry for GAME_CODE_PRO whose
     * section is nonzero and getAdSize returns a size. Any exception thrown on the way is passed
     * to CrashLogger and the screen carries on without a banner.
     */
    private void loadBannerAd() {
        // Load the AdMob banner
        try {
            if (ComponentLists.appConfig != null) {
                if (ComponentLists.appConfig.getBannerAdsScreen() != null && ComponentLists.appConfig.getBannerAdsScreen().containsKey(AppConstants.GAME_CODE_PRO)) {
                    if (ComponentLists.appConfig.getBannerAdsScreen().get(AppConstants.GAME_CODE_PRO) != null &&
                            Objects.requireNonNull(ComponentLists.appConfig.getBannerAdsScreen().get(AppConstants.GAME_CODE_PRO)).section != 0) {
                        AdSize adSize = getAdSize();
                        if (adSize != null) {
                            AdRequest.Builder builder = new AdRequest.Builder();
                            AdRequest adRequest = builder.build();
                            bannerAdView = new AdView(this);
                            // AppConstants.TRUE_FLAG picks between ADMOB_BANNER_ID and
                            // TEST_ADMOB_BANNER_ID.
                            bannerAdView.setAdUnitId(AppConstants.TRUE_FLAG ?
                                    AppConstants.ADMOB_BANNER_ID : AppConstants.TEST_ADMOB_BANNER_ID);
                            bannerAdView.setAdSize(adSize);
                            adBannerFrame.addView(bannerAdView);
                            bannerAdView.loadAd(adRequest);
                        }
                    }
                }
            }
        } catch (Exception exception) {
            CrashLogger.logException(exception);
        }
    }

    /**
     * Needs the session's wallet and user details to be loaded, since updateBalanceViews and
     * loadTransactions read them. Balances are drawn at once from the cached wallet, while offers
     * and transactions fill in when their responses arrive.
     */
    public void refreshAll() {
        // Hide the transactions layout
        transactionsLayout.setVisibility(View.GONE);
        // Load the ad
        loadBannerAd();
        // Update balance views
        updateBalanceViews();
        // Load offers
        loadOffers();
        // Load all transactions
        loadTransactions();
    }

    /**
     * Reads Application.profile.userWallet, so it may only run once the session's wallet is
     * set. Both the balance line and the diamonds count show totalDiamonds.
     */
    public void updateBalanceViews() {
        // The buy button's listener reads freeCreditsRedeemed from this field to choose between a
        // direct claim and a rewarded ad.
        wallet = Application.profile.userWallet;
        walletBalanceText.setText(String.format(
                getResources().getString(R.string.wallet_balance_text), String.valueOf(wallet.totalDiamonds)));
        withdrawableLimitText.setText(String.format(
                getResources().getString(R.string.withdrawable_limit_text), String.valueOf(wallet.withdrawal)));
        diamondsCountText.setText(String.valueOf(wallet.totalDiamonds));
        freeCoinsCountText.setText(String.valueOf(wallet.freeCredits));
    }

    /**
     * Binds every view and creates both adapters before any data load, because refreshAll and the
     * network callbacks write straight into these fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the content view
        setContentView(R.layout.activity_wallet);
        rootLayout = findViewById(R.id.homeRootLayout);
        this.toolbar = findViewById(R.id.toolbar);
        // Set toolbar title
        toolbar.setup(getResources().getString(R.string.my_wallet_title), new SimpleToolBar.ToolBarListener() {
            @Override
            public void onBackClick() {
                SoundEffectPlayer.playClick();
                // The back arrow closes the screen; the right toolbar action does nothing.
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });
        // Wallet balance views
        walletBalanceText = findViewById(R.id.walletBalance);
        withdrawableLimitText = findViewById(R.id.walletBalanceWithDrawable);
        diamondsCountText = findViewById(R.id.diamondsCount);
        freeCoinsCountText = findViewById(R.id.freeCoinsCount);
        // Referral button
        referralButton = findViewById(R.id.referralButton);
        // Buy diamonds button
        buyDiamondsButton = findViewById(R.id.buyDiamondsButton);
        buyDiamondsButtonText = findViewById(R.id.tv_buy_diamonds_button);
        // The button's label is always the free-credits text, whichever path a tap takes.
        buyDiamondsButtonText.setText(getResources().getString(R.string.get_free_credits));
        // Views on the ad countdown layout
        okIcon = findViewById(R.id.iv_button_ok);
        timerLayout = findViewById(R.id.timerLayout);
        timerProgressBar = findViewById(R.id.timerProgressBar);
        timerText = findViewById(R.id.timerTextView);
        buyDiamondsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEffectPlayer.playClick();
                // Check if the user has redeemed the reward
                if (!wallet.freeCreditsRedeemed) {
                    startClaimReward(WalletActivity.this);
                } else {
                    // Log click event on AnalyticsEngine
                    FirebaseAnalytics.getInstance(WalletActivity.this).logEvent("get_free_credits", null);
                    // Only a true canClaim from the ad leads to requestReward; false does nothing.
                    showRewardedAd(new BooleanCallback() {
                        @Override
                        public void onResult(Boolean canClaim) {
                            if (canClaim) {
                                requestReward(new StringCallback() {
                                    @Override
                                    public void onResult(String result) {
                                        // After the reward the wallet is fetched again and
                                        // transactions reload at the current transactionPage, so
                                        // on page 0 the list is replaced.
                                        fetchUserDetails();
                                        reloadTransactions(WalletActivity.this);

                                        Snackbar snackbar = Snackbar.make(rootLayout, result, Snackbar.LENGTH_LONG);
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
        });
        // Started at once; prepareAds cancels it during a countdown and showReadyState starts it
        // again.
        startPulseAnimation(buyDiamondsButton);
        // Set on click listeners
        referralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEffectPlayer.playClick();
                // Log the referral click
                Bundle params = new Bundle();
                params.putString("screen_name", "WalletActivity");
                params.putString("clicked_on", "btn_refer");
                // Logged as a generic click event with the screen and button names as parameters.
                FirebaseAnalytics.getInstance(WalletActivity.this).logEvent("click", params);
                // Open the referral screen
                Intent startRefer = new Intent(WalletActivity.this, ReferralActivity.class);
                startActivity(startRefer);
            }
        });
        // Offers related components
        viewPager = findViewById(R.id.offerViewPager);
        // Built with the empty offers list; loadOffers later swaps in the server's list.
        offerAdapter = new OfferPagerAdapter(WalletActivity.this, offers, new OfferPagerAdapter.OfferClickListener() {
            @Override
            public void onOfferClick(Offer offer) {

            }
        });
        viewPager.setAdapter(offerAdapter);
        // With clipToPadding off and a 20-pixel page margin, neighbouring offer pages can show in
        // the pager's padding.
        viewPager.setClipToPadding(false);
        viewPager.setPageMargin(20);
        pageIndicator = findViewById(R.id.pageIndicatorView);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setCount(offers.size());
        // Transactions related components
        transactionsLayout = findViewById(R.id.transactionsLayout);
        transactionsRecyclerView = findViewById(R.id.transactionsRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        transactionsRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets the same list object the transaction callbacks later append to or
        // replace.
        transactionAdapter = new TransactionAdapter(this, transactions);
        transactionsRecyclerView.setAdapter(transactionAdapter);
        // Other components
        adBannerFrame = findViewById(R.id.adaptive_banner_frame_top);
        // Refresh page data
        if (!isSessionReady()) {
            // Codes from setUserDetails: negative signs the user out, zero toasts and leaves the
            // screen, and positive refreshes the page and closes the dialog.
            showProgress(getResources().getString(R.string.please_wait));
            setUserDetails(new DataLoader.ConnectionListener() {
                @Override
                public void onConnectionResult(int code) {
                    if (code < 0) {
                        // Sign out the user
                        AppUtils.signOut(WalletActivity.this);
                    } else if (code == 0) {
                        // Notify user
                        Toast.makeText(WalletActivity.this, getResources().getString(R.string.null_user_details), Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    } else {
                        refreshAll();
                        // Hide progress
                        dismissProgress();
                    }
                }
            });
        } else {
            // Session data is already present, so the page refreshes with no progress dialog.
            refreshAll();
        }
        // Log screen open event on AnalyticsEngine
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "WalletActivity", null);
    }

    /**
     * Static entry point that runs claimReward on the given activity; the click listener passes
     * WalletActivity.this.
     */
    public static void startClaimReward(WalletActivity activity) {
        activity.claimReward();
    }

    /**
     * Static entry point that reloads transactions for whatever transactionPage the activity
     * holds.
     */
    public static void reloadTransactions(WalletActivity activity) {
        activity.loadTransactions();
    }


    @Override
    public void onPause() {
        super.onPause();
        // A countdown still running when the screen pauses is stopped. The button is also made
        // clickable again, so it is never left disabled with no timer to re-enable it.
        // Read once: the timer thread clears the field when the countdown ends.
        Timer timer = countdownTimer;
        // timer.cancel stops future runs; setting the field to null makes the next prepareAds
        // start from 15 again.
        if (timer != null) {
            timer.purge();
            timer.cancel();
            countdownTimer = null;
            // Restore the ready state of the button
            showReadyState();
        }
    }

    /**
     * Worked example from rest: the text shows 15, secondsRemaining drops to 14, and the task
     * captures initialSeconds 14. After 100 ms and then each second, ticks show 14, 13 … 0, with
     * progress 0, 7 … 100 percent. The tick after 0 sees -1 and restores the ready state, about
     * 15.1 s after the start. A call made while the timer runs only redraws and decrements the
     * current value.
     */
    @Override
    public void prepareAds() {
        // Views not initialized yet
        if (buyDiamondsButton == null) {
            return;
        }
        // Show the timer layout
        timerLayout.setVisibility(View.VISIBLE);
        // Hide the ok icon
        okIcon.setVisibility(View.GONE);
        // Disable the button
        Animation animation = buyDiamondsButton.getAnimation();
        if (animation != null) {
            animation.cancel();
            buyDiamondsButton.clearAnimation();
        }
        // Blocks taps for the length of the countdown; showReadyState makes the button clickable
        // again.
        buyDiamondsButton.setClickable(false);
        // A new countdown starts from the full length, not from where the last one ended (-1) or
        // a pause stopped it (which could leave initialSeconds at 0 below).
        if (countdownTimer == null) {
            secondsRemaining = 15;
        }
        // Set timer values
        timerText.setText(String.valueOf(secondsRemaining));
        secondsRemaining -= 1;
        if (countdownTimer == null) {
            countdownTimer = new Timer();
            countdownTimer.schedule(new TimerTask() {
                // Captured once when the task is created and used as the progress denominator for
                // the whole countdown.
                public int initialSeconds = secondsRemaining;

                @Override
                public void run() {
                    try {
                        // Stops the countdown when the activity is going away, so no UI work is
                        // posted to a closing screen.
                        if (isFinishing() || isDestroyed()) {
                            cancel();
                            countdownTimer = null;
                        } else {
                            if (secondsRemaining >= 0) {
                                // Update the timer text
                                runOnUiThread(() -> {
                                    timerText.setText(String.valueOf(secondsRemaining));
                                    // Set the progress
                                    timerProgressBar.setProgress(((initialSeconds - secondsRemaining) * 100 / initialSeconds));
                                    secondsRemaining -= 1;
                                });
                            } else {
                                runOnUiThread(() -> {
                                    onCountdownFinished(WalletActivity.this);
                                });
                                // Cancels the task and clears the field, so the next prepareAds
                                // builds a new timer and starts again from 15.
                                cancel();
                                countdownTimer = null;
                            }
                        }
                    } catch (IllegalStateException exception) {
                        // An IllegalStateException ends the countdown the same way, after its
                        // message and stack are sent to CrashLogger.
                        CrashLogger.log(exception.getMessage());
                        CrashLogger.logException(exception);
                        cancel();
                        countdownTimer = null;
                    }
                }
            }, 100, 1000);
        }
    }

    /**
     * Static hop used from the timer's UI-thread lambda to restore the button.
     */
    public static void onCountdownFinished(WalletActivity activity) {
        activity.showReadyState();
    }

    /**
     * Hides the timer, shows the OK icon, re-enables the button and restarts its pulse; both
     * countdown completion and onPause use it.
     */
    private void showReadyState() {
        timerLayout.setVisibility(View.GONE);
        okIcon.setVisibility(View.VISIBLE);
        buyDiamondsButton.setClickable(true);
        startPulseAnimation(buyDiamondsButton);
    }

    /**
     * On success, the new wallet is stored both globally and in the wallet field before the views are
     * redrawn. Responses other than 200 are ignored.
     */
    @Override
    public void fetchUserDetails() {
        // Server errors toast the message, and network failures are only logged, leaving the shown
        // balances unchanged.
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        apiService.getWallet(Application.profile.userDetails.getPlayerId())
                .enqueue(new Callback<WalletResponse>() {
                    @Override
                    public void onResponse(Call<WalletResponse> call, Response<WalletResponse> response) {
                        if (response.code() == 200) {
                            if (response.body().getError() == null) {
                                Application.profile.userWallet = response.body().userWallet;
                                wallet = response.body().userWallet;
                                updateBalanceViews();
                            } else {
                                Toast.makeText(WalletActivity.this, response.body().getError(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<WalletResponse> call, Throwable throwable) {
                        Log.d(HomeActivity.class.getSimpleName(), "onFailure: ");
                    }
                });
    }

}
