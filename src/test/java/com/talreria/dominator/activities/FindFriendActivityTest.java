/*
 * Goes from the home screen's Quick Duel fee dialog through the friend button to
 * FindFriendActivity. There it checks the banner, the list shown before typing, a failed username
 * search and a successful one. It then challenges the friend it found. The battle this starts is
 * played to its result, and the credits of both players are checked.
 */
package com.talreria.dominator.activities;

import static com.talreria.dominator.activities.GamePlayActivityTest.phase;
import static com.talreria.dominator.activities.GamePlayActivityTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;


import com.brain.puzzle.battle.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.gameplay.GamePlayFragment;
import app.util2.AppConstants;
import gameserver.GameServer;
import gameserver.Player;
import testsupport.Server;

/** Challenge a friend: the fee dialog's Friend, the search by username, Challenge, the game the server plays for the friend. */
@RunWith(RobolectricTestRunner.class)
public class FindFriendActivityTest {

    @Before
    public void quickTables() {
        GamePlayActivityTest.quickTables();
    }

    /**
     * Makes another player whose name and email are unlikely to repeat within one run: the name
     * uses the last five digits of nanoTime, and the email uses the full value.
     */
    static Player anotherPlayer(String name) {
        GameServer server = Server.start();
        // Holds the server state's lock while adding the player, as the other tests do whenever
        // they touch server.state.
        synchronized (server.state) {
            return server.state.newPlayer(name + System.nanoTime() % 100000 + "x", name + System.nanoTime() + "@example.test");
        }
    }

    @Test
    public void aFriendFoundByUsernameIsChallengedAndPlayed() {
        Player player = Server.signedIn();
        Player friend = anotherPlayer("pal");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog fee = GamePlayActivityTest.lobbyFee(home, "Quick Duel");
        // Pay is clicked first; the friend button in the same dialog then opens the search screen.
        fee.findViewById(R.id.buttonPay).performClick();
        fee.findViewById(R.id.btn_challenge_friend).performClick();
        // Banners are turned on for the friend game code before the activity is built, so its
        // banner carries the app's AdMob unit.
        HomeState.bannersOn(AppConstants.GAME_CODE_FRIEND);
        FindFriendActivity find = Robolectric.buildActivity(FindFriendActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(AppConstants.ADMOB_BANNER_ID, find.adView.getAdUnitId());
        Server.waitFor(() -> find.resultAdapter.items.size() > 0); // the list shown before any typing

        find.userNameField.setText("nobody-by-that-name");
        // noUserFound is set once the search comes back empty, and the toast then names the typed
        // text.
        Server.waitFor(() -> find.noUserFound);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("nobody-by-that-name"));
        // Cleared first, so setting the friend's name starts a fresh search.
        find.userNameField.setText("");
        find.userNameField.setText(friend.username);
        Server.waitFor(() -> find.resultAdapter.items.size() == 1);
        // The recycler gets no size in the test on its own; measure and layout give it one, so the
        // first row exists as a child view.
        find.resultsRecycler.measure(0, 0);
        find.resultsRecycler.layout(0, 0, 1080, 1000);
        find.resultsRecycler.getChildAt(0).findViewById(R.id.challengeButton).performClick();
        Server.waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
        Intent game = shadowOf(find).getNextStartedActivity();
        assertEquals(47, game.getIntExtra("gameMode", 0));
        // Starting the game also finishes the search screen.
        assertTrue(find.isFinishing());

        GamePlayActivity battle = Robolectric.buildActivity(GamePlayActivity.class, game).setup().get();
        play(() -> phase(battle) == GamePlayFragment.PHASE_RESULT);
        assertEquals(friend.username, ((GamePlayFragment) battle.shownFragment).playerTwoName.getText().toString());
        // The friend ends 10 down from 50, and the player, who paid 10 and was credited 18, ends
        // at 58.
        assertEquals(50 - 10, friend.freeCredits);
        assertEquals(50 - 10 + 18, player.freeCredits);
    }
}
