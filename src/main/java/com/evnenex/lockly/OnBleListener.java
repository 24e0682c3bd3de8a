package com.evnenex.lockly;

/**
 * <p>desc：命令结果回调</p>
 * onFailure gets the lock's error code, or the transport's code (103-106) when no reply came.
 */
public interface OnBleListener {
    /**开始*/
    void onStart();
    /**成功*/
    void onSuccess();
    /**失败*/
    void onFailure(int errorCode);
}
