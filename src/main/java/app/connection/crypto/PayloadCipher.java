/*
 * Contract for transforming lock payloads in either direction for a given write request; only
 * decrypt declares checked exceptions.
 */
package app.connection.crypto;

import co.bratezo.ble.error.Exception;

import ble.connection.LockWriter;

public interface PayloadCipher {
    byte[] decrypt(byte[] payload, LockWriter.WriteRequest writeRequest) throws Exception.ConnectionException, Exception.DecodingException;

    byte[] encrypt(byte[] payload, LockWriter.WriteRequest writeRequest);
}
