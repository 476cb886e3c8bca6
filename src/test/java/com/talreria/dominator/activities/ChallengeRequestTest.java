/*
 * Builds the intent a challenge notification would open HomeActivity with, waits for the challenge
 * dialog and checks both answers. Accept must start a battle against the challenger, which
 * GamePlayActivity plays to its result. Reject must end the server's table and start no activity.
 * The credit totals at the end check the fees and payouts of both tables.
 */
package com.talreria.dominator.activities;

import static com.talreria.dominator.activities.FindFriendActivityTest.anotherPlayer;
import static com.talreria.dominator.activities.GamePlayActivityTest.phase;
import static com.talreria.dominator.activities.GamePlayActivityTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.brain.puzzle.battle.R;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.gameplay.GamePlayFragment;
import app.model.InviteData;
import app.model.PushNotification;
import app.ui.dialog.ChallengeRequestDialog;
import gameserver.BattleRoutes;
import gameserver.Player;
import testsupport.Server;

/** An incoming challenge: its notification, HomeActivity's invitation dialog, Accept plays it, Reject opens no game. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeRequestTest {

    @Before
    public void quickTables() {
        GamePlayActivityTest.quickTables();
    }

    static Intent challenge(Player from, String tableId) {
        PushNotification push = new PushNotification();
        // Type "1" with an InviteData body is the notification form this test expects HomeActivity
        // to read as a challenge.
        push.type = "1";
        push.otherInfo = new Gson().toJson(new InviteData(from.id, tableId, "L1", "H2H"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra(RuntimeEnvironment.getApplication().getString(R.string.is_notification), true);
        return intent.putExtra(RuntimeEnvironment.getApplication().getString(R.string.notification_object), new Gson().toJson(push));
    }

    /** The challenge dialog on screen (the home screen may show its daily-reward dialog too). */
    static Dialog awaitDialog() {
        Dialog[] shown = new Dialog[1];
        Server.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Scans every dialog shown so far and keeps the last one that is both a
                // ChallengeRequestDialog and still showing; getLatestDialog could return the
                // daily-reward dialog instead.
                shown[0] = d instanceof ChallengeRequestDialog && d.isShowing() ? d : shown[0];
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    @Test
    public void acceptPlaysTheChallengeAndRejectOpensNoGame() {
        Player player = Server.signedIn();
        Player rival = anotherPlayer("rival");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                challenge(rival, BattleRoutes.invite(rival, player, "L1"))).setup();
        HomeActivity home = controller.get();
        Dialog dialog = awaitDialog();
        assertEquals(rival.username, ((TextView) dialog.findViewById(R.id.challengerUsernameTextView)).getText().toString());
        // The entry fee shown for this invite is the same 10 taken off in the totals below.
        assertEquals("10", ((TextView) dialog.findViewById(R.id.entryFeeTextView)).getText().toString());
        dialog.findViewById(R.id.acceptButton).performClick();
        Server.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent game = shadowOf(home).getNextStartedActivity();
        // The game mode extra the battle screen is started with for an accepted challenge.
        assertEquals(47, game.getIntExtra("gameMode", 0));
        GamePlayActivity battle = Robolectric.buildActivity(GamePlayActivity.class, game).setup().get();
        play(() -> phase(battle) == GamePlayFragment.PHASE_RESULT);
        assertEquals(rival.username, ((GamePlayFragment) battle.shownFragment).playerTwoName.getText().toString());

        // A second table from the same rival, answered with Reject this time.
        String tableId = BattleRoutes.invite(rival, player, "L1");
        controller.newIntent(challenge(rival, tableId));
        awaitDialog().findViewById(R.id.rejectButton).performClick();
        // Waits for the server to mark the rejected table ended, then idles the main looper so
        // that any start the app posted would be recorded before the check.
        Server.waitFor(() -> BattleRoutes.tables.get(tableId).ended);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        // Each term is one credit move from a starting 50. The rival's total spans both tables,
        // while the player's spans only the accepted one, where 10 is paid and 18 received,
        // leaving 58.
        assertEquals(50 - 10 + 10 - 10, rival.freeCredits);
        assertEquals(50 - 10 + 18, player.freeCredits);
    }
}
