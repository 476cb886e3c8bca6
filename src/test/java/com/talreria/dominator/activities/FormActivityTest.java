/*
 * Covers FormActivity, the tournament registration screen, in three states. First, an open
 * tournament is reached from the home screen's tab 2 and a two-player team is registered. The
 * result passed back marks that Tourney in the tab as joined, and reopening it loads the room
 * details. Second, a tournament with closed registration shows the registered teams instead of the
 * form. Third, a registered tournament opened with no profile sends the user to LoginActivity.
 */
package com.talreria.dominator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brain.puzzle.battle.R;
import com.google.gson.Gson;
import com.talreria.dominator.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.battle.network.ApiClient;
import app.battle.network.ApiService;
import app.gameplay.TournamentFragment;
import app.tourney.Tourney;
import gameserver.GameServer;
import gameserver.Player;
import testsupport.Server;

@RunWith(RobolectricTestRunner.class)
public class FormActivityTest {

    @Test
    public void aTeamRegisteredFromTheTabShowsItsRoomAndTheTabMarksItJoined() {
        Player me = Server.signedIn();
        GameServer server = Server.start();
        Player partner;
        synchronized (server.state) {
            // Partner for the second team slot; its referral key is entered as the code below.
            partner = server.state.newPlayer("partner" + me.id, "partner" + me.id + "@example.test");
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.tabLayout.getTabAt(2).view.performClick();
        // Polls until tab 2's fragment is in place and its list has loaded, since both arrive
        // after the click is handled.
        Server.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.home_fragment_frame_layout) instanceof TournamentFragment
                && ((TournamentFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_fragment_frame_layout)).tournaments.size() > 0);
        TournamentFragment tab = (TournamentFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_fragment_frame_layout);
        int index = 0;
        // Finds T3 by room id instead of assuming its position; if T3 is not in the list, the loop
        // ends in IndexOutOfBoundsException.
        while (!"T3".equals(tab.tournaments.get(index).tourneyRoomId)) {
            index++;
        }
        Tourney clash = tab.tournaments.get(index);
        tab.recyclerView.scrollToPosition(index);
        // Scrolling and then running the main looper binds the row; otherwise
        // findViewHolderForAdapterPosition can return null for a row that is off screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tab.recyclerView.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.tournamentCard).performClick();
        // The form is opened for result, so its answer can be delivered back to home below.
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(FormActivity.class.getName(), opened.intent.getComponent().getClassName());

        ActivityController<FormActivity> controller = Robolectric.buildActivity(FormActivity.class, opened.intent).setup();
        FormActivity form = controller.get();
        // For T3 the form shows a second player row, hides the third and lists one rule.
        assertEquals(View.VISIBLE, form.player2Layout.getVisibility());
        assertEquals(View.GONE, form.player3Layout.getVisibility());
        assertEquals(1, form.rulesView.adapter.getItemCount());
        form.teamNameInput.setText("Brainiacs");
        form.player1IdInput.setText("me-42");
        // Checking player 2 after player 1 leaves only player 2 checked, because the two boxes
        // exclude each other.
        form.player1CheckBox.performClick();
        form.player2CheckBox.performClick();
        assertFalse(form.player1CheckBox.isChecked());
        form.player2IdInput.setText("mate-7");
        // The partner's referral key links the second slot to that player, whose username then
        // appears in the registered view.
        form.player2CodeInput.setText(partner.referralKey);
        form.submitButton.performClick();
        Server.waitFor(() -> form.registeredTournamentLayout.getVisibility() == View.VISIBLE);
        assertEquals("Brainiacs", form.teamNameView.getText().toString());
        assertEquals(partner.username, form.player2NameView.getText().toString());

        // Going back from the registered view must set RESULT_OK along with a result intent.
        form.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Delivering that result to home updates the same Tourney object the tab's list holds, so
        // clash changes in place.
        shadowOf(home).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        assertTrue(clash.playerRegistered);
        assertEquals(1, clash.regCount);

        // Reopens the form with the updated Tourney as JSON; since it is now registered, the form
        // fetches and shows the room id and password.
        Intent again = new Intent().putExtra("tournament", new Gson().toJson(clash));
        FormActivity reopened = Robolectric.buildActivity(FormActivity.class, again).setup().get();
        Server.waitFor(() -> "9001".contentEquals(reopened.roomIdView.getText()));
        assertEquals("brain", reopened.roomPassView.getText().toString());
    }

    @Test
    public void aClosedRegistrationShowsTheRegisteredTeams() throws Exception {
        Server.signedIn();
        // Fetched over the same API the app uses, so the form gets the server's own data for this
        // tournament.
        Tourney duo = ApiClient.getRetrofit().create(ApiService.class).getTourneyDetails("TR-DUO").execute().body();
        FormActivity form = Robolectric.buildActivity(FormActivity.class, new Intent().putExtra("tournament", new Gson().toJson(duo))).setup().get();
        // The form is hidden from the start, and the teams layout appears once the teams load.
        assertEquals(View.GONE, form.scrollView.getVisibility());
        Server.waitFor(() -> form.otherTeamsLayout.getVisibility() == View.VISIBLE);
        // The pager has one page per registered team.
        assertEquals(2, form.teamsPager.getAdapter().getCount());
    }

    @Test
    public void aRegisteredTeamOpenedWithoutASessionSignsOut() {
        Server.signedIn();
        Application.profile = null;
        // Minimal JSON: the registered flag alone makes the form need a session, and with profile
        // null it sends the user to LoginActivity.
        Intent registered = new Intent().putExtra("tournament", "{\"tourney_room_id\":\"T3\",\"player_registered\":true}");
        FormActivity form = Robolectric.buildActivity(FormActivity.class, registered).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }
}
