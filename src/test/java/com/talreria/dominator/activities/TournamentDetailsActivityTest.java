/*
 * Drives the tournament details screen against the in-process server's rooms. The open helper
 * builds the screen from the JSON extra the tournament tab passes and waits for the player's
 * status, which the action button's behaviour depends on. feeDialogAfterTapping taps that button
 * and returns the entry-fee dialog it shows. The tests cover the upcoming and finished layouts,
 * paying a covered fee and being sent to the wallet when short. They also cover a full
 * play-through that scores on the leaderboard and the fee rule for each currency.
 */
package com.talreria.dominator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.talreria.dominator.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.battle.network.ApiClient;
import app.battle.network.ApiService;
import app.game.highlow.HigherLowerFragment;
import app.gameplay.GamePlayFragment;
import app.tourney.Team;
import app.ui.dialog.EntryFeeDialog;
import app.ui.dialog.PrizeDistributionDialog;
import app.util2.AppConstants;
import gameserver.BattleRoutes;
import gameserver.Player;
import testsupport.Server;

@RunWith(RobolectricTestRunner.class)
public class TournamentDetailsActivityTest {

    /** The details screen as the tournament tab opens it, once the player's status has arrived. */
    static TournamentDetailsActivity open(String roomId) {
        // Only the room id is passed in the extra; the title, games and prizes checked later all
        // come from the server for that room.
        Intent intent = new Intent().putExtra("tournament", "{\"tourney_room_id\":\"" + roomId + "\"}");
        TournamentDetailsActivity activity = Robolectric.buildActivity(TournamentDetailsActivity.class, intent).setup().get();
        // playerState is filled by a request after setup, so the action button is not tapped
        // before it is set.
        Server.waitFor(() -> activity.playerState != null);
        return activity;
    }

    static EntryFeeDialog feeDialogAfterTapping(TournamentDetailsActivity activity) {
        activity.actionButton.performClick();
        // The dialog is taken to be the latest one shown; the cast fails if the tap shows a dialog
        // of another type.
        return (EntryFeeDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void detailsShowGamesPrizesAndCountdownAndAFinishedTournamentOnlyItsLeaderboard() {
        Server.signedIn();
        HomeState.bannersOn(AppConstants.GAME_CODE_TOURNAMENT);
        TournamentDetailsActivity upcoming = open("TR-WEEKLY");
        assertEquals(AppConstants.ADMOB_BANNER_ID, upcoming.adView.getAdUnitId());
        assertEquals("Weekly Brain Cup", upcoming.titleText.getText().toString());
        // With 5 games, three icons are shown and the other two are summed up as "+2 more".
        assertEquals("5 games", upcoming.gamesCountText.getText().toString());
        assertEquals(View.VISIBLE, upcoming.gameIcon3.getVisibility());
        assertEquals("+2 more", upcoming.moreCountText.getText().toString());
        assertEquals("Starts in", upcoming.timerLabel.getText().toString());
        assertEquals("Register", upcoming.actionButton.getText().toString());
        upcoming.prizeLayout.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrizeDistributionDialog);

        TournamentDetailsActivity finished = open("TR-CLASSIC");
        assertEquals(View.VISIBLE, finished.finishedLayout.getVisibility());
        assertEquals(View.GONE, finished.runningLayout.getVisibility());
        assertEquals(View.GONE, finished.buttonContainer.getVisibility());
        assertEquals(3, finished.leaderboardRecycler.getAdapter().getItemCount());
        Server.waitFor(() -> finished.leaderboardRecycler.getChildCount() == 3);
        // The recycler's top equal to the finished layout's bottom means the rows start right
        // under it.
        assertEquals(finished.finishedLayout.getBottom(), finished.leaderboardRecycler.getTop()); // no empty band above the rows
    }

    @Test
    public void registeringWithTheFeeCoveredTakesItAndShowsRegistered() {
        Player player = Server.signedIn();
        player.diamonds = 30;
        // The server's balance and the cached wallet are both set to 30, since the dialog judges
        // the fee from the cached wallet while the server charges the stored balance.
        Application.profile.userWallet.totalDiamonds = 30;
        TournamentDetailsActivity activity = open("TR-WEEKLY");
        EntryFeeDialog dialog = feeDialogAfterTapping(activity);
        assertEquals("20", dialog.option1Text.getText().toString());
        dialog.payButton.performClick();
        Server.waitFor(() -> "Registered".contentEquals(activity.actionButton.getText()));
        // 30 diamonds minus the 20-diamond fee leaves 10.
        assertEquals(10, player.diamonds);
    }

    @Test
    public void aFeeNotCoveredShowsTheShortfallAndLeadsToTheWallet() {
        Player player = Server.signedIn();
        TournamentDetailsActivity activity = open("TR-WEEKLY");
        EntryFeeDialog dialog = feeDialogAfterTapping(activity);
        // The shortfall shown equals the full 20 fee, so a fresh test player holds no diamonds.
        assertEquals("Not enough diamonds", dialog.headerView.getText().toString());
        assertEquals("20", dialog.option1Text.getText().toString());
        dialog.payButton.performClick();
        assertEquals(WalletActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // No transaction is recorded: paying while short only opens the wallet.
        assertEquals(0, player.transactions.size());
    }

    @Test
    public void playingTheTournamentPutsTheScoreOnItsLeaderboardAndOffersAReEntry() throws Exception {
        BattleRoutes.gamePlayTime = 3; // time to answer the first number
        // A zero countdown lets the test reach the first question without waiting.
        GamePlayActivity.countdownSeconds = 0;
        Player player = Server.signedIn();
        Intent intent = new Intent().putExtra("tournament", "{\"tourney_room_id\":\"TR-DAILY\"}");
        ActivityController<TournamentDetailsActivity> details = Robolectric.buildActivity(TournamentDetailsActivity.class, intent).setup();
        TournamentDetailsActivity activity = details.get();
        Server.waitFor(() -> activity.playerState != null);
        feeDialogAfterTapping(activity).payButton.performClick();
        // Paying registers through an asynchronous request before the game screen starts, so the
        // test waits for the started intent.
        Server.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals("TR-DAILY", game.getStringExtra("tourney_room_id"));
        GamePlayActivity battle = Robolectric.buildActivity(GamePlayActivity.class, game).setup().get();
        // the first number, higher than the 0 before it, flung up
        GamePlayActivityTest.play(() -> battle.shownFragment instanceof HigherLowerFragment && ((HigherLowerFragment) battle.shownFragment).canRespond);
        HigherLowerFragment hl = (HigherLowerFragment) battle.shownFragment;
        // The finger goes down at y 600 and up at y 100 with a negative y velocity, an upward
        // fling of 500 px, which answers "higher".
        hl.new GestureListener().onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 600, 0),
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 100, 0), 0, -1000);
        GamePlayActivityTest.play(() -> GamePlayActivityTest.phase(battle) == GamePlayFragment.PHASE_ROUND_END);
        Server.waitFor(() -> player.tournaments == 1);
        // The daily room's fee is 10 free credits, as the fee-rule test shows, so the starting 50
        // drop to 40.
        assertEquals(40, player.freeCredits);

        // Pausing and resuming brings the screen back after the game; the play-again block shows
        // once the refreshed status arrives.
        details.pause().resume();
        Server.waitFor(() -> activity.playAgainLayout.getVisibility() == View.VISIBLE);
        Team.TeamMember mine = null;
        for (Team.TeamMember entry : activity.tournament.tourneyLeaderboard) {
            // Keeps the last leaderboard entry with the player's username; if none matches, mine
            // stays null and the next line throws.
            mine = player.username.equals(entry.username) ? entry : mine;
        }
        assertEquals(String.valueOf(mine.score), activity.scoreText.getText().toString());
        assertEquals(battle.tournamentScoreCard.lastScoreText.getText().toString(), String.valueOf(mine.score));
        assertEquals(String.valueOf(mine.score), ApiClient.getRetrofit().create(ApiService.class).getUser(player.id)
                .execute().body().userStats.tournamentHighestScore);
        assertEquals(String.valueOf(mine.positionFinished), activity.rankText.getText().toString());
        activity.playAgainButton.performClick();
        // The re-entry fee offered is 5, half the 10 charged for the first entry.
        assertEquals("5", ((EntryFeeDialog) ShadowDialog.getLatestDialog()).option1Text.getText().toString());
    }

    @Test
    public void theFeeRuleComparesEachCurrencyAndShowsTheShortfallOfTheWholeBalance() {
        Server.signedIn();
        TournamentDetailsActivity diamonds = open("TR-WEEKLY");
        // Against the 20-diamond fee, 5 spendable diamonds and 15 in total give a shortfall of 20
        // − 15 = 5, so the shortfall is taken from the whole balance while actionCode 0 marks the
        // fee as not covered.
        Application.profile.userWallet.diamonds = 5;
        Application.profile.userWallet.totalDiamonds = 15;
        EntryFeeDialog shortDiamonds = feeDialogAfterTapping(diamonds);
        assertEquals("5", shortDiamonds.option1Text.getText().toString());
        assertEquals(0, (int) shortDiamonds.actionCode);

        TournamentDetailsActivity credits = open("TR-DAILY");
        Application.profile.userWallet.freeCredits = 10;
        // 10 free credits exactly cover the daily fee of 10 (actionCode 1); with 4 the dialog
        // reports a shortfall of 10 − 4 = 6.
        assertEquals(1, (int) feeDialogAfterTapping(credits).actionCode);
        Application.profile.userWallet.freeCredits = 4;
        EntryFeeDialog shortCredits = feeDialogAfterTapping(credits);
        assertEquals("Not enough free credits", shortCredits.headerView.getText().toString());
        assertEquals("6", shortCredits.option1Text.getText().toString());
    }
}
