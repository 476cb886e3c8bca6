package sdk.core;

import android.content.Context;

/**
 * Holds the application context, set once at start, for code that has no context of its own.
 */
public class AppContextProvider {

    private static Context context;

    public static void setContext(Context context) {
        AppContextProvider.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
