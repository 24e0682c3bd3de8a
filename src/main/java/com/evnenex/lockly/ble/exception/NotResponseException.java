/*
 * RequestError subtype whose code and message pass straight to the base constructor.
 */
package com.evnenex.lockly.ble.exception;

import error.RequestError;

/**<p>desc：设备无响应</p>*/
public class NotResponseException extends RequestError {
    public NotResponseException(int code, String message) {
        super(code,message);
    }
}
