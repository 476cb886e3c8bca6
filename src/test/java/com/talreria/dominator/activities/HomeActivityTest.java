/*
 * Drives HomeActivity and its four tabs against the test server: head-to-head lobbies, practice
 * games, tournaments and the leaderboard. It also covers the dialogs Home opens: forced update,
 * grade change, daily reward and lobby fee. The helpers switch a tab and wait for that fragment's
 * view, lay out a RecyclerView until a position has a view holder, and read the next started
 * activity as a class name or an action. Fault tests reroute one endpoint to drop the connection,
 * return 500 or return fixed JSON, and call HomeRoutes.register in finally so later tests get the
 * normal routes back. Battle and lobby-fee steps reuse GamePlayActivityTest's static helpers.
 */
package com.talreria.dominator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brain.puzzle.battle.R;
import com.google.gson.Gson;
import com.talreria.dominator.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.banner.Banner;
import app.battle.network.ApiClient;
import app.gameplay.GamePlayFragment;
import app.gameplay.HeadToHeadFragment;
import app.gameplay.LeaderboardFragment;
import app.gameplay.PracticeFragment;
import app.gameplay.TournamentFragment;
import app.model.GradeProgress;
import app.model.leaderboard.Podium;
import app.tourney.Tourney;
import app.ui.dialog.ClaimRewardDialog;
import app.ui.dialog.GradeUpdateDialog;
import app.ui.dialog.UpdateDialog;
import app.util2.AppConstants;
import app.util2.ComponentLists;
import gameserver.GameServer;
import gameserver.HomeRoutes;
import gameserver.Player;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;
import testsupport.Server;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Starts the server before every test, including the one that signs no one in.
     */
    @Before
    public void online() {
        Server.start();
    }

    private static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.home_fragment_frame_layout);
    }

    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static <T extends Fragment> T tab(HomeActivity home, int index, Class<T> type) {
        // Clicks the tab's own view as a user would. The helper returns only once a fragment of
        // the asked type is shown and has a view.
        home.tabLayout.getTabAt(index).view.performClick();
        Server.waitFor(() -> type.isInstance(shown(home)) && shown(home).getView() != null);
        return type.cast(shown(home));
    }

    /** The view of an adapter position, once the list has laid it out. */
    private static View row(RecyclerView list, int position) {
        Server.waitFor(() -> {
            // EXACTLY specs of 1080 by 6000 give the list a fixed, tall box, so many rows are
            // bound. The pass is repeated on each poll because the list's data arrives
            // asynchronously.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 6000);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String started(HomeActivity home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        // getNextStartedActivity consumes the intent, so each call sees the next start. It gives
        // null if nothing started, the class name for an explicit intent, or the action (view or
        // chooser) otherwise.
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    @Test
    public void homeShellSwitchesTabsShowsTheWalletAndLeadsToProfileAndWallet() {
        Player player = Server.signedIn();
        // Set on the cached profile before Home is built, so the toolbar shows 7 diamonds without
        // a server change.
        Application.profile.userWallet.totalDiamonds = 7;
        HomeActivity home = home();
        assertEquals("7", home.toolBar.diamondsCountText.getText().toString());
        assertEquals(String.valueOf(player.freeCredits), home.toolBar.coinsCountText.getText().toString());
        assertTrue(shown(home) instanceof HeadToHeadFragment);
        tab(home, 1, PracticeFragment.class);
        tab(home, 2, TournamentFragment.class);
        tab(home, 3, LeaderboardFragment.class);
        tab(home, 0, HeadToHeadFragment.class);
        home.toolBar.userImageView.performClick();
        assertEquals(ProfileActivity.class.getName(), started(home));
        home.toolBar.walletIcon.performClick();
        assertEquals(WalletActivity.class.getName(), started(home));
    }

    @Test
    public void withoutASessionHomeSignsOutToLogin() {
        // With no cached profile, Home starts the login screen and finishes itself.
        Application.profile = null;
        HomeActivity home = home();
        assertEquals(LoginActivity.class.getName(), started(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void startUpDataLoadsAndANewerVersionForcesTheUpdateDialog() {
        Server.signedIn();
        // All three shared caches are emptied so the wait below proves that this Home loaded them
        // again.
        ComponentLists.practiceFees = null;
        AppConstants.grades = null;
        ComponentLists.appConfig = null;
        // CONFIG is shared by every test, which is why finally puts back version 19 and no forced
        // update. A newer version with force_update set must bring up the update dialog.
        HomeRoutes.CONFIG.addProperty("app_version", 20);
        HomeRoutes.CONFIG.addProperty("force_update", true);
        try {
            HomeActivity home = home();
            Server.waitFor(() -> ComponentLists.practiceFees != null && AppConstants.grades != null && ComponentLists.appConfig != null);
            assertEquals(9, ComponentLists.practiceFees.size());
            assertEquals("Bronze", AppConstants.grades.get(0).getName());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof UpdateDialog);
            // A forced update dialog cannot be dismissed.
            assertFalse(shadowOf(dialog).isCancelable());
            assertEquals(home.getString(R.string.update_message), ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
            dialog.findViewById(R.id.update_button).performClick();
            // The update button opens the store page for this app's package.
            assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        } finally {
            HomeRoutes.CONFIG.addProperty("app_version", 19);
            HomeRoutes.CONFIG.addProperty("force_update", false);
        }
    }

    @Test
    public void aBattleWonRaisesTheGradeTheGradeDialogTellsItAndShareOpensTheChooserWithTheReferralCode() throws Exception {
        Player player = Server.signedIn();
        GamePlayActivityTest.quickTables();
        GamePlayActivity battle = GamePlayActivityTest.battle("L1");
        // Uses the quick tables, where the bot always loses, so the L1 battle is a win and the
        // grade goes up.
        GamePlayActivityTest.play(() -> GamePlayActivityTest.phase(battle) == GamePlayFragment.PHASE_RESULT);
        // the next profile the app reads (the profile screen's) tells of the new grade
        Robolectric.buildActivity(ProfileActivity.class).setup();
        Server.waitFor(() -> Application.profile.isGradeUpdated);
        HomeActivity home = home();
        Server.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GradeUpdateDialog);
        assertEquals("Silver", ((GradeUpdateDialog) ShadowDialog.getLatestDialog()).gradeName.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.shareButton).performClick();
        // A one-element array lets the waitFor lambda store the intent it found, since a lambda
        // cannot assign a captured local.
        Intent[] chooser = new Intent[1];
        Server.waitFor(() -> (chooser[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text carries the player's referral key, and an image is attached as the
        // stream.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(player.referralKey));
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void dailyRewardClaimsCreditsThroughTheRewardedAdAndShowsTheNewBalance() {
        Player player = Server.signedIn();
        // The server balance and the cached profile are both set to 5, so the new balance can only
        // come from the claim.
        player.freeCredits = 5;
        Application.profile.userWallet.freeCredits = 5;
        HomeActivity home = home();
        Server.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ClaimRewardDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        Server.waitFor(() -> player.freeCredits > 5
                && home.toolBar.coinsCountText.getText().toString().equals(String.valueOf(player.freeCredits)));
        // The claimed amount is between 150 and 249 credits.
        assertTrue(player.freeCredits >= 155 && player.freeCredits < 255);
        TextView snack = home.findViewById(com.google.android.material.R.id.snackbar_text);
        // The snackbar shows the difference from the starting 5.
        assertEquals((player.freeCredits - 5) + " free credits added to your wallet!", snack.getText().toString());
        // faults: the reward spinner closes; the lobby fee check sees the new balance
        assertFalse(home.progressDialog.isShowing());
        HeadToHeadFragment lobby = (HeadToHeadFragment) shown(home);
        Server.waitFor(() -> lobby.lobbies.size() == 3);
        // items mixes the banner list with the lobbies, so the adapter position of the first lobby
        // is looked up with indexOf.
        row(lobby.recyclerView, lobby.items.indexOf(lobby.lobbies.get(0))).findViewById(R.id.h2hCard).performClick();
        assertEquals("10", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.option_1_text));
    }

    @Test
    public void lobbyTabShowsTheBannersAndTheLobbyCards() {
        Server.signedIn();
        HomeActivity home = home();
        HeadToHeadFragment lobby = (HeadToHeadFragment) shown(home);
        // Four items: the banner list at position 0 and three lobby cards after it.
        Server.waitFor(() -> lobby.items.size() == 4);
        // The first item is the list of 6 banners.
        assertEquals(6, ((ArrayList<?>) lobby.items.get(0)).size());
        View card = row(lobby.recyclerView, 1);
        assertEquals("Quick Duel", text(card, R.id.name));
        assertEquals("10", text(card, R.id.entryFeeTextView));
        // Quick Duel is the card at position 1: fee 10, four games and an 18 prize, the same
        // values the battle test plays.
        assertEquals("4 Games", text(card, R.id.gamesCountTextView));
        assertEquals("18", text(card, R.id.prizeTextView));
        assertEquals(View.VISIBLE, card.findViewById(R.id.icon_3).getVisibility());
    }

    @Test
    public void lobbyTabSignsOutWhenTheServerNoLongerKnowsTheSession() {
        GameServer server = Server.start();
        Server.signedIn();
        synchronized (server.state) {
            // The cookie's session is closed on the server before Home starts, so Home's first
            // request meets an unknown session.
            server.state.closeSession(ApiClient.getCookie());
        }
        HomeActivity home = home();
        Server.waitFor(() -> home.isFinishing());
        assertEquals(LoginActivity.class.getName(), started(home));
    }

    @Test
    public void practiceTabListsTheNineGamesAndATapOpensGameInfoWithTheCode() {
        Server.signedIn();
        HomeActivity home = home();
        Server.waitFor(() -> ComponentLists.trendingBanners.size() > 0 && ComponentLists.appConfig != null); // the lobby's banners, the config
        PracticeFragment practice = tab(home, 1, PracticeFragment.class);
        assertEquals(ComponentLists.trendingBanners.size(), practice.bannersPager.getAdapter().getCount());
        // The practice grid lists nine games, matching the nine practice fees loaded at startup.
        assertEquals(9, practice.adapter.getItemCount());
        assertEquals(AppConstants.ADMOB_BANNER_ID, practice.adView.getAdUnitId());
        Server.waitFor(() -> practice.lobbyRecyclerView.getChildCount() > 0); // the grid has room on the screen
        practice.lobbyRecyclerView.getChildAt(0).findViewById(R.id.itemLayout).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GameInfoActivity.class.getName(), next.getComponent().getClassName());
        // The first grid item opens GameInfoActivity with the Higher/Lower code.
        assertEquals(AppConstants.GAME_CODE_HIGHER_LOWER, next.getStringExtra("gameType"));
    }

    @Test
    public void tournamentTabShowsCardsSharesAndOpensDetailsOrTheThirdPartyForm() {
        Server.signedIn();
        HomeActivity home = home();
        TournamentFragment tournaments = tab(home, 2, TournamentFragment.class);
        Server.waitFor(() -> tournaments.tournaments.size() > 0);
        assertNotNull(tournaments.refreshTimer);
        int thirdParty = -1;
        // Finds the first tournament that is third-party and not ended, to tap further down.
        for (int i = 0; i < tournaments.tournaments.size(); i++) {
            Tourney t = tournaments.tournaments.get(i);
            if (t.isThirdParty && !t.tourneyEnded && thirdParty < 0) {
                thirdParty = i;
            }
        }
        View first = row(tournaments.recyclerView, 0);
        assertEquals(tournaments.tournaments.get(0).name, text(first, R.id.tv_tournament_name));
        // The first tournament in the list is live.
        assertEquals(home.getString(R.string.live), text(first, R.id.tv_status));
        first.findViewById(R.id.tournamentCard).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(TournamentDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The tournament is passed as JSON, so it is parsed back to compare room ids.
        assertEquals(tournaments.tournaments.get(0).tourneyRoomId, new Gson().fromJson(details.getStringExtra("tournament"), Tourney.class).tourneyRoomId);

        row(tournaments.recyclerView, thirdParty).findViewById(R.id.tournamentCard).performClick();
        assertEquals(FormActivity.class.getName(), started(home));

        first.findViewById(R.id.iv_icon_1).performClick();
        Intent[] chooser = new Intent[1];
        Server.waitFor(() -> (chooser[0] = shadowOf(home).getNextStartedActivity()) != null);
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(tournaments.tournaments.get(0).name));
        // The link's query is percent-encoded inside the text, so it is decoded before looking for
        // the tournament id.
        assertTrue(Uri.decode(send.getStringExtra(Intent.EXTRA_TEXT)).contains("tournamentId=" + tournaments.tournaments.get(0).tourneyRoomId));
    }

    @Test
    public void leaderboardTabShowsThePodiumAndRankedRowsAndTheActivityTheSameBoard() {
        GameServer server = Server.start();
        // Four more signed-in players with 100000 down to 99997 points take the top ranks.
        for (int i = 0; i < 4; i++) {
            Server.signedIn().points = 100_000 - i;
        }
        HomeActivity home = home();
        LeaderboardFragment board = tab(home, 3, LeaderboardFragment.class);
        Server.waitFor(() -> board.items.size() > 1);
        assertTrue(board.items.get(0) instanceof Podium);
        // The first three ranked players merge into one Podium item. With n players (at most 50)
        // the list holds n - 3 + 1 items, so 5 players give 3 items.
        assertEquals(Math.min(server.state.players.size(), 50) - 2, board.items.size());
        View fourth = row((RecyclerView) board.rootView.findViewById(R.id.leader_board_rv), 1);
        // Position 1 is the first row after the podium, so it shows rank 4.
        assertEquals("4.", text(fourth, R.id.tv_rank));

        LeaderboardActivity activity = Robolectric.buildActivity(LeaderboardActivity.class).setup().get();
        // The standalone leaderboard screen builds the same item count, with the podium first.
        Server.waitFor(() -> activity.items.size() == board.items.size());
        assertTrue(activity.items.get(0) instanceof Podium);
    }

    @Test
    public void bannerTapsGoWhereTheirCallToActionSays() {
        Server.signedIn();
        HomeActivity home = home();
        HeadToHeadFragment lobby = (HeadToHeadFragment) shown(home);
        Server.waitFor(() -> lobby.items.size() > 1);
        // The waits before and after the loop show banner taps switching Home to the Practice and
        // Tournament tabs instead of starting an activity.
        row(lobby.recyclerView, 0).findViewById(R.id.bannerDetailsLayout).performClick();
        Server.waitFor(() -> shown(home) instanceof PracticeFragment);
        // Indexed by banner.cta. A null entry means no activity is started, and index 5 opens a
        // link with ACTION_VIEW.
        String[] expected = {null, ReferralActivity.class.getName(), WalletActivity.class.getName(), ProfileActivity.class.getName(), null, Intent.ACTION_VIEW};
        for (Banner banner : ComponentLists.trendingBanners) {
            home.handleBannerClick(banner);
            assertEquals(expected[banner.cta], started(home));
        }
        Server.waitFor(() -> shown(home) instanceof TournamentFragment);
    }

    // Faults on these paths.

    @Test
    public void lobbiesShowEvenWhenTheyArriveBeforeTheBannersAndAFailureOffersReload() {
        GameServer server = Server.start();
        Server.signedIn();
        // Dropping the connection for both banners and lobbies leaves the lobby tab on its empty
        // state.
        server.route("GET", "buggy/trending/", request -> new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        server.route("POST", "table/headtohead/", request -> new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        try {
            HomeActivity home = home();
            HeadToHeadFragment lobby = (HeadToHeadFragment) shown(home);
            Server.waitFor(() -> lobby.emptyStateView.getVisibility() == View.VISIBLE);
            // Only the lobby route comes back. The banners stay broken, so the reload gets its
            // lobbies while no banners arrive, and the cards must still be listed.
            HomeRoutes.register(server);
            server.route("GET", "buggy/trending/", request -> new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
            lobby.emptyStateView.getButtonAction().performClick();
            Server.waitFor(() -> lobby.lobbies.size() == 3 && lobby.items.containsAll(lobby.lobbies));
            assertEquals(View.GONE, lobby.emptyStateView.getVisibility());
        } finally {
            HomeRoutes.register(server);
        }
    }

    @Test
    public void aGradeImageThatFailsToLoadClosesTheShareSpinner() {
        Server.signedIn();
        Application.profile.isGradeUpdated = true;
        // The grade image URL points at media/none.png on the test server. Its failed load must
        // end in the error toast with the loading spinner closed.
        Application.profile.gradeUpdate = new Gson().fromJson("{\"current_grade\":\"Silver\",\"current_grade_image\":\""
                + Server.start().url() + "media/none.png\"}", GradeProgress.class);
        HomeActivity home = home();
        Server.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GradeUpdateDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.shareButton).performClick();
        Server.waitFor(() -> "Error while sharing".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(home.loadingDialog.isShowing());
    }

    @Test
    public void aRecycledTournamentRowPastItsStartButNotStartedShowsItsOwnStatus() {
        Server.signedIn();
        HomeActivity home = home();
        TournamentFragment tournaments = tab(home, 2, TournamentFragment.class);
        Server.waitFor(() -> tournaments.tournaments.size() > 0);
        int live = -1;
        for (int i = 0; i < tournaments.tournaments.size(); i++) {
            if (tournaments.tournaments.get(i).started && !tournaments.tournaments.get(i).tourneyEnded
                    && tournaments.tournaments.get(i).getEndTimeMillis() > System.currentTimeMillis()) {
                // Keeps the last tournament that has started, has not ended and whose end time is
                // still ahead.
                live = i;
            }
        }
        assertEquals(home.getString(R.string.on_going), text(row(tournaments.recyclerView, live), R.id.tv_status));
        tournaments.tournaments.get(live).started = false; // as the next list may bring it
        // The adapter rebinds the row, which is the recycled case where a stale status could
        // remain.
        tournaments.tournamentAdapter.notifyDataSetChanged();
        View row = row(tournaments.recyclerView, live);
        assertEquals(home.getString(R.string.registration_closed), text(row, R.id.tv_status));
        // Once the start time has passed without the tournament having started, the row reads
        // registration closed and counts toward the end.
        assertEquals(home.getString(R.string.ends_in), text(row, R.id.tv_timer_label));
    }

    @Test
    public void aDiamondLobbyBeyondTheBalanceShowsTheDiamondsMissing() {
        Player player = Server.signedIn();
        player.diamonds = 2;
        player.lockedDiamonds = 2;
        // Free and locked diamonds are set the same way on the server player and on the cached
        // wallet, so the fee dialog works from one consistent balance.
        Application.profile.userWallet.diamonds = 2;
        Application.profile.userWallet.totalDiamonds = 4;
        HomeActivity home = home();
        Dialog fee = GamePlayActivityTest.lobbyFee(home, "Diamond Duel");
        assertEquals("3", ((TextView) fee.findViewById(R.id.option_1_text)).getText().toString());
    }

    @Test
    public void aLeaderboardTheServerFailsToGiveOffersReload() {
        GameServer server = Server.start();
        Server.signedIn();
        // A 500 from the leaderboard must hide the progress bar and show the empty state with its
        // reload.
        server.route("GET", "player/global/leaderboard/", request -> new MockResponse().setResponseCode(500));
        try {
            LeaderboardFragment board = tab(home(), 3, LeaderboardFragment.class);
            Server.waitFor(() -> board.emptyStateView.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, board.progressBar.getVisibility());
        } finally {
            HomeRoutes.register(server);
        }
    }

    @Test
    public void leaderboardRowsWithoutAPodiumAreNumberedFromOne() {
        GameServer server = Server.start();
        Server.signedIn();
        // Two fixed rows and no podium: the list then holds exactly two items, numbered from 1.
        server.route("GET", "player/global/leaderboard/", request -> server.json(
                "{\"leaderboard\":[{\"global_rank\":1,\"user__username\":\"ann\",\"total_points\":9},{\"global_rank\":2,\"user__username\":\"ben\",\"total_points\":5}]}"));
        try {
            LeaderboardActivity activity = Robolectric.buildActivity(LeaderboardActivity.class).setup().get();
            Server.waitFor(() -> activity.items.size() == 2);
            View first = row((RecyclerView) activity.findViewById(R.id.leader_board_rv), 0);
            assertEquals("1.", text(first, R.id.tv_rank));
            assertEquals("ann", text(first, R.id.tv_un));
        } finally {
            HomeRoutes.register(server);
        }
    }
}
