// Stand-in for Google Mobile Ads (AdMob) com.google.android.gms.ads.MobileAds: SDK initialisation, which completes at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private static boolean initialized;

    public static void initialize(Context context) {
        initialize(context, null);
    }

    /**
     * Marks the SDK initialised and reports it to the listener on the main thread.
     */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null.");
        }
        initialized = true;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitializationComplete(new InitializationStatus() {
                    });
                }
            });
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
