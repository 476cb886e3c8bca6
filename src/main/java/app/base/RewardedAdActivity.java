package app.base;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.talreria.dominator.Application;
import com.talreria.dominator.activities.HomeActivity;

import d.a.k.i_2;

import app.battle.network.ApiClient;
import app.battle.network.ApiService;
import app.model.response.WalletBalanceResponse;
import app.ui.dialog.LoadingDialog;
import app.util2.AppConstants;

import g.g.b.c.g.a.jk2;
import g.g.b.c.g.a.li;
import g.g.b.c.g.a.oi;
import g.g.b.c.g.a.on2;
import g.g.b.c.g.a.rn2;
import g.g.e.j_2;
import g.g.e.l_2;

import o.b;
import o.d_2;
import o.n_2;

public class RewardedAdActivity extends i_2 {
    public String tag = "BaseActivity";
    public g.g.b.c.a.g0.b rewardedAd;

    public LoadingDialog progressDialog;

    public RewardListener rewardListener;
    public interface RewardListener{
        void onReward(String message);
    }

    public CompletionListener completionListener;
    public interface CompletionListener{
        void onComplete(Boolean published);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadRewardedAd();
    }

    public void loadRewardedAd(){
        String adUnitId = AppConstants.TRUE_FLAG ? AppConstants.ADMOB_BANNER_ID : AppConstants.TEST_ADMOB_BANNER_ID;
        rewardedAd = new g.g.b.c.a.g0.b(getApplicationContext(), adUnitId);

        g.g.b.c.a.g0.d_2 adLoadCallback = new g.g.b.c.a.g0.d_2() {
            @Override
            public void a(int i) {
                Log.d(tag, "onRewardedAdFailedToLoad: " + i);
            }

            @Override
            public void c() {
            }
        };

        rn2 builder = new rn2();
        builder.d.add("YOUR_TEST_DEVICE_ID");
        on2 adRequest = new on2(builder);

        // load the ad through the rewarded ad's internal loader
        li adLoader = rewardedAd.a;
        try {
            adLoader.a.j1(jk2.a(adLoader.b, adRequest), new oi(adLoadCallback));
        } catch (RemoteException e) {
            g.g.b.c.d.r.c_2.s3("#007 Could not call remote method.", e);
        }
    }

    public void showRewardedAd(CompletionListener listener){
        completionListener = listener;

        if (rewardedAd.a()) {

            g.g.b.c.a.g0.c_2 adCallback = new g.g.b.c.a.g0.c_2() {
                boolean rewardEarned = false;

                @Override
                public void b(int i) {

                }

                @Override
                public void d() {

                }

                @Override
                public void e(g.g.b.c.a.g0.a rewardItem) {
                    rewardEarned = true;
                }

                @Override
                public void a() {
                    loadRewardedAd();
                    if(rewardEarned) {

                        if(completionListener != null){
                            completionListener.onComplete(true);
                            rewardEarned = false;
                        }
                    }
                }
            };
            rewardedAd.b(RewardedAdActivity.this, adCallback);
        } else {
            Toast.makeText(RewardedAdActivity.this, "The rewarded ad wasn't loaded yet. Please try again after some time.", Toast.LENGTH_SHORT).show();
        }
    }

    public void requestReward(RewardListener listener, int amount){
        rewardListener = listener;
        showProgress();

        ApiService service = ApiClient.getRetrofit().b(ApiService.class);
        l_2 body = new l_2();
        j_2 playerId = body.j(Application.apiService.player.getId());
        body.a.put("player_id", playerId);
        j_2 rewardType = body.j(2);
        body.a.put("reward_type", rewardType);
        j_2 authToken = body.j("YOUR_AUTH_TOKEN");
        body.a.put("auth_token", authToken);

        if(amount > 0){
            j_2 amountValue = body.j(amount);
            body.a.put("amt", amountValue);
        }

        service.rewardedTopUp(body).J(new d_2<WalletBalanceResponse>() {
            @Override
            public void a(b<WalletBalanceResponse> call, n_2<WalletBalanceResponse> response) {
                dismissProgress();

                if (response.a() == 200) {
                    if (response.b.getError() != null) {
                        Toast.makeText(RewardedAdActivity.this, response.b.getError(), Toast.LENGTH_SHORT).show();
                    } else if (!response.b.isToppedUp) {
                        Toast.makeText(RewardedAdActivity.this, response.b.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        if(rewardListener != null){
                            rewardListener.onReward(response.b.getMessage());
                        }
                    }
                }
            }

            @Override
            public void b(b<WalletBalanceResponse> call, Throwable t) {
                dismissProgress();
                Log.d(HomeActivity.class.getSimpleName(), "onFailure: ");
            }
        });
    }

    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
