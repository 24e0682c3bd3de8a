/*
 * Runs queued BLE exchanges one at a time. build() adds a loader and starts a worker thread.
 * Holding the instance lock, the thread loops while the queue is non-empty and posts
 * MSG_BLE_REQUEST whenever wait is false, setting wait first. The main-looper handler polls one
 * loader, attaches a finish listener that clears wait, and calls engine(), so the next loader
 * starts only after the previous one finishes.
 */
package com.evnenex.lockly.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evnenex.lockly.ble.callback.IBleFinishListener;
import com.evnenex.lockly.util.LogUtils;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BLERequest {

    private static final String TAG = "LOCKLY_BLE";

    private static volatile BLERequest defaultInstance;

    /**
     * True from the moment a start message is posted until the running loader finishes or
     * cleanQueue runs.
     */
    private volatile boolean wait = false;

    public static final int MSG_BLE_REQUEST = 1;

    private volatile Queue<BLELoader> mBLELoaderQueue = new ConcurrentLinkedQueue<BLELoader>();

    private void addBLELoader(BLELoader bleLoader) {
        if(mBLELoaderQueue == null) {
            mBLELoaderQueue = new ConcurrentLinkedQueue<BLELoader>();
        }
        mBLELoaderQueue.add(bleLoader);
    }

    /**
     * Lazily created shared instance, using double-checked locking on the volatile field.
     */
    public static BLERequest getIns(){
        if(defaultInstance == null){
            synchronized (BLERequest.class){
                if(defaultInstance == null){
                    defaultInstance = new BLERequest();
                }
            }
        }
        return defaultInstance;
    }

    private MainHandler mainHandler;

    public BLERequest() {
        this.mainHandler = new MainHandler(Looper.getMainLooper());
    }

    private final class MainHandler extends Handler {

        MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_BLE_REQUEST:
                    requestBLE();
                    break;
                default:
                    break;
            }
        }
    }

    private void requestBLE() {
        final BLELoader bleLoader = mBLELoaderQueue.poll();
        if(bleLoader == null){
            return;
        }
        LogUtils.i(TAG, "request BLE");
        final BLERequest request = this;
        bleLoader.setBleFinishListener(new IBleFinishListener() {
            @Override
            public void onFinish() {
                LogUtils.i(TAG, "wait:" + request.wait);
                request.wait = false;
            }
        });
        bleLoader.engine();
    }

    public void build(final BLELoader loader){
        addBLELoader(loader);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only one worker drains the queue at a time; workers from later build() calls
                // block here until it exits.
                synchronized (BLERequest.this) {
                    /* 循环直到队列为空 */
                    while (true) {
                        if(mBLELoaderQueue.peek() == null) {
                            break;
                        }
                        if(!wait) {
                            wait = true;
                            if(mainHandler != null) {
                                mainHandler.obtainMessage(BLERequest.MSG_BLE_REQUEST).sendToTarget();
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Drops pending loaders and clears wait; a loader already running is not stopped, and its
     * onFinish later clears wait again.
     */
    public void cleanQueue(){
        if(mBLELoaderQueue!=null){
            mBLELoaderQueue.clear();
            wait = false;
        }
    }

}
