/*
 * Parcelable handle for sending a result back to the object that wrote it. The receiving binder is
 * created lazily the first time the object is written to a parcel. The copy rebuilt from that
 * parcel holds only the interface obtained from the binder. Incoming results reach
 * onReceiveResult, either posted to a handler when one is set or run directly.
 */
package app.result;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("BanParcelableUsage")
public class ResultReceiver implements Parcelable {
    public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(Parcel in) {
            return new ResultReceiver(in);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };
    final boolean allowLocal;
    final Handler handler;
    IResultReceiver receiver;

    /**
     * A rebuilt copy has no handler and disallows local delivery. Its receiver is whatever
     * asInterface returns for the parcel's binder, either the local object or a Proxy.
     */
    ResultReceiver(Parcel in) {
        allowLocal = false;
        handler = null;
        receiver = IResultReceiver.Stub.asInterface(in.readStrongBinder());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The lock makes concurrent writes share one lazily created binder instead of each
        // creating its own.
        synchronized (this) {
            if (receiver == null) {
                receiver = new ReceiverBinder();
            }
            out.writeStrongBinder(receiver.asBinder());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Hook for incoming results; it does nothing unless overridden.
     */
    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    /**
     * Carries one result so it can be delivered later on the handler's thread.
     */
    class ResultRunnable implements Runnable {
        final int resultCode;
        final Bundle resultData;

        ResultRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            onReceiveResult(resultCode, resultData);
        }
    }

    class ReceiverBinder extends IResultReceiver.Stub {
        ReceiverBinder() {
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            // With a handler, the callback runs on the handler's thread. Without one, it runs on
            // the thread that delivered the transaction.
            if (handler != null) {
                handler.post(new ResultRunnable(resultCode, resultData));
            } else {
                ResultReceiver.this.onReceiveResult(resultCode, resultData);
            }
        }
    }
}
