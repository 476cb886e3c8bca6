/*
 * Carries a timer's start time, end time and finished flag through the view saved-state mechanism.
 * It writes them after the parent state, and CREATOR reads them back in that same order.
 */
package app.timer;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class TimerSavedState extends View.BaseSavedState {

    public long startTime;
    public long endTime;
    public boolean finished;

    public TimerSavedState(Parcelable superState) {
        super(superState);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // The order must match the Parcel constructor: two longs, then an int, because the boolean
        // travels as 1 or 0.
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(finished ? 1 : 0);
    }

    public TimerSavedState(Parcel in) {
        super(in);

        startTime = in.readLong();
        endTime = in.readLong();
        finished = in.readInt() == 1;
    }

    public static final Creator<TimerSavedState> CREATOR = new Creator<TimerSavedState>() {
        public TimerSavedState createFromParcel(Parcel in) {
            return new TimerSavedState(in);
        }

        public TimerSavedState[] newArray(int size) {
            return new TimerSavedState[size];
        }
    };
}
