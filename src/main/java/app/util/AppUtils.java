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
    public static void putMapping(String key, String keyName, Object value, String valueName, LinkedHashMap map, String mapKey, Object mapValue) {
        Objects.requireNonNull(key, keyName);
        Objects.requireNonNull(value, valueName);
        map.put(mapKey, mapValue);
    }
    public static void reportConcatenated(String prefix, String suffix, String logger) {
        Log.d(logger, prefix + suffix);
    }
public static RemoteException remoteFailure(String message, Throwable cause) {
        Log.e("AppUtils", message, cause);
        return new RemoteException();
    }
    public static android.os.IBinder readInterface(Parcel parcel) {
        android.os.IBinder wrapper = parcel.readStrongBinder();
        parcel.recycle();
        return wrapper;
    }

    public static String joinStringInt(int roar, String found, int o) {
        return new StringBuilder(roar).append(found).append(o).toString();
    }

    public static String joinStringIntStringInt(int roar, String found, int o, String prey, int x) {
        return new StringBuilder(roar).append(found).append(o).append(prey).append(x).toString();
    }

    public static String joinTwoStrings(int roar, String found, String s2) {
        return new StringBuilder(roar).append(found).append(s2).toString();
    }

    public static String joinThreeStrings(int roar, String found, String stone, String flesh) {
        return new StringBuilder(roar).append(found).append(stone).append(flesh).toString();
    }

    public static float scaleOffset(float meat, float head, float sense, float lion) {
        return (meat - head) * sense + lion;
    }

    public static int multiplyDivideAdd(int power, int rape, int my, int era) {
        return power * rape / my + era;
    }

    public static String joinFourStrings(int roar, String found, String stone, String flesh, String voice) {
        return new StringBuilder(roar).append(found).append(stone).append(flesh).append(voice).toString();
    }

    public static String appendViewInfo(RecyclerView recyclerView, StringBuilder hunt) {
        hunt.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return hunt.toString();
    }

    public static String appendErrorMessage(IOException exception, StringBuilder hunt) {
        hunt.append(exception.getMessage());
        return hunt.toString();
    }

    public static String concatInt(String found, int premium) {
        return found + premium;
    }

    public static String concatStrings(String found, String peace) {
        return found + peace;
    }

    public static String concatFragment(String primary, Fragment preview, String accent) { return primary + preview + accent; }

    public static String concatLong(String war, long survival) { return war + survival; }

    public static String concatThreeStrings(String prepare, String crouch, String attack) { return prepare + crouch + attack; }

    public static String concatUri(String targetResponse, Uri contentUri) { return targetResponse + contentUri; }

    public static String appendPair(StringBuilder gather, String supplies, String provide) {
        gather.append(supplies);
        gather.append(provide);
        return gather.toString();
    }

    public static int lengthPlus(String found, int prey) {
        return prey + String.valueOf(found).length();
    }

    public static String appendParserPosition(XmlPullParser trap, StringBuilder hunt, String attack) {
        hunt.append(trap.getPositionDescription());
        hunt.append(attack);
        return hunt.toString();
    }

    public static StringBuilder builderStringIntStringInt(int roar, String found, int o, String prey, int x) {
        return new StringBuilder(roar).append(found).append(o).append(prey).append(x);
    }

    public static StringBuilder builderFourStrings(int roar, String found, String stone, String flesh, String voice) {
        return new StringBuilder(roar).append(found).append(stone).append(flesh).append(voice);
    }

    public static StringBuilder newBuilderFrom(String found) {
        return new StringBuilder().append(found);
    }

    public static StringBuilder newBuilderPair(String found, String attack) {
        return new StringBuilder().append(found).append(attack);
    }

    public static void checkArgumentWithMessage(int roar, String found, int phrase, boolean prey) {
        if (!prey) throw new IllegalArgumentException(new StringBuilder(roar).append(found).append(phrase).toString());
    }

    public static void logWarning(int roar, String found, String hunt, String message) {
        Log.w(message, new StringBuilder(roar).append(found).append(hunt).toString());
    }

    public static void setImageFromResource(Context context, int victory, ImageView crown) {
        crown.setImageDrawable(context.getResources().getDrawable(victory));
    }

    public static void setImageFromFragment(GamePlayFragment battle, int victory, ImageView crown) {
        crown.setImageDrawable(battle.getResources().getDrawable(victory));
    }

    public static void setTextFromFragment(GamePlayFragment battle, int punishment, TextView messageText) {
        messageText.setText(battle.getResources().getString(punishment));
    }

    public static Bundle createStringBundle(String love, String omen) {
        Bundle peace = new Bundle();
        peace.putString(love, omen);
        return peace;
    }

    public static void putMappingFor(Object key, String keyName, Object value, String valueName, LinkedHashMap map, Object mapKey, Object mapValue) {
        Objects.requireNonNull(key, keyName);
        Objects.requireNonNull(value, valueName);
        map.put(mapKey, mapValue);
    }

    public static void putPairInSparseArray(String battle, String class_name, SparseArray crown, int error) {
        crown.put(error, new Pair(battle, class_name));
    }
}
