/*
 * Hosts the settings screen: two switches that turn background music and game sounds on or off,
 * menu rows that open policy links, the store page or a feedback email, a toolbar whose back
 * button closes the screen, and an optional banner ad. Each switch listener updates a static flag
 * on Application and writes the same flag as 1 or 0 to default SharedPreferences. onCreate
 * attaches the listeners before restoring the saved switch states, so the restore runs the same
 * code path as a user toggle. The banner frame must be looked up before loadBannerAd runs, because
 * the ad view is added to it.
 */
package com.talreria.dominator.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;

import app.base.BaseRewardActivity;
import app.util2.AppConstants;
import app.util2.AppUtils;
import app.util2.ComponentLists;
import app.util2.CrashLogger;
import app.util2.MusicPlayer;
import app.util2.SoundEffectPlayer;

import com.brain.puzzle.battle.R;
import com.talreria.dominator.Application;
import com.talreria.dominator.custom.views.SimpleToolBar;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Objects;

public class SettingsActivity extends BaseRewardActivity  implements View.OnClickListener{


    public LinearLayout menuItem1, menuItem2, menuItem3, menuItem4, menuItem5, menuItem6,menuItem7;
    public Switch musicSwitch, soundsSwitch;
    public SimpleToolBar toolbar;
    public AdView adView;
    public FrameLayout bannerFrame;

    /**
     *load banner ad according to settings
     */
    private void loadBannerAd(){
        // Any exception while building or loading the banner is logged through CrashLogger and the
        // screen carries on without an ad.
        try {
            // the banner is shown only when the settings entry exists and is enabled
            if(ComponentLists.appConfig==null || ComponentLists.appConfig.getBannerAdsScreen()==null ||
                    !ComponentLists.appConfig.getBannerAdsScreen().containsKey(AppConstants.GAME_CODE_SET)
                    || ComponentLists.appConfig.getBannerAdsScreen().get(AppConstants.GAME_CODE_SET) == null
                    || Objects.requireNonNull(ComponentLists.appConfig.getBannerAdsScreen().get(AppConstants.GAME_CODE_SET)).section == 0){
                // The banner is shown only when the settings entry exists and its section value is
                // not 0.
                return;
            }
            // getAdSize comes from the base class; a null size skips the banner entirely, leaving
            // the frame empty.
            AdSize adSize = getAdSize();
            if(adSize!=null) {
                // Request for Ads
                AdRequest adRequest = new AdRequest.Builder().build();
                // Set the adSize and adUnitId for the AdView.
                adView = new AdView(this);
                // AppConstants.TRUE_FLAG picks between the live and the test banner unit id.
                adView.setAdUnitId(AppConstants.TRUE_FLAG ?
                        AppConstants.ADMOB_BANNER_ID :
                        AppConstants.TEST_ADMOB_BANNER_ID);
                adView.setAdSize(adSize);

                // Add the AdView to the view hierarchy.
                bannerFrame.addView(adView);

                // Start loading the ad.
                adView.loadAd(adRequest);
            }
        }
        catch(Exception e){
            CrashLogger.logException(e);
        }
    }
    @Override
    public void onClick(View v) {

        // Every click plays the click sound first; an id that matches no branch (menu_item_7 here)
        // does nothing more.
        SoundEffectPlayer.playClick();
        if(v.getId() == R.id.menu_item_1){
            // These branches read ComponentLists.appConfig without a null check, so the config
            // must already be loaded when a menu row is tapped.
            AppUtils.openUrl(this,ComponentLists.appConfig.getPrivacyPolicyUrl());
        }
        else if(v.getId() == R.id.menu_item_2){
            AppUtils.openUrl(this,ComponentLists.appConfig.getTncUrl());
        }
        else if(v.getId() == R.id.menu_item_3){
            AppUtils.openUrl(this,ComponentLists.appConfig.getReferralPolicyUrl());
        }
        else if(v.getId() == R.id.menu_item_4 || v.getId() == R.id.menu_item_5){
            // Rows 4 and 5 share one action and both open the store page.
            AppUtils.openPlayStore(this);
        }
        else if(v.getId() == R.id.menu_item_6){
            // The feedback email goes to the configured support address with the subject "Report a
            // Bug".
            AppUtils.sendFeedbackEmail(this,ComponentLists.appConfig.getSupportEmail(),"Report a Bug");
        }

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView( R.layout.activity_settings);

        menuItem1 = findViewById(R.id.menu_item_1);
        menuItem1 = findViewById(R.id.menu_item_1);
        menuItem2 = findViewById(R.id.menu_item_2);
        menuItem3 = findViewById(R.id.menu_item_3);
        menuItem4 = findViewById(R.id.menu_item_4);
        menuItem5 = findViewById(R.id.menu_item_5);
        menuItem6 = findViewById(R.id.menu_item_6);
        menuItem7 = findViewById(R.id.menu_item_7);

        // switch for music
        musicSwitch = findViewById(R.id.gameMusicSwitch);
        // Music is stopped or started right away, so the change is heard before the screen closes.
        musicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked){
                    MusicPlayer.stop();
                }
                else{
                    MusicPlayer.start(SettingsActivity.this.getApplicationContext());
                }
                // The static flag lets other screens see the choice without reading preferences;
                // the stored int under the same key is what onCreate reads back.
                Application.backgroundMusicAllowed = isChecked;
                SharedPreferences prefs =
                        PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("backgroundMusicAllowed",
                        Application.backgroundMusicAllowed ?
                                1 :
                                0); // Storing integer
                editor.apply();
                // Commit to storage
            }
        });
        // switch for game sounds
        soundsSwitch = findViewById(R.id.gameSoundsSwitch);
        // The branch below reads the flag before it is overwritten, so it acts on the previous
        // state: sounds that were allowed release the ad manager, sounds that were not allowed
        // initialise it.
        soundsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(Application.gameSoundsAllowed){
                    SettingsActivity.this.releaseAdManager();
                }
                else{
                    SettingsActivity.this.initAdManager();
                }
                Application.gameSoundsAllowed = isChecked;
                SharedPreferences prefs =
                        PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("gameSoundsAllowed",
                        Application.gameSoundsAllowed ?
                                1 :
                                0); // Storing integer
                editor.apply();
                // Commit to storage
            }
        });

        // Both keys default to 1, so with nothing stored music and sounds start switched on.
        SharedPreferences prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The listeners are already attached, so a setChecked that changes the switch state runs
        // them, which also starts or stops music and rewrites the stored value.
        if(prefs.getInt("backgroundMusicAllowed", 1) == 1){
            musicSwitch.setChecked(true);
        }
        else{
            musicSwitch.setChecked(false);
        }
        if(prefs.getInt("gameSoundsAllowed", 1) == 1){
            soundsSwitch.setChecked(true);
        }
        else{
            soundsSwitch.setChecked(false);
        }
        menuItem1.setOnClickListener(this);
        menuItem2.setOnClickListener(this);
        menuItem3.setOnClickListener(this);
        menuItem4.setOnClickListener(this);
        menuItem5.setOnClickListener(this);
        menuItem6.setOnClickListener(this);
        menuItem7.setOnClickListener(this);

        // Assigned before loadBannerAd is called below, which adds the AdView to this frame.
        this.bannerFrame = findViewById(R.id.adaptive_banner_frame_top);
        //toolbar
        this.toolbar = findViewById(R.id.toolbar);
        // The right toolbar action is left empty, so only the back button does anything.
        toolbar.setup(getResources().getString(R.string.settings), new SimpleToolBar.ToolBarListener() {
            @Override
            public void onBackClick() {
                SoundEffectPlayer.playClick();
                SettingsActivity.this.finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        // Loads the banner only after every view is bound and the listeners are attached.
        this.loadBannerAd();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Reports this screen to Firebase Analytics under the name "SettingsActivity".
        mFirebaseAnalytics.setCurrentScreen(this, "SettingsActivity", null /* class override */);
    }
}
