/*
 * Drives HomeActivity with link intents shaped as LoginActivity would pass them on. A wrapped
 * tournament link must select tab 2, and a referral link must show its code in a toast. The second
 * test shares a challenge link from FindFriendActivity as one player. It then opens the link
 * signed in as the friend and expects the invitation dialog.
 */
package com.talreria.dominator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.brain.puzzle.battle.R;
import com.google.gson.Gson;
import com.talreria.dominator.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.battle.network.ApiClient;
import app.lobby.LobbyInvite;
import app.model.ProfileResponse;
import app.ui.dialog.ChallengeRequestDialog;
import app.util2.DeepLinks;
import gameserver.BattleRoutes;
import gameserver.GameServer;
import gameserver.Player;
import testsupport.Server;

@RunWith(RobolectricTestRunner.class)
public class AppLinksTest {

    /** The intent LoginActivity passes on to HomeActivity for a link the app was opened with. */
    private static Intent opened(Uri link) {
        return new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).setData(link);
    }

    @Test
    public void aTournamentLinkOpensTheTournamentTabAndAReferralLinkShowsItsCode() {
        Server.signedIn();
        // The tournament address rides inside the link query parameter of an outer link, so
        // HomeActivity has to unwrap it before tab 2 is chosen.
        Uri tournament = Uri.parse("https://links.example/").buildUpon()
                .appendQueryParameter("link", "https://site.example/tournament/?tournamentId=7").build();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, opened(tournament)).setup();
        Server.waitFor(() -> home.get().tabLayout.getSelectedTabPosition() == 2);
        // newIntent reuses the running home screen, so the referral link goes through its
        // new-intent handling rather than a fresh start.
        home.newIntent(opened(DeepLinks.getInstance().getReferralLink("REF42")));
        Server.waitFor(() -> ShadowToast.showedToast("REF42"));
    }

    @Test
    public void aChallengeSharedFromFindFriendOpensAsItsInvitationForTheFriend() {
        BattleRoutes.playerWaitMillis = 60_000L; // the friend opens the link before the server would answer for them
        Player friend = Server.signedIn();
        // Signed in last, so the share below is made from this player's session.
        Player me = Server.signedIn();
        Intent find = new Intent(RuntimeEnvironment.getApplication(), FindFriendActivity.class)
                .putExtra("gameInviteRequest", new Gson().toJson(new LobbyInvite(me.id, "L1", "H2H")));
        FindFriendActivity findFriend = Robolectric.buildActivity(FindFriendActivity.class, find).setup().get();
        findFriend.userNameField.setText(friend.username);
        findFriend.findViewById(R.id.shareInviteButton).performClick();
        Intent[] shared = new Intent[1];
        // Each poll takes the next started activity and keeps it only if it is a share intent, so
        // any other starts in between are passed over.
        Server.waitFor(() -> {
            Intent next = shadowOf(findFriend).getNextStartedActivity();
            if (next != null && Intent.ACTION_SEND.equals(next.getAction())) {
                shared[0] = next;
            }
            return shared[0] != null;
        });
        String text = shared[0].getStringExtra(Intent.EXTRA_TEXT);
        Uri link = Uri.parse(text.substring(text.indexOf("https://")));

        GameServer server = Server.start();
        synchronized (server.state) {
            // Switches ApiClient to a session for the friend; together with Application.profile
            // below, this makes the new HomeActivity act as the friend.
            ApiClient.setCookie(server.state.openSession(friend));
            friend.freeCredits = 100; // no daily-reward dialog over the challenge
        }
        Application.profile = server.gson.fromJson(friend.profile(), ProfileResponse.class);
        Robolectric.buildActivity(HomeActivity.class, opened(link)).setup();
        // The dialog appears only after the link is resolved, so it is polled for rather than read
        // at once.
        Server.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChallengeRequestDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
