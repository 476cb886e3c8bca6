package app.util2;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTimerTest {

    /** The reaction time runs from start to the last stop, or to now while running; a later stop measures from the same start. */
    @Test
    public void elapsedRunsFromTheStartToTheLastStop() {
        PlayTimer.start();
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 700);
        assertEquals(700, PlayTimer.getElapsedMillis());
        PlayTimer.stop();
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 300);
        assertEquals(700, PlayTimer.getElapsedMillis());
        PlayTimer.stop();
        assertEquals(1000, PlayTimer.getElapsedMillis());
    }
}
