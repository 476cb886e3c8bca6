/*
 * Checks that opening the home screen sends the current messaging token to the server and
 * subscribes to the USERS topic.
 */
package com.talreria.dominator.activities;

import static org.junit.Assert.assertTrue;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gameserver.Player;
import testsupport.Server;

@RunWith(RobolectricTestRunner.class)
public class TokenRegistrationTest {

    @Test
    public void homeSendsTheMessagingTokenToTheServerAndSubscribesToTheUsersTopic() {
        Player player = Server.signedIn();
        Robolectric.buildActivity(HomeActivity.class).setup();
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // The token is sent asynchronously, so the test polls the server-side player record until
        // it holds the same token.
        Server.waitFor(() -> token.equals(player.fcmToken));
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("USERS"));
    }
}
