package ble.connection;

import android.bluetooth.BluetoothGattCallback;

import util.ListenerSet;

/**
 * Subclasses supply encryption, decryption and the sending of write requests. The WriterReceiver
 * and the error listeners reach them only through protected getters.
 */
public abstract class LockWriter extends BluetoothGattCallback {
    private final ListenerSet<ErrorCallback> listeners = new ListenerSet<>();
    private final WriterReceiver receiver;

    public interface ErrorCallback {
        void onError(Throwable error);
    }

    /**
     * Empty marker type. write accepts any request that implements it.
     */
    public interface WriteRequest {
    }

    public abstract byte[] decrypt(byte[] data) throws co.bratezo.ble.error.Exception.ConnectionException, co.bratezo.ble.error.Exception.DecodingException;

    public abstract byte[] encrypt(byte[] data);

    protected final ListenerSet<ErrorCallback> getListeners() {
        return this.listeners;
    }

    protected final WriterReceiver getReceiver() {
        return this.receiver;
    }

    public abstract void write(WriteRequest writeRequest) throws co.bratezo.ble.error.Exception;

    public LockWriter(WriterReceiver bluetoothWriterReceiver) {
        this.receiver = bluetoothWriterReceiver;
    }

    /**
     * Returns whatever ListenerSet.add reports for this listener.
     */
    public final boolean addListener(ErrorCallback callback) {
        return this.listeners.add(callback);
    }
}
