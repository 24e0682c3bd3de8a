package com.evnenex.lockly;

/**
 * <p>desc：命令结果回调</p>
 * onFailure gets the error code of the lock's reply, or the code of the BLE error (RequestError) that ended the
 * request without one.
 */
public interface OnBleListener {
    /**开始*/
    void onStart();
    /**成功*/
    void onSuccess();
    /**失败*/
    void onFailure(int errorCode);
}
