/*
 * Moves activities through lifecycle orders like those of real screen changes and checks
 * MusicPlayer at each step. Music stays silent on login and plays once the signed-in home screen
 * shows. It keeps playing while moving from home to wallet, stops when the last screen stops, and
 * does not restart while backgroundMusicAllowed is false.
 */
package com.talreria.dominator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talreria.dominator.activities.HomeActivity;
import com.talreria.dominator.activities.LoginActivity;
import com.talreria.dominator.activities.WalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.util2.MusicPlayer;
import testsupport.Server;

@RunWith(RobolectricTestRunner.class)
public class BackgroundMusicTest {

    @Test
    public void musicPlaysPastLoginAcrossScreensStopsWhenTheAppIsLeftAndStaysOffWhenSwitchedOff() {
        // Gives every media source a 60-second duration, so ShadowMediaPlayer can prepare whatever
        // track MusicPlayer loads.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Application.backgroundMusicAllowed = true;
        MusicPlayer.stop(); // as a new process: no track left playing by another test's screens
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        assertFalse(MusicPlayer.isPlaying());
        Server.signedIn();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The login screen stops only after home has started, as in a real switch, and the music
        // must survive that stop.
        login.pause().stop();
        assertTrue(MusicPlayer.isPlaying());
        // Pause, start the next screen, then stop: this is Android's order, so home stops while
        // wallet is already showing.
        home.pause();
        ActivityController<WalletActivity> wallet = Robolectric.buildActivity(WalletActivity.class).setup();
        home.stop();
        assertTrue(MusicPlayer.isPlaying());
        wallet.pause().stop();
        assertFalse(MusicPlayer.isPlaying());
        Application.backgroundMusicAllowed = false;
        // Coming back to the app with the flag off must not start the track again.
        wallet.restart().resume();
        assertFalse(MusicPlayer.isPlaying());
    }
}
