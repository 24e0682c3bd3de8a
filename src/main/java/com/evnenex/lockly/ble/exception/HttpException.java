/*
 * RequestError subtype that hands its code and message unchanged to the base constructor.
 */
package com.evnenex.lockly.ble.exception;

import error.RequestError;

public class HttpException extends RequestError {
    public HttpException(int code, String message) {
        super(code,message);
    }
}
