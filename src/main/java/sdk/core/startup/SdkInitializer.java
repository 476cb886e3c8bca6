package sdk.core.startup;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/**
 * Starts the third-party SDKs the app needs at launch.
 */
public class SdkInitializer {

    public static void init(Context context) {
        MobileAds.initialize(context);
    }
}
