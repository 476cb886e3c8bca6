/*
 * Runs GameInfoActivity under Robolectric against the test server for a given game code. open
 * waits until the activity has its price, and payAndStart clicks Practice and then Pay in the fee
 * dialog. It then returns whatever activity the screen started next, or null when only a toast
 * came back. The three cases cover a paid practice start and a free tutorial start, a refusal for
 * too few free credits, and a pay that fails because the server no longer has the session and so
 * sends the app to login.
 */
package com.talreria.dominator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brain.puzzle.battle.R;
import com.talreria.dominator.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.adapter.banner.HowToPlayPagerAdapter;
import app.util2.ComponentLists;
import gameserver.Player;
import testsupport.Server;

@RunWith(RobolectricTestRunner.class)
public class GameInfoActivityTest {

    static GameInfoActivity open(String gameType) {
        // The fee list is a shared static cache, so clearing it keeps what this screen shows from
        // depending on an earlier test having filled it.
        ComponentLists.practiceFees = null;
        GameInfoActivity activity = Robolectric.buildActivity(GameInfoActivity.class,
                new Intent().putExtra("gameType", gameType)).setup().get();
        // The fee text assertions read the screen only after this point, once price has arrived.
        Server.waitFor(() -> activity.price != null);
        return activity;
    }

    /** Practice: the fee dialog's Pay, the server's deduction, then GamePracticeActivity's start intent. */
    static Intent payAndStart(GameInfoActivity activity) {
        activity.findViewById(R.id.practiceButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonPay).performClick();
        // Either outcome ends the wait. A refusal starts no activity, so getNextStartedActivity
        // then returns null, which the refusal test asserts.
        Server.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsHowToPlayAndFeePracticePaysAndHowToPlayStartsTheTutorial() {
        // The signed-in player starts with 50 free credits, and the 5-credit practice fee leaves
        // 45.
        Player player = Server.signedIn();
        GameInfoActivity activity = open("OP");
        assertEquals("Operations", ((TextView) activity.findViewById(R.id.gameTitleText)).getText().toString());
        assertEquals("Practice fee: 5 free credits", ((TextView) activity.findViewById(R.id.practiceFeeText)).getText().toString());
        assertEquals(R.drawable.how_to_play_operations, (int) ((HowToPlayPagerAdapter) activity.howToPlayPager.getAdapter()).images.get(0));

        Intent practice = payAndStart(activity);
        assertEquals(GamePracticeActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals("OP", practice.getStringExtra("gameType"));
        // Paid practice starts in mode 0 with a 60-second game, while the tutorial below uses mode
        // 2.
        assertEquals(0, practice.getIntExtra("mode", -1));
        assertEquals(60, practice.getIntExtra("gamePlayTime", -1));
        assertEquals(45, player.freeCredits);

        activity.findViewById(R.id.howToPlayButton).performClick();
        Intent tutorial = shadowOf(activity).getNextStartedActivity();
        // The tutorial path charges nothing, so the balance stays at the 45 left after the
        // practice fee.
        assertEquals(2, tutorial.getIntExtra("mode", -1));
        assertEquals(45, player.freeCredits);
    }

    @Test
    public void theServerRefusesPracticeWhenFreeCreditsAreShort() {
        Player player = Server.signedIn();
        // A balance of 3 is below the 5-credit practice fee, so the server refuses and the balance
        // must stay unchanged.
        player.freeCredits = 3;
        assertNull(payAndStart(open("HL")));
        assertEquals("Not enough free credits to practice.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, player.freeCredits);
    }

    @Test
    public void aPayAfterTheSessionEndedSignsOut() {
        Server.signedIn();
        GameInfoActivity activity = open("HL");
        // The session table is cleared under the state object's lock. The cookie the app still
        // holds then matches no session when Pay is sent.
        synchronized (Server.start().state) {
            Server.start().state.sessions.clear();
        }
        // Instead of the practice screen, the next started activity is the login screen, and the
        // cached profile is dropped.
        assertEquals(LoginActivity.class.getName(), payAndStart(activity).getComponent().getClassName());
        assertNull(Application.profile);
    }
}
