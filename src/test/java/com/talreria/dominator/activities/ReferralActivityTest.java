/*
 * Checks that the referral screen shows the signed-in player's key and that each of its three
 * actions starts the expected intent: a multi-item send addressed to one messaging app's package,
 * a system chooser wrapping a plain share, and a view of the referral policy page.
 */
package com.talreria.dominator.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import gameserver.Player;
import testsupport.Server;

@RunWith(RobolectricTestRunner.class)
public class ReferralActivityTest {

    @Test
    public void referralShowsTheCodeAndSharesItThroughWhatsAppAndTheChooser() {
        Player player = Server.signedIn();
        HomeState.load();
        // The invite text expected in both share intents; it embeds the player's key, so it
        // differs for each test player.
        String invite = "Join me on Brain Battle with my code " + player.referralKey
                + ": https://play.google.com/store/apps/details?id=com.brain.puzzle.battle";

        ReferralActivity referral = Robolectric.buildActivity(ReferralActivity.class).setup().get();
        assertEquals(player.referralKey, referral.referralCode.getText().toString());
        assertEquals("Invite your friends: you earn free credits for each one who joins with your code.",
                referral.referralMessage.getText().toString());
        ShadowActivity shadow = shadowOf(referral);

        referral.whatsAppButton.performClick();
        Intent whatsApp = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, whatsApp.getAction());
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals(invite, whatsApp.getStringExtra(Intent.EXTRA_TEXT));
        // Besides the text, the multi-item send carries exactly two attached streams.
        assertEquals(2, whatsApp.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        referral.shareOthersButton.performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent under EXTRA_INTENT, so the text is read from
        // that inner intent.
        assertEquals(invite, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        referral.policyText.performClick();
        assertEquals("https://app.example/referral-policy/", shadow.getNextStartedActivity().getDataString());
    }
}
