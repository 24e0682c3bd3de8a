/*
 * RequestError subtype whose code and message pass straight to the base constructor.
 */
package com.evnenex.lockly.ble.exception;

import error.RequestError;

/**<p>desc：请求数据异常</p>*/
public class RequestDataException extends RequestError {
    public RequestDataException(int code, String message) {
        super(code,message);
    }
}
