package com.evnenex.lockly;

import com.evnenex.lockly.ble.BLELoader;
import com.evnenex.lockly.ble.callback.IBleListener;
import com.evnenex.lockly.cmd.SynchronizeTime;

import error.RequestError;

/**
 * Entry point of the lock SDK. A command class frames each request; a BLELoader queued on
 * BLERequest sends it to the lock at mac, and the same command class parses the lock's reply and
 * tells the listener.
 */
public class BluetoothClient {

    private static volatile BluetoothClient defaultInstance;

    public static BluetoothClient getInstance() {
        if (defaultInstance == null) {
            synchronized (BluetoothClient.class) {
                if (defaultInstance == null) {
                    defaultInstance = new BluetoothClient();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * @param time      十进制时间字符串 (yyMMddHHmmss)
     * @param lockModel 锁的型号 (its serial number digits)
     */
    public void synchronizeTime(String mac, String time, String lockModel, final OnBleListener listener) {
        final SynchronizeTime cmd = new SynchronizeTime(listener);
        new BLELoader.Builder(mac, cmd.getData(time, lockModel)).setBleListener(new IBleListener() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onSuccess(byte[] response) {
                cmd.receCmd(response);
            }

            @Override
            public void onFailure(RequestError e) {
                if (listener != null) {
                    listener.onFailure(e.getCode());
                }
            }
        }).build().request();
    }
}
