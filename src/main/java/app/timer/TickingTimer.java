package app.timer;

import android.os.CountDownTimer;

public class TickingTimer extends CountDownTimer {

    public final CountdownView countdownView;

    /**
     * @param countdownView      The state object
     * @param countDownInterval The interval along the way to return information to you.
     */
    public TickingTimer(CountdownView countdownView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);

        this.countdownView = countdownView;
    }

    @Override
    public void onFinish() {
        if (countdownView.running) {
            countdownView.running = false;
            countdownView.timer.cancel();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        countdownView.remainingMillis = millisUntilFinished;
        countdownView.updateDisplay(millisUntilFinished);
    }

}
