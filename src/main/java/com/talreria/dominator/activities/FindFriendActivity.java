/*
 * Screen that searches players by username and sends a head-to-head challenge built from a
 * LobbyInvite passed in as JSON. Searches run once on open and then as the typed name reaches
 * certain lengths; results fill the adapter. A challenge can come from a result row, the go button
 * or the share button, and each copies a username into the invite before sending it. A successful
 * challenge opens the game screen and closes this one, and the share button also sends out a short
 * link to the new table. The flags canSearch and noUserFound, shared between the text watcher and
 * the network callbacks, throttle requests.
 */
package com.talreria.dominator.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ChallengeAdapter;
import app.base.BaseRewardActivity;
import app.battle.network.ApiClient;
import app.battle.network.ApiService;
import app.battle.game.loader.DataLoader;
import app.lobby.LobbyInvite;
import app.model.response.HeadToHeadJoinResponse;
import app.model.response.UsersResponse;
import app.util2.AppConstants;
import app.util2.AppUtils;
import app.util2.ComponentLists;
import app.util2.CrashLogger;
import app.util2.DeepLinks;
import app.util2.SoundEffectPlayer;

import com.brain.puzzle.battle.R;
import com.talreria.dominator.Application;
import com.talreria.dominator.custom.views.SimpleToolBar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindFriendActivity extends BaseRewardActivity {

    public SimpleToolBar toolbar;
    public ImageView goImageView;
    public EditText userNameField;
    public RecyclerView resultsRecycler;
    public ArrayList<UsersResponse.User> userResults = new ArrayList<>();
    public ChallengeAdapter resultAdapter;
    /**
     * Parsed from the "gameInviteRequest" extra. Its username is overwritten before each
     * challenge, the whole object is serialised as the request body, and its player and lobby
     * fields feed the shared link.
     */
    public LobbyInvite gameInvite;
    /**
     * Set when the last search returned no users. It blocks text-triggered searches until the
     * field is cut back to 4 characters or fewer.
     */
    public boolean noUserFound = false;
    /**
     * False while a challenge request is in flight. Both a second challenge and text-triggered
     * searches are refused until the response or failure arrives.
     */
    public boolean canSearch = true;
    public FrameLayout adContainer;
    public AdView adView;
    /**
     * Read in the challenge success callback to decide whether a link to the new table is also
     * shared.
     */
    public boolean shareAsLink = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_friend);
        toolbar = findViewById(R.id.toolbar);
        userNameField = findViewById(R.id.userNameTextView);
        goImageView = findViewById(R.id.goImageView);
        resultsRecycler = findViewById(R.id.userResultRecyclerView);
        adContainer = findViewById(R.id.adaptive_banner_frame_top);
        toolbar.setup(getResources().getString(R.string.find_opponent_title), new SimpleToolBar.ToolBarListener() {
            @Override
            public void onBackClick() {
                SoundEffectPlayer.playClick();
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("gameInviteRequest")) {
                String inviteJson = intent.getStringExtra("gameInviteRequest");
                gameInvite = new Gson().fromJson(inviteJson, LobbyInvite.class);
            }
        }

        // A row tap copies that user's name into the invite and sends the challenge without
        // sharing a link.
        resultAdapter = new ChallengeAdapter(this, userResults, new ChallengeAdapter.OnChallengeClickListener() {
            @Override
            public void onChallenge(UsersResponse.User user) {
                SoundEffectPlayer.playClick();
                gameInvite.username = user.getUsername();
                shareAsLink = false;
                triggerChallenge(FindFriendActivity.this);
            }
        });

        resultsRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        resultsRecycler.setAdapter(resultAdapter);
        userNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searches fire at exactly 4 characters and at every length from 6 up, never at 5.
                // Example: after "abcd" returns nothing, typing on to "abcdef" sends no request.
                // Deleting back to "abcd" does not search at that moment, because the flag is
                // still set, but it clears the flag, so the next search fires at 6 characters.
                if (s.length() == 4 || s.length() >= 6) {
                    if (!noUserFound && canSearch) {
                        searchUsers(userNameField.getText().toString());
                        return;
                    }
                }
                if (s.length() <= 4) {
                    noUserFound = false;
                }
            }
        });

        goImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEffectPlayer.playClick();
                gameInvite.username = userNameField.getText().toString();
                shareAsLink = false;
                triggerChallenge(FindFriendActivity.this);
            }
        });

        findViewById(R.id.shareInviteButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEffectPlayer.playClick();
                // The challenge to the typed username, then also shared as a link to its table (shareInvite).
                gameInvite.username = userNameField.getText().toString();
                shareAsLink = true;
                triggerChallenge(FindFriendActivity.this);
            }
        });

        // searchUsers reads Application.profile, so when the session is not ready the user details
        // are loaded first. A negative result signs the user out; otherwise an empty-name search
        // fills the initial list.
        if (!isSessionReady()) {
            showProgress(getResources().getString(R.string.please_wait));
            setUserDetails(new DataLoader.ConnectionListener() {
                @Override
                public void onConnectionResult(int resultCode) {
                    if (resultCode < 0) {
                        AppUtils.signOut(FindFriendActivity.this);
                    } else {
                        searchUsers("");
                        dismissProgress();
                    }
                }
            });
        } else {
            searchUsers("");
        }
        loadBannerAd();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "FindFriendActivity", null);
    }

    /**
     * Static entry point used by the click listeners; it only forwards to sendChallenge.
     */
    public static void triggerChallenge(FindFriendActivity activity) {
        activity.sendChallenge();
    }

    private void sendChallenge() {
        // Challenge a user
        if (!canSearch) return;
        // Cleared before the request is queued, so repeated taps while a challenge is pending are
        // ignored.
        canSearch = false;
        ApiService service = ApiClient.getRetrofit().create(ApiService.class);
        // The invite goes through Gson to a JSON string and is then parsed back into a JsonObject
        // for the request body.
        JsonObject body = AppUtils.parseJson(new Gson().toJson(gameInvite));
        Call<HeadToHeadJoinResponse> call = service.sendGameInvite(body);
        call.enqueue(new Callback<HeadToHeadJoinResponse>() {
            @Override
            public void onResponse(Call<HeadToHeadJoinResponse> call, Response<HeadToHeadJoinResponse> response) {
                // Re-enabled on any HTTP response. Non-200 codes end here with no message shown.
                canSearch = true;
                if (response.code() == 200) {
                    if (response.body().getError() != null) {
                        Toast.makeText(FindFriendActivity.this, response.body().getError(), Toast.LENGTH_SHORT).show();
                    } else {
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(FindFriendActivity.this);
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, response.body().getTableId());
                        mFirebaseAnalytics.logEvent("challenge_sent", bundle);
                        // The full join response is forwarded as JSON under "joinTableObject",
                        // together with game mode 47.
                        Intent intent = new Intent(FindFriendActivity.this, GamePlayActivity.class);
                        intent.putExtra("joinTableObject", new Gson().toJson(response.body()));
                        intent.putExtra("gameMode", 47);
                        startActivity(intent);
                        // shareInvite returns at once; its send intent starts later, from the link
                        // callback.
                        if (shareAsLink) shareInvite(response.body().getTableId());
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<HeadToHeadJoinResponse> call, Throwable t) {
                // A network failure also re-enables challenges and shows the throwable's message.
                canSearch = true;
                Toast.makeText(FindFriendActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * An empty name is sent as is and lists the initial results shown when the screen opens.
     */
    public void searchUsers(final String name) {
        ApiService service = ApiClient.getRetrofit().create(ApiService.class);
        // Requires Application.profile with userDetails already loaded, since the caller's user
        // id goes with every search.
        Call<UsersResponse> call = service.searchPlayerByUsername(Application.profile.userDetails.getPlayerId(), name);
        call.enqueue(new Callback<UsersResponse>() {
            @Override
            public void onResponse(Call<UsersResponse> call, Response<UsersResponse> response) {
                if (response.code() == 200) {
                    if (response.body().getError() != null) {
                        Toast.makeText(FindFriendActivity.this, response.body().getError(), Toast.LENGTH_SHORT).show();
                    } else {
                        // Replaces the adapter's list reference with the response list, so
                        // userResults is no longer the list the adapter shows after the first
                        // successful search.
                        resultAdapter.items = response.body().users;
                        if (resultAdapter.items.size() == 0) {
                            noUserFound = true;
                            // The searched name is inserted into the no_user_found string, and the
                            // toast is centred on screen.
                            Toast toast = Toast.makeText(FindFriendActivity.this, String.format(getResources().getString(R.string.no_user_found), name), Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            noUserFound = false;
                        }
                        resultAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<UsersResponse> call, Throwable t) {
                // Failed searches are only logged; the list and the flags are left unchanged.
                Log.d(FindFriendActivity.class.getSimpleName(), "onFailure: ");
            }
        });
    }


    /**
     * The short keys are filled from the invite and the new table id. DeepLinks builds the short
     * link asynchronously, then a text/plain ACTION_SEND intent carries a message containing it.
     */
    public void shareInvite(String tableId) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("ibid", gameInvite.playerId);
        dataMap.put("tid", tableId);
        dataMap.put("lid", gameInvite.lobbyId);
        dataMap.put("l", gameInvite.lobby);
        DeepLinks.getInstance().shortenChallengeLink(this, dataMap, new DeepLinks.LinkCallback() {
            @Override
            public void onLinkReady(Uri url) {
                Intent sendIntent = new Intent();
                String msg = "Hey, check this out: " + url;
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
    }

    private void loadBannerAd() {
        try {
            // The banner appears only when the config has an entry for GAME_CODE_FRIEND whose
            // section is non-zero. A missing config, map, key or entry, or a zero section, returns
            // without adding an ad.
            if (ComponentLists.appConfig == null || ComponentLists.appConfig.getBannerAdsScreen() == null)
                return;

            if (ComponentLists.appConfig.getBannerAdsScreen().containsKey(AppConstants.GAME_CODE_FRIEND)) {
                if (ComponentLists.appConfig.getBannerAdsScreen().get(AppConstants.GAME_CODE_FRIEND) == null
                        || Objects.requireNonNull(ComponentLists.appConfig.getBannerAdsScreen().get(AppConstants.GAME_CODE_FRIEND)).section == 0) {
                    return;
                }
            } else {
                return;
            }

            AdSize adSize = getAdSize();

            // A null size skips the ad entirely.
            if (adSize != null) {
                // Create the banner view and request an ad for it
                AdRequest.Builder mBuilder = new AdRequest.Builder();
                AdRequest mAdRequest = mBuilder.build();
                adView = new AdView(FindFriendActivity.this);
                // ADMOB_BANNER_ID is used when TRUE_FLAG is set, otherwise TEST_ADMOB_BANNER_ID.
                adView.setAdUnitId(AppConstants.TRUE_FLAG ? AppConstants.ADMOB_BANNER_ID : AppConstants.TEST_ADMOB_BANNER_ID);

                adView.setAdSize(adSize);

                adContainer.addView(adView);
                adView.loadAd(mAdRequest);
            }

        } catch (Exception e) {
            // Any exception while building the ad is logged, not thrown, so the screen still opens
            // without a banner.
            CrashLogger.logException(e);
        }
    }
}
