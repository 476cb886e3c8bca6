/*
 * Shows a list of head-to-head lobbies, with an optional row of trending banners on top, and turns
 * a tap on a lobby into either a paid join or a trip to the wallet. onCreateView builds the views
 * once and starts two independent requests. Each successful reply stores its part, either the
 * shared ComponentLists.trendingBanners or the lobbies field, then calls refreshList, which
 * rebuilds the items list the adapter draws from. A lobby tap opens a fee dialog whose texts and
 * currency flag depend on the user's diamond or coin balance. Confirming with enough balance calls
 * joinLobby, which posts the join and starts the game screen with the serialized reply, while
 * isJoining blocks the dialog's random-opponent option until that request ends.
 */
package app.gameplay;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brain.puzzle.battle.R;
import com.talreria.dominator.Application;
import com.talreria.dominator.activities.FindFriendActivity;
import com.talreria.dominator.activities.GamePlayActivity;
import com.talreria.dominator.activities.HomeActivity;
import com.talreria.dominator.activities.WalletActivity;
import com.talreria.dominator.custom.views.EmptyStateView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.ArrayList;

import app.adapter.HeadToHeadAdapter;
import app.ui.dialog.FeeDeductionDialog;
import app.ui.dialog.LoadingDialog;
import app.model.Tournament;
import app.model.UserWallet;
import app.banner.Banner;
import app.lobby.LobbyInvite;
import app.model.response.HeadToHeadJoinResponse;
import app.model.response.TrendsResponse;
import app.model.response.TrendsResult;
import app.battle.network.ApiClient;
import app.battle.network.ApiService;
import app.util2.AppConstants;
import app.util2.AppUtils;
import app.util2.SoundEffectPlayer;
import app.util2.ComponentLists;
import app.util2.CrashLogger;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HeadToHeadFragment extends Fragment implements HeadToHeadAdapter.OnHeadToHeadListener {
    //widgets
    public RecyclerView recyclerView;
    public LoadingDialog loadingDialog;
    public EmptyStateView emptyStateView;
    //other variables
    public RecyclerView.LayoutManager layoutManager;
    public UserWallet wallet;
    public View rootView;
    public HeadToHeadAdapter adapter;
    public Context context;
    /**
     * Set true by joinLobby before the request goes out and set false again in both of its
     * callbacks. The dialog's random-opponent option checks it, so while a join is pending neither
     * another join nor the wallet route starts.
     */
    public Boolean isJoining = false;

    /**
     * Mixed-type rows for the adapter: at most one trending-banner list at index 0, followed by
     * Tournament objects, which is why the element type is Object.
     */
    public ArrayList<Object> items = new ArrayList<>();
    /**
     * Replaced as a whole by each successful fetchLobbies reply, never appended to.
     */
    public ArrayList<Tournament> lobbies = new ArrayList<>();
    
    /**
     * Returns the same bundle it was given, unchanged for a null lobby. Real lobbies are priced in
     * diamonds and others in coins, both with the buy-in as price. ID and name are added only when
     * non-empty, and prize and game count only when non-zero, so missing values are left out
     * instead of being sent as blanks.
     */
    private Bundle addItemAnalytics(Bundle params, Tournament item)
    {
        if(item == null)
            return params;
        
        if(item.isReal())
        {
           params.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, "diamonds");
            params.putInt(FirebaseAnalytics.Param.PRICE, item.getBuyin());
        }else{
            params.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, "coins");
            params.putInt(FirebaseAnalytics.Param.PRICE, item.getBuyin());
        }
       
        if(item.getId() != null && !item.getId().isEmpty())
            params.putString(FirebaseAnalytics.Param.ITEM_ID,item.getId());

        if(item.getName() != null && !item.getName().isEmpty())
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, item.getName());
        
        if(item.getFirstPrizeAmount() != 0)
            params.putInt(FirebaseAnalytics.Param.VALUE, item.getFirstPrizeAmount());
        if(item.getNumOfGames() != 0)
            params.putInt(FirebaseAnalytics.Param.QUANTITY, item.getNumOfGames());
        return params;
    }

    /**
     * Unlike onBannerClick, this casts without an instanceof check, so the host must be a
     * HomeActivity whenever a dialog option calls it.
     */
    private void goHome()
    {
        ((HomeActivity)context).showHome();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        context = getActivity();
        // rootView survives view re-creation, so inflation, adapter setup and both fetches happen
        // only the first time; later calls return the same view.
        if(rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_lobby_head_to_head_, container, false);
            recyclerView = rootView.findViewById(R.id.headToHeadLobbyRecyclerView);
            layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new HeadToHeadAdapter(context,items);
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);

            emptyStateView = rootView.findViewById(R.id.noResultView);
            emptyStateView.show();
            emptyStateView.setVisibility(View.GONE);
            // Retry only reloads lobbies; the trending banners are requested only once, from this
            // first setup.
            emptyStateView.setCallback(new EmptyStateView.EmptyStateCallback() {
                @Override
                public void onRetry() {
                    hideEmptyState();
                    fetchLobbies();
                }
            });


            // Both requests run in parallel and each calls refreshList on success, so the list can
            // first appear with only one of its two parts.
            fetchUserConfig();
            fetchLobbies();

            // Reads the wallet already held by Application.profile. onHeadToHeadClick
            // dereferences its fields, so it must be non-null before any tap.
            wallet = Application.profile.userWallet;
        }
        return rootView;
    }

    @Override
    public void onBannerClick(Banner item) {
        SoundEffectPlayer.playClick();
        // A banner tap is forwarded only when the host is a HomeActivity; otherwise it just plays
        // the click sound.
        if(context != null)
        {
            if(context instanceof HomeActivity)
            {
                ((HomeActivity) context).handleBannerClick(item);
            }
        }
    }

    /**
     * Picks one of four dialog setups from lobby type and balance. Example: a real lobby with
     * buy-in 50 and 60 diamonds takes the first branch, with price "50", flag FLAG_ONE and the
     * default texts. With 30 diamonds it takes the third branch, with price "20" (50 minus 30),
     * flag FLAG_ZERO, diamond-worded header and message, and the wallet button text.
     */
    @Override
    public void onHeadToHeadClick(final Tournament tournament)
    {
        SoundEffectPlayer.playClick();
        wallet = Application.profile.userWallet; // the wallet as it is now: a refresh replaces the object
       String header = this.context.getResources().getString(R.string.fee_deduction_header_1);
       String message = this.context.getResources().getString(R.string.fee_deduction_message_1);
       String action = this.context.getResources().getString(R.string.fee_deduction_button_1);

       Drawable icon;
       String price;
       // FLAG_ONE marks the enough-balance case and is handed to the dialog through setCurrency;
       // both shortfall branches switch it to FLAG_ZERO. The listener below treats a value of
       // FLAG_ONE as the pay path.
       int currency = AppConstants.FLAG_ONE;
       Bundle params = app.util.AppUtils.createStringBundle(FirebaseAnalytics.Param.SCREEN_NAME, "FragmentHeadToHead");
       // Logged on every tap before the dialog opens, whatever the balance.
       FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, addItemAnalytics(params, tournament));
       // The check is less-or-equal, so a balance exactly equal to the buy-in counts as enough.
       if(tournament.getBuyin() <= wallet.diamonds.intValue() && tournament.isReal())
       {
           icon = context.getResources().getDrawable(R.drawable.diamond);
           price = String.valueOf(tournament.getBuyin());
       }else if(tournament.getBuyin() <= wallet.freeCredits.intValue() && !tournament.isReal()){
           icon = context.getResources().getDrawable(R.drawable.free_coin);
           price = String.valueOf(tournament.getBuyin());
       } else if(tournament.isReal())
       {
           // not enough balance: show the missing amount and offer the wallet
           currency = AppConstants.FLAG_ZERO;
           icon = context.getResources().getDrawable(R.drawable.diamond);
           // Shows the missing amount rather than the full buy-in.
           price  = String.valueOf(tournament.getBuyin() - wallet.diamonds.intValue());
           header = String.format(context.getResources().getString(R.string.fee_deduction_header_2), context.getResources().getString(R.string.diamonds));
           message = String.format(context.getResources().getString(R.string.fee_deduction_message_2),context.getResources().getString(R.string.diamonds) ) ;
           action = context.getResources().getString(R.string.fee_deduction_button_2);
       }else{
           currency = AppConstants.FLAG_ZERO;
           icon = context.getResources().getDrawable(R.drawable.free_coin);
           price = String.valueOf(tournament.getBuyin() - wallet.freeCredits.intValue());
           header = String.format(context.getResources().getString(R.string.fee_deduction_header_2), context.getResources().getString(R.string.coins));
           message = String.format(context.getResources().getString(R.string.fee_deduction_message_2), context.getResources().getString(R.string.coins)) ;
           action = context.getResources().getString(R.string.fee_deduction_button_2);
        }

       // Only the first price slot is filled; the second icon and price are passed as null.
       FeeDeductionDialog dialog = new FeeDeductionDialog(context)
               .setOptions(icon,price, null, null)
               .setHeader(header)
               .setMessage(message)
               .setPayButtonText(action)
               .setCurrency(currency)
               .setItemDetails(tournament.getId(), tournament.getName(),tournament.getNumOfGames(),tournament.getFirstPrizeAmount())
               .setListener(new FeeDeductionDialog.FeeDialogListener() {
                   @Override
                   public void onRandomSelected(int value)
                   {
                       SoundEffectPlayer.playClick();
                       // A pay choice joins and goes home at once, without waiting for the join
                       // reply; the game screen is started later from joinLobby's callback. Any
                       // other value opens the wallet, and while a join is pending nothing happens
                       // at all.
                       if(value == AppConstants.FLAG_ONE && !isJoining)
                       {
                           joinLobby(tournament);
                           goHome();
                       }else if(!isJoining){
                           startActivity(new Intent(context, WalletActivity.class));
                       }
                   }

                   @Override
                   public void onFriendSelected(int value) {
                       SoundEffectPlayer.playClick();
                       // This option does not check isJoining. The invite carries the player ID,
                       // the lobby ID and the lobby type "H2H", and is passed to the friend screen
                       // as a JSON string.
                       if(value == AppConstants.FLAG_ONE) {
                           LobbyInvite invite = new LobbyInvite(Application.profile.userDetails.getPlayerId(), tournament.getId(), "H2H");
                           Intent intent = new Intent(context, FindFriendActivity.class);
                           intent.putExtra("gameInviteRequest", new Gson().toJson(invite));
                           startActivity(intent);
                           goHome();
                       }else{
                           Intent intent  = new Intent(context, WalletActivity.class);
                           startActivity(intent);
                       }
                   }
               });
       dialog.setCancelable(true);
       dialog.show();
    }

    /**
     * Safe to call when no loading dialog was ever created; it dismisses only a dialog that is
     * currently showing.
     */
    public void dismissLoading()
    {
        if(loadingDialog != null)
        {
            if(loadingDialog.isShowing())
                loadingDialog.dismissSafely();
        }
    }

    /**
     * Uses the cached Retrofit client. A 404 signs the user out, a 200 with an error shows it as a
     * toast, and any other status code is ignored.
     */
    public void fetchUserConfig()
    {
        ApiService apiService = ApiClient.getCachedRetrofit().create(ApiService.class);
        Call<TrendsResponse> call = apiService.getTrending();
        call.enqueue(new Callback<TrendsResponse>() {
            @Override
            public void onResponse(Call<TrendsResponse> call, Response<TrendsResponse> response) {
                if (response.code() == 404)
                {
                    AppUtils.signOut(context);
                }else if(response.code() == 200)
                {
                    if(response.body().getError() != null)
                    {
                        Toast.makeText(context,response.body().getError(), Toast.LENGTH_SHORT).show();
                    }else {
                        // Storing the trends and redrawing are wrapped so that a bad reply is
                        // logged through CrashLogger instead of escaping the callback.
                        try {
                            ComponentLists.trendingBanners = response.body().trends;
                            refreshList();
                        }catch (Exception ex)
                        {
                            CrashLogger.logException(ex);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<TrendsResponse> call, Throwable t) {
                showNoInternet();
            }
        });
    }

    public void fetchLobbies()
    {
        // Blocks the screen with the non-cancelable loading dialog until either callback dismisses
        // it.
        this.showLoading();
        JsonObject json = new JsonObject();
        // The request body is the JSON object {"paid": true}.
        json.addProperty("paid", true);
        ApiService apiService = ApiClient.getCachedRetrofit().create(ApiService.class);
        Call<TrendsResult> call = apiService.getHeadToHead(json);
        call.enqueue(new Callback<TrendsResult>() {
            @Override
            public void onResponse(Call<TrendsResult> call, Response<TrendsResult> response) {
                // Dismissed first, so it closes for every status code, including ones that are not
                // otherwise handled.
                dismissLoading();
                if (response.code() == 404)
                {
                    AppUtils.signOut(context);
                }else if(response.code() == 200)
                {
                    if(response.body().getErr() != null)
                    {
                        Toast.makeText(context,response.body().getErr(), Toast.LENGTH_SHORT).show();
                    }else {
                        try {
                            // Overwrites any previous lobbies, then rebuilds the rows together
                            // with the current banners.
                            lobbies = response.body().getData().getHeadToHeadGames();
                            refreshList();
                        }catch (Exception ex)
                        {
                            CrashLogger.logException(ex);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<TrendsResult> call, Throwable t) {
                // On failure the offline panel appears only when the list is empty, while the
                // toast shows the error message every time.
                dismissLoading();
                showNoInternet();
                Toast.makeText(context,t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void hideEmptyState()
    {
        emptyStateView.setVisibility(View.GONE);
    }
    /**
     * Posts a JSON body with the lobby ID, the player ID and lobby "H2H". It uses
     * ApiClient.getRetrofit, unlike the two fetches, which use getCachedRetrofit.
     */
    public void joinLobby(Tournament lobby)
    {
        isJoining = true;
        showLoading();
        JsonObject json = new JsonObject();

        json.addProperty("id", lobby.getId());

        json.addProperty("player_id", Application.profile.userDetails.getPlayerId());

        json.addProperty("lobby", "H2H");

        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        Call<HeadToHeadJoinResponse> call = apiService.joinTable(json);
        call.enqueue(new Callback<HeadToHeadJoinResponse>() {
            @Override
            public void onResponse(Call<HeadToHeadJoinResponse> call, Response<HeadToHeadJoinResponse> response) {
                // Cleared before anything else, so joining is possible again even if the code
                // below throws.
                isJoining = false;
                try {
                    dismissLoading();
                    // Only status 200 is handled; for other codes the loading dialog just closes.
                    if (response.code() == 200) {
                        if (response.body().getError() != null) {
                            Log.d(Tournament.class.getSimpleName(),response.body().getError());
                            Toast.makeText(context, response.body().getError(), Toast.LENGTH_SHORT).show();
                        } else {
                            Log.d(HeadToHeadFragment.class.getName(), response.body().toString());
                            Intent intent = new Intent(context, GamePlayActivity.class);
                            // The whole join reply is serialized back to JSON and passed under
                            // "joinTableObject", together with game mode 42.
                            String jsonObject = new Gson().toJson(response.body());
                            intent.putExtra("joinTableObject", jsonObject);
                            intent.putExtra("gameMode", 42);
                            startActivity(intent);
                        }
                    }
                }catch (Exception e)
                {
                    CrashLogger.logException(e);
                }
            }
            @Override
            public void onFailure(Call<HeadToHeadJoinResponse> call, Throwable t) {
                isJoining = false;
                dismissLoading();
                Toast.makeText(context,t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showNoInternet()
    {
        // Does nothing once any row is listed, so a failed reload keeps existing content on screen
        // instead of the offline panel.
        if(items.size() == 0)
        {
            emptyStateView.setVisibility(View.VISIBLE);
            ImageView emptyStateImage = emptyStateView.getEmptyStateImage();
            app.util.AppUtils.setImageFromResource(context, 2131165427, emptyStateImage);

            emptyStateView.getEmptyStateTitle().setText(context.getResources().getString(R.string.no_internet_error));
            emptyStateView.getEmptyStateText().setText(context.getResources().getString(R.string.no_internet_message));
            emptyStateView.getButtonAction().setText(context.getResources().getString(R.string.reload));
        }
    }

    public void showLoading()
    {
        // Created lazily once and then reused; it is non-cancelable, so it stays until a callback
        // dismisses it.
        if(loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setCancelable(false);
        }

        loadingDialog.showSafely();
    }

    /**
     * Rebuilds from scratch each time. Example: two banners and three lobbies give four rows, one
     * banner list followed by three tournaments. With neither, the list ends up empty.
     */
    public void refreshList()
    {
        items.clear();
        // the trends list is shown as a single row on top
        if(ComponentLists.trendingBanners.size() > 0)
            items.add(0, ComponentLists.trendingBanners);

        if(lobbies.size() > 0)
        {
            items.addAll(lobbies);
        }
        // Assigns the same list object the adapter was built with, then redraws every row because
        // positions can all change.
        adapter.items = items;
        adapter.notifyDataSetChanged();
    }
}
