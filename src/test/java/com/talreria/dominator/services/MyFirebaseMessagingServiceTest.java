/*
 * Drives MyFirebaseMessagingService under Robolectric with data payloads, then checks the
 * notification it posts and where a tap on it leads. push builds the messaging intent, starts the
 * service and runs the main looper through Server.waitFor until a notification with the given
 * title shows up. tap takes the intent saved in that notification's PendingIntent. The tests hand
 * that intent to HomeActivity, either at creation or through newIntent on a running activity. Then
 * they read the next started activity, the selected tab or the latest dialog. Server.signedIn, or
 * a null Application.profile, sets whether the tap must target HomeActivity or LoginActivity.
 */
package com.talreria.dominator.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.Gson;
import com.talreria.dominator.Application;
import com.talreria.dominator.activities.HomeActivity;
import com.talreria.dominator.activities.LoginActivity;
import com.talreria.dominator.activities.ProfileActivity;
import com.talreria.dominator.activities.ReferralActivity;
import com.talreria.dominator.activities.WalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import app.model.PushNotification;
import app.ui.dialog.ChallengeRequestDialog;
import gameserver.BattleRoutes;
import gameserver.Player;
import testsupport.Server;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /** Delivers a data payload as the messaging stand-in does and returns the notification posted for it. */
    private static Notification push(String title, String... keyValues) {
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        // The body is wrapped in bold tags so the first test can check that the posted text is
        // plain "Top up body". Channel "offers" must come back with the "com.brain.puzzle.battle."
        // prefix.
        message.putExtra("title", title).putExtra("body", "<b>" + title + "</b> body").putExtra("channel_id", "offers");
        // keyValues alternate key and value, so ("type", "6", "icon", url) sets two extras. An odd
        // count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            message.putExtra(keyValues[i], keyValues[i + 1]);
        }
        // Flags 0 and start id 1; the message reaches the service as its start intent.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification[] posted = new Notification[1];
        // The notification may be posted only after main-looper work, so the search repeats.
        // Matching on the title keeps notifications from earlier pushes in the same test from
        // being returned.
        Server.waitFor(() -> {
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                    posted[0] = n;
                }
            }
            return posted[0] != null;
        });
        return posted[0];
    }

    private static Intent tap(Notification notification) {
        // The saved intent is the one the PendingIntent was built with, so a tap can be inspected
        // and replayed without being sent.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void pushPostsItsNotificationAndTheTapOpensHomeWhichActsOnTheType() {
        Server.signedIn();
        Notification n = push("Top up", "type", "6", "icon", imageFile());
        assertEquals("Top up body", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("com.brain.puzzle.battle.offers", n.getChannelId());
        assertNotNull(n.getLargeIcon());
        Intent tapped = tap(n);
        assertEquals(HomeActivity.class.getName(), tapped.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tapped).setup().get();
        // The type is acted on at creation: type "6" starts WalletActivity.
        assertEquals(WalletActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachTypeTappedWhileHomeIsOpenGoesWhereItSays() {
        Player me = Server.signedIn();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Drops what setup started, so getNextStartedActivity later returns only what a tap
        // starts.
        shadowOf(home.get()).clearNextStartedActivities();
        // Pairs of type and the activity its tap must start: 4 starts Referral, 9 starts Profile,
        // 6 starts Wallet.
        String[][] cases = {{"4", ReferralActivity.class.getName()}, {"9", ProfileActivity.class.getName()}, {"6", WalletActivity.class.getName()}};
        for (String[] c : cases) {
            home.newIntent(tap(push("type " + c[0], "type", c[0])));
            assertEquals(c[1], shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        }
        home.newIntent(tap(push("web", "type", "2", "data_url", "https://site.example/news")));
        assertEquals("https://site.example/news", shadowOf(home.get()).getNextStartedActivity().getDataString());
        home.newIntent(tap(push("tournaments", "type", "8")));
        // Type 8 starts no activity; it selects tab 2, which may happen only after looper work.
        Server.waitFor(() -> home.get().tabLayout.getSelectedTabPosition() == 2);
        Player rival;
        // Locked like Server.signedIn locks it; the rival's names carry me.id so they don't clash
        // with other players.
        synchronized (Server.start().state) {
            rival = Server.start().state.newPlayer("rival" + me.id, "rival" + me.id + "@example.test");
        }
        // The table id from the invite travels inside other_info JSON with lobby H2H, and the tap
        // must end in a ChallengeRequestDialog.
        String table = BattleRoutes.invite(rival, me, "L1");
        home.newIntent(tap(push("challenge", "type", "1", "other_info", "{\"table_id\":\"" + table + "\",\"lobby\":\"H2H\"}")));
        Server.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChallengeRequestDialog);
    }

    @Test
    public void largeIconAloneIsLoadedSignedOutTapOpensLoginAndSummarySetsPriorityBeforeO() {
        // A null profile makes the tap target LoginActivity instead of HomeActivity.
        Application.profile = null;
        Notification n = push("signed out", "type", "4", "large_icon", imageFile());
        assertNotNull(n.getLargeIcon());
        Intent tapped = tap(n);
        assertEquals(LoginActivity.class.getName(), tapped.getComponent().getClassName());
        // The whole payload rides along as JSON, so its type "4" is still there after login.
        assertEquals("4", new Gson().fromJson(tapped.getStringExtra("notification_object"), PushNotification.class).type);
        assertTrue(tapped.getBooleanExtra("is_notification", false));
        int sdk = Build.VERSION.SDK_INT;
        // Lowered to API 25, before notification channels, where a "summary" payload must give
        // PRIORITY_MAX; finally restores the real level for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            assertEquals(Notification.PRIORITY_MAX, push("urgent", "summary", "urgent").priority);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** A push image as a file URL (a 1x1 PNG). */
    private static String imageFile() {
        try {
            // A fixed name, so each call overwrites the same file.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "push.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(Base64.getDecoder().decode(
                        "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
            }
            return "file://" + file.getAbsolutePath();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
