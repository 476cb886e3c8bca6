/*
 * Drives a three-step wizard in fragments: phone number entry, code verification for that number,
 * then redeeming a referral. Each step's callbacks are forwarded to one WizardListener, so the
 * host reacts to every step in one place. The number entered in step one is kept in input and
 * passed to step two, both when step two is built and later through applyInput. setInitialText
 * must be called before step one is created for its prefill to apply.
 */
package app.adapter.banner;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.gameplay.MobileVerificationFragment;
import app.gameplay.RedeemReferralFragment;

public class TabbedPagerAdapter extends FragmentPagerAdapter {
    /**
     * The pager shows three pages, the same number that getItem handles.
     */
    public static final int PAGE_COUNT = 3;
    public WizardListener listener;
    /**
     * Holds the last number confirmed in step one; step two's own confirmations do not overwrite
     * it.
     */
    public String input;
    public String initialText;
    /**
     * Each step field is replaced whenever getItem builds that page again, so it refers to the
     * most recently created fragment.
     */
    public MobileVerificationFragment stepOneFragment;
    public MobileVerificationFragment stepTwoFragment;
    public RedeemReferralFragment stepThreeFragment;

    public void setInitialText(String text) {
        initialText = text;
    }

    public TabbedPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Mode 0 is the number-entry step; step two uses mode 1 on the same fragment
                // class.
                stepOneFragment = new MobileVerificationFragment();
                stepOneFragment.setMode(0);
                stepOneFragment.setListener(new MobileVerificationFragment.MobileVerificationListener() {
                    @Override
                    public void onNumberEntered(String phone) {
                        // The number is stored before the listener is notified, so a listener that
                        // calls applyInput from onTextConfirmed passes the new number along.
                        input = phone;
                        if (listener != null) {
                            listener.onTextConfirmed(phone);
                        }
                    }

                    @Override
                    public void onVerify(String otp) {

                    }

                    @Override
                    public void onSkip() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }

                    @Override
                    public void next() {
                        if (listener != null) {
                            listener.onNext();
                        }
                    }

                    @Override
                    public void previous() {
                        if (listener != null) {
                            listener.onPrevious();
                        }
                    }
                });
                // A null or empty initial text leaves the field as the fragment sets it.
                if (initialText != null && !initialText.isEmpty()) {
                    stepOneFragment.setPhoneNumber(initialText);
                }
                return stepOneFragment;
            case 1:
                stepTwoFragment = new MobileVerificationFragment();
                // Takes whatever input holds when this page is built, which is null if no number
                // has been confirmed yet; applyInput sends the number again later.
                stepTwoFragment.setPhoneNumber(input);
                stepTwoFragment.setMode(1);
                stepTwoFragment.setListener(new MobileVerificationFragment.MobileVerificationListener() {
                    @Override
                    public void onNumberEntered(String phoneNumber) {
                        if (listener != null) {
                            listener.onTextConfirmed(phoneNumber);
                        }
                    }

                    @Override
                    public void onVerify(String otp) {
                        // The verification code reaches the host as onTextChanged.
                        if (listener != null) {
                            listener.onTextChanged(otp);
                        }
                    }

                    @Override
                    public void onSkip() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }

                    @Override
                    public void next() {
                        if (listener != null) {
                            listener.onNext();
                        }
                    }

                    @Override
                    public void previous() {
                        if (listener != null) {
                            listener.onPrevious();
                        }
                    }
                });
                return stepTwoFragment;
            case 2:
                stepThreeFragment = new RedeemReferralFragment();
                // The referral step reports only forward movement.
                stepThreeFragment.setListener(new RedeemReferralFragment.ReferralListener() {
                    @Override
                    public void next() {
                        if (listener != null) {
                            listener.onNext();
                        }
                    }
                });
                return stepThreeFragment;
        }
        // Only reached for positions outside 0 to 2.
        return null;
    }

    public void applyInput() {
        // Requires that getItem has already built step two; it shows that a code was sent to the
        // stored number.
        stepTwoFragment.showOtpSent(input);
    }

    public void setListener(WizardListener listener) {
        this.listener = listener;
    }

    /**
     * One callback set shared by all three steps: number confirmed, code entered, cancel, next and
     * previous.
     */
    public interface WizardListener {
        void onTextChanged(String text);
        void onTextConfirmed(String text);
        void onCancel();
        void onNext();
        void onPrevious();
    }
}
