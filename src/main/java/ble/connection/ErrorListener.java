package ble.connection;

/**
 * Passed with each write that WriterReceiver performs on a characteristic or descriptor.
 */
public interface ErrorListener {
void onError(Throwable error);
}
