/*
 * Drives a two-step phone verification screen that reuses the same widgets for both steps. In
 * number mode, the label and input hold a prefix and a number that are joined and handed to the
 * listener. In OTP mode, the same input holds the code passed to onVerify. The host sets the mode,
 * phone number and listener, then switches steps through showNumberMode, showOtpMode and
 * showOtpSent. A java.util.Timer-driven CountdownTask shares secondsLeft with the fragment to lock
 * the resend button until the countdown ends, and onPause tears that timer down; two Retrofit
 * calls post JSON requests and report back through the listener.
 */
package app.gameplay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brain.puzzle.battle.R;
import com.talreria.dominator.Application;
import com.google.gson.Gson;

import app.lobby.OtpVerification;
import app.lobby.PhoneRequest;
import app.model.response.ActionResponse;
import app.battle.network.ApiClient;
import app.battle.network.ApiService;
import app.util2.AppUtils;
import app.util2.CrashLogger;
import app.util2.SoundEffectPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class MobileVerificationFragment extends Fragment {

    /**
     * Values for mode. onCreateView reads mode to pick which step to lay out, so setMode must run
     * before the view is created to affect the first screen.
     */
    public static final int MODE_NUMBER = 0;
    public static final int MODE_OTP = 1;
    public Context context;
    public TextView headerText;
    public TextView messageText;
    public TextView editNumberText;
    public TextView resendButton;
    public EditText numberLabelInput;
    public EditText numberInput;
    public LinearLayout footer;
    public FrameLayout nextButton;
    public FrameLayout timerLayout;
    public ProgressBar timerProgressBar;
    public TextView timerText;
    public TextView skipButton;
    public MobileVerificationListener listener;
    /**
     * Full number, including whatever prefix came from numberLabelInput; showNumberMode and
     * showOtpMode strip its first three characters when displaying it.
     */
    public String phoneNumber;
    public int mode = 0;

    /**
     * Seconds the countdown still shows. It is written by startCountdown, resend clicks and
     * TickRunnable, and read by CountdownTask on the timer thread to decide when to finish. It
     * starts at 29 for the first showOtpSent and is set to 90 on each resend click.
     */
    public int secondsLeft = 29;
    /**
     * Non-null only while a countdown is scheduled; startCountdown checks this so it never
     * schedules a second task on top of a running one.
     */
    public Timer countdownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                   ViewGroup container,
                   Bundle savedInstanceState) {
        context = getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_mobile_verification, container, false);

        headerText = view.findViewById(R.id.mnv_header);
        messageText = view.findViewById(R.id.mnv_message);
        editNumberText = view.findViewById(R.id.mnv_edit_number);
        resendButton = view.findViewById(R.id.resend_otp);
        numberLabelInput = view.findViewById(R.id.mnv_number_label);
        numberInput = view.findViewById(R.id.mnv_number_text_view);
        footer = view.findViewById(R.id.footer);
        nextButton = view.findViewById(R.id.mnv_next_button);
        timerLayout = view.findViewById(R.id.timerLayout);
        timerProgressBar = view.findViewById(R.id.timerProgressBar);
        timerText = view.findViewById(R.id.timerTextView);
        skipButton = view.findViewById(R.id.skip_button);

        // One button serves both steps: it submits the number in number mode, and in OTP mode
        // forwards a non-empty code to onVerify. An empty code does nothing, and no listener means
        // no call.
        nextButton.setOnClickListener(v -> {
            SoundEffectPlayer.playClick();
            if (mode == MODE_NUMBER)
                submitNumber();
            else {
                if (!numberInput.getText().toString().isEmpty()) {
                    if (listener != null)
                        listener.onVerify(numberInput.getText().toString());
                }
            }
        });

        skipButton.setOnClickListener(v -> {
            SoundEffectPlayer.playClick();
            if (listener != null)
                listener.onSkip();
        });

        if (mode == MODE_NUMBER)
            showNumberMode();
        else
            showOtpMode();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the timer keeps ticks from touching views after the fragment leaves the
        // foreground. Clearing the field lets the next startCountdown create a fresh Timer, and
        // hideTimer re-enables resend.
        if (countdownTimer != null) {
            countdownTimer.purge();
            countdownTimer.cancel();
            countdownTimer = null;
            hideTimer();
        }
    }

    /**
     * Joins label text and input, e.g. label "X" and input "123" give "X123", and hands the result
     * to the listener. If either part is empty, it shows an error toast instead and phoneNumber
     * keeps its old value.
     */
    public void submitNumber() {
        if (!numberLabelInput.getText().toString().isEmpty() && !numberInput.getText().toString().isEmpty()) {
            phoneNumber = numberLabelInput.getText().toString() + numberInput.getText().toString();
            listener.onNumberEntered(phoneNumber);
        } else {
            Toast.makeText(context, getResources().getString(R.string.error_phone_number), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the player id, stored phone number and the code from numberInput. A 200 reply with an
     * error shows it as a toast; a successful one calls onNumberEntered with null. Other status
     * codes produce no feedback, and a Retrofit failure shows the no-internet message.
     */
    public void sendVerificationRequest() {
        Gson gson = new Gson();

        OtpVerification otpVerification = new OtpVerification(Application.profile.userDetails.getPlayerId(), phoneNumber, numberInput.getText().toString(), 0);
        retrofit2.Call<ActionResponse> call = ApiClient.getRetrofit().create(ApiService.class).verifyPhone(AppUtils.parseJson(gson.toJson(otpVerification)));
        call.enqueue(new retrofit2.Callback<ActionResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ActionResponse> call, retrofit2.Response<ActionResponse> response) {
                if (response.code() == 200) {
                    if (response.body().getError() != null) {
                        Toast.makeText(context, response.body().getError(), Toast.LENGTH_SHORT).show();
                    } else if (response.body().success) {
                        listener.onNumberEntered(null);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ActionResponse> call, Throwable t) {
                Toast.makeText(context, R.string.no_internet_message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks the server to send a code to phoneNumber again. On success it reports the same number
     * back through onNumberEntered; errors and failures surface as toasts in the same way as
     * sendVerificationRequest.
     */
    public void resendOtp() {
        Gson gson = new Gson();

        PhoneRequest phoneRequest = new PhoneRequest(Application.profile.userDetails.getPlayerId(), phoneNumber);
        retrofit2.Call<ActionResponse> call = ApiClient.getRetrofit().create(ApiService.class).sendOtp(AppUtils.parseJson(gson.toJson(phoneRequest)));
        call.enqueue(new retrofit2.Callback<ActionResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ActionResponse> call, retrofit2.Response<ActionResponse> response) {
                if (response.code() == 200) {
                    if (response.body().getError() != null) {
                        Toast.makeText(context, response.body().getError(), Toast.LENGTH_SHORT).show();
                    } else if (response.body().success) {
                        listener.onNumberEntered(phoneNumber);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ActionResponse> call, Throwable t) {
                Toast.makeText(context, R.string.no_internet_message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Undoes the locked state set by startCountdown: hides the timer and restores the resend
     * button's colour and clickability. requireContext throws IllegalStateException if the
     * fragment is no longer attached.
     */
    public void hideTimer() {
        timerLayout.setVisibility(View.GONE);
        resendButton.setTextColor(requireContext().getColor(R.color.lite_background));
        resendButton.setClickable(true);
    }

    public void setListener(MobileVerificationListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void showNumberMode() {
        mode = MODE_NUMBER;
        headerText.setText(context.getResources().getString(R.string.header_1));
        messageText.setText(context.getResources().getString(R.string.message_1));
        numberLabelInput.setText(context.getResources().getString(R.string.input_label_1));
        numberInput.setHint(context.getResources().getString(R.string.number_hint_1));
        editNumberText.setVisibility(View.GONE);
        footer.setVisibility(View.INVISIBLE);
        // Prefill rules: a 13-character number loses its first three characters, so 10 are shown.
        // Any other number longer than 8 characters is shown whole, and shorter or null numbers
        // leave the input unchanged.
        if (phoneNumber != null)
            if (phoneNumber.length() == 13)
                numberInput.setText(phoneNumber.substring(3));
        if (phoneNumber != null) {
            if (phoneNumber.length() > 8 && phoneNumber.length() != 13)
                numberInput.setText(phoneNumber);
        }
    }

    public void showOtpMode() {
        mode = MODE_OTP;
        headerText.setText(context.getResources().getString(R.string.header_2));

        // phoneNumber needs at least three characters here or substring throws; showOtpSent, by
        // contrast, shows the number it receives without trimming.
        if (phoneNumber != null)
            messageText.setText(String.format(context.getResources().getString(R.string.message_2), phoneNumber.substring(3)));

        numberLabelInput.setText(context.getResources().getString(R.string.input_label_2));
        numberInput.setHint(context.getResources().getString(R.string.number_hint_2));
        editNumberText.setVisibility(View.VISIBLE);
        // These listeners are attached here rather than in onCreateView, so the edit link and
        // resend button only react once OTP mode has been shown.
        editNumberText.setOnClickListener(v -> {
            SoundEffectPlayer.playClick();
            listener.previous();
        });
        footer.setVisibility(View.VISIBLE);

        // A resend click with a known number asks the host to send again via onNumberEntered and
        // restarts the lock at 90 seconds; with a null number the click is ignored.
        resendButton.setOnClickListener(v -> {
            if (phoneNumber != null) {
                SoundEffectPlayer.playClick();
                listener.onNumberEntered(phoneNumber);
                secondsLeft = 90;
                startCountdown();
            }
        });
    }

    public void setNumberText(String number) {
        numberInput.setText(number);
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Shows the current value before any tick, then decrements, so the task built next records one
     * less as its total: with secondsLeft 90 the display starts at 90 and CountdownTask stores 89.
     * The first tick comes after 100 ms, then every 1000 ms; if a timer already exists only the
     * display and secondsLeft change.
     */
    public void startCountdown() {
        timerLayout.setVisibility(View.VISIBLE);
        resendButton.setTextColor(requireContext().getColor(R.color.lite_accent_color));
        resendButton.setClickable(false);
        timerText.setText(String.valueOf(secondsLeft));
        secondsLeft--;
        if (countdownTimer == null) {
            countdownTimer = new Timer();
            countdownTimer.schedule(new CountdownTask(this), 100, 1000);
        }
    }

    /**
     * Records the number the code went to, shows it untrimmed in the message, and starts the
     * resend lock from whatever secondsLeft currently holds.
     */
    public void showOtpSent(String number) {
        phoneNumber = number;
        messageText.setText(String.format(context.getResources().getString(R.string.message_2), number));
        startCountdown();
    }

    /**
     * Callbacks to the host. onNumberEntered serves both the number step and resend requests, and
     * receives null after a successful verification request.
     */
    public interface MobileVerificationListener {
        void onVerify(String otp);

        void onNumberEntered(String phoneNumber);

        void onSkip();

        void next();

        void previous();
    }

    // Ticks once a second on the UI thread until the resend countdown runs out
    public class CountdownTask extends TimerTask {
        /**
         * Total seconds captured at construction and used as the progress denominator; nothing
         * changes it afterwards.
         */
        public int remainingSeconds;
        private final MobileVerificationFragment fragment;

        public CountdownTask(MobileVerificationFragment fragment) {
            this.fragment = fragment;
            this.remainingSeconds = fragment.secondsLeft;
        }

        @Override
        public void run() {
            try {
                // Runs on the timer thread. Once secondsLeft has gone below zero, the finish step
                // is posted to the UI thread, and the task cancels itself and clears the
                // fragment's timer so a later startCountdown can schedule again; otherwise one
                // tick is posted.
                if (fragment.secondsLeft < 0 || fragment.context == null) {
                    ((Activity) fragment.context).runOnUiThread(new FinishRunnable(this));
                    cancel();
                    fragment.countdownTimer = null;
                } else {
                    ((Activity) fragment.context).runOnUiThread(new TickRunnable(this));
                }
            } catch (IllegalStateException ex) {
                // An IllegalStateException is logged and ends the countdown the same way as a
                // normal finish, except that the timer view is not hidden.
                CrashLogger.log(ex.getMessage());
                CrashLogger.logException(ex);
                cancel();
                fragment.countdownTimer = null;
            }
        }

        public class TickRunnable implements Runnable {
            private final CountdownTask countdownTask;

            public TickRunnable(CountdownTask countdownTask) {
                this.countdownTask = countdownTask;
            }

            @Override
            public void run() {
                // Progress is the share elapsed from the captured total: with total 89,
                // secondsLeft 89 shows 0, 45 shows (89-45)*100/89 = 49, and 0 shows 100. The
                // decrement happens here on the UI thread after the display, so 0 is shown before
                // a later run sees -1 and finishes.
                countdownTask.fragment.timerText.setText(String.valueOf(countdownTask.fragment.secondsLeft));
                countdownTask.fragment.timerProgressBar.setProgress((countdownTask.remainingSeconds - countdownTask.fragment.secondsLeft) * 100 / countdownTask.remainingSeconds);
                countdownTask.fragment.secondsLeft--;
            }
        }

        public class FinishRunnable implements Runnable {
            private final CountdownTask countdownTask;

            public FinishRunnable(CountdownTask countdownTask) {
                this.countdownTask = countdownTask;
            }

            @Override
            public void run() {
                countdownTask.fragment.hideTimer();
            }
        }
    }
}
