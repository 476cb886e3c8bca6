/*
 * Shows the user's referral code and message and lets them share an invite in two ways. One is a
 * share to a single fixed app that attaches an invite image and a copy of the installed APK. The
 * other is a plain-text chooser share. Both build their text from the referral template in
 * ComponentLists.appConfig, replacing %link with the app URL and %code with the user's referral
 * key. Session loading follows the same order as the profile screen: load with setUserDetails when
 * not ready, then call populateReferral. The shared files are written under the files directory in
 * "app-share" and handed out as FileProvider content URIs that use the file_provider_auth
 * authority.
 */
package com.talreria.dominator.activities;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.base.BaseRewardActivity;
import app.battle.game.loader.DataLoader;
import app.model.ProfileResponse;
import app.util2.AppUtils;
import app.util2.ComponentLists;
import app.util2.SoundEffectPlayer;

import com.brain.puzzle.battle.R;
import com.talreria.dominator.Application;
import com.talreria.dominator.custom.views.SimpleToolBar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * One onClick method serves the share button, the other-apps icon and the policy link, and tells
 * them apart by view id.
 */
public class ReferralActivity extends BaseRewardActivity implements View.OnClickListener {

    public SimpleToolBar toolBar;
    public ImageView referralImage;
    public ImageView shareOthersButton;
    public TextView referralMessage;
    public TextView referralCode;
    public TextView policyText;
    public LinearLayout whatsAppButton;
    public ProfileResponse user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);

        toolBar = findViewById(R.id.toolbar);
        referralImage = findViewById(R.id.referral_image_view);
        referralMessage = findViewById(R.id.referral_message);
        referralCode = findViewById(R.id.referral_code_text_view);
        whatsAppButton = findViewById(R.id.share_whats_aap_layout);
        shareOthersButton = findViewById(R.id.iv_share_others);
        policyText = findViewById(R.id.referral_policy_text_view);

        whatsAppButton.setOnClickListener(this);
        shareOthersButton.setOnClickListener(this);
        policyText.setOnClickListener(this);

        toolBar.setup(getResources().getString(R.string.refer_n_earn_title), new SimpleToolBar.ToolBarListener() {
            @Override
            public void onBackClick() {
                SoundEffectPlayer.playClick();
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "ReferralActivity", null);
        if (!isSessionReady()) {
            showProgress(getResources().getString(R.string.please_wait));
            setUserDetails(new DataLoader.ConnectionListener() {
                @Override
                public void onConnectionResult(int status) {
                    // A negative status signs the user out. Any other value fills the screen and
                    // hides the progress.
                    if (status < 0) {
                        AppUtils.signOut(ReferralActivity.this);
                    } else {
                        refreshReferral(ReferralActivity.this);
                        dismissProgress();
                    }
                }
            });
        } else {
            populateReferral();
        }
    }

    private void populateReferral() {
        // Requires Application.profile and its userDetails to be loaded, which both branches of
        // onCreate ensure before calling this.
        user = Application.profile;
        referralCode.setText(user.userDetails.getReferralKey());
        // The layout's default message stays unless appConfig supplies non-empty text.
        if (ComponentLists.appConfig != null && !TextUtils.isEmpty(ComponentLists.appConfig.getReferralScreenText())) {
            referralMessage.setText(ComponentLists.appConfig.getReferralScreenText());
        }
    }

    public static void refreshReferral(ReferralActivity activity) {
        activity.populateReferral();
    }

    /**
     * Finds the path of the app's own installed APK through its launcher activity, then copies it
     * in 1024-byte chunks to app-share as "Install <app_name>.apk", overwriting any earlier copy.
     * It returns the content URI for that copy. It returns null when no launcher activity resolves
     * or when an IOException occurs.
     */
    private Uri prepareApkUri() {
        File imagePath = new File(getFilesDir(), "app-share");
        if (!imagePath.exists()) {
            imagePath.mkdirs();
        }
        String appName = String.format("Install %s.apk", getResources().getString(R.string.app_name));
        Intent mainIntent = new Intent().setPackage(getPackageName()).addCategory(Intent.CATEGORY_LAUNCHER);
        ResolveInfo resolveInfo = getPackageManager().resolveActivity(mainIntent, 0);
        if (resolveInfo != null) {
            File apk = new File(resolveInfo.activityInfo.applicationInfo.publicSourceDir);
            try {
                File destFile = new File(imagePath + "/" + appName);
                try (FileInputStream in = new FileInputStream(apk);
                     FileOutputStream out = new FileOutputStream(destFile)) {
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at the end of the stream, which ends the loop.
                    while ((len = in.read(buf)) > 0) {
                        // Write bytes to the destination
                        out.write(buf, 0, len);
                    }
                }

                return FileProvider.getUriForFile(this,
                        getResources().getString(R.string.file_provider_auth),
                        destFile);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Takes the bitmap of the invite drawable, which must be a BitmapDrawable or the cast fails.
     * It writes the bitmap as a quality-100 JPEG to shareAppImage.jpg, replacing any earlier file.
     * It returns the content URI, or null on an IOException.
     */
    private Uri prepareShareImageUri() {
        File imagePath = new File(getFilesDir(), "app-share");
        Bitmap bitmap = ((BitmapDrawable) this.getResources().getDrawable(R.drawable.invite)).getBitmap();
        if (!imagePath.exists()) {
            imagePath.mkdirs();
        }

        try {
            File imageFile = new File(imagePath, "shareAppImage.jpg");
            FileOutputStream out = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();

            // Content URI for sharing
            return FileProvider.getUriForFile(
                    this,
                    getResources().getString(R.string.file_provider_auth),
                    imageFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The checks run in order: config, then the image, then the APK. Each failed check shows its
     * own message and stops, so nothing is sent unless both files exist.
     */
    private void shareViaWhatsApp() {
        if (ComponentLists.appConfig == null) {
            Toast.makeText(this, getResources().getString(R.string.error_app_details), Toast.LENGTH_LONG)
                    .show();
            return;
        }
        Uri imageUri = prepareShareImageUri();
        Uri apkUri = prepareApkUri();

        if (imageUri == null) {
            Toast.makeText(this, getResources().getString(R.string.refer_n_earn_share_error_1), Toast.LENGTH_LONG)
                    .show();
            return;
        }
        if (apkUri == null) {
            Toast.makeText(this, getResources().getString(R.string.refer_n_earn_share_error_2), Toast.LENGTH_LONG)
                    .show();
            return;
        }

        ArrayList<Uri> imageUris = new ArrayList<>();
        imageUris.add(imageUri);
        imageUris.add(apkUri);

        String link = ComponentLists.appConfig.getAppUrl();
        String code = Application.profile.userDetails.getReferralKey();
        String subject = ComponentLists.appConfig.getReferralTextHeader();
        String text = ComponentLists.appConfig.getReferralText() != null ? ComponentLists.appConfig.getReferralText() : "";
        // String.replace swaps every occurrence. For example, "Use %code at %link" becomes the
        // text with the user's referral key and the configured app URL put in place.
        if (text.contains("%link")) text = text.replace("%link", link);
        if (text.contains("%code")) text = text.replace("%code", code);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.setType("*/*");

        // Limiting the share to this one package means no chooser appears. If that package is not
        // installed, startActivity throws and the catch below shows an error instead.
        shareIntent.setPackage("com.whatsapp");
        // This flag lets the receiving app read the content URIs, because the files are private to
        // this app.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(shareIntent);
        } catch (Throwable thr) {
            Toast.makeText(this, getResources().getString(R.string.refer_n_earn_share_error_3), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Shares only text, with no attachments. Unlike the other share path, it builds no files and
     * does not catch errors from startActivity.
     */
    private void shareViaChooser() {
        if (ComponentLists.appConfig == null) {
            Toast.makeText(this, getResources().getString(R.string.error_app_details), Toast.LENGTH_LONG)
                    .show();
            return;
        }

        String link = ComponentLists.appConfig.getAppUrl();
        String code = Application.profile.userDetails.getReferralKey();
        String subject = ComponentLists.appConfig.getReferralTextHeader();
        String text = ComponentLists.appConfig.getReferralText() != null ? ComponentLists.appConfig.getReferralText() : "";
        if (text.contains("%link")) text = text.replace("%link", link);
        if (text.contains("%code")) text = text.replace("%code", code);

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, text);
        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        share.setType("text/plain");
        startActivity(Intent.createChooser(share, "Invite a friend"));
    }

    @Override
    public void onClick(View view) {
        SoundEffectPlayer.playClick();
        // Each share click logs a SHARE event with a method value that names the path, and then
        // the share runs.
        if (view.getId() == R.id.share_whats_aap_layout) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "app_link");
            params.putString(FirebaseAnalytics.Param.METHOD, "whatsapp");
            FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SHARE, params);
            shareViaWhatsApp();
        } else if (view.getId() == R.id.iv_share_others) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "app_link");
            params.putString(FirebaseAnalytics.Param.METHOD, "others");
            FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SHARE, params);
            shareViaChooser();
        } else if (view.getId() == R.id.referral_policy_text_view) {
            // The policy link does nothing unless the config is loaded and gives a non-empty URL.
            if (ComponentLists.appConfig == null || TextUtils.isEmpty(ComponentLists.appConfig.getReferralPolicyUrl()))
                return;
            AppUtils.openUrl(this, ComponentLists.appConfig.getReferralPolicyUrl());
        }
    }
}
