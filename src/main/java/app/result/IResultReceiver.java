/*
 * Binder interface for delivering a result code and an optional Bundle across processes. Stub is
 * the receiving side: it registers itself under a descriptor and unpacks incoming transactions
 * into onReceiveResult. asInterface returns the local object when the binder lives in the same
 * process. Otherwise it wraps the binder in Proxy, which writes the same parcel layout and sends
 * it one-way.
 */
package app.result;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {
    void onReceiveResult(int resultCode, Bundle resultData) throws RemoteException;

    abstract class Stub extends Binder implements IResultReceiver {
        private static final String DESCRIPTOR = "android.support.v4.os.IResultReceiver";

        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object for
            // same-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A local IResultReceiver is returned directly, so same-process
         * calls skip parceling.
         */
        public static IResultReceiver asInterface(IBinder object) {
            if (object == null) {
                return null;
            }
            IInterface iin = object.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IResultReceiver) {
                return (IResultReceiver) iin;
            }
            return new Proxy(object);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Transaction code 1 carries a result; other codes go to Binder's default handling.
            if (code != 1) {
                // 1598968902 is the interface query transaction: reply with the descriptor
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Rejects parcels whose interface token does not match the descriptor.
            data.enforceInterface(DESCRIPTOR);
            // Reads fields in the order Proxy writes them. Arguments are evaluated left to right,
            // so the result code is read first, then a flag int, where non-zero means a Bundle
            // follows.
            onReceiveResult(data.readInt(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IResultReceiver {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            // Sends the result to the remote receiver in the layout read by onTransact
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) throws RemoteException {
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
                    // FLAG_ONEWAY returns without waiting for the receiver, so no reply parcel is
                    // passed.
                    remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The parcel is recycled even if transact throws.
                    data.recycle();
                }
            }
        }
    }
}
