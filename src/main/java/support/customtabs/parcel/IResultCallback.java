/*
 * Binder interface with one one-way method. Stub is the receiving side: onTransact unpacks an
 * incoming call and passes it to the subclass's onResult. Proxy is the sending side: it packs the
 * code and the optional Bundle into a Parcel and sends it to the remote binder. asInterface picks
 * between the two, so callers in the same process skip parcelling. The write order in
 * Proxy.onResult and the read order in Stub.onTransact must stay identical.
 */
package support.customtabs.parcel;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface that carries one result (code and data) back to a CallbackReceiver.
 */
public interface IResultCallback extends IInterface {

    void onResult(int resultCode, Bundle resultData) throws RemoteException;

    abstract class Stub extends Binder implements IResultCallback {

        /**
         * Proxy writes this as the interface token and Stub checks it with enforceInterface, so
         * both sides must use the same string.
         */
        private static final String DESCRIPTOR = "support.customtabs.parcel.IResultCallback";

        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this stub under DESCRIPTOR, so queryLocalInterface on its own binder
            // returns it.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local stub for a binder of this process, a proxy for a remote one, null for null.
         */
        public static IResultCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Non-null only when the binder lives in this process and was registered under
            // DESCRIPTOR.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IResultCallback) {
                return (IResultCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onResult) {
                data.enforceInterface(DESCRIPTOR);
                int resultCode = data.readInt();
                // Reads the presence flag that Proxy writes: 0 means a null Bundle, and anything
                // else means a Bundle follows.
                Bundle resultData = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                onResult(resultCode, resultData);
                return true;
            }
            // Any other code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements IResultCallback {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(int resultCode, Bundle resultData) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resultCode);
                    if (resultData != null) {
                        data.writeInt(1);
                        resultData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes the call return without waiting for the receiver, which is
                    // why no reply parcel is passed.
                    remote.transact(TRANSACTION_onResult, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled parcel goes back even if transact throws.
                    data.recycle();
                }
            }
        }
    }
}
