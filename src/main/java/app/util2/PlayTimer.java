package app.util2;

import android.os.SystemClock;

/**
 * Static stopwatch for the time a player takes to answer.
 * Elapsed time runs from the last start() to the last stop(), or to now while running.
 */
public class PlayTimer {

    private static long startTime;
    private static long stopTime;
    private static boolean running;

    public static void start() {
        startTime = SystemClock.elapsedRealtime();
        running = true;
    }

    public static void stop() {
        stopTime = SystemClock.elapsedRealtime();
        running = false;
    }

    public static void reset() {
        startTime = 0;
        stopTime = 0;
        running = false;
    }

    public static long getElapsedMillis() {
        long end = running ? SystemClock.elapsedRealtime() : stopTime;
        return end - startTime;
    }
}
