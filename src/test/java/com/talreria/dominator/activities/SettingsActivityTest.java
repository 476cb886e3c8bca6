/*
 * Exercises the settings screen. The music and sound switches are checked against the MusicPlayer
 * and default preferences, each menu item against the intent it starts, and the bug-report mail
 * both with and without cached player details. Because MusicPlayer is reached through static
 * calls, a @Before step stops any playback left over from earlier tests. The same step gives
 * Robolectric's media player a playable source.
 */
package com.talreria.dominator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.talreria.dominator.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.util2.AppConstants;
import app.util2.MusicPlayer;
import gameserver.Player;
import testsupport.Server;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void playableMusic() {
        // Gives every data source a 60 000 ms duration and zero preparation delay, so playback can
        // start at once under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        MusicPlayer.stop();
    }

    @Test
    public void switchesDriveAndRememberMusicAndSoundsAndTheMenuOpensLinksStoreAndBugReport() {
        Player player = Server.signedIn();
        HomeState.bannersOn(AppConstants.GAME_CODE_SET);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(AppConstants.ADMOB_BANNER_ID, settings.adView.getAdUnitId());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        // With no stored choice the music switch starts checked, and music is already playing once
        // setup has run.
        assertTrue(settings.musicSwitch.isChecked());
        assertTrue(MusicPlayer.isPlaying());

        settings.musicSwitch.performClick();
        assertFalse(MusicPlayer.isPlaying());
        // Switch choices are stored as the ints 1 and 0; the -1 default tells a written 0 apart
        // from a key that was never written.
        assertEquals(0, prefs.getInt("backgroundMusicAllowed", -1));
        settings.musicSwitch.performClick();
        assertTrue(MusicPlayer.isPlaying());
        assertEquals(1, prefs.getInt("backgroundMusicAllowed", -1));
        settings.soundsSwitch.performClick();
        // Turning sounds off updates both the static Application flag and the stored preference.
        assertFalse(Application.gameSoundsAllowed);
        assertEquals(0, prefs.getInt("gameSoundsAllowed", -1));

        ShadowActivity shadow = shadowOf(settings);
        settings.menuItem1.performClick();
        assertEquals("https://app.example/privacy-policy/", shadow.getNextStartedActivity().getDataString());
        settings.menuItem2.performClick();
        assertEquals("https://app.example/terms/", shadow.getNextStartedActivity().getDataString());
        settings.menuItem3.performClick();
        assertEquals("https://app.example/referral-policy/", shadow.getNextStartedActivity().getDataString());
        settings.menuItem4.performClick();
        assertEquals("market://details?id=com.brain.puzzle.battle", shadow.getNextStartedActivity().getDataString());
        settings.menuItem6.performClick();
        Intent mail = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mailto data is percent-encoded, so it is decoded before the address and the username
        // and player id lines in the body are checked.
        String mailto = Uri.decode(mail.getDataString());
        assertTrue(mailto.startsWith("mailto:support@example.test"));
        assertTrue(mailto.contains("username: " + player.username) && mailto.contains("Player Id: " + player.id));
    }

    @Test
    public void aBugReportIsWrittenEvenWithoutThePlayersDetails() {
        Server.signedIn();
        HomeState.load();
        // Removing userDetails from the cached profile covers a report written with no player
        // details to fill in; the mail intent must still start.
        Application.profile.userDetails = null;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.menuItem6.performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(settings).getNextStartedActivity().getAction());
    }

    @Test
    public void openingSettingsLeavesTheMusicThatIsSwitchedOnPlaying() {
        Server.signedIn();
        // Playing, as the screen before left it.
        MusicPlayer.start(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(SettingsActivity.class).create();
        assertTrue(MusicPlayer.isPlaying());
    }
}
