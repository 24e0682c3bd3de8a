/*
 * Callback for a BLE disconnection, given an active-disconnect flag, the scanned device, its GATT
 * handle and a status code.
 */
package com.evnenex.lockly.ble.callback;

import android.bluetooth.BluetoothGatt;

import bledata.ScanResult2;

/**
 * <p>desc：连接断开</p>
 */
public interface IBleDisConnectedListener {
    void onDisConnected(boolean isActiveDisConnected, ScanResult2 device, BluetoothGatt bluetoothGatt, int status);
}
