/*
 * Binder interface with two calls, newSession and warmup. Stub.asInterface hands back the
 * same-process object directly when one exists and otherwise wraps the binder in a Proxy. The
 * Proxy marshals each call into a Parcel: interface token, then arguments, then a transact with
 * the method's code. It then reads back an exception slot and an int in which non-zero means true.
 * The transaction codes and the descriptor must match the remote side.
 */
package support.customtabs.aidl;

/**
 * Binder interface of the custom tabs service, with its local stub and the remote proxy.
 */
public interface ICustomTabsService extends android.os.IInterface {

    boolean newSession(ICustomTabsCallback callback) throws android.os.RemoteException;

    boolean warmup(long flags) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements ICustomTabsService {

        /**
         * A null binder gives null. A local object registered under DESCRIPTOR is returned without
         * any parcel marshalling, and every other binder is wrapped in a Proxy.
         */
        public static ICustomTabsService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICustomTabsService))) {
                return ((ICustomTabsService) iin);
            }
            return new Proxy(obj);
        }

        public static class Proxy implements ICustomTabsService {

            public android.os.IBinder remote;

            public Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean newSession(ICustomTabsCallback callback) throws android.os.RemoteException {
                // Both parcels come from the pool and are recycled in the finally block, even when
                // transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // callback is dereferenced here, so it must be non-null.
                    _data.writeStrongBinder(callback.asBinder());
                    // Flag 0 makes this a two-way call that blocks until the reply parcel is
                    // filled.
                    remote.transact(Stub.TRANSACTION_newSession, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote, before the boolean result is
                    // read.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean warmup(long flags) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(flags);
                    remote.transact(Stub.TRANSACTION_warmup, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Written as the interface token on every call and matched by queryLocalInterface, so it
         * must equal the name the service registers.
         */
        private static final String DESCRIPTOR = "android.support.customtabs"
                + ".ICustomTabsService";

        /**
         * newSession uses FIRST_CALL_TRANSACTION + 2 and warmup uses + 1. These values are part of
         * the wire protocol with the remote service.
         */
        static final int TRANSACTION_newSession = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_warmup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

    }
}
