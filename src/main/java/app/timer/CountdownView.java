/*
 * start cancels any running timer, records start and end on the elapsed-realtime clock and shows
 * the full time at once, before the first tick. A save stores those two times plus whether the
 * count was stopped. A restore works out what is left from the saved end time, so time that passed
 * while the view was gone still counts. It then either resumes or shows 00:00.
 */
package app.timer;

import android.content.Context;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A text view that counts down to zero as mm:ss, driven by a TickingTimer. Its start and end times
 * survive a state save through TimerSavedState.
 */
public class CountdownView extends TextView {

    /**
     * One-second ticks match the whole seconds the display shows.
     */
    public static final long TICK_INTERVAL = 1000;

    public TickingTimer timer;
    public boolean running;
    public long remainingMillis;
    public long startTime;
    public long endTime;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(long millis) {
        // Stopping first ensures that two timers never update this view together.
        stop();
        startTime = SystemClock.elapsedRealtime();
        endTime = startTime + millis;
        remainingMillis = millis;
        updateDisplay(millis);
        running = true;
        timer = new TickingTimer(this, millis, TICK_INTERVAL);
        timer.start();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
        running = false;
    }

    public void updateDisplay(long millis) {
        // Negative input shows as zero, and partial seconds are dropped: 125900 ms gives 125 s,
        // shown as "02:05".
        long seconds = Math.max(0, millis) / 1000;
        setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    public Parcelable onSaveInstanceState() {
        TimerSavedState state = new TimerSavedState(super.onSaveInstanceState());
        state.startTime = startTime;
        state.endTime = endTime;
        state.finished = !running;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof TimerSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        TimerSavedState saved = (TimerSavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        startTime = saved.startTime;
        endTime = saved.endTime;
        // elapsedRealtime keeps counting while the device sleeps and ignores wall-clock changes.
        // If the saved end was 60 s ahead and the restore comes 20 s later, the count resumes with
        // 40000 ms.
        long left = endTime - SystemClock.elapsedRealtime();
        if (!saved.finished && left > 0) {
            start(left);
        } else {
            updateDisplay(0);
        }
    }
}
