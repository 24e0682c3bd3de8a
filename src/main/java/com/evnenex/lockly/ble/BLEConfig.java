/*
 * Shared BLE constants: the millisecond delays BLELoader waits before connecting, enabling notify
 * and writing, and the UUID strings of the service, write characteristic and notify characteristic
 * it addresses.
 */
package com.evnenex.lockly.ble;

import java.util.UUID;

public class BLEConfig {

    /**
     * 执行延时
     */
    public static final int EXECUTION_DELAY = 300;

    /**
     * 开启通知延时
     */
    public static final int NOTIFY_DELAY = 100;

    /**
     * 重连延时
     */
    public static final int RECONNECT_DELAY = 600;

    /**
     * 写延时
     */
    public static final int WRITE_DELAY = 100;

    /**
     * 服务
     */
    public static final String UUID_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";

    /**
     * 写特征
     */
    public static final String UUID_WRITE = "0000fff1-0000-1000-8000-00805f9b34fb";

    /**
     * 通知特征
     */
    public static final String UUID_CHARACTERISTIC_NOTIFY = "0000fff4-0000-1000-8000-00805f9b34fb";

    /**
     * Parses UUID_SERVICE on every call and returns a new one-element array holding it, so callers
     * may change the array freely.
     */
    public static UUID[] getServiceUUID() {
        UUID[] serviceUUIDList = new UUID[1];
        serviceUUIDList[0] = UUID.fromString(UUID_SERVICE);
        return serviceUUIDList;
    }

}
