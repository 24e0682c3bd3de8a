/*
 * RequestError subtype whose code and message pass straight to the base constructor.
 */
package com.evnenex.lockly.ble.exception;

import error.RequestError;

/**<p>desc：分包丢失</p>*/
public class PacketLossException extends RequestError {
    public PacketLossException(int code, String message) {
        super(code,message);
    }
}
