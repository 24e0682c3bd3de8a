/*
 * Client-side proxy that forwards a map fragment's setup and lifecycle calls across a binder to a
 * remote delegate. Each method fills a data Parcel from obtainData in a fixed argument order and
 * hands it to sendCall, or to sendCallForReply when a result comes back. The transaction codes and
 * the write order must match what the remote side reads, or arguments land in the wrong fields.
 */
package app.map.delegate;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.binder.BinderProxy;
import app.binder.ParcelCodec;
import app.ralredex.IObjectWrapper;

import com.google.android.gms.maps.GoogleMapOptions;

// Binder proxy for the remote map fragment delegate; each call is sent under its own transaction code.
public final class MapFragmentDelegateStub extends BinderProxy implements MapFragmentDelegate {
    @Override
    public final void sendCallback(MapReadyCallback callback) throws RemoteException {
        // The callback is written as a strong binder so the remote side can call back into it; no
        // reply is read.
        Parcel data = obtainData();
        ParcelCodec.writeStrongInterface(data, callback);
        sendCall(12, data);
    }

    @Override
    public final void onInflate(IObjectWrapper iObjectWrapper, GoogleMapOptions googleMapOptions, Bundle bundle) throws RemoteException {
        // The wrapper, options and bundle are written in this order and read back in the same
        // order remotely; swapping two writes would mismatch the fields.
        Parcel data = obtainData();
        ParcelCodec.writeStrongInterface(data, iObjectWrapper);
        ParcelCodec.writeParcelable(data, googleMapOptions);
        ParcelCodec.writeParcelable(data, bundle);
        sendCall(2, data);
    }

    @Override
    public final void onResume() throws RemoteException {
        sendCall(5, obtainData());
    }

    @Override
    public final IObjectWrapper onCreateView(IObjectWrapper inflaterWrapper, IObjectWrapper containerWrapper, Bundle bundle) throws RemoteException {
        Parcel data = obtainData();
        ParcelCodec.writeStrongInterface(data, inflaterWrapper);
        ParcelCodec.writeStrongInterface(data, containerWrapper);
        ParcelCodec.writeParcelable(data, bundle);
        // Code 4 is the only call here whose reply carries a binder; it is unwrapped with
        // IObjectWrapper.Stub.asInterface, and the reply parcel is recycled once read.
        Parcel reply = sendCallForReply(4, data);
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    @Override
    public final void onPause() throws RemoteException {
        sendCall(6, obtainData());
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) throws RemoteException {
        Parcel data = obtainData();
        ParcelCodec.writeParcelable(data, bundle);
        // The reply starts with an int flag: nonzero means a bundle follows and it is read back
        // into the caller's own bundle, so state saved remotely lands in the same object; zero
        // leaves the bundle untouched.
        Parcel reply = sendCallForReply(10, data);
        if (reply.readInt() != 0) {
            bundle.readFromParcel(reply);
        }
        reply.recycle();
    }

    @Override
    public final void onDestroy() throws RemoteException {
        sendCall(8, obtainData());
    }

    @Override
    public final void onLowMemory() throws RemoteException {
        sendCall(9, obtainData());
    }

    @Override
    public final void onStart() throws RemoteException {
        sendCall(15, obtainData());
    }

    @Override
    public final void onStop() throws RemoteException {
        sendCall(16, obtainData());
    }

    @Override
    public final void onDestroyView() throws RemoteException {
        sendCall(7, obtainData());
    }

    @Override
    public final void onCreate(Bundle bundle) throws RemoteException {
        Parcel data = obtainData();
        ParcelCodec.writeParcelable(data, bundle);
        sendCall(3, data);
    }

    /**
     * Binds the proxy to the given binder under the remote interface descriptor; package-private,
     * so instances are created from within this package.
     */
    MapFragmentDelegateStub(IBinder binder) {
        super(binder, "com.google.android.gms.maps.internal.IMapFragmentDelegate");
    }
}
