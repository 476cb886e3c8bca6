/*
 * Drives the three-page phone verification flow. Page 0 takes the number, page 1 the sent code and
 * page 2 a referral code, with currentPage tracking which one is shown. The helpers type into a
 * page's views and tap its buttons. sendNumber also waits for the move to page 1, while submitCode
 * and redeem leave any waiting to the caller, because each test checks the outcome differently.
 * The PhoneAuthProvider used here exposes the last code it sent, which the tests read back to
 * submit the right code or pick a wrong one.
 */
package com.talreria.dominator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brain.puzzle.battle.R;
import com.google.firebase.auth.PhoneAuthProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import gameserver.Player;
import testsupport.Server;

@RunWith(RobolectricTestRunner.class)
public class VerificationActivityTest {

    @Before
    public void startServer() {
        // Each test starts the in-process server before signing a player in.
        Server.start();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void theSentCodeVerifiesThePhoneAndOpensTheReferralPage() {
        Player player = Server.signedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class).putExtra("phone_no", "9876543210");
        VerificationActivity activity = Robolectric.buildActivity(VerificationActivity.class, intent).setup().get();
        View number = activity.pagerAdapter.stepOneFragment.getView();
        assertEquals("9876543210", text(number, R.id.mnv_number_text_view));
        sendNumber(activity);
        View code = activity.pagerAdapter.stepTwoFragment.getView();
        // The ten digits typed are shown back with the +91 prefix added in front.
        assertEquals("Enter the code sent to +919876543210", text(code, R.id.mnv_message));
        TextView label = code.findViewById(R.id.mnv_number_label); // "Verification code" reads in full
        // The label's measured text width must fit inside the view's width less its left and right
        // padding, so the label is not cut off.
        assertTrue(label.getPaint().measureText(label.getText().toString()) <= label.getWidth() - label.getTotalPaddingLeft() - label.getTotalPaddingRight());
        code.findViewById(R.id.mnv_edit_number).performClick();
        // The edit link returns to page 0, so the number has to be sent again before a code can be
        // entered.
        assertEquals(0, activity.currentPage);
        sendNumber(activity);
        String first = PhoneAuthProvider.getLastSentCode();
        code.findViewById(R.id.resend_otp).performClick();
        // Resending makes a new code; waiting until it differs from the first ensures the code
        // submitted next is the new one.
        Server.waitFor(() -> !first.equals(PhoneAuthProvider.getLastSentCode()));
        submitCode(activity, PhoneAuthProvider.getLastSentCode());
        Server.waitFor(() -> activity.currentPage == 2);
        // The server stores the number with its prefix.
        assertEquals("+919876543210", player.phone);
    }

    @Test
    public void aNumberGivenWithItsPrefixShowsOnlyItsDigits() {
        Server.signedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class).putExtra("phone_no", "+919876543210");
        VerificationActivity activity = Robolectric.buildActivity(VerificationActivity.class, intent).setup().get();
        // A number given with its +91 prefix is shown as just the ten digits.
        assertEquals("9876543210", text(activity.pagerAdapter.stepOneFragment.getView(), R.id.mnv_number_text_view));
    }

    @Test
    public void aReferralCodeIsRedeemedOnTheServerThenHomeOpens() {
        Player friend = Server.signedIn();
        Player player = Server.signedIn();
        VerificationActivity activity = Robolectric.buildActivity(VerificationActivity.class).setup().get();
        // Skipping on page 0 jumps straight to the referral page, 2, passing over the code page.
        activity.pagerAdapter.stepOneFragment.getView().findViewById(R.id.skip_button).performClick();
        assertEquals(2, activity.currentPage);
        redeem(activity, friend.referralKey);
        Server.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Referral code redeemed: 10 free credits added", ShadowToast.getTextOfLatestToast());
        assertEquals(friend.referralKey, player.referredBy);
        // The 10 credits named in the toast on top of the starting 50 give 60.
        assertEquals(60, player.freeCredits);
    }

    @Test
    public void earlyOrWrongCodesAndUnknownReferralCodesAreRefused() {
        Player player = Server.signedIn();
        VerificationActivity activity = Robolectric.buildActivity(VerificationActivity.class).setup().get();
        String failed = activity.getString(R.string.error_phone_number_verification);
        // A code submitted before any number has been sent is refused with the verification error.
        submitCode(activity, "123456");
        assertEquals(failed, ShadowToast.getTextOfLatestToast());

        ((TextView) activity.pagerAdapter.stepOneFragment.getView().findViewById(R.id.mnv_number_text_view)).setText("9876500000");
        sendNumber(activity);
        ShadowToast.reset();
        // Picks a code that differs from the one actually sent: "111111" if the sent code is
        // "000000", otherwise "000000".
        submitCode(activity, PhoneAuthProvider.getLastSentCode().equals("000000") ? "111111" : "000000");
        Server.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the flow stays on the code page and the player's phone remains unset.
        assertEquals(1, activity.currentPage);
        assertNull(player.phone);

        activity.pagerAdapter.stepTwoFragment.getView().findViewById(R.id.skip_button).performClick();
        redeem(activity, "NO-SUCH-CODE");
        Server.waitFor(() -> "Invalid referral code".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown referral code starts no activity, so there is no next intent.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Skipping on the referral page still opens home.
        activity.pagerAdapter.stepThreeFragment.getView().findViewById(R.id.skip_button).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static void sendNumber(VerificationActivity activity) {
        activity.pagerAdapter.stepOneFragment.getView().findViewById(R.id.mnv_next_button).performClick();
        Server.waitFor(() -> activity.currentPage == 1);
    }

    private static void submitCode(VerificationActivity activity, String code) {
        View page = activity.pagerAdapter.stepTwoFragment.getView();
        ((TextView) page.findViewById(R.id.mnv_number_text_view)).setText(code);
        page.findViewById(R.id.mnv_next_button).performClick();
    }

    private static void redeem(VerificationActivity activity, String code) {
        View page = activity.pagerAdapter.stepThreeFragment.getView();
        ((TextView) page.findViewById(R.id.referral_code_edit_text)).setText(code);
        page.findViewById(R.id.redeem_button).performClick();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
