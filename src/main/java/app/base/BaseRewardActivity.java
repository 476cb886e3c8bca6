/*
 * Loads a rewarded ad when the activity is created and again after every close, then runs the
 * reward chain. showRewardedAd stores completionListener, and the ad callback calls it when an ad
 * that granted a reward is closed. requestReward then stores rewardListener, posts a top-up and
 * hands the server's message to that listener. Both listeners live in fields, so a later call
 * replaces the pending one. The progress dialog is shared and created on first use. The session
 * helpers read and update Application.profile.
 */
package app.base;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.brain.puzzle.battle.R;
import com.google.android.material.snackbar.Snackbar;
import com.talreria.dominator.Application;
import com.talreria.dominator.activities.HomeActivity;

import androidx.appcompat.app.AppCompatActivity;

import app.battle.network.ApiClient;
import app.battle.game.loader.DataLoader;
import app.battle.network.ApiService;
import app.model.ProfileResponse;
import app.model.response.WalletBalanceResponse;
import app.model.response.WalletResponse;
import app.ui.dialog.LoadingDialog;
import app.util2.AppConstants;
import app.util2.ConnectivityChecker;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseRewardActivity extends AppCompatActivity {
    /**
     * Log tag for the ad and profile callbacks; requestReward's failure logs under HomeActivity's
     * simple name instead.
     */
    public String tag = "BaseActivity";
    /**
     * Replaced by a new instance on each loadRewardedAd and set to null by releaseAdManager, so
     * showRewardedAd checks for both null and isLoaded.
     */
    public RewardedAd rewardedAd;

    /**
     * Created on the first showProgress and reused after that.
     */
    public LoadingDialog progressDialog;

    /**
     * Holds only the latest listener given to requestReward; a second call before the first
     * response arrives sends that first result to the newer listener.
     */
    public StringCallback rewardListener;
    public interface StringCallback{
        void onResult(String message);
    }

    /**
     * The ad callback reads this field when the ad closes, not the listener that was passed in, so
     * a later showRewardedAd call takes over the pending result.
     */
    public BooleanCallback completionListener;
    public interface BooleanCallback{
        void onResult(Boolean published);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts loading at creation so an ad can be ready by the time a reward button is tapped;
        // a show before the load finishes gets only the toast.
        loadRewardedAd();
    }

    public void loadRewardedAd(){
        String adUnitId = AppConstants.TRUE_FLAG ? AppConstants.ADMOB_BANNER_ID : AppConstants.TEST_ADMOB_BANNER_ID;
        // The legacy RewardedAd API shows each instance once, so every load builds a new one.
        rewardedAd = new RewardedAd(getApplicationContext(), adUnitId);

        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdFailedToLoad(int i) {
                // Only the error code is logged; nothing retries here, and the next attempt comes
                // from a later loadRewardedAd call.
                Log.d(tag, "onRewardedAdFailedToLoad: " + i);
            }

            @Override
            public void onRewardedAdLoaded() {
            }
        };

        // The hook runs on every load, including the reload after each close.
        prepareAds();
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        // Loading is asynchronous; readiness is checked later through isLoaded rather than in the
        // load callback.
        rewardedAd.loadAd(adRequest, adLoadCallback);
    }

    public void showRewardedAd(BooleanCallback listener){
        completionListener = listener;

        if (rewardedAd != null && rewardedAd.isLoaded()) {

            RewardedAdCallback adCallback = new RewardedAdCallback() {
                // One flag per shown ad. The reward arrives before the close, so it is kept here
                // and reported only once the ad is gone.
                boolean rewardEarned = false;

                // When the ad cannot be shown, the listener is not called.
                @Override
                public void onRewardedAdFailedToShow(int i) {

                }

                @Override
                public void onRewardedAdOpened() {

                }

                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    rewardEarned = true;
                }

                @Override
                public void onRewardedAdClosed() {
                    // Reloads whether or not a reward was earned. Since a close without a reward
                    // calls nothing, the listener only ever receives true.
                    loadRewardedAd();
                    if(rewardEarned) {

                        if(completionListener != null){
                            completionListener.onResult(true);
                            rewardEarned = false;
                        }
                    }
                }
            };
            rewardedAd.show(BaseRewardActivity.this, adCallback);
        } else {
            // The listener is stored but not called on this path.
            Toast.makeText(BaseRewardActivity.this, "The rewarded ad wasn't loaded yet. Please try again after some time.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A reward button's run: a rewarded ad, then a top-up of the amount, then the server's message in a
     * snackbar on the anchor and a wallet refresh.
     */
    public void rewardWithSnackbar(final View anchor, int amount) {
        showRewardedAd(new BooleanCallback() {
            @Override
            public void onResult(Boolean result) {
                // showRewardedAd only reports true, so this check passes whenever it is called.
                if (result) {
                    requestReward(new StringCallback() {
                        @Override
                        public void onResult(String message) {
                            // The wallet refresh is asynchronous, and the snackbar does not wait
                            // for it.
                            fetchUserDetails();
                            Snackbar snackbar = Snackbar.make(anchor, message, Snackbar.LENGTH_LONG);
                            snackbar.setActionTextColor(getResources().getColor(R.color.goldenrod));
                            // With a null action listener, the OK button just dismisses the
                            // snackbar.
                            snackbar.setAction(getResources().getString(R.string.ok), null);
                            snackbar.show();
                        }
                    }, amount);
                }
            }
        });
    }

    public void requestReward(StringCallback listener, int amount){
        rewardListener = listener;
        showProgress();

        ApiService service = ApiClient.getRetrofit().create(ApiService.class);
        JsonObject body = new JsonObject();
        // Application.profile and its userDetails must be set before this call, because they are
        // read without a check.
        body.addProperty("player_id", Application.profile.userDetails.getPlayerId());
        body.addProperty("reward_type", 2);
        body.addProperty("auth_token", "YOUR_AUTH_TOKEN");

        // A positive amount is sent: 50 adds "amt": 50. With 0 or less, the field is left out.
        if(amount > 0){
            body.addProperty("amt", amount);
        }

        service.rewardedTopUp(body).enqueue(new Callback<WalletBalanceResponse>() {
            @Override
            public void onResponse(Call<WalletBalanceResponse> call, Response<WalletBalanceResponse> response) {
                dismissProgress();

                // Any code other than 200 shows nothing and leaves the listener uncalled; only the
                // dialog is closed.
                if (response.code() == 200) {
                    if (response.body().getError() != null) {
                        Toast.makeText(BaseRewardActivity.this, response.body().getError(), Toast.LENGTH_SHORT).show();
                    } else if (!response.body().isToppedUp) {
                        Toast.makeText(BaseRewardActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        if(rewardListener != null){
                            rewardListener.onResult(response.body().getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<WalletBalanceResponse> call, Throwable t) {
                // On a network failure, the dialog is closed and the failure is logged, with
                // nothing shown to the player.
                dismissProgress();
                Log.d(HomeActivity.class.getSimpleName(), "onFailure: ");
            }
        });
    }

    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            // Not cancelable, so the player cannot close it with back; only dismissProgress closes
            // it.
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setCancelable(false);
        }
        // The no-argument showProgress never calls setMessage.
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgress() {
        // Does nothing before the first showProgress.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * True when the logged-in player's details and wallet are in memory.
     */
    public boolean isSessionReady() {
        return Application.profile != null && Application.profile.userDetails != null
                && Application.profile.userWallet != null;
    }

    /**
     * Loads the logged-in player's profile and reports through the listener: below 0 when there
     * is no session (no player in memory, or the server no longer knows it), 0 when the player has
     * no user details, above 0 when the screen can be filled.
     */
    public void setUserDetails(final DataLoader.ConnectionListener listener) {
        if (Application.profile == null) {
            listener.onConnectionResult(-1);
            return;
        }
        if (Application.profile.userDetails == null) {
            listener.onConnectionResult(0);
            return;
        }
        ApiService service = ApiClient.getRetrofit().create(ApiService.class);
        service.getUser(Application.profile.userDetails.getPlayerId()).enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                // A 404 reports no session, even though Application.profile is still kept in
                // memory.
                if (response.code() == ApiClient.HTTP_NOT_FOUND) {
                    listener.onConnectionResult(-1);
                    return;
                }
                // Merges only a 200 reply without an error. A 500 leaves the profile as it was
                // and, while userDetails is set, still reports 1.
                if (response.code() == 200 && response.body() != null && response.body().getError() == null) {
                    Application.profile.mergeFrom(response.body());
                }
                listener.onConnectionResult(Application.profile.userDetails != null ? 1 : 0);
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                Log.d(tag, "setUserDetails onFailure: " + t.getMessage());
                // When offline, the result falls back on memory: it is 1 only if both details and
                // wallet are held, and details without a wallet give 0.
                listener.onConnectionResult(isSessionReady() ? 1 : 0);
            }
        });
    }

    /**
     * An anchored adaptive banner size for the full screen width.
     */
    public AdSize getAdSize() {
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        // Converts pixels to dp, truncating: 1080 px at density 2.75 gives 392.
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Reloads the player's wallet into Application.profile.userWallet.
     */
    public void fetchUserDetails() {
        if (Application.profile == null || Application.profile.userDetails == null) {
            // Quietly does nothing when there is no player in memory.
            return;
        }
        ApiService service = ApiClient.getRetrofit().create(ApiService.class);
        service.getWallet(Application.profile.userDetails.getPlayerId()).enqueue(new Callback<WalletResponse>() {
            @Override
            public void onResponse(Call<WalletResponse> call, Response<WalletResponse> response) {
                if (response.code() == 200 && response.body() != null && response.body().getError() == null) {
                    // Swaps in the new wallet only on success; on failure, the old wallet object
                    // stays.
                    Application.profile.userWallet = response.body().userWallet;
                }
            }

            @Override
            public void onFailure(Call<WalletResponse> call, Throwable t) {
                Log.d(tag, "fetchUserDetails onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Called each time a rewarded ad starts loading. Screens that show the wait override it.
     */
    public void prepareAds() {
    }

    public void logNetworkQuality() {
        // Logs only whether a network is available.
        Log.d(tag, "network available: " + ConnectivityChecker.getInstance().isNetworkAvailable(this));
    }

    public void initAdManager() {
        // Initializes the ads SDK, then starts a new load that replaces any current rewardedAd.
        MobileAds.initialize(getApplicationContext());
        loadRewardedAd();
    }

    public void releaseAdManager() {
        // Drops the ad, so showRewardedAd only toasts until the next loadRewardedAd.
        rewardedAd = null;
    }
}
