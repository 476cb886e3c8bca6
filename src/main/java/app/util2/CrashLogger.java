package app.util2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Sends log lines and caught exceptions to crash reporting.
 */
public class CrashLogger {

    public static void log(String message) {
        FirebaseCrashlytics.getInstance().log(String.valueOf(message));
    }

    public static void logException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
