/*
 * Checks how Application.onCreate turns stored int preferences into its two static sound flags;
 * each onCreate call reads them again.
 */
package com.talreria.dominator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void startReadsMusicAndSoundPreferencesOneIsOnAnythingElseOff() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Cleared first so the first onCreate finds no stored values, and both flags then come out
        // true.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        app.onCreate();
        assertTrue(Application.backgroundMusicAllowed);
        assertTrue(Application.gameSoundsAllowed);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("backgroundMusicAllowed", 0).putInt("gameSoundsAllowed", 2).commit();
        app.onCreate();
        assertFalse(Application.backgroundMusicAllowed);
        assertFalse(Application.gameSoundsAllowed);
        // Only gameSoundsAllowed changes here; backgroundMusicAllowed keeps its stored 0.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("gameSoundsAllowed", 1).commit();
        app.onCreate();
        assertTrue(Application.gameSoundsAllowed);
    }
}
