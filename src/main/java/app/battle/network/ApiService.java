/*
 * Declares the server's HTTP endpoints as a Retrofit interface: each method names a path relative
 * to ApiClient.BASE_URL, its query parameters or JSON body, and the response type Gson parses
 * into. A caller gets a Call from a Retrofit instance and runs it with execute or enqueue. Nothing
 * is sent until then, and a Call runs only once. Responses are read by the Gson converter that
 * ApiClient adds, while getUrl returns the raw body.
 */
package app.battle.network;

import app.model.ErrorResponse;
import app.model.ProfileResponse;
import app.model.response.ActionResponse;
import app.model.response.AppConfigResponse;
import app.model.response.FeeListResponse;
import app.model.response.GameStatsResponse;
import app.model.response.GradesResponse;
import app.model.response.HeadToHeadJoinResponse;
import app.model.response.LeaderboardResponse;
import app.model.response.LobbyPlayersResult;
import app.model.response.LobbyTableResponse;
import app.model.response.MembershipsResponse;
import app.model.response.OffersResponse;
import app.model.response.PackagesResponse;
import app.model.response.PlayerBuyIn;
import app.model.response.StatusResponse;
import app.model.response.SuccessResponse;
import app.model.response.TransactionsResponse;
import app.model.response.TrendsResponse;
import app.model.response.TrendsResult;
import app.model.response.UsersResponse;
import app.model.response.WalletBalanceResponse;
import app.model.response.WalletResponse;
import app.tourney.PlayersResponse;
import app.tourney.Tourney;
import app.tourney.TourneyList;
import app.tourney.TourneyPlayer;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Body;
import retrofit2.http.Url;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

public interface ApiService {

    /**
     * Paths without a leading slash append to the base URL's path; those starting with a slash,
     * such as /player/grade/ below, replace that path and resolve from the host root.
     */
    @GET("buggy/app-details/")
    Call<AppConfigResponse> getAppDetails(@Query("is_android") Boolean headerCheck);

    @POST("player/signup/")
    Call<LobbyPlayersResult> signUp(@Body JsonObject jBody);

    @Headers("Content-Type: application/json")
    @POST("player/social-sign-in/")
    Call<LobbyPlayersResult> socialSignIn(@Body JsonObject jBody);

    @Headers("Content-Type: application/json")
    @POST("player/login/")
    Call<LobbyPlayersResult> login(@Body JsonObject jBody);

    @POST("player/verify-phone/")
    Call<ActionResponse> verifyPhone(@Body JsonObject jBody);

    @GET("buggy/package/")
    Call<PackagesResponse> getBuggyPackages(@Query("is_prime") Boolean isPrime);

    @GET("buggy/memberships/")
    Call<MembershipsResponse> getMemberships();

    /**
     * isPurchase is sent as is_completed and currentIndex as index; the variable names differ from
     * the keys the server sees.
     */
    @GET("player/transaction/")
    Call<TransactionsResponse> getTransactions(@Query("player_id") String playerId, @Query("is_completed") Boolean isPurchase, @Query("index") int currentIndex);

    /**
     * Same path as getTransactions, but selects one transaction by transaction_id instead of
     * paging by index.
     */
    @GET("player/transaction/")
    Call<TransactionsResponse> getTransaction(@Query("player_id") String playerId, @Query("transaction_id") String transactionId);

    @POST("player/add-referral/")
    Call<StatusResponse> addReferral(@Body JsonObject jBody);

    /**
     * gameFee is sent under the gameType key; getPracticePricePackage calls the same path without
     * it.
     */
    @GET("games/game-price-package/")
    Call<FeeListResponse> getGamePricePackage(@Query("gameType") String gameFee, @Query("is_practice") Boolean isPractice);

    @GET("games/game-price-package/")
    Call<FeeListResponse> getPracticePricePackage(@Query("is_practice") Boolean isPractice);

    @GET("player/wallet/")
    Call<WalletResponse> getWallet(@Query("player_id") String playerId);

    /**
     * The token travels in the query string as auth_token rather than in a header.
     */
    @GET("/player/grade/")
    Call<GradesResponse> getGrade(@Query("auth_token") String token);

    @GET("player/user/")
    Call<ProfileResponse> getUser(@Query("player_id") String playerId);

    @POST("player/send-otp/")
    Call<ActionResponse> sendOtp(@Body JsonObject jBody);

    @GET("buggy/offer/")
    Call<OffersResponse> getOffers(@Query("is_prime") Boolean isPrime,
                                   @Query("is_referral") Boolean isReferrals,
                                   @Query("is_sign_up") Boolean isSignUp);

    @GET("player/top-up-free-credits/")
    Call<WalletBalanceResponse> claimFreeCredits(@Query("player_id") String playerId);

    @POST("player/subscribe/")
    Call<SuccessResponse> subscribe(@Body JsonObject jBody);

    @POST("player/send-game-invite/")
    Call<HeadToHeadJoinResponse> sendGameInvite(@Body JsonObject jBody);

    @GET("/player/analytics/")
    Call<GameStatsResponse> getAnalytics(@Query("auth_token") String token, @Query("player_id") String playerId);

    /**
     * The int index is always sent, while either Boolean left null is omitted from the query.
     */
    @GET("player/payment-transaction/")
    Call<TransactionsResponse> getPaymentTransactions(@Query("player_id") String playerId,
                                                      @Query("index") int startIndex,
                                                      @Query("is_completed") Boolean isCompleted,
                                                      @Query("is_declined") Boolean isDeclined);

    @GET("player/payment-transaction/")
    Call<TransactionsResponse> getPaymentTransaction(@Query("player_id") String playerId,
                                                     @Query("transaction_id") String transactionId);

    @GET("marketing/tourneys/")
    Call<TourneyList> getTourneys(@Query("player_id") String playerId);

    @GET("/marketing/tourney-details/")
    Call<Tourney> getTourneyDetails(@Query("tourney_room_id") String roomId);

    @GET("marketing/player-tourney-details/")
    Call<TourneyPlayer> getTourneyPlayerDetails(@Query("tourney_room_id") String tourneyId,
                                                @Query("player_id") String playerId);

    @GET("player/search-username/")
    Call<UsersResponse> searchPlayerByUsername(@Query("player_id") String playerId,
                                               @Query("username") String username);

    @POST("table/search-player/")
    Call<ErrorResponse> searchPlayerForTable(@Body JsonObject jBody);

    @POST("player/rewarded-top-up/")
    Call<WalletBalanceResponse> rewardedTopUp(@Body JsonObject jBody);

    @GET("/buggy/trending/")
    Call<TrendsResponse> getTrending();

    @GET("/player/global/leaderboard/")
    Call<LeaderboardResponse> getGlobalLeaderboard(@Query("auth_token") String token);

    @POST("player/game-registration/")
    Call<PlayerBuyIn> registerForGame(@Body JsonObject jsonBody);

    /**
     * The lobby id travels under the lobby key, not lobby_id.
     */
    @GET("table/invitation-info/")
    Call<LobbyTableResponse> getInvitationInfo(@Query("table_id") String tableId,
                                               @Query("lobby") String lobbyId);

    @POST("table/invitation-resp/")
    Call<HeadToHeadJoinResponse> respondToInvitation(@Body JsonObject jBody);


    /**
     * Sent as a GET with a fixed Content-Type header and no body.
     */
    @GET("player/logout/")
    @Headers("Content-Type: application/json")
    Call<ErrorResponse> logout();

    /**
     * Same path and body type as registerMarketing; both return PlayersResponse.
     */
    @POST("marketing/registration/")
    Call<PlayersResponse> submitMarketingRegistration(@Body JsonObject jBody);

    @GET
    Call<ResponseBody> getUrl(@Url String url);

    @POST("marketing/registration/")
    Call<PlayersResponse> registerMarketing(@Body JsonObject jBody);

    /**
     * The leading slash makes this resolve from the host root, unlike the other table/ paths.
     */
    @POST("/table/jointable/")
    Call<HeadToHeadJoinResponse> joinTable(@Body JsonObject jBody);
    /**
     * Posts a JSON body and parses a TrendsResult, not a HeadToHeadJoinResponse like the other
     * table calls.
     */
    @POST("table/headtohead/")
    Call<TrendsResult> getHeadToHead(@Body JsonObject jBody);
}
