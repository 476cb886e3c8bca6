/*
 * Static helpers for an Android client: sign-out and session cookie handling, default
 * SharedPreferences access, intents for the store, URLs and feedback mail, dp/px conversion, date
 * formatting, JSON building and a game-mode list. Most Context-taking methods return early or
 * return a default on a null context; dpToPx and pxToDp do not check. signOut ties several pieces
 * together: it reads the stored login type, clears it, drops the ApiClient cookie and the shared
 * profile, then restarts at LoginActivity.
 */
package app.util2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.brain.puzzle.battle.R;
import com.talreria.dominator.Application;
import com.talreria.dominator.activities.LoginActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.model.PlayerSlot;
import app.battle.network.ApiClient;
import com.facebook.login.LoginManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {



    /**
     * context must be an Activity, because it is cast to one at the end to finish it; any other
     * Context throws ClassCastException after the login screen has already been started.
     */
    public static void signOut(Context context) {
        if(context == null) {
            return;
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String socialType = sharedPreferences.getString(AppConstants.SOCIAL_LOGIN_TYPE_KEY, "");
        // Only the Google provider value takes this branch; any other stored value, including the
        // empty default, falls through to the Facebook logout.
        if(socialType.equals(LoginActivity.GOOGLE_PROVIDER)) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(context.getResources().getString(R.string.server_client_id))
                    .build();
            GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
            mGoogleSignInClient.signOut();

        } else {
            LoginManager.getInstance().logOut();
        }

        // Clearing the stored type means a second signOut without a new login goes to the Facebook
        // branch.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(AppConstants.SOCIAL_LOGIN_TYPE_KEY, "");
        editor.apply();
        ApiClient.clearCookie();
        Application.profile = null;
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the current task, so Back cannot return to
        // screens of the signed-out session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    public static void vibrate(Context context) {
        if (context != null) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            //deprecated in API 26
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(100);
            }
        }
    }

    public static void saveSessionCookie(Headers headers) {
        // Only Set-Cookie values containing sessionid reach ApiClient.setCookie, in header order;
        // other cookies are ignored, and headers without Set-Cookie change nothing.
        if(headers.names().contains("Set-Cookie")) {
            List<String> headerValues = headers.values("Set-Cookie");
            for(String headerValue : headerValues) {
                if(headerValue.contains("sessionid")) {
                    ApiClient.setCookie(headerValue);
                }
            }
        }
    }

    public static float dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The baseline density is 160 dpi, so at 480 dpi the factor is 3 and 10 dp gives 30 px.
        return dp * (displayMetrics.densityDpi / 160f);
    }

    public static void saveStringPreference(Context context, String key, String value) {
        if(context == null) {
            return;
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply writes to disk in the background, but a getStringPreference call right after still
        // sees the new value from memory.
        editor.apply();
    }

    public static void openPlayStore(Context context) {
        if(context == null) {
            return;
        }
        // The store app is tried first. If no app handles market links, the fallback opens the
        // store page in a browser, and an ActivityNotFoundException from that second start
        // propagates to the caller.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW,  uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    public static String formatRelativeTime(long timeMillis) {
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - timeMillis;

        // less than one day ago
        if(diff < 86400000L) {
            // 24 hours is 86,400,000 ms. A future time gives a negative diff and so also gets the
            // clock format, such as 03:05 PM; anything older shows two-digit day, month and year.
            return new SimpleDateFormat("hh:mm a").format(timeMillis);
        } else {
            return new SimpleDateFormat("dd-MM-yy").format(timeMillis);
        }
    }

    public static String getStringPreference(Context context, String key) {
        if (context == null) {
            // Returns an empty string both for a null context and for a missing key, so callers
            // cannot tell these apart from a stored empty value.
            return "";
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(key, "");
    }

    public static String getCurrentTime() {
        // hh is the 12-hour clock with no AM/PM marker, so 3 am and 3 pm both read 03:00:00.
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm:ss");
        return dateFormat.format(System.currentTimeMillis());
    }

    public static long secondsToMillis(int seconds) {
        // The product is computed in int before widening to long, so inputs above 2,147,483
        // seconds wrap around.
        return seconds * 1000;
    }

    public static void openUrl(Context context, String url) {
        if (context == null || url == null || url.isEmpty()) {
            return;
        }
        try {
            // Uri.parse does not validate the URL; an unhandled scheme ends in the catch, which
            // only prints the trace.
            Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(urlIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback address in enumeration order, which may be IPv6 or
            // link-local. A null result means no such address exists or a SocketException
            // occurred.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                   if (!inetAddress.isLoopbackAddress()) {
                        String ipString = inetAddress.getHostAddress();
                        Log.i("APP_UTILS", "***** IP="+ ipString);
                        return ipString;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("APP_UTILS", ex.toString());
        }
        return null;
    }

    public static float pxToDp(Context context, float px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Inverse of dpToPx: at 480 dpi, 30 px gives 10 dp.
        return px / (displayMetrics.densityDpi / 160f);
    }

    public static String formatDate(Long timeMillis) {
        // Zero is treated like null, so the epoch itself prints unknown; the output uses a 12-hour
        // clock without AM/PM.
        if (timeMillis == null || timeMillis == 0) {
            return "unknown";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy hh:mm");
        return dateFormat.format(timeMillis);
    }

    public static JsonObject parseJson(String value) {
        // Malformed text makes Gson throw JsonSyntaxException, and valid JSON that is not an
        // object, such as an array, throws IllegalStateException from getAsJsonObject.
        JsonElement parsedJson = JsonParser.parseString(value);
        return parsedJson.getAsJsonObject();
    }

    public static ArrayList<PlayerSlot> getGameModes() {
        // A new list is built on each call, with nine modes in fixed display order.
        ArrayList<PlayerSlot> gameModes = new ArrayList<>();
        gameModes.add(new PlayerSlot("HL", "Higher Lower", R.drawable.high_low));
        gameModes.add(new PlayerSlot("FTA", "Flick Master", R.drawable.flick_master));
        gameModes.add(new PlayerSlot("SORT", "Rapid Sorting", R.drawable.rapid_sort));
        gameModes.add(new PlayerSlot("CONC", "Concentration", R.drawable.concentration));
        gameModes.add(new PlayerSlot("MG", "Matching", R.drawable.matching));
        gameModes.add(new PlayerSlot("OP", "Operations", R.drawable.operations));
        gameModes.add(new PlayerSlot("SMPCT", "Simplicity", R.drawable.simplicity));
        gameModes.add(new PlayerSlot("CC", "Card Calculation", R.drawable.card_calculation));
        gameModes.add(new PlayerSlot("TTN", "Touch the Number", R.drawable.touch_the_number));
        return gameModes;
    }

    public static void writeLogFile(String dataToWrite) {
        // The path has no leading slash, so it is resolved against the process working directory.
        File logFile = new File("sdcard/dominator_logs.txt");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Opens in append mode; each call adds one line and closes the writer, on failure too.
        try (BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true))) {
            buf.append(dataToWrite);
            buf.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static JSONObject queryStringToJson(String queryString) {
        // Example: a=1&b=2 gives {"a":"1","b":"2"}. Values are not URL-decoded, a later duplicate
        // key replaces the earlier one, and a=b=c keeps only b. A pair with no value such as a or
        // a=, or an empty string, throws ArrayIndexOutOfBoundsException, which the JSONException
        // catch does not handle.
        String[] split  = queryString.split("&");
        String[] keysValue = null;
        JSONObject json = new JSONObject();
        try {
            for (String aSplit : split) {
                keysValue = aSplit.split("=");
                json.put(keysValue[0], keysValue[1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject mapToJson(Map<String, String> map) {
        JSONObject json = new JSONObject();
        try {
            for (String key : map.keySet()) {
                // A null value removes the key rather than storing null. On a JSONException the
                // remaining entries are skipped and the partial object is returned.
                json.put(key, map.get(key));
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
        return json;
    }

    public static void sendFeedbackEmail(Activity activity, String emailId, String subject) {
        Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO);
        String body = "";
        // Application.profile must be non-null here; only userDetails and the username are
        // null-checked.
        if(Application.profile.userDetails != null && Application.profile.userDetails.getUsername() != null) {
            body += "<br>" + "<br> username: " + Application.profile.userDetails.getUsername();
        } else {
            body += "<br>";
        }
        if (Application.profile.userDetails != null)
            body += "<br> Player Id: " + Application.profile.userDetails.getPlayerId() + "<br>";
        // ACTION_SENDTO with a mailto URI offers only apps that handle mailto; if none exists, the
        // toast shows the address instead.
        Uri uri = Uri.parse("mailto:" + emailId +"?&subject=" +
                Uri.encode(subject) + "&body=" + Uri.encode(body));
        feedbackIntent.setData(uri);
        feedbackIntent.putExtra(Intent.EXTRA_SUBJECT,subject);
        try {
            activity.startActivity(feedbackIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No email client found. Write us at " + emailId, Toast.LENGTH_LONG).show();
        }
    }
}
