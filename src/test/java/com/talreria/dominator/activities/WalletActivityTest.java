/*
 * Checks the wallet screen against the in-process server. Balances come from the cached profile,
 * and the offer and transaction lists are loaded after setup. The free-credits button claims a
 * one-time bonus on its first press; after that, each press runs a rewarded ad with a 15-second
 * countdown on the button. Snackbar text is read by looking up the Material snackbar view.
 */
package com.talreria.dominator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brain.puzzle.battle.R;
import com.talreria.dominator.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.model.ProfileResponse;
import app.util2.AppConstants;
import gameserver.GameServer;
import gameserver.Player;
import testsupport.Server;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static String snackbar(WalletActivity wallet) {
        TextView view = wallet.findViewById(com.google.android.material.R.id.snackbar_text);
        // Returns an empty string when no snackbar is showing, so a missing message fails the
        // equality check rather than throwing.
        return view == null ? "" : text(view);
    }

    @Test
    public void walletShowsBalancesOffersAndCompletedTransactionsAndOpensReferral() {
        Player player = Server.signedIn();
        GameServer server = Server.start();
        synchronized (server.state) {
            // The credit is made under the state lock because the server reads the same player
            // from its request threads.
            player.credit(40, true, "Battle won");
        }
        // The cached profile is rebuilt from the player's own server JSON, so the screen's first
        // balances already include the 40-diamond credit.
        Application.profile = server.gson.fromJson(player.profile(), ProfileResponse.class);
        HomeState.bannersOn(AppConstants.GAME_CODE_PRO);

        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        assertEquals(AppConstants.ADMOB_BANNER_ID, wallet.bannerAdView.getAdUnitId());
        assertEquals("Total diamonds: 40", text(wallet.walletBalanceText));
        // All 40 diamonds count towards the total while none of them is withdrawable.
        assertEquals("Withdrawable: 0", text(wallet.withdrawableLimitText));
        assertEquals("40", text(wallet.diamondsCountText));
        assertEquals("50", text(wallet.freeCoinsCountText));

        Server.waitFor(() -> wallet.offerAdapter.getCount() == 2 && wallet.transactionAdapter.getItemCount() == 1);
        // Robolectric lays out no rows until the list is measured and laid out, and the 1080 by
        // 1000 bounds leave room for the first row.
        wallet.transactionsRecyclerView.measure(0, 0);
        wallet.transactionsRecyclerView.layout(0, 0, 1080, 1000);
        // The timestamp has a two-digit day, a short month name, a four-digit year and a 12-hour
        // time with AM or PM.
        assertTrue(text(wallet.transactionsRecyclerView.getChildAt(0).findViewById(R.id.timestampTextView))
                .matches("\\d\\d [A-Z][a-z]{2} \\d{4}, \\d\\d:\\d\\d [AP]M"));
        // The page indicator has one page for each of the two offers.
        assertEquals(2, wallet.pageIndicator.getCount());
        assertEquals(View.VISIBLE, wallet.transactionsLayout.getVisibility());

        wallet.referralButton.performClick();
        assertEquals(ReferralActivity.class.getName(),
                shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void freeCreditsAreClaimedOnceThenEachPressGoesThroughTheAdWhoseCountdownStartsAfresh() {
        Player player = Server.signedIn();
        ActivityController<WalletActivity> controller = Robolectric.buildActivity(WalletActivity.class).setup();
        WalletActivity wallet = controller.get();

        wallet.buyDiamondsButton.performClick();
        // The first press claims the one-time bonus: the starting 50 plus 100 gives 150.
        Server.waitFor(() -> text(wallet.freeCoinsCountText).equals("150"));
        assertTrue(player.freeCreditsRedeemed);
        assertEquals("100 free credits added to your wallet", snackbar(wallet));

        // Now the rewarded ad: its countdown runs on the button, the top-up is paid, the lists reload.
        wallet.buyDiamondsButton.performClick();
        // Idling the main looper runs the posted work that shows the countdown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, wallet.timerLayout.getVisibility());
        // The button cannot be pressed while the countdown runs.
        assertFalse(wallet.buyDiamondsButton.isClickable());
        // The ad's top-up adds 50 more, 150 + 50 = 200, and records a second transaction.
        Server.waitFor(() -> text(wallet.freeCoinsCountText).equals("200") && wallet.transactionAdapter.getItemCount() == 2);
        assertEquals("50 free credits added to your wallet!", snackbar(wallet));

        // A countdown stopped by a pause leaves the next one starting from the full 15 s again.
        Server.waitFor(() -> text(wallet.timerText).equals("13"));
        controller.pause().resume();
        // The pause stops the countdown and makes the button pressable again.
        assertTrue(wallet.buyDiamondsButton.isClickable());
        wallet.buyDiamondsButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // At least 14 shows that the new countdown starts again from 15 instead of carrying on
        // from 13.
        assertTrue(Integer.parseInt(text(wallet.timerText)) >= 14);
        // The final pause leaves no countdown running when the test ends.
        controller.pause();
    }
}
