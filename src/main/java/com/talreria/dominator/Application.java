/*
 * Reads two audio preferences into static flags when the process starts, keeps the instance in a
 * static field, and hands the context to the SDK before initialising it. It then registers
 * lifecycle callbacks that drive app-wide audio. Music starts when an activity other than the
 * login or game screens resumes. When the last started activity stops, music stops and sound
 * effects are released.
 */
package com.talreria.dominator;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.talreria.dominator.activities.GamePlayActivity;
import com.talreria.dominator.activities.GamePracticeActivity;
import com.talreria.dominator.activities.LoginActivity;

import core.app.BaseApplication;

import app.model.ProfileResponse;
import app.util2.MusicPlayer;
import app.util2.SoundEffectPlayer;

import sdk.core.AppContextProvider;
import sdk.core.startup.SdkInitializer;

public class Application extends BaseApplication {

    /**
     * Read on every activity resume to decide whether background music may start; onCreate
     * overwrites it with the stored preference.
     */
    public static boolean backgroundMusicAllowed = true;
    public static boolean gameSoundsAllowed = false;
    public static ProfileResponse profile;

    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    public static Application instance;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Flags are stored as ints: 1 means allowed and any other value means off. A missing key
        // defaults to 1, so on first launch both flags come out true.
        int backGroundMusicFlag = preferences.getInt("backgroundMusicAllowed", 1);
        int gameSoundsFlag = preferences.getInt("gameSoundsAllowed", 1);
        if (backGroundMusicFlag == 1) {
            backgroundMusicAllowed = true;
        } else {
            backgroundMusicAllowed = false;
        }
        if (gameSoundsFlag == 1) {
            gameSoundsAllowed = true;
        } else {
            gameSoundsAllowed = false;
        }
        AppContextProvider.setContext(getApplicationContext());
        SdkInitializer.init(this);
        // Registration happens once per process, after the flags are loaded, so the first resumed
        // activity already sees the stored settings.
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {

        // Number of activities started but not yet stopped. For example, A starts (1), B starts
        // (2), A stops (1) and music keeps playing; B stops (0) and audio is shut down.
        public int startedCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Background music is not started on the login and game screens
            if (backgroundMusicAllowed && !MusicPlayer.isPlaying() && !(activity instanceof LoginActivity) && !(activity instanceof GamePlayActivity) && !(activity instanceof GamePracticeActivity)) {
                // The isPlaying check keeps moving between allowed screens from restarting a
                // track that is already playing.
                MusicPlayer.start(getApplicationContext());
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            // Zero means no activity of the app is in the started state, so audio resources are
            // released.
            if (startedCount == 0) {
                MusicPlayer.stop();
                SoundEffectPlayer.getInstance().release();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };
}
