/*
 * Static helpers with no shared state. They join strings and numbers into messages, log or fail
 * with such messages, and handle small Android chores such as null-checked map inserts, setting
 * images and text from resources, one-entry Bundles and SparseArray pairs. The methods are
 * independent of one another and can be called in any order.
 */
package app.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.gameplay.GamePlayFragment;

import java.util.Objects;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;

public class AppUtils {
    /**
     * Checks key and value first, so a null throws NullPointerException with keyName or valueName
     * as its message before the map changes. The stored entry is mapKey to mapValue, which need
     * not be the checked objects.
     */
    public static void putMapping(String key, String keyName, Object value, String valueName, LinkedHashMap map, String mapKey, Object mapValue) {
        Objects.requireNonNull(key, keyName);
        Objects.requireNonNull(value, valueName);
        map.put(mapKey, mapValue);
    }
    public static void reportConcatenated(String prefix, String suffix, String logger) {
        Log.d(logger, prefix + suffix);
    }
/**
 * Logs the message and cause under the AppUtils tag, then returns rather than throws a new
 * RemoteException. The caller must throw it, and the cause is kept only in the log.
 */
public static RemoteException remoteFailure(String message, Throwable cause) {
        Log.e("AppUtils", message, cause);
        return new RemoteException();
    }
    /**
     * Reads one strong binder and then recycles the parcel, so the caller must not touch the
     * parcel again after this call.
     */
    public static android.os.IBinder readInterface(Parcel parcel) {
        android.os.IBinder wrapper = parcel.readStrongBinder();
        parcel.recycle();
        return wrapper;
    }

    /**
     * Capacity only presizes the builder and does not change the text: "level " and 3 give "level
     * 3".
     */
    public static String joinStringInt(int capacity, String text, int number) {
        return new StringBuilder(capacity).append(text).append(number).toString();
    }

    public static String joinStringIntStringInt(int capacity, String text, int number, String more, int last) {
        return new StringBuilder(capacity).append(text).append(number).append(more).append(last).toString();
    }

    public static String joinTwoStrings(int capacity, String first, String second) {
        return new StringBuilder(capacity).append(first).append(second).toString();
    }

    public static String joinThreeStrings(int capacity, String first, String second, String third) {
        return new StringBuilder(capacity).append(first).append(second).append(third).toString();
    }

    /**
     * Shifts value by origin, scales it, then adds offset: value 5, origin 2, scale 3 and offset 1
     * give (5-2)*3+1 = 10.
     */
    public static float scaleOffset(float value, float origin, float scale, float offset) {
        return (value - origin) * scale + offset;
    }

    /**
     * Multiplying before the integer division keeps precision: 7, 3, 2, 1 give 21/2+1 = 11, where
     * dividing first would give 10. The product wraps on int overflow, and divisor 0 throws
     * ArithmeticException.
     */
    public static int multiplyDivideAdd(int value, int multiplier, int divisor, int addend) {
        return value * multiplier / divisor + addend;
    }

    public static String joinFourStrings(int capacity, String first, String second, String third, String fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth).toString();
    }

    /**
     * Appends a space and the view, adapter, layout manager and context strings to the caller's
     * builder, then returns all of its contents, including any text already there.
     */
    public static String appendViewInfo(RecyclerView recyclerView, StringBuilder builder) {
        builder.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return builder.toString();
    }

    public static String appendErrorMessage(IOException exception, StringBuilder builder) {
        builder.append(exception.getMessage());
        return builder.toString();
    }

    /**
     * The + operator turns a null operand into "null", so these concat helpers do not throw on
     * null input.
     */
    public static String concatInt(String text, int number) {
        return text + number;
    }

    public static String concatStrings(String first, String second) {
        return first + second;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) { return prefix + fragment + suffix; }

    public static String concatLong(String text, long number) { return text + number; }

    public static String concatThreeStrings(String first, String second, String third) { return first + second + third; }

    public static String concatUri(String text, Uri contentUri) { return text + contentUri; }

    public static String appendPair(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /**
     * String.valueOf renders null as "null", so a null text counts as 4: null with 3 gives 7, and
     * "abc" with 2 gives 5.
     */
    public static int lengthPlus(String text, int number) {
        return number + String.valueOf(text).length();
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder builder, String suffix) {
        builder.append(parser.getPositionDescription());
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Returns the builder itself, not a String, so the caller can keep appending.
     */
    public static StringBuilder builderStringIntStringInt(int capacity, String text, int number, String more, int last) {
        return new StringBuilder(capacity).append(text).append(number).append(more).append(last);
    }

    public static StringBuilder builderFourStrings(int capacity, String first, String second, String third, String fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth);
    }

    public static StringBuilder newBuilderFrom(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder newBuilderPair(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /**
     * Builds the message only when condition is false: "index " and 3 yield an
     * IllegalArgumentException with the message "index 3".
     */
    public static void checkArgumentWithMessage(int capacity, String text, int number, boolean condition) {
        if (!condition) throw new IllegalArgumentException(new StringBuilder(capacity).append(text).append(number).toString());
    }

    /**
     * The last parameter is the log tag, and first and second are joined into the logged text.
     */
    public static void logWarning(int capacity, String first, String second, String message) {
        Log.w(message, new StringBuilder(capacity).append(first).append(second).toString());
    }

    public static void setImageFromResource(Context context, int drawableId, ImageView imageView) {
        imageView.setImageDrawable(context.getResources().getDrawable(drawableId));
    }

    public static void setImageFromFragment(GamePlayFragment fragment, int drawableId, ImageView imageView) {
        imageView.setImageDrawable(fragment.getResources().getDrawable(drawableId));
    }

    public static void setTextFromFragment(GamePlayFragment fragment, int stringId, TextView messageText) {
        messageText.setText(fragment.getResources().getString(stringId));
    }

    public static Bundle createStringBundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    public static void putMappingFor(Object key, String keyName, Object value, String valueName, LinkedHashMap map, Object mapKey, Object mapValue) {
        Objects.requireNonNull(key, keyName);
        Objects.requireNonNull(value, valueName);
        map.put(mapKey, mapValue);
    }

    /**
     * Stores a new Pair under key, replacing any entry already at that key.
     */
    public static void putPairInSparseArray(String first, String second, SparseArray array, int key) {
        array.put(key, new Pair(first, second));
    }
}
