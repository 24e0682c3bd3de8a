/*
 * RequestError subtype whose code and message pass straight to the base constructor.
 */
package com.evnenex.lockly.ble.exception;

import error.RequestError;

/**<p>desc：返回数据异常</p>*/
public class ResponseDataException extends RequestError {
    public ResponseDataException(int code, String message) {
        super(code,message);
    }
}
