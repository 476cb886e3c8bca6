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

import o.s.e_2;
import o.s.i_2;
import o.s.l_2;
import o.s.q;

import okhttp3.ResponseBody;

public interface ApiService {

    /**
     * The flag is named headerCheck but keyed "is_android".
     */
    @e_2("buggy/app-details/")
    o.b<AppConfigResponse> getAppDetails(@q("is_android") Boolean headerCheck);

    @l_2("player/signup/")
    o.b<LobbyPlayersResult> signUp(@o.s.a g.g.e.l_2 jBody);

    /**
     * Only socialSignIn, login and logout declare a JSON content type explicitly.
     */
    @i_2("Content-Type: application/json")
    @l_2("player/social-sign-in/")
    o.b<LobbyPlayersResult> socialSignIn(@o.s.a g.g.e.l_2 jBody);

    @i_2("Content-Type: application/json")
    @l_2("player/login/")
    o.b<LobbyPlayersResult> login(@o.s.a g.g.e.l_2 jBody);

    @l_2("player/verify-phone/")
    o.b<ActionResponse> verifyPhone(@o.s.a g.g.e.l_2 jBody);

    @e_2("buggy/package/")
    o.b<PackagesResponse> getBuggyPackages(@q("is_prime") Boolean isPrime);

    @e_2("buggy/memberships/")
    o.b<MembershipsResponse> getMemberships();

    /**
     * Shares its path with getTransaction. This one pages by index and filters on completion, the
     * other picks one transaction id.
     */
    @e_2("player/transaction/")
    o.b<TransactionsResponse> getTransactions(@q("player_id") String playerId, @q("is_completed") Boolean isPurchase, @q("index") int currentIndex);

    @e_2("player/transaction/")
    o.b<TransactionsResponse> getTransaction(@q("player_id") String playerId, @q("transaction_id") String transactionId);

    @l_2("player/add-referral/")
    o.b<StatusResponse> addReferral(@o.s.a g.g.e.l_2 jBody);

    /**
     * gameFee goes under the "gameType" key. getPracticePricePackage uses the same path with only
     * the practice flag.
     */
    @e_2("games/game-price-package/")
    o.b<FeeListResponse> getGamePricePackage(@q("gameType") String gameFee, @q("is_practice") Boolean isPractice);

    @e_2("games/game-price-package/")
    o.b<FeeListResponse> getPracticePricePackage(@q("is_practice") Boolean isPractice);

    @e_2("player/wallet/")
    o.b<WalletResponse> getWallet(@q("player_id") String playerId);

    /**
     * Starts with "/", unlike most paths here. By URL resolution a leading slash replaces any path
     * part of the base URL, so keep each form as the server expects.
     */
    @e_2("/player/grade/")
    o.b<GradesResponse> getGrade(@q("auth_token") String token);

    @e_2("player/user/")
    o.b<ProfileResponse> getUser(@q("player_id") String playerId);

    @l_2("player/send-otp/")
    o.b<ActionResponse> sendOtp(@o.s.a g.g.e.l_2 jBody);

    @e_2("buggy/offer/")
    o.b<OffersResponse> getOffers(@q("is_prime") Boolean isPrime,
                                   @q("is_referral") Boolean isReferrals,
                                   @q("is_sign_up") Boolean isSignUp);

    @e_2("player/top-up-free-credits/")
    o.b<WalletBalanceResponse> claimFreeCredits(@q("player_id") String playerId);

    @l_2("player/subscribe/")
    o.b<SuccessResponse> subscribe(@o.s.a g.g.e.l_2 jBody);

    @l_2("player/send-game-invite/")
    o.b<HeadToHeadJoinResponse> sendGameInvite(@o.s.a g.g.e.l_2 jBody);

    @e_2("/player/analytics/")
    o.b<GameStatsResponse> getAnalytics(@q("auth_token") String token, @q("player_id") String playerId);

    /**
     * Paged by start index like getTransactions; completed and declined flags narrow the list.
     */
    @e_2("player/payment-transaction/")
    o.b<TransactionsResponse> getPaymentTransactions(@q("player_id") String playerId,
                                                      @q("index") int startIndex,
                                                      @q("is_completed") Boolean isCompleted,
                                                      @q("is_declined") Boolean isDeclined);

    @e_2("player/payment-transaction/")
    o.b<TransactionsResponse> getPaymentTransaction(@q("player_id") String playerId,
                                                     @q("transaction_id") String transactionId);

    @e_2("marketing/tourneys/")
    o.b<TourneyList> getTourneys(@q("player_id") String playerId);

    @e_2("/marketing/tourney-details/")
    o.b<Tourney> getTourneyDetails(@q("tourney_room_id") String roomId);

    @e_2("marketing/player-tourney-details/")
    o.b<TourneyPlayer> getTourneyPlayerDetails(@q("tourney_room_id") String tourneyId,
                                                @q("player_id") String playerId);

    @e_2("player/search-username/")
    o.b<UsersResponse> searchPlayerByUsername(@q("player_id") String playerId,
                                               @q("username") String username);

    @l_2("table/search-player/")
    o.b<ErrorResponse> searchPlayerForTable(@o.s.a g.g.e.l_2 jBody);

    @l_2("player/rewarded-top-up/")
    o.b<WalletBalanceResponse> rewardedTopUp(@o.s.a g.g.e.l_2 jBody);

    @e_2("/buggy/trending/")
    o.b<TrendsResponse> getTrending();

    @e_2("/player/global/leaderboard/")
    o.b<LeaderboardResponse> getGlobalLeaderboard(@q("auth_token") String token);

    @l_2("player/game-registration/")
    o.b<PlayerBuyIn> registerForGame(@o.s.a g.g.e.l_2 jsonBody);

    @e_2("table/invitation-info/")
    o.b<LobbyTableResponse> getInvitationInfo(@q("table_id") String tableId,
                                               @q("lobby") String lobbyId);

    @l_2("table/invitation-resp/")
    o.b<HeadToHeadJoinResponse> respondToInvitation(@o.s.a g.g.e.l_2 jBody);


    /**
     * No body or parameters; the session is identified only by the cookie header ApiClient adds.
     */
    @e_2("player/logout/")
    @i_2("Content-Type: application/json")
    o.b<ErrorResponse> logout();

    /**
     * Same path and body type as registerMarketing.
     */
    @l_2("marketing/registration/")
    o.b<PlayersResponse> submitMarketingRegistration(@o.s.a g.g.e.l_2 jBody);

    /**
     * Takes a full URL instead of a path and returns the raw body unconverted.
     */
    @e_2
    o.b<ResponseBody> getUrl(@o.s.t String url);

    @l_2("marketing/registration/")
    o.b<PlayersResponse> registerMarketing(@o.s.a g.g.e.l_2 jBody);

    @l_2("/table/jointable/")
    o.b<HeadToHeadJoinResponse> joinTable(@o.s.a g.g.e.l_2 jBody);
    @l_2("table/headtohead/")
    o.b<TrendsResult> getHeadToHead(@o.s.a g.g.e.l_2 jBody);
}
