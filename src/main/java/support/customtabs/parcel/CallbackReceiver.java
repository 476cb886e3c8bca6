package support.customtabs.parcel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A receiver class that can be passed through to the remote service. It receives the result
 * information and relays it to the {@link #dispatchResult} method on the receiving side.
 */
@SuppressLint("BanParcelableUsage")
public class CallbackReceiver implements Parcelable {

    public class NotifyTask implements Runnable {

        public final int resultCode;

        public final Bundle resultData;

        public NotifyTask(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            dispatchResult(resultCode, resultData);
        }
    }

    /**
     * Binder object the remote service calls into. Because handler is always null, dispatchResult
     * runs directly on the binder thread that delivered the call.
     */
    public class CallbackStub extends IResultCallback.Stub {

        @Override
        public void onResult(int resultCode, Bundle resultData) {
            if (handler != null) {
                handler.post(new NotifyTask(resultCode, resultData));
            } else {
                dispatchResult(resultCode, resultData);
            }
        }
    }

    /**
     * Constructs a new receiver that can receive results from a {@link IResultCallback}
     */
    public CallbackReceiver(Parcel in) {
        // On the receiving side, callback is a proxy to the sender's stub, so writing this object
        // again forwards the same binder rather than creating a new one.
        callback = IResultCallback.Stub.asInterface(in.readStrongBinder());
    }

    /**
     * Called to process code results.  May be overridden by a subclass
     * to handle the result.
     *
     * @param resultCode The integer result code returned by the sender.
     * @param resultData Extra data from the sender, or null.
     */
    public void dispatchResult(int resultCode, Bundle resultData) {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The stub is created once under the lock, so concurrent writes all hand out one binder
        // and every result reaches this instance.
        synchronized (this) {
            if (callback == null) {
                callback = new CallbackStub();
            }
            out.writeStrongBinder(callback.asBinder());
        }
    }

    public IResultCallback callback;

    public final Handler handler = null;

    public static final Creator<CallbackReceiver> CREATOR = new Creator<CallbackReceiver>() {

        public CallbackReceiver createFromParcel(Parcel in) {
            return new CallbackReceiver(in);
        }

        public CallbackReceiver[] newArray(int size) {
            return new CallbackReceiver[size];
        }
    };
}
