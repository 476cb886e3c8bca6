/*
 * Drives the profile screen against the in-process game server from testsupport.Server. The test
 * seeds the signed-in player's stats under the server state's lock and adds a far higher-scoring
 * rival. It records a Google sign-in and its login type in default preferences, then builds the
 * activity and waits for the battles count, the sign that the server's data has arrived. It then
 * checks each field against the seeded values and each navigation button against the next started
 * activity. Finally it checks that logout clears the cached profile, the Google account, the
 * stored login type, the client cookie and the server session.
 */
package com.talreria.dominator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.talreria.dominator.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.battle.network.ApiClient;
import app.battle.network.ApiService;
import app.model.leaderboard.RankingEntry;
import app.util2.AppConstants;
import gameserver.GameServer;
import gameserver.Player;
import testsupport.Server;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /**
     * Pops the next intent Robolectric recorded on the shadow and returns its target class name;
     * each call consumes one intent, so it must follow each click in order.
     */
    private static String next(ShadowActivity shadow) {
        return shadow.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void profileShowsThePlayerFromTheServerAndLogoutSignsOutToTheLoginScreen() throws Exception {
        Player player = Server.signedIn();
        GameServer server = Server.start();
        // The player object is shared with the server, which answers requests on other threads, so
        // the fields are written while holding server.state's lock.
        synchronized (server.state) {
            player.firstName = "Ada";
            player.lastName = "Lovelace";
            player.phone = "9990001112";
            player.points = 150;
            player.battles = 3;
            player.battleWins = 2;
            player.battleHighest = 120;
            player.tournaments = 1;
            // A second player with a million points puts a row above this one, so the rank field
            // is checked against a leaderboard with more than one entry.
            server.state.newPlayer("ahead" + player.id, "ahead" + player.id + "@example.test").points = 1_000_000;
        }
        HomeState.bannersOn(AppConstants.GAME_CODE_PRO);
        // Signed in with Google, as LoginActivity leaves it.
        System.setProperty(GoogleSignIn.EMAIL_PROPERTY, player.email);
        // The email property is read during this call and cleared straight after, leaving it set
        // only for this one sign-in.
        GoogleSignIn.getSignedInAccountFromIntent(new Intent());
        System.clearProperty(GoogleSignIn.EMAIL_PROPERTY);
        PreferenceManager.getDefaultSharedPreferences(Application.getInstance()).edit()
                .putString(AppConstants.SOCIAL_LOGIN_TYPE_KEY, LoginActivity.GOOGLE_PROVIDER).commit();

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The battles count is filled from the profile response, so waiting until it reads "3"
        // keeps the checks below from reading the fields before the data arrives.
        Server.waitFor(() -> profile.matchesBattleText.getText().toString().equals("3"));
        assertEquals(player.username, profile.userNameField.getText().toString());
        assertEquals(AppConstants.ADMOB_BANNER_ID, profile.adBanner.getAdUnitId());
        assertEquals("Ada Lovelace", profile.nameField.getText().toString());
        // The level name shown for the seeded 150 points.
        assertEquals("Silver", profile.levelText.getText().toString());
        assertEquals(player.email, profile.emailField.getText().toString());
        assertEquals("9990001112", profile.phoneField.getText().toString());
        int place = 0; // the player's place on the leaderboard
        // The rank is looked up through the app's own client and the same leaderboard endpoint
        // rather than hard-coded; the loop keeps the last row whose username matches, and place
        // stays 0 if none does.
        for (RankingEntry row : ApiClient.getRetrofit().create(ApiService.class).getGlobalLeaderboard("").execute().body().getLeaderboard()) {
            place = player.username.equals(row.username) ? row.globalRank : place;
        }
        assertEquals(String.valueOf(place), profile.rankText.getText().toString());
        assertEquals("2", profile.winsBattleText.getText().toString());
        assertEquals("120", profile.topScoreBattleText.getText().toString());
        assertEquals("1", profile.matchesTournamentText.getText().toString());
        // The grade strip: the grades reached, then the next one.
        assertEquals(View.VISIBLE, profile.gradeLayout.getVisibility());
        assertEquals(3, profile.gradesRecyclerView.getAdapter().getItemCount());

        ShadowActivity shadow = shadowOf(profile);
        profile.walletButton.performClick();
        assertEquals(WalletActivity.class.getName(), next(shadow));
        profile.referralButton.performClick();
        assertEquals(ReferralActivity.class.getName(), next(shadow));
        profile.toolBar.rightButton.performClick();
        assertEquals(SettingsActivity.class.getName(), next(shadow));

        profile.logoutButton.performClick();
        // Logout finishes asynchronously; the cleared Application.profile marks when it is done,
        // and only then are the local and server-side checks meaningful.
        Server.waitFor(() -> Application.profile == null);
        assertEquals(LoginActivity.class.getName(), next(shadow));
        assertNull(GoogleSignIn.getLastSignedInAccount(profile));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(profile)
                .getString(AppConstants.SOCIAL_LOGIN_TYPE_KEY, null));
        // An empty cookie on the client and no session entry for the player's id on the server
        // show that the session ended on both sides.
        assertEquals("", ApiClient.getCookie());
        assertFalse(server.state.sessions.containsValue(player.id));
    }
}
