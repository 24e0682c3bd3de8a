/*
 * Single-method callback taking no arguments, signalled through onFinish.
 */
package com.evnenex.lockly.ble.callback;

public interface IBleFinishListener {
    void onFinish();
}
