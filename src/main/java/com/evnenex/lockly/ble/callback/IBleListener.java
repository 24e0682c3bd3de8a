package com.evnenex.lockly.ble.callback;

import error.RequestError;

/**
 * <p>desc：指令传输状态回调接口</p>
 */
public interface IBleListener {
    /**开始*/
    void onStart();
    /**正常结果*/
    void onSuccess(byte[] response);
    /**异常*/
    void onFailure(RequestError e);
}
