/*
 * Drives the signed-in home screen. onCreate builds a four-tab bar whose selections swap lazily
 * created fragments through selectTab and switchFragment, binds the toolbar, registers the push
 * token, starts ads and handles the launch intent, then fires cached fetches that fill shared
 * static holders such as ComponentLists and AppConstants. The app config reply chains into
 * showUpdateDialog, which picks an update, grade or reward dialog. Notification and link intents,
 * from onCreate or onNewIntent, pass through handleIntent to tab changes, other screens or a
 * challenge lookup that ends in showChallengeDialog and respondToChallenge.
 */
package com.talreria.dominator.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.brain.puzzle.battle.R;
import com.talreria.dominator.Application;
import com.talreria.dominator.custom.views.HomeToolBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import app.base.BaseRewardActivity;
import app.ui.dialog.ChallengeRequestDialog;
import app.ui.dialog.ClaimRewardDialog;
import app.ui.dialog.GradeUpdateDialog;
import app.ui.dialog.LoadingDialog;
import app.ui.dialog.UpdateDialog;
import app.gameplay.HeadToHeadFragment;
import app.gameplay.LeaderboardFragment;
import app.gameplay.PermissionDialogFragment;
import app.gameplay.PracticeFragment;
import app.gameplay.TournamentFragment;
import app.model.GradeProgress;
import app.model.InviteData;
import app.model.PushNotification;
import app.model.Tournament;
import app.banner.Banner;
import app.battle.model.PlayerInfo;
import app.lobby.TableJoinRequest;
import app.lobby.TokenRequest;
import app.model.response.AppConfigResponse;
import app.model.response.FeeListResponse;
import app.model.response.GradesResponse;
import app.model.response.HeadToHeadJoinResponse;
import app.model.response.LobbyTableResponse;
import app.model.response.MembershipsResponse;
import app.model.response.PackagesResponse;
import app.model.response.SuccessResponse;
import app.model.response.WalletResponse;
import app.battle.network.ApiClient;
import app.battle.network.ApiService;
import app.ui.tab.TabView;
import app.util2.AppConstants;
import app.util2.AppUtils;
import app.util2.ComponentLists;
import app.util2.CrashLogger;
import app.util2.FileDownloader;
import app.util2.SoundEffectPlayer;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Builds on BaseRewardActivity, whose showRewardedAd, requestReward and loadRewardedAd this class
 * calls and whose dismissProgress and fetchUserDetails it overrides; the public view fields stay
 * null when onCreate signs out, so later code must check them.
 */
public class HomeActivity extends BaseRewardActivity
{
    /**
     * Tag for the dynamic-link failure warning in handleIntent; the other logs use the class's
     * simple name instead.
     */
    public String logTag;
    /**
     * Index last passed to selectTab; the next index is compared with it to choose the slide
     * direction, and it starts at 0 to match the lobby tab shown first.
     */
    public int currentTab;
    public RelativeLayout rootLayout;
    public HomeToolBar toolBar;
    public TabLayout tabLayout;
    /**
     * Custom views placed into the TabLayout's four tabs; the tab listener toggles their selected
     * state so each draws its own highlight.
     */
    public TabView lobbyTab, practiceTab, tournamentTab, leaderboardTab;
    /**
     * Kept in a field because the download listener's callbacks, which run after showUpdateDialog
     * returns, update and dismiss this same dialog.
     */
    public UpdateDialog updateDialog;
    /**
     * Holds the downloader created on the update path so it stays referenced while the APK
     * downloads.
     */
    public FileDownloader downloader;
    /**
     * Each tab fragment is created on its first selection and reused afterwards, so the same
     * instance returns when switching away and back.
     */
    public HeadToHeadFragment lobbyFragment;
    public PracticeFragment practiceFragment;
    public TournamentFragment tournamentFragment;
    public LeaderboardFragment leaderboardFragment;
    /**
     * Assigned in onCreate before the first selectTab call; switchFragment begins its transactions
     * on it.
     */
    public FragmentManager fragmentManager;
    /**
     * Created lazily by showLoading and reused for every later call.
     */
    public LoadingDialog loadingDialog;

    /**
     * Sets defaults at construction so currentTab is 0 before onCreate's first selectTab.
     */
    public HomeActivity()
    {
        logTag = "HomeActivity";
        currentTab = 0;
    }

    /**
     * Builds the free-credits dialog and shows it through showIfActive. Claiming dismisses it,
     * logs get_free_credits, then plays a rewarded ad through the base class; only when the ad
     * reports true is a reward requested, and the server's message is shown in a Snackbar after
     * the wallet refresh is started.
     */
    private void showDailyRewardDialog()
    {
        ClaimRewardDialog rewardDialog = new ClaimRewardDialog(this);
        rewardDialog.setTitle(getString(R.string.mysterious_gift))
                .setMessage(getString(R.string.daily_reward_msg))
                .setButtonText(getString(R.string.claim_now))
                .setButtonImage(getResources().getDrawable(R.drawable.video_icon))
                .setAnimationRes(R.raw.gift)
                .setStyle(1)
                .setListener(new ClaimRewardDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(ClaimRewardDialog dialog) {
                        dialog.dismiss();
                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(HomeActivity.this);
                        firebaseAnalytics.logEvent("get_free_credits", null);
                        showRewardedAd(new BooleanCallback() {
                            @Override
                            public void onResult(Boolean result) {
                                if (result) {
                                    // Picks the reward amount uniformly from 150 to 249:
                                    // nextInt(100) gives 0 to 99, so a draw of 37 requests 187.
                                    int number = new Random().nextInt(100) + 150;
                                    requestReward(new StringCallback() {
                                        @Override
                                        public void onResult(String result) {
                                            // Refreshes the wallet so the toolbar reflects the
                                            // credits just granted.
                                            fetchUserDetails();
                                            // Duration 0 is the value of Snackbar.LENGTH_LONG.
                                            Snackbar snackbar = Snackbar.make(rootLayout, result, 0);
                                            snackbar.setActionTextColor(getResources().getColor(R.color.goldenrod));
                                            snackbar.setAction(getResources().getString(R.string.ok), null);
                                            snackbar.show();
                                        }
                                    }, number);
                                }
                            }
                        });
                    }
                })
                .showIfActive();
    }

    /**
     * Loads the app config through the cached client. On HTTP 200 without an error field it
     * becomes the shared ComponentLists.appConfig and showUpdateDialog runs, the only call to that
     * dialog in this class; a non-200 code toasts the error body's toString, and a transport
     * failure is only logged.
     */
    private void fetchAppConfig()
    {
        Call<AppConfigResponse> call = ApiClient.getCachedRetrofit()
                .create(ApiService.class)
                .getAppDetails(true);
        call.enqueue(new Callback<AppConfigResponse>()
        {
            @Override
            public void onResponse(Call<AppConfigResponse> call, Response<AppConfigResponse> response)
            {
                if (response.code() == 200) {
                    AppConfigResponse configResponse = response.body();
                    if (configResponse.getError() != null) {
                        Toast.makeText(HomeActivity.this, configResponse.getError(), Toast.LENGTH_SHORT).show();
                    } else {
                        // Must be assigned before showUpdateDialog, which reads the version, URL
                        // and force-update flag from it; shareGradeImage also reads it later.
                        ComponentLists.appConfig = configResponse;
                        showUpdateDialog();
                    }
                } else
                    Toast.makeText(HomeActivity.this, response.errorBody().toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<AppConfigResponse> call, Throwable t)
            {
                Log.d(HomeActivity.class.getSimpleName(), "onFailure: ");
            }
        });
    }

    /**
     * Looks up the invited table for a table id and lobby and lets ChallengeCallback open the
     * challenge dialog; both the notification and the deep-link paths end here.
     */
    private void fetchChallenge(String tableId, String lobby)
    {
        Call<LobbyTableResponse> call = ApiClient.getRetrofit()
                .create(ApiService.class)
                .getInvitationInfo(tableId, lobby);
        call.enqueue(new ChallengeCallback(this, lobby));
    }

    /**
     * Stores the membership list in ComponentLists.memberships on success; server errors are
     * toasted, other HTTP codes are ignored and transport failures only logged.
     */
    private void fetchLevelInfo()
    {
        Call<MembershipsResponse> call = ApiClient.getCachedRetrofit()
                .create(ApiService.class)
                .getMemberships();
        call.enqueue(new Callback<MembershipsResponse>()
        {
            @Override
            public void onResponse(Call<MembershipsResponse> call, Response<MembershipsResponse> response)
            {
                if (response.code() == 200) {
                    MembershipsResponse membershipsResponse = response.body();
                    if (membershipsResponse.getError() != null) {
                        Toast.makeText(HomeActivity.this, membershipsResponse.getError(), Toast.LENGTH_SHORT).show();
                    } else {
                        ComponentLists.memberships = membershipsResponse.memberships;
                    }
                }
            }

            @Override
            public void onFailure(Call<MembershipsResponse> call, Throwable t)
            {
                Log.d(HomeActivity.class.getSimpleName(), "onFailure: ");
            }
        });
    }

    /**
     * Stores the returned packages in ComponentLists.diamondPackages, with the same error handling
     * as fetchLevelInfo.
     */
    private void fetchBanners()
    {
        Call<PackagesResponse> call = ApiClient.getCachedRetrofit()
                .create(ApiService.class)
                .getBuggyPackages(true);
        call.enqueue(new Callback<PackagesResponse>()
        {
            @Override
            public void onResponse(Call<PackagesResponse> call, Response<PackagesResponse> response)
            {
                if (response.code() == 200) {
                    PackagesResponse packagesResponse = response.body();
                    if (packagesResponse.getError() != null) {
                        Toast.makeText(HomeActivity.this, packagesResponse.getError(), Toast.LENGTH_SHORT).show();
                    } else {
                        ComponentLists.diamondPackages = packagesResponse.packages;
                    }
                }
            }

            @Override
            public void onFailure(Call<PackagesResponse> call, Throwable t)
            {
                Log.d(HomeActivity.class.getSimpleName(), "onFailure: ");
            }
        });
    }

    /**
     * Stores the practice fee list in ComponentLists.practiceFees; a transport failure is ignored
     * without a log or toast.
     */
    private void fetchPracticePrices()
    {
        Call<FeeListResponse> call = ApiClient.getCachedRetrofit()
                .create(ApiService.class)
                .getPracticePricePackage(true);
        call.enqueue(new Callback<FeeListResponse>()
        {
            @Override
            public void onResponse(Call<FeeListResponse> call, Response<FeeListResponse> response)
            {
                if (response.code() == 200) {
                    FeeListResponse listResponse = response.body();
                    if (listResponse.getError() != null) {
                        Toast.makeText(HomeActivity.this, listResponse.getError(), Toast.LENGTH_SHORT).show();
                    } else {
                        ComponentLists.practiceFees = listResponse.feeList;
                    }
                }
            }

            @Override
            public void onFailure(Call<FeeListResponse> call, Throwable t)
            {

            }
        });
    }

    private void installApk(File file)
    {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkURI = FileProvider.getUriForFile(this, getResources().getString(R.string.file_provider_auth), file);
            installIntent.setDataAndType(apkURI, "application/vnd.android.package-archive")
                    .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                    .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            startActivity(installIntent);
        } catch (Exception e) {
            AppUtils.openPlayStore(HomeActivity.this);
        }
    }

    /**
     * Shows a PermissionDialogFragment about notifications; confirming opens the notification
     * settings page for this package. Any exception while building or showing the fragment is
     * logged rather than thrown.
     */
    private void showNotificationPermission()
    {
        try {
            PermissionDialogFragment dialogFragment = new PermissionDialogFragment(
                    this,
                    getResources().getString(R.string.permission_notifications_title),
                    getResources().getString(R.string.permission_notifications_msg),
                    getResources().getString(R.string.permission_notifications_btn_text),
                    null,
                    R.raw.heads_up,
                    1
            );
            dialogFragment.setListener(new PermissionDialogFragment.PermissionDialogListener()
            {

                @Override
                public void onConfirm()
                {
                    Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                    startActivity(intent);
                }
            });
            dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
        } catch (Exception exception) {
            Log.e("exc", String.valueOf(exception));
        }
    }

    /**
     * fetchPracticePrices, fetchGrades and fetchAppConfig each enqueue their call and return at
     * once, so their responses can arrive in any order; of these only fetchAppConfig leads on to a
     * dialog.
     */
    private void loadInitialData()
    {
        fetchPracticePrices();
        fetchGrades();
        logNetworkQuality();
        fetchAppConfig();
    }

    /**
     * Sends the push token with the player id to the subscribe endpoint, after serializing the
     * request through Gson and AppUtils.parseJson. Without a loaded profile it signs out instead
     * of sending; success is only logged, while server errors and transport failures are toasted.
     */
    private void registerFcmToken(String fcmToken)
    {
        if (Application.profile == null || Application.profile.userDetails == null) {
            AppUtils.signOut(this);
        } else {
            ApiService service = ApiClient.getRetrofit().create(ApiService.class);
            TokenRequest tokenRequest = new TokenRequest(Application.profile.userDetails.getPlayerId(), fcmToken);
            Gson gson = new Gson();
            Call<SuccessResponse> call = service.subscribe(AppUtils.parseJson(gson.toJson(tokenRequest)));
            call.enqueue(new Callback<SuccessResponse>()
            {
                @Override
                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response)
                {
                    if (response.code() == 200) {
                        SuccessResponse successResponse = response.body();
                        if (successResponse.getError() != null) {
                            Toast.makeText(HomeActivity.this, successResponse.getError(),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Log.d(HomeActivity.class.getSimpleName(), "FCM registered successfully");
                        }
                    }
                }

                @Override
                public void onFailure(Call<SuccessResponse> call, Throwable t)
                {
                    Toast.makeText(HomeActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Routes an opened link by its last path segment: challenge reads the tid and l query values
     * and fetches that challenge, referral toasts a value from the query, tournament selects tab
     * 2, and any other or missing segment does nothing.
     */
    private void handleDeepLink(Uri deepLink)
    {
        String lastSegment = deepLink.getLastPathSegment();
        if (lastSegment == null)
            return;

        if (lastSegment.equals("challenge")) {
            String queryString = deepLink.getQuery();
            if (queryString != null) {
                org.json.JSONObject invite = AppUtils.queryStringToJson(queryString);
                fetchChallenge(invite.optString("tid"), invite.optString("l")); // ibid, tid, lid, l stand for InviteData's keys
            }
        } else if (lastSegment.equals("referral")) {
            String query = deepLink.getQuery();
            if (query != null) {
                // split[1] is the text between the first and second '=': code=AB12 shows AB12,
                // a=b=c shows only b, and a query with no '=' or only a trailing one gives a
                // single piece and is ignored.
                String[] split = query.split("=");
                if (split.length > 1) {
                    String code = split[1];
                    Toast.makeText(this, code, Toast.LENGTH_LONG).show();
                }
            }
        } else if (lastSegment.equals("tournament"))
            tabLayout.getTabAt(2).select();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // A notification tapped or a link opened while HomeActivity is open (singleTop) arrives here.
        setIntent(intent);
        // Handled the same way as the launch intent in onCreate.
        handleIntent(intent);
    }

    /**
     * Tells two launch sources apart: an intent with the is_notification extra carries a
     * PushNotification as JSON under notification_object, which is parsed, dispatched and then
     * logged with its type name; otherwise an intent with data is resolved as a Firebase dynamic
     * link. Intents with neither are ignored.
     */
    private void handleIntent(Intent intent)
    {
        if (intent.hasExtra(getResources().getString(R.string.is_notification))) {
            String notificationJson = intent.getStringExtra(
                    getResources().getString(R.string.notification_object)
            );
            PushNotification pushNotification = new Gson().fromJson(notificationJson, PushNotification.class);
            handleNotification(pushNotification);
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, pushNotification.getTypeName());
            firebaseAnalytics.logEvent("notification_click", bundle);
        } else if (intent.getData() != null) {
            FirebaseDynamicLinks linkHelper = FirebaseDynamicLinks.getInstance();
            // The link resolves asynchronously; both listeners are registered with this activity,
            // so the Task API drops them when the activity stops.
            Task<PendingDynamicLinkData> linkTask = linkHelper.getDynamicLink(intent);
            OnSuccessListener<PendingDynamicLinkData> onSuccessListener = new OnSuccessListener<PendingDynamicLinkData>()
            {
                @Override
                public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData)
                {
                    // A null result, or a result without a link, means no dynamic link was found
                    // and nothing happens.
                    Uri deepLink = null;
                    if (pendingDynamicLinkData != null) {
                        deepLink = pendingDynamicLinkData.getLink();
                        if (deepLink != null)
                            handleDeepLinkFor(HomeActivity.this, deepLink);
                    }
                }
            };
            linkTask.addOnSuccessListener(this, onSuccessListener);
            OnFailureListener callback = new OnFailureListener()
            {
                @Override
                public void onFailure(Exception exception)
                {
                    Log.w(logTag, "getDynamicLink:onFailure", exception);
                }
            };
            linkTask.addOnFailureListener(this, callback);
        }
    }

    /**
     * Dispatches on the notification's type code: 1 fetches the invited challenge, 2 opens the
     * payload URL, 4, 6 and 9 open the referral, wallet and profile screens, 8 selects tab 2, and
     * 5, 7 or any unlisted code does nothing.
     */
    private void handleNotification(PushNotification pushNotification)
    {
        if (pushNotification.getType() == 1) {
            InviteData inviteData = pushNotification.getInviteData();
            // Uses the same lookup as a challenge deep link, so the dialog and its checks are
            // identical for both.
            fetchChallenge(inviteData.tableId, inviteData.lobby);
        } else if (pushNotification.getType() == 6) {
            startActivity(new Intent(this, WalletActivity.class));
        } else if (pushNotification.getType() == 4) {
            startActivity(new Intent(this, ReferralActivity.class));
        } else if (pushNotification.getType() == 2) {
            String newUrl = pushNotification.getDataUrl();
            AppUtils.openUrl(this, newUrl);
        } else if (pushNotification.getType() == 7
                || pushNotification.getType() == 5) {
            // these types need no action here
        } else if (pushNotification.getType() == 9)
            startActivity(new Intent(this, ProfileActivity.class));
        else if (pushNotification.getType() == 8)
            tabLayout.getTabAt(2).select();
    }

    /**
     * Loads grade definitions through the cached client into the shared AppConstants.grades;
     * server errors and transport failures are toasted.
     */
    public void fetchGrades()
    {
        ApiService apiService = ApiClient.getCachedRetrofit().create(ApiService.class);
        Call<GradesResponse> call = apiService.getGrade("YOUR_API_KEY");
        call.enqueue(new Callback<GradesResponse>()
        {
            @Override
            public void onResponse(Call<GradesResponse> call, Response<GradesResponse> response)
            {
                if (response.code() == 200) {
                    GradesResponse gradesResponse = response.body();
                    if (gradesResponse.getError() != null)
                        Toast.makeText(HomeActivity.this, gradesResponse.getError(), Toast.LENGTH_SHORT).show();
                    else
                        AppConstants.grades = gradesResponse.getGrades();
                }
            }

            @Override
            public void onFailure(Call<GradesResponse> call, Throwable t)
            {
                Toast.makeText(HomeActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Replaces the content of home_fragment_frame_layout with the given fragment without adding it
     * to the back stack. With replace true the new fragment slides in from the right and the old
     * one out to the left, with false the reverse; the pop animations are 0, meaning none. Any
     * exception from the transaction, such as committing after the state was saved, is printed and
     * sent to CrashLogger instead of crashing.
     */
    public void switchFragment(Fragment fragment, boolean replace)
    {
        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (replace) {
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, 0, 0);
            } else {
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, 0, 0);
            }
            fragmentTransaction.replace(R.id.home_fragment_frame_layout, fragment);
            fragmentTransaction.commit();
        } catch (Exception exception) {
            exception.printStackTrace();
            CrashLogger.logException(exception);
        }

    }

    /**
     * Logs the click with the banner's cta, then routes by cta: 0 selects tab 1, 4 selects tab 2,
     * 1 to 3 open the referral, wallet and profile screens, 5 opens banner.webUrl, and any other
     * value only logs.
     */
    public void handleBannerClick(Banner banner)
    {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "HomeActivity");
        bundle.putString("clicked_on", "banner");
        bundle.putString("type", String.valueOf(banner.cta));
        FirebaseAnalytics.getInstance(this).logEvent("click", bundle);
        switch (banner.cta) {
            case 0:
                tabLayout.getTabAt(1).select();
                break;
            case 1:
                startActivity(new Intent(this, ReferralActivity.class));
                break;
            case 2:
                startActivity(new Intent(this, WalletActivity.class));
                break;
            case 3:
                startActivity(new Intent(this, ProfileActivity.class));
                break;
            case 4:
                tabLayout.getTabAt(2).select();
                break;
            case 5:
                AppUtils.openUrl(this, banner.webUrl);
        }
    }

    /**
     * Tells the server whether the player accepts (0) or rejects (1) a challenge, the values the
     * listener in showChallengeDialog passes, logging the choice first. The request carries the
     * player's id and username plus the whole table response, read from
     * Application.profile.userDetails without a check. Only an accepted, error-free answer opens
     * GamePlayActivity, with the join response serialized back to JSON and gameMode 47; a
     * rejection gives no visible result.
     */
    public void respondToChallenge(final LobbyTableResponse lobbyTableResponse, int responseValue)
    {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, lobbyTableResponse.tableId);
        bundle.putInt("success", responseValue);
        firebaseAnalytics.logEvent("challenge_response", bundle);
        ApiService service = ApiClient.getRetrofit().create(ApiService.class);
        TableJoinRequest joinRequest = new TableJoinRequest(
                responseValue, Application.profile.userDetails.getPlayerId(),
                Application.profile.userDetails.getUsername(), lobbyTableResponse);
        Gson gson = new Gson();
        String gsonStr = gson.toJson(joinRequest);
        Call<HeadToHeadJoinResponse> call = service.respondToInvitation(AppUtils.parseJson(gsonStr));
        call.enqueue(new Callback<HeadToHeadJoinResponse>()
        {
            @Override
            public void onResponse(Call<HeadToHeadJoinResponse> call, Response<HeadToHeadJoinResponse> response)
            {
                if (response.code() == 200) {
                    HeadToHeadJoinResponse joinResponse = response.body();
                    if (joinResponse.getError() != null)
                        Toast.makeText(HomeActivity.this, joinResponse.getError(), Toast.LENGTH_SHORT).show();
                    else if (responseValue == 0) {
                        Intent intent = new Intent(HomeActivity.this, GamePlayActivity.class);
                        intent.putExtra("joinTableObject", new Gson().toJson(joinResponse));
                        intent.putExtra("gameMode", 47);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(Call<HeadToHeadJoinResponse> call, Throwable t)
            {
                Toast.makeText(HomeActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Renders the off-screen share layout into an image and opens a share chooser. The grade name,
     * next-grade message and points are written only when progress is given, and the name and
     * message only when their strings are non-empty.
     */
    public void shareGradeImage(View view, GradeProgress progress, Bitmap bitmap)
    {
        if (bitmap != null) {
            ImageView imageView = view.findViewById(R.id.gradeImageView);
            imageView.setImageBitmap(bitmap);
        }
        if (progress != null) {
            String gradeName = progress.currentGrade;
            if (gradeName != null && !gradeName.isEmpty())
                ((TextView)view.findViewById(R.id.tv_grade_name))
                        .setText(progress.currentGrade);

            String nextGrade = progress.nextGrade;
            if (nextGrade != null && !nextGrade.isEmpty())
                ((TextView)view.findViewById(R.id.tv_next_grade_message))
                        .setText(String.format(getResources()
                                .getString(R.string.next_grade_message), progress.nextGradePointsNeeded,
                                progress.nextGrade));
            ((TextView)view.findViewById(R.id.tv_grade_points))
                    .setText(String.valueOf(progress.pointsToNextGrade()));
        }
        // The inflated view is never attached to a window, so it is sized by hand: measure(0, 0)
        // passes UNSPECIFIED specs so it reports its natural size, then a bitmap of that size is
        // created and the view is laid out to fill it before drawing.
        view.layout(0, 0, 0, 0);
        view.measure(0, 0);
        Bitmap finalBitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(finalBitmap);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(c);

        // The JPEG is written at quality 100 to share/share_image.jpg in the cache directory,
        // replacing any earlier share; the same path is built again below to get a FileProvider
        // URI with the configured authority.
        try {
            File root = new File(getCacheDir(), "share");
            root.mkdirs();
            FileOutputStream fileOutputStream = new FileOutputStream(root + "/share_image.jpg");
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.close();
            File cachePath = new File(getCacheDir(), "share");
            File newFile = new File(cachePath, "share_image.jpg");
            Uri shareUri = FileProvider.getUriForFile(this, getResources().getString(R.string.file_provider_auth), newFile);
            if (shareUri != null) {
                String link = ComponentLists.appConfig.getAppUrl();
                String referralCode = Application.profile.userDetails.getReferralKey();
                String subject = ComponentLists.appConfig.getReferralTextHeader();
                // Fills the %link and %code placeholders with the app URL from
                // ComponentLists.appConfig and the player's referral key; both must be non-null,
                // since String.replace rejects a null replacement.
                String shareText = getResources().getString(R.string.grade_update_share_message)
                        .replace("%link", link)
                        .replace("%code", referralCode);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("*/*");
                startActivity(Intent.createChooser(intent, "Choose an app"));
            }

        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Shows the loading dialog while Glide downloads the current grade image as a bitmap. Either
     * outcome dismisses it; a failure then toasts, and a success passes the inflated share view,
     * the progress and the bitmap to shareGradeImage.
     */
    public void showGradeShare(GradeProgress progress)
    {
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View shareView = inflater.inflate(R.layout.layout_share_grade_update, null);
        showLoading();
        Glide.with(this)
                .asBitmap()
                .load(progress.currentGradeImage)
                .into(new SimpleTarget<Bitmap>()
                {
                    @Override
                    public void onLoadFailed(Drawable placeholder)
                    {
                        super.onLoadFailed(placeholder);
                        dismissProgress();
                        Toast.makeText(HomeActivity.this, "Error while sharing", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition)
                    {
                        dismissProgress();
                        shareGradeImage(shareView, progress, bitmap);
                    }
                });
    }

    /**
     * Validates a looked-up challenge before showing it: the response needs at least one player
     * and a lobby with a non-empty prize pool, otherwise a challenge_error toast is shown and
     * nothing else happens. The first player is shown as the challenger and the first prize
     * entry's winAmt as the prize. The dialog cannot be cancelled, so the player must accept or
     * reject, which sends 0 or 1 to respondToChallenge.
     */
    public void showChallengeDialog(LobbyTableResponse response, String lobby)
    {
        // The lobby is written onto the response before validation, so the object handed to the
        // dialog carries it.
        response.lobby = lobby;
        if (response.players == null || response.players.size() == 0 || response.lobbyInfo == null
                || response.lobbyInfo.prizePool == null || response.lobbyInfo.prizePool.size() == 0) {
            Toast.makeText(this, getResources().getString(R.string.challenge_error), Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<PlayerInfo> players = response.players;
        Tournament tournament = response.lobbyInfo;
        Dialog dialog = new ChallengeRequestDialog(this, response)
                .setAvatarUrl(players.get(0).getAvatar())
                .setChallengerName(players.get(0).getUsername())
                .setEntryFee(String.valueOf(tournament.getBuyin()))
                .setGameCount(String.valueOf(tournament.getNumOfGames()))
                .setPrize(String.valueOf(tournament.prizePool.get(0).winAmt))
                .setListener(new ChallengeRequestDialog.ChallengeListener()
                {
                    @Override
                    public void onAccept(LobbyTableResponse response)
                    {
                        respondToChallenge(response, 0);
                    }

                    @Override
                    public void onReject(LobbyTableResponse response)
                    {
                        respondToChallenge(response, 1);
                    }
                });
        dialog.setCancelable(false);
        dialog.show();
        // challenge_received is logged only once the dialog is shown, with the table id, lobby
        // name, buy-in, game count and top prize.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, response.tableId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, tournament.getName());
        bundle.putInt(FirebaseAnalytics.Param.PRICE, tournament.getBuyin());
        bundle.putInt(FirebaseAnalytics.Param.QUANTITY, tournament.getNumOfGames());
        bundle.putInt(FirebaseAnalytics.Param.VALUE, tournament.prizePool.get(0).winAmt);
        firebaseAnalytics.logEvent("challenge_received", bundle);
    }

    /**
     * Shows the fragment for a tab index, creating it on first use. Moving to a higher index
     * slides in from the right, otherwise from the left: from tab 0 to 2 slideRight is true, from
     * 3 to 1 it is false, and the same index counts as false. Every index other than 0, 1 and 2
     * opens the leaderboard. currentTab is updated after the switch so the next call compares
     * against this one.
     */
    public void selectTab(int index)
    {
        boolean slideRight = index > currentTab;
        if (index == 0) {
            if (lobbyFragment == null)
                lobbyFragment = new HeadToHeadFragment();
            switchFragment(lobbyFragment, slideRight);
        } else if (index == 1) {
            if (practiceFragment == null)
                practiceFragment = new PracticeFragment();
            switchFragment(practiceFragment, slideRight);
        } else if (index == 2) {
            if (tournamentFragment == null)
                tournamentFragment = new TournamentFragment();
            switchFragment(tournamentFragment, slideRight);
        } else {
            if (leaderboardFragment == null)
                leaderboardFragment = new LeaderboardFragment();
            switchFragment(leaderboardFragment, slideRight);
        }
        currentTab = index;
    }

    /**
     * Selecting tab 0 fires the tab listener, which calls selectTab(0).
     */
    public void showHome()
    {
        tabLayout.getTabAt(0).select();
    }

    /**
     * One dialog is created on first use, made non-cancelable and reused; showSafely runs on every
     * call.
     */
    public void showLoading()
    {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.showSafely();
    }

    /**
     * Dismisses the base class's progress first, then this class's loading dialog if showLoading
     * ever created it.
     */
    @Override
    public void dismissProgress()
    {
        super.dismissProgress();
        if (loadingDialog != null)
            loadingDialog.dismissSafely();
    }

    /**
     * Without a profile and user details the activity signs out and skips all setup, leaving the
     * view fields null. Otherwise the order matters: views and tabs are built before the selection
     * listener, fragmentManager is set before the first selectTab, and handleIntent runs once the
     * tab layout exists because its handlers may select tabs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        if (Application.profile == null || Application.profile.userDetails == null)
            AppUtils.signOut(this);
        else {
            // set tab layout //
            rootLayout = findViewById(R.id.homeRootLayout);
            toolBar = findViewById(R.id.homeToolBar);
            tabLayout = findViewById(R.id.homeTabLayout);
            lobbyTab = new TabView(this);
            practiceTab = new TabView(this);
            tournamentTab = new TabView(this);
            leaderboardTab = new TabView(this);
            Random r = new Random();
            // Tab view ids come from a random start of 3333 to 4443 plus 0 to 3; a start of 4000
            // gives 4000 to 4003 for lobby, practice, tournament and leaderboard.
            int tabIdStart = r.nextInt(1111) + 3333;
            lobbyTab.setId(tabIdStart);
            practiceTab.setId(tabIdStart + 1);
            tournamentTab.setId(tabIdStart + 2);
            leaderboardTab.setId(tabIdStart + 3);
            lobbyTab.setTitleAndIcon(
                    getResources().getString(R.string.tab_1),
                    getResources().getDrawable(R.drawable.ic_h2h)
            );
            practiceTab.setTitleAndIcon(
                    getResources().getString(R.string.tab_2),
                    getResources().getDrawable(R.drawable.ic_practice)
            );
            tournamentTab.setTitleAndIcon(
                    getResources().getString(R.string.tab_3),
                    getResources().getDrawable(R.drawable.ic_tourney)
            );
            leaderboardTab.setTitleAndIcon(
                    getResources().getString(R.string.tab_4),
                    getResources().getDrawable(R.drawable.ic_crown)
            );
            // Only the lobby view starts highlighted, matching tab 0 being added as selected
            // below.
            lobbyTab.setSelected(true);
            practiceTab.setSelected(false);
            tournamentTab.setSelected(false);
            leaderboardTab.setSelected(false);
            // Tab 0 is selected as it is added, before the selection listener exists, so no
            // fragment loads here; selectTab(0) further down does that.
            tabLayout.addTab(tabLayout.newTab(), 0, true);
            tabLayout.addTab(tabLayout.newTab(), 1);
            tabLayout.addTab(tabLayout.newTab(), 2);
            tabLayout.addTab(tabLayout.newTab(), 3);
            TabLayout.Tab tab = tabLayout.getTabAt(0);
            tab.setCustomView(lobbyTab);
            tab = tabLayout.getTabAt(1);
            tab.setCustomView(practiceTab);
            tab = tabLayout.getTabAt(2);
            tab.setCustomView(tournamentTab);
            tab = tabLayout.getTabAt(3);
            tab.setCustomView(leaderboardTab);
            // Zero height hides the standard indicator, leaving the custom views' selected state
            // as the only highlight.
            tabLayout.setSelectedTabIndicatorHeight(0);
            // Toolbar taps play the click sound, log a click event and open the profile or wallet
            // screen.
            toolBar.bind(Application.profile, new HomeToolBar.HomeToolBarCallback() {
                @Override
                public void onUserImageClick()
                {
                    SoundEffectPlayer.playClick();
                    Bundle bundle = new Bundle();
                    bundle.putString("screen_name", "HomeActivity");
                    bundle.putString("clicked_on", "btn_profile");
                    FirebaseAnalytics.getInstance(HomeActivity.this).logEvent("click", bundle);
                    Intent intent = new Intent(HomeActivity.this, ProfileActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onWalletClick()
                {
                    SoundEffectPlayer.playClick();
                    Bundle bundle = new Bundle();
                    bundle.putString("screen_name", "HomeActivity");
                    bundle.putString("clicked_on", "btn_wallet");
                    FirebaseAnalytics.getInstance(HomeActivity.this).logEvent("click", bundle);
                    Intent i = new Intent(HomeActivity.this, WalletActivity.class);
                    startActivity(i);
                }
            });
            // Reselection does nothing; unselection clears the old tab view's highlight, and
            // selection highlights the new one, switches fragments through selectTab and logs
            // which tab was chosen.
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab)
                {
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab)
                {
                    tab.getCustomView().setSelected(false);
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab)
                {
                    SoundEffectPlayer.playClick();
                    Bundle bundle = new Bundle();
                    bundle.putString("screen_name", "HomeActivity");
                    if (tab.getPosition() == 0) { // lobby tab selected //
                        lobbyTab.setSelected(true);
                        selectTab(0);
                        bundle.putString("clicked_on", "tab_lobby");
                    } else if (tab.getPosition() == 1) { // practice tab selected //
                        practiceTab.setSelected(true);
                        selectTab(1);
                        bundle.putString("clicked_on", "tab_practice");
                    } else if (tab.getPosition() == 2) { // tournament tab selected //
                        tournamentTab.setSelected(true);
                        // Tilts the icon to 350 degrees, which is 10 degrees counter-clockwise
                        // from upright.
                        tournamentTab.getIconImageView().setRotation(350.0f);
                        selectTab(2);
                        bundle.putString("clicked_on", "tab_tournament");
                    } else if (tab.getPosition() == 3) { // leaderboard tab selected //
                        leaderboardTab.setSelected(true);
                        leaderboardTab.getIconImageView().setRotation(350.0f);
                        selectTab(3);
                        bundle.putString("clicked_on", "tab_leaderboard");
                    }
                    FirebaseAnalytics.getInstance(HomeActivity.this).logEvent("click", bundle);
                }
            });

            // Must be set before selectTab(0), because switchFragment begins its transaction on
            // this manager.
            fragmentManager = getSupportFragmentManager();
            selectTab(0); // lobby tab selected by default //

            // crash reports: user id
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            String userId = Application.profile.userDetails.getPlayerId();
            crashlytics.setUserId(userId);

            // crash reports: "username" custom key
            FirebaseCrashlytics keyCrashlytics = FirebaseCrashlytics.getInstance();
            String username = Application.profile.userDetails.getUsername();
            keyCrashlytics.setCustomKey("username", username);

            FirebaseInstanceId instId = FirebaseInstanceId.getInstance(); // save user to notification target //
            Task<InstanceIdResult> tokenTask = instId.getInstanceId();
            OnCompleteListener<InstanceIdResult> tokenListener = new OnCompleteListener<InstanceIdResult>()
            {
                @Override
                public void onComplete(Task<InstanceIdResult> task)
                {
                    // A failed token request is dropped silently; on success the token reaches
                    // registerFcmToken through the static helper.
                    if (!task.isSuccessful())
                        return;
                    final String fcmToken = task.getResult().getToken();
                    registerFcm(HomeActivity.this, fcmToken);
                }
            };
            tokenTask.addOnCompleteListener(tokenListener);

            // mobile ads initialization
            Context applicationContext = getApplicationContext();
            OnInitializationCompleteListener initListener = new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus)
                {
                    // loadRewardedAd from the base class runs only once the ads SDK reports
                    // initialization complete.
                    loadRewardedAd();
                }
            };
            MobileAds.initialize(applicationContext, initListener);

            // subscribe to the first audience topic
            FirebaseMessaging messaging = FirebaseMessaging.getInstance();
            // Only the first entry of AUDIENCE_SEGMENTS is subscribed.
            String topic = AppConstants.AUDIENCE_SEGMENTS[0];
            messaging.subscribeToTopic(topic);

            // Processes the intent that launched the activity, the same path onNewIntent uses for
            // later ones.
            handleIntent(getIntent());
            // Runs after all views exist, since fetchAppConfig's reply can show dialogs and toasts
            // on this activity.
            loadInitialData();
            FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "HomeActivity", null);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (toolBar != null) // null when onCreate signed out
            toolBar.populate(Application.profile);
    }

    /**
     * Reloads the wallet for the current player, read from Application.profile.userDetails without
     * a check. On success the wallet replaces Application.profile.userWallet and the toolbar is
     * repopulated on the UI thread; server errors are toasted, other codes ignored and failures
     * only logged.
     */
    @Override
    public void fetchUserDetails()
    {
        Call<WalletResponse> call = ApiClient.getRetrofit()
                .create(ApiService.class)
                .getWallet(Application.profile.userDetails.getPlayerId());
        call.enqueue(new Callback<WalletResponse>()
        {
            @Override
            public void onResponse(Call<WalletResponse> call, Response<WalletResponse> response)
            {
                if (response.code() == 200) {
                    WalletResponse walletResponse = response.body();
                    if (walletResponse.getError() != null) {
                        Toast.makeText(HomeActivity.this, walletResponse.getError(), Toast.LENGTH_SHORT).show();
                    } else {
                        // Only the wallet part of the profile is replaced; the toolbar then
                        // redraws from the whole profile.
                        Application.profile.userWallet = walletResponse.userWallet;
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                toolBar.populate(Application.profile);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<WalletResponse> call, Throwable t)
            {
                Log.d(HomeActivity.class.getSimpleName(), "onFailure: ");
            }
        });
    }

    /**
     * Chooses at most one startup dialog. When the config reports an app version above 19, the
     * constant also logged as the click value, an update dialog is shown and nothing else;
     * otherwise, with a profile present, a pending grade update comes first, and only without one
     * does a balance under 100 free credits bring up the daily reward dialog. Reads
     * ComponentLists.appConfig, which fetchAppConfig sets just before calling here.
     */
    public void showUpdateDialog()
    {
        if (ComponentLists.appConfig.getAppVersion() > 19) {
            updateDialog = new UpdateDialog(this)
                    .configure(null, new UpdateDialog.UpdateListener()
                    {
                        @Override
                        public void onUpdate()
                        {
                            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(HomeActivity.this);
                            Bundle bundle = new Bundle();
                            bundle.putInt("value", 19);
                            bundle.putString("clicked_on", "update");
                            firebaseAnalytics.logEvent("click", bundle);
                            // With DEFAULT_FLAG set or the config marking the app as on the store,
                            // the store page opens; otherwise the APK is downloaded from the
                            // config's app URL and installed directly, with progress shown in this
                            // dialog.
                            if (AppConstants.DEFAULT_FLAG || ComponentLists.appConfig.isAvailablePlaystore())
                                AppUtils.openPlayStore(HomeActivity.this);
                            else {
                                updateDialog.showProgress();
                                // The file name is bb_ plus the config version, so version 21 is
                                // saved as bb_21; the dialog is dismissed on completion or error,
                                // then the APK is installed on success or the error is logged.
                                downloader = new FileDownloader(
                                        HomeActivity.this,
                                        ComponentLists.appConfig.getAppUrl(),
                                        "bb_" + ComponentLists.appConfig.getAppVersion(),
                                        "app-share",
                                        new FileDownloader.DownloadListener()
                                        {
                                            @Override
                                            public void onDownloaded(File apkFile)
                                            {
                                                Log.d(HomeActivity.class.getSimpleName(), "onDownloadComplete: ");
                                                updateDialog.dismiss();
                                                installDownloadedApk(HomeActivity.this, apkFile);
                                            }

                                            @Override
                                            public void onProgress(int progress)
                                            {
                                                updateDialog.setProgress(progress);
                                            }

                                            @Override
                                            public void onError(String error)
                                            {
                                                updateDialog.dismiss();
                                                Log.d(HomeActivity.class.getSimpleName(), "onDownloadError: " + error);
                                            }
                                        }
                                ).setActivity(HomeActivity.this);
                            }
                        }
                    });
            // A forced update makes the dialog non-cancelable, so back presses and outside taps
            // cannot close it.
            updateDialog.setCancelable(!ComponentLists.appConfig.getForceUpdate());
            updateDialog.show();
        } else if (Application.profile != null) { // null once a 404 signed out
            // The grade dialog's share button leads to showGradeShare; the credit check below
            // reads userWallet, which must be loaded along with the profile.
            if (Application.profile.isGradeUpdated && Application.profile.gradeUpdate != null)
                new GradeUpdateDialog(this, Application.profile.gradeUpdate)
                        .setListener(new GradeUpdateDialog.ShareListener()
                        {
                            @Override
                            public void onShare(GradeProgress gradeProgress)
                            {
                                showGradeShare(gradeProgress);
                            }
                        })
                        .show();
            else if (Application.profile.userWallet.freeCredits < 100)
                showDailyRewardDialog();
        }
    }

    /**
     * Forwards to the private registerFcmToken; the token listener in onCreate calls through here.
     */
    public static void registerFcm(HomeActivity activity, String token)
    {
        activity.registerFcmToken(token);
    }

    /**
     * Forwards to installApk for the download listener in showUpdateDialog.
     */
    public static void installDownloadedApk(HomeActivity activity, File file)
    {
        activity.installApk(file);
    }

    /**
     * Forwards to handleDeepLink for the dynamic-link success listener in handleIntent.
     */
    public static void handleDeepLinkFor(HomeActivity activity, Uri deepLink)
    {
        activity.handleDeepLink(deepLink);
    }

}
