/*
 * Reports whether a Wi-Fi or mobile connection is up, through one lazily created shared instance
 * whose connected field holds the result of the latest check.
 */
package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityChecker {

    public static ConnectivityChecker instance;
    public boolean connected = false;
    public ConnectivityManager connectivityManager;

    public static ConnectivityChecker getInstance() {
        // The instance is created on the first call and reused afterwards.
        if(instance == null) {
            instance = new ConnectivityChecker();
        }
        return instance;
    }

    /**
     * False when no WIFI or MOBILE entry is connected, or an exception occurs.
     */
    public boolean isNetworkAvailable(Context context) {
        // This is reset on every call, so a stale true never survives a failed or empty lookup.
        // Because the field is shared, readers see whatever the last call found.
        connected = false;
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
                // Other network types are skipped. The loop stops at the first connected Wi-Fi or
                // mobile entry; otherwise the result stays false.
                for (NetworkInfo ni : netInfo) {
                    if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                        connected = ni.isAvailable() && ni.isConnected();
                        if (connected) {
                            break;
                        }
                    } else if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
                        connected = ni.isAvailable() && ni.isConnected();
                        if (connected) {
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
            Log.v("connectivity", e.toString());
        }
        return connected;
    }
}
