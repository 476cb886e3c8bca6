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
import app.util.AppUtils;
import app.util2.ComponentLists;
import app.util2.CrashLogger;
import app.util2.FileDownloader;
import app.util2.SoundEffectPlayer;

import d.l.a.h_2;
import d.y.w;

import g.g.b.c.a.q;
import g.g.b.c.g.a.al;
import g.g.b.c.g.a.fl2;
import g.g.b.c.g.a.mm2;
import g.g.b.c.g.a.pa;
import g.g.b.c.g.a.t;
import g.g.b.c.g.a.un2;
import g.g.b.c.g.a.va;
import g.g.b.c.g.a.vn2;
import g.g.b.c.g.a.wn2;
import g.g.b.c.g.a.xn2;
import g.g.b.c.k.d0;
import g.g.b.c.k.e0;
import g.g.b.c.k.i_2;
import g.g.b.c.k.v;
import g.g.d.i.e.k.d1;
import g.g.d.i.e.k.p;
import g.g.d.j.g.m_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;

import o.b;
import o.d_2;
import o.n_2;

public class HomeActivity extends BaseRewardActivity
{
    public String tag2;
    public int currentTab;
    public RelativeLayout rootLayout;
    public HomeToolBar toolBar;
    public TabLayout tabLayout;
    public TabView lobbyTab, practiceTab, tournamentTab, leaderboardTab;
    public UpdateDialog progressDialog2;
    public FileDownloader downloader;
    public HeadToHeadFragment lobbyFragment;
    public PracticeFragment practiceFragment;
    public TournamentFragment tournamentFragment;
    public LeaderboardFragment leaderboardFragment;
    public h_2 fragmentManager;
    public LoadingDialog loadingDialog;

    public HomeActivity()
    {
        tag2 = "HomeActivity";
        currentTab = 0;
    }

    private void showDailyRewardDialog()
    {
        ClaimRewardDialog rewardDialog = new ClaimRewardDialog(this);
        rewardDialog.setTitle(getString(R.string.mysterious_gift))
                .setMessage(getString(R.string.daily_reward_msg))
                .setButtonText(getString(R.string.claim_now))
                .setButtonImage(getResources().getDrawable(R.drawable.video_icon))
                .setAnimationRes(R.raw.gift)
                .setStyle(1)
                .setListener(new ClaimRewardDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(ClaimRewardDialog dialog) {
                        dialog.dismiss();
                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(HomeActivity.this);
                        firebaseAnalytics.a("get_free_credits", null);
                        showRewardedAd(new BooleanCallback() {
                            @Override
                            public void onResult(Boolean result) {
                                if (result) {
                                    int number = new Random().nextInt(100) + 150;
                                    requestReward(new StringCallback() {
                                        @Override
                                        public void onResult(String result) {
                                            fetchUserDetails();
                                            Snackbar snackbar = Snackbar.g(rootLayout, result, 0);
                                            snackbar.i(getResources().getColor(R.color.goldenrod));
                                            snackbar.h(getResources().getString(R.string.ok), null);
                                            snackbar.j();
                                        }
                                    }, number);
                                }
                            }
                        });
                    }
                })
                .showIfActive();
    }

    private void fetchUserProfile()
    {
        b<AppConfigResponse> call = ApiClient.getCachedRetrofit()
                .b(ApiService.class)
                .getAppDetails(true);
        call.J(new d_2<AppConfigResponse>()
        {
            @Override
            public void a(b<AppConfigResponse> call, n_2<AppConfigResponse> response)
            {
                if (response.a() == 200) {
                    AppConfigResponse configResponse = response.b;
                    if (configResponse.getError() != null) {
                        Toast.makeText(HomeActivity.this, configResponse.getError(), Toast.LENGTH_SHORT).show();
                    } else {
                        ComponentLists.eventBus = configResponse;
                        showUpdateDialog();
                    }
                } else
                    Toast.makeText(HomeActivity.this, response.c.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void b(b<AppConfigResponse> call, Throwable t)
            {
                Log.d(HomeActivity.class.getSimpleName(), "onFailure: ");
            }
        });
    }

    private void fetchChallenge(String tableId, String lobby)
    {
        b<LobbyTableResponse> call = ApiClient.getRetrofit()
                .b(ApiService.class)
                .getInvitationInfo(tableId, lobby);
        call.J(new ChallengeCallback(this, lobby));
    }

    private void fetchLevelInfo()
    {
        b<MembershipsResponse> call = ApiClient.getCachedRetrofit()
                .b(ApiService.class)
                .getMemberships();
        call.J(new d_2<MembershipsResponse>()
        {
            @Override
            public void a(b<MembershipsResponse> call, n_2<MembershipsResponse> response)
            {
                if (response.a() == 200) {
                    MembershipsResponse configResponse = response.b;
                    if (configResponse.getError() != null) {
                        Toast.makeText(HomeActivity.this, configResponse.getError(), Toast.LENGTH_SHORT).show();
                    } else {
                        ComponentLists.trackers = configResponse.memberships;
                    }
                }
            }

            @Override
            public void b(b<MembershipsResponse> call, Throwable t)
            {
                Log.d(HomeActivity.class.getSimpleName(), "onFailure: ");
            }
        });
    }

    private void fetchBanners()
    {
        b<PackagesResponse> call = ApiClient.getCachedRetrofit()
                .b(ApiService.class)
                .getBuggyPackages(true);
        call.J(new d_2<PackagesResponse>()
        {
            @Override
            public void a(b<PackagesResponse> call, n_2<PackagesResponse> response)
            {
                if (response.a() == 200) {
                    PackagesResponse packagesResponse = response.b;
                    if (packagesResponse.getError() != null) {
                        Toast.makeText(HomeActivity.this, packagesResponse.getError(), Toast.LENGTH_SHORT).show();
                    } else {
                        ComponentLists.viewListeners = packagesResponse.packages;
                    }
                }
            }

            @Override
            public void b(b<PackagesResponse> call, Throwable t)
            {
                Log.d(HomeActivity.class.getSimpleName(), "onFailure: ");
            }
        });
    }

    private void fetchSettings()
    {
        b<FeeListResponse> call = ApiClient.getCachedRetrofit()
                .b(ApiService.class)
                .getPracticePricePackage(true);
        call.J(new d_2<FeeListResponse>()
        {
            @Override
            public void a(b<FeeListResponse> call, n_2<FeeListResponse> response)
            {
                if (response.a() == 200) {
                    FeeListResponse listResponse = response.b;
                    if (listResponse.getError() != null) {
                        Toast.makeText(HomeActivity.this, listResponse.getError(), Toast.LENGTH_SHORT).show();
                    } else {
                        ComponentLists.handlers = listResponse.feeList;
                    }
                }
            }

            @Override
            public void b(b<FeeListResponse> call, Throwable t)
            {

            }
        });
    }

    private void installApk(File file)
    {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkURI = FileProvider.b(this, getResources().getString(R.string.file_provider_auth), file);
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
            dialogFragment.A2(q(), dialogFragment.T());
        } catch (Exception exception) {
            Log.e("exc", String.valueOf(exception));
        }
    }

    private void loadInitialData()
    {
        fetchSettings();
        fetchAdConfig();
        logNetworkQuality();
        fetchUserProfile();
    }

    private void registerFcmToken(String fcmToken)
    {
        if (Application.apiService == null || Application.apiService.userDetails == null) {
            AppUtils.signOut(this);
        } else {
            ApiService service = ApiClient.getRetrofit().b(ApiService.class);
            TokenRequest tokenRequest = new TokenRequest(Application.apiService.userDetails.getUserId(), fcmToken);
            Gson gson = new Gson();
            b<SuccessResponse> call = service.subscribe(AppUtils.parseJson(gson.g(tokenRequest)));
            call.J(new d_2<SuccessResponse>()
            {
                @Override
                public void a(b<SuccessResponse> call, n_2<SuccessResponse> response)
                {
                    if (response.a() == 200) {
                        SuccessResponse successResponse = response.b;
                        if (successResponse.getError() != null) {
                            Toast.makeText(HomeActivity.this, successResponse.getError(),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Log.d(HomeActivity.class.getSimpleName(), "FCM registered successfully");
                        }
                    }
                }

                @Override
                public void b(b<SuccessResponse> call, Throwable t)
                {
                    Toast.makeText(HomeActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    private void handleDeepLink(Uri deepLink)
    {
        String lastSegment = deepLink.getLastPathSegment();
        if (lastSegment == null)
            return;

        if (lastSegment.equals("challenge")) {
            String queryString = deepLink.getQuery();
            if (queryString != null) {
                AppUtils.queryStringToJson(queryString);
            }
        } else if (lastSegment.equals("referral")) {
            String query = deepLink.getQuery();
            if (query != null) {
                String[] split = query.split("=");
                if (split.length > 1) {
                    String code = split[1];
                    Toast.makeText(this, code, Toast.LENGTH_LONG).show();
                }
            }
        } else if (lastSegment.equals("tournament"))
            tabLayout.h(2).a();
    }

    private void handleIntent(Intent intent)
    {
        if (intent.hasExtra(getResources().getString(R.string.is_notification))) {
            String notificationJson = intent.getStringExtra(
                    getResources().getString(R.string.notification_object)
            );
            PushNotification pushNotification = new Gson().c(notificationJson, PushNotification.class);
            handleNotification(pushNotification);
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, pushNotification.getTypeName());
            firebaseAnalytics.a("notification_click", bundle);
        } else if (intent.getData() != null) {
            g.g.d.j.d_2 linkHelper = g.g.d.j.d_2.a();
            Intent referringIntent = getIntent();
            g.g.d.j.g.f_2 linksImpl = (g.g.d.j.g.f_2) linkHelper;
            g.g.b.c.d.m.b<g.g.b.c.d.m.a.d_2.c_2> api = linksImpl.a;
            g.g.d.f.a.a analytics = linksImpl.b;
            String dataString = referringIntent.getDataString();
            g.g.b.c.k.g_2 pendingDynamicLink = api.g(1, new m_2(analytics, dataString));
            g.g.d.j.g.a linkData = w.D(referringIntent,
                    "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA",
                    g.g.d.j.g.a.CREATOR);
            g.g.d.j.e_2 dynamicLinksUtil = null;
            if (linkData != null) {
                dynamicLinksUtil = new g.g.d.j.e_2(linkData);
            }
            g.g.b.c.k.g_2 linkTask = dynamicLinksUtil != null
                    ? g.g.b.c.d.r.c_2.C(dynamicLinksUtil)
                    : pendingDynamicLink;
            g.g.b.c.k.e_2<g.g.d.j.e_2> onSuccessListener = new g.g.b.c.k.e_2<g.g.d.j.e_2>()
            {
                @Override
                public void b(g.g.d.j.e_2 pendingDynamicLinkData)
                {
                    Uri deepLink = null;
                    if (pendingDynamicLinkData != null) {
                        g.g.d.j.g.a data = pendingDynamicLinkData.a;
                        if (data != null) {
                            String link = data.c;
                            if (link != null)
                                deepLink = Uri.parse(link);
                        }
                        if (deepLink != null)
                            handleDeepLinkFor(HomeActivity.this, deepLink);
                    }
                }
            };
            d0 pendingDynamicLinkData = (d0)linkTask;
            Executor successExecutor = i_2.a;
            e0.a(successExecutor);
            g.g.b.c.k.w successListener = new g.g.b.c.k.w<>(successExecutor, onSuccessListener);
            pendingDynamicLinkData.b.b(successListener);
            d0.a.k(this).l(successListener);
            pendingDynamicLinkData.r();
            g.g.b.c.k.d_2 callback = new g.g.b.c.k.d_2()
            {
                @Override
                public void c(Exception exception)
                {
                    Log.w(tag2, "getDynamicLink:onFailure", exception);
                }
            };
            Executor failureExecutor = i_2.a;
            e0.a(failureExecutor);
            v failureListener = new v<>(failureExecutor, callback);
            pendingDynamicLinkData.b.b(failureListener);
            d0.a.k(this).l(failureListener);
            pendingDynamicLinkData.r();
        }
    }

    private void handleNotification(PushNotification pushNotification)
    {
        if (pushNotification.getType() == 1) {
            InviteData inviteData = pushNotification.getInviteData();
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
            tabLayout.h(2).a();
    }

    public void fetchAdConfig()
    {
        ApiService apiService = ApiClient.getCachedRetrofit().b(ApiService.class);
        b<GradesResponse> call = apiService.getGrade("YOUR_API_KEY");
        call.J(new d_2<GradesResponse>()
        {
            @Override
            public void a(b<GradesResponse> call, n_2<GradesResponse> response)
            {
                if (response.a() == 200) {
                    GradesResponse configResponse = response.b;
                    if (configResponse.getError() != null)
                        Toast.makeText(HomeActivity.this, configResponse.getError(), Toast.LENGTH_SHORT).show();
                    else
                        AppConstants.gameList = configResponse.getGrades();
                }
            }

            @Override
            public void b(b<GradesResponse> call, Throwable t)
            {
                Toast.makeText(HomeActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void switchFragment(Fragment fragment, boolean replace)
    {
        try {
            d.l.a.i_2 transaction = (d.l.a.i_2)fragmentManager;
            d.l.a.a fragmentTransaction = new d.l.a.a(transaction);
            if (replace) {
                fragmentTransaction.c = R.anim.enter_from_right;
                fragmentTransaction.d_5 = R.anim.exit_to_left;
                fragmentTransaction.e = 0;
                fragmentTransaction.f = 0;
            } else {
                fragmentTransaction.c = R.anim.enter_from_left;
                fragmentTransaction.d_5 = R.anim.exit_to_right;
                fragmentTransaction.e = 0;
                fragmentTransaction.f = 0;
            }
            fragmentTransaction.f(R.id.home_fragment_frame_layout, fragment);
            fragmentTransaction.c();
        } catch (Exception exception) {
            exception.printStackTrace();
            CrashLogger.log(exception);
        }

    }

    public void handleBannerClick(Banner banner)
    {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "HomeActivity");
        bundle.putString("clicked_on", "banner");
        bundle.putString("type", String.valueOf(banner.cta));
        FirebaseAnalytics.getInstance(this).a("click", bundle);
        switch (banner.cta) {
            case 0:
                tabLayout.h(1).a();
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
                tabLayout.h(2).a();
                break;
            case 5:
                AppUtils.openUrl(this, banner.webUrl);
        }
    }

    public void respondToChallenge(final LobbyTableResponse lobbyTableResponse, int responseValue)
    {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, lobbyTableResponse.tableId);
        bundle.putInt("success", responseValue);
        firebaseAnalytics.a("challenge_response", bundle);
        ApiService service = ApiClient.getRetrofit().b(ApiService.class);
        TableJoinRequest joinRequest = new TableJoinRequest(
                responseValue, Application.apiService.userDetails.getUserId(),
                Application.apiService.userDetails.getUsername(), lobbyTableResponse);
        Gson gson = new Gson();
        String gsonStr = gson.g(joinRequest);
        b<HeadToHeadJoinResponse> call = service.respondToInvitation(AppUtils.parseJson(gsonStr));
        call.J(new d_2<HeadToHeadJoinResponse>()
        {
            @Override
            public void a(b<HeadToHeadJoinResponse> call, n_2<HeadToHeadJoinResponse> response)
            {
                if (response.a() == 200) {
                    HeadToHeadJoinResponse joinResponse = response.b;
                    if (joinResponse.getError() != null)
                        Toast.makeText(HomeActivity.this, joinResponse.getError(), Toast.LENGTH_SHORT).show();
                    else {
                        Intent intent = new Intent(HomeActivity.this, GamePlayActivity.class);
                        intent.putExtra("joinTableObject", new Gson().g(joinResponse));
                        intent.putExtra("gameMode", 47);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void b(b<HeadToHeadJoinResponse> call, Throwable t)
            {
                Toast.makeText(HomeActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void shareGradeImage(View view, GradeProgress progress, Bitmap bitmap)
    {
        if (bitmap != null) {
            ImageView imageView = (ImageView)view.findViewById(R.id.gradeImageView);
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
        final int width = 0;
        final int height = 0;
        view.layout(width, height, width, height);
        view.measure(height, height);
        Bitmap finalBitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(finalBitmap);
        view.layout(height, height, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(c);

        try {
            File root = new File(getCacheDir(), "share");
            root.mkdirs();
            FileOutputStream fileOutputStream = new FileOutputStream(root + "/share_image.jpg");
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.close();
            File cachePath = new File(getCacheDir(), "share");
            File newFile = new File(cachePath, "share_image.jpg");
            Uri shareUri = FileProvider.b(this, getResources().getString(R.string.file_provider_auth), newFile);
            if (shareUri != null) {
                String link = ComponentLists.eventBus.getAppUrl();
                String referralCode = Application.apiService.userDetails.getReferralCode();
                String subject = ComponentLists.eventBus.getReferralTextHeader();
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

    public void showGradeShare(GradeProgress progress)
    {
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View shareView = inflater.inflate(R.layout.layout_share_grade_update, null);
        showLoading();
        g.d.a.c_2.i(this)
                .l()
                .l1(progress.currentGradeImage)
                .Z0(new g.d.a.p.l.g_2<Bitmap>()
                {
                    @Override
                    public void c(Drawable placeholder)
                    {
                        super.c(placeholder);
                        Toast.makeText(HomeActivity.this, "Error while sharing", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void b(final Bitmap bitmap, g.d.a.p.m.b<? super Bitmap> transition)
                    {
                        dismissProgress();
                        shareGradeImage(shareView, progress, bitmap);
                    }
                });
    }

    public void showChallengeDialog(LobbyTableResponse response, String lobby)
    {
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
                .setListener(new ChallengeRequestDialog.OnChallengeActionListener()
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
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, response.tableId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, tournament.getName());
        bundle.putInt(FirebaseAnalytics.Param.PRICE, tournament.getBuyin());
        bundle.putInt(FirebaseAnalytics.Param.QUANTITY, tournament.getNumOfGames());
        bundle.putInt(FirebaseAnalytics.Param.VALUE, tournament.prizePool.get(0).winAmt);
        firebaseAnalytics.a("challenge_received", bundle);
    }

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

    public void showLoading()
    {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.showSafely();
    }

    @Override
    public void dismissProgress()
    {
        if (loadingDialog != null)
            loadingDialog.dismissSafely();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        if (Application.apiService == null || Application.apiService.userDetails == null)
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
            lobbyTab.setSelected(true);
            practiceTab.setSelected(false);
            tournamentTab.setSelected(false);
            leaderboardTab.setSelected(false);
            tabLayout.a(tabLayout.i(), 0, true);
            tabLayout.a(tabLayout.i(), 1, tabLayout.b_3.isEmpty());
            tabLayout.a(tabLayout.i(), 2, tabLayout.b_3.isEmpty());
            tabLayout.a(tabLayout.i(), 3, tabLayout.b_3.isEmpty());
            TabLayout.f_2 tab = tabLayout.h(0);
            tab.e = lobbyTab;
            tab.c();
            tab = tabLayout.h(1);
            tab.e = practiceTab;
            tab.c();
            tab = tabLayout.h(2);
            tab.e = tournamentTab;
            tab.c();
            tab = tabLayout.h(3);
            tab.e = leaderboardTab;
            tab.c();
            tabLayout.setSelectedTabIndicatorHeight(0);
            toolBar.bind(Application.apiService, new HomeToolBar.HomeToolBarCallback() {
                @Override
                public void onUserImageClick()
                {
                    SoundEffectPlayer.playClick();
                    Bundle bundle = new Bundle();
                    bundle.putString("screen_name", "HomeActivity");
                    bundle.putString("clicked_on", "btn_profile");
                    FirebaseAnalytics.getInstance(HomeActivity.this).a("click", bundle);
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
                    FirebaseAnalytics.getInstance(HomeActivity.this).a("click", bundle);
                    Intent i = new Intent(HomeActivity.this, WalletActivity.class);
                    startActivity(i);
                }
            });
            tabLayout.setOnTabSelectedListener(new TabLayout.c_2() {
                @Override
                public void a(TabLayout.f_2 tab)
                {
                }

                @Override
                public void b(TabLayout.f_2 tab)
                {
                    tab.e.setSelected(false);
                }

                @Override
                public void c(TabLayout.f_2 tab)
                {
                    SoundEffectPlayer.playClick();
                    Bundle bundle = new Bundle();
                    bundle.putString("screen_name", "HomeActivity");
                    if (tab.d == 0) { // lobby tab selected //
                        lobbyTab.setSelected(true);
                        selectTab(0);
                        bundle.putString("clicked_on", "tab_lobby");
                    } else if (tab.d == 1) { // practice tab selected //
                        practiceTab.setSelected(true);
                        selectTab(1);
                        bundle.putString("clicked_on", "tab_practice");
                    } else if (tab.d == 2) { // tournament tab selected //
                        tournamentTab.setSelected(true);
                        tournamentTab.getIconImageView().setRotation(350.0f);
                        selectTab(2);
                        bundle.putString("clicked_on", "tab_tournament");
                    } else if (tab.d == 3) { // leaderboard tab selected //
                        leaderboardTab.setSelected(true);
                        leaderboardTab.getIconImageView().setRotation(350.0f);
                        selectTab(3);
                        bundle.putString("clicked_on", "tab_leaderboard");
                    }
                    FirebaseAnalytics.getInstance(HomeActivity.this).a("click", bundle);
                }
            });

            fragmentManager = q();
            selectTab(0); // lobby tab selected by default //

            // crash reports: user id
            g.g.d.i.d_2 crashlytics = g.g.d.i.d_2.a();
            String userId = Application.apiService.userDetails.getUserId();
            g.g.d.i.e.k.w controller = crashlytics.a.g_4;
            d1 metadata = controller.e;
            metadata.a = d1.b(userId);
            d1 updatedMetadata = controller.e;
            controller.f.b(new g.g.d.i.e.k.o_2(controller, updatedMetadata));

            // crash reports: "username" custom key
            g.g.d.i.d_2 keyCrashlytics = g.g.d.i.d_2.a();
            String username = Application.apiService.userDetails.getUsername();
            g.g.d.i.e.k.w keyController = keyCrashlytics.a.g_4;
            customKey:
            {
                try {
                    keyController.e.c("username", username);
                } catch (IllegalArgumentException exception) {
                    Context context = keyController.b_3;
                    // rethrow only for debuggable apps
                    if (context != null && (context.getApplicationInfo().flags & 2) != 0) {
                        throw exception;
                    }
                    g.g.d.i.e.b.c.d("Attempting to set custom attribute with null key, ignoring.");
                    break customKey;
                }
                Map<String, String> attributes = keyController.e.a();
                keyController.f.b(new p(keyController, attributes));
            }

            FirebaseInstanceId instId = FirebaseInstanceId.a(); // save user to notification target //
            g.g.b.c.k.g_2<g.g.d.n.a> tokenTask = instId.b(g.g.d.n.k_2.c(instId.b), "*");
            g.g.b.c.k.c_2 tokenListener = new g.g.b.c.k.c_2<g.g.d.n.a>()
            {
                @Override
                public void a(g.g.b.c.k.g_2<g.g.d.n.a> task)
                {
                    if (!task.l())
                        return;
                    final String fcmToken = task.i().a();
                    registerFcm(HomeActivity.this, fcmToken);
                }
            };
            ((d0) tokenTask).n(i_2.a, tokenListener);

            // mobile ads initialization
            Context applicationContext = getApplicationContext();
            g.g.b.c.a.z.c_2 initListener = new g.g.b.c.a.z.c_2() {
                @Override
                public void a(g.g.b.c.a.z.b bVar)
                {
                    loadRewardedAd();
                }
            };
            vn2 adsSettings = vn2.e();
            Object lock = adsSettings.b;
            synchronized (lock) {
                if (adsSettings.d) {
                    vn2.e().a_5.add(initListener);
                } else if (adsSettings.e) {
                    initListener.a(adsSettings.a());
                } else {
                    adsSettings.d = true;
                    vn2.e().a_5.add(initListener);
                    if (applicationContext == null) {
                        throw new IllegalArgumentException("Context cannot be null.");
                    }
                    try {
                        if (pa.b == null) {
                            pa.b = new pa();
                        }
                        pa.b.a(applicationContext, null);
                        adsSettings.d(applicationContext);
                        adsSettings.c.b2(adsSettings.new a(null));
                        adsSettings.c.L4(new va());
                        adsSettings.c.Z();
                        mm2 adsManager = adsSettings.c;
                        un2 statusRunnable = new un2(adsSettings, applicationContext);
                        adsManager.P8(null, new g.g.b.c.e.b<>(statusRunnable));
                        if (adsSettings.g_4.a != -1 || adsSettings.g_4.b != -1) {
                            q requestConfiguration = adsSettings.g_4;
                            try {
                                adsSettings.c.O5(new g.g.b.c.g.a.j_2(requestConfiguration));
                            } catch (RemoteException exception) {
                                g.g.b.c.d.r.c_2.f3("Unable to set request configuration parcel.", exception);
                            }
                        }
                        g.g.b.c.g.a.d0.a(applicationContext);
                        t<Boolean> initFlag = g.g.b.c.g.a.d0.M2;
                        if (!fl2.j.f.a(initFlag).booleanValue() && !adsSettings.b().endsWith("0")) {
                            g.g.b.c.d.r.c_2.w3("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                            adsSettings.h = new wn2(adsSettings);
                            al.b.post(new xn2(adsSettings, initListener));
                        }
                    } catch (RemoteException exception) {
                        g.g.b.c.d.r.c_2.l3("MobileAdsSettingManager initialization failed", exception);
                    }
                }
            }

            // subscribe to the first audience topic
            g.g.d.r.a messaging = g.g.d.r.a.a();
            String topic = AppConstants.AUDIENCE_SEGMENTS[0];
            if (topic != null && topic.startsWith("/topics/")) {
                Log.w("FirebaseMessaging",
                        "Format /topics/topic-name is deprecated. "
                                + "Only 'topic-name' should be used in subscribeToTopic.");
                topic = topic.substring(8);
            }
            if (topic == null || !g.g.d.r.a.b.matcher(topic).matches()) {
                throw new IllegalArgumentException("Invalid topic name: " + topic
                        + " does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}");
            }
            instId = messaging.a;
            String topicKey = topic.length() != 0 ? "S!".concat(topic) : new String("S!");
            synchronized (instId) {
                instId.f.a(topicKey);
                instId.r();
            }

            handleIntent(getIntent());
            loadInitialData();
            FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "HomeActivity", null);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        toolBar.populate(Application.apiService);
    }

    @Override
    public void fetchUserDetails()
    {
        b<WalletResponse> call = ApiClient.getRetrofit()
                .b(ApiService.class)
                .getWallet(Application.apiService.userDetails.getUserId());
        call.J(new d_2<WalletResponse>()
        {
            @Override
            public void a(b<WalletResponse> call, n_2<WalletResponse> response)
            {
                if (response.a() == 200) {
                    WalletResponse walletResponse = response.b;
                    if (walletResponse.getError() != null) {
                        Toast.makeText(HomeActivity.this, walletResponse.getError(), Toast.LENGTH_SHORT).show();
                    } else {
                        Application.apiService.userWallet = walletResponse.userWallet;
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                toolBar.populate(Application.apiService);
                            }
                        });
                    }
                }
            }

            @Override
            public void b(b<WalletResponse> call, Throwable t)
            {
                Log.d(HomeActivity.class.getSimpleName(), "onFailure: ");
            }
        });
    }

    public void showUpdateDialog()
    {
        if (ComponentLists.eventBus.getAppVersion() > 19) {
            progressDialog2 = new UpdateDialog(this)
                    .configure(null, new UpdateDialog.OnUpdateListener()
                    {
                        @Override
                        public void onUpdate()
                        {
                            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(HomeActivity.this);
                            Bundle bundle = new Bundle();
                            bundle.putInt("value", 19);
                            bundle.putString("clicked_on", "update");
                            firebaseAnalytics.a("click", bundle);
                            if (AppConstants.DEFAULT_FLAG || ComponentLists.eventBus.isAvailablePlaystore())
                                AppUtils.openPlayStore(HomeActivity.this);
                            else {
                                progressDialog2.showProgress();
                                downloader = new FileDownloader(
                                        HomeActivity.this,
                                        ComponentLists.eventBus.getAppUrl(),
                                        "bb_" + ComponentLists.eventBus.getAppVersion(),
                                        "app-share",
                                        new FileDownloader.DownloadListener()
                                        {
                                            @Override
                                            public void onDownloaded(File apkFile)
                                            {
                                                Log.d(HomeActivity.class.getSimpleName(), "onDownloadComplete: ");
                                                progressDialog2.dismiss();
                                                installDownloadedApk(HomeActivity.this, apkFile);
                                            }

                                            @Override
                                            public void onProgress(int progress)
                                            {
                                                progressDialog2.setProgress(progress);
                                            }

                                            @Override
                                            public void onError(String error)
                                            {
                                                progressDialog2.dismiss();
                                                Log.d(HomeActivity.class.getSimpleName(), "onDownloadError: " + error);
                                            }
                                        }
                                ).setActivity(HomeActivity.this);
                            }
                        }
                    });
            progressDialog2.setCancelable(!ComponentLists.eventBus.getForceUpdate());
            progressDialog2.show();
        } else {
            if (Application.apiService.isGradeUpdated && Application.apiService.gradeUpdate != null)
                new GradeUpdateDialog(this, Application.apiService.gradeUpdate)
                        .setListener(new GradeUpdateDialog.OnShareListener()
                        {
                            @Override
                            public void onShare(GradeProgress gradeProgress)
                            {
                                showGradeShare(gradeProgress);
                            }
                        })
                        .show();
            else if (Application.apiService.userWallet.credits < 100)
                showDailyRewardDialog();
        }
    }

    public static void registerFcm(HomeActivity activity, String token)
    {
        activity.registerFcmToken(token);
    }

    public static void installDownloadedApk(HomeActivity activity, File file)
    {
        activity.installApk(file);
    }

    public static void handleDeepLinkFor(HomeActivity activity, Uri deepLink)
    {
        activity.handleDeepLink(deepLink);
    }

}
