/*
 * Runs one request/response exchange with a BLE device identified by MAC. It reuses an existing
 * connection or connects, enables notifications on the notify characteristic, writes the request
 * bytes, and then reassembles notification packets until it gets an "OK" reply or a complete
 * CRC-checked frame. A Builder fills in the settings. request() queues the loader in BLERequest,
 * which attaches a finish listener and calls engine(). Every delayed step and both timeout
 * runnables go through one main-looper Handler. mFinished marks the exchange as over, and the
 * success and failure paths call the finish listener, which lets the queue start its next loader.
 */
package com.evnenex.lockly.ble;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evnenex.lockly.ble.callback.IBleDisConnectedListener;
import com.evnenex.lockly.ble.callback.IBleFinishListener;
import com.evnenex.lockly.ble.callback.IBleListener;
import com.evnenex.lockly.ble.exception.NotResponseException;
import com.evnenex.lockly.ble.exception.PacketLossException;
import com.evnenex.lockly.ble.exception.RequestDataException;
import com.evnenex.lockly.ble.exception.ResponseDataException;
import com.evnenex.lockly.util.CRC8Utils;
import com.evnenex.lockly.util.DataUtils;
import com.evnenex.lockly.util.LogUtils;

import bleclient.BleManager2;

import blecallback.BleConnectCallback;
import blecallback.BleNotifyCallback;
import blecallback.BleWriteCallback;

import bledata.ScanResult2;

import error.RequestError;
import bleerror.StatusRequestError;

/**
 * Single-use per exchange: mFinished is never cleared, so a loader ignores all data once it has
 * finished, and each request needs a new instance from the Builder.
 */
public class BLELoader {

    private static final String TAG = "LOCKLY_BLE";

    /**
     * Milliseconds the guard waits after build(), or after a 0AFF re-arm in checkData, before
     * failing with NotResponseException code 104.
     */
    private static final int NO_RESPONSE_TIMEOUT  = 12000;

    private static final String NOT_RESPONSE = "Not Response";

    private static final String RECEIVE_TIMEOUT = "Receive Timeout";

    /**
     * 分包接收超时
     */
    private static final int PACKET_LOSS_TIMEOUT  = 3000;

    private static final int RESCAN_LOCK = 1;

    /**
     * Used both to look up an existing connection in BleManager2 and to open a new one.
     */
    private String mMac;

    private int mTag;

    private IBleListener mBleListener;

    private IBleFinishListener mFinishListener;

    private IBleDisConnectedListener bleDisConnectedListener;

    /**
     * Request bytes written after notify is enabled; null or empty makes the exchange fail with
     * RequestDataException code 105 instead of writing.
     */
    private byte[] mData;

    public String getMac() {
        return mMac;
    }

    public void setMac(String mac) {
        this.mMac = mac;
    }

    public int getTag() {
        return mTag;
    }

    /**
     * Private, so the tag can only come from the Builder.
     */
    private void setTag(int mTag) {
        this.mTag = mTag;
    }

    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] mData) {
        this.mData = mData;
    }

    public IBleDisConnectedListener getBleDisConnectedListener() {
        return bleDisConnectedListener;
    }

    public void setBleDisConnectedListener(IBleDisConnectedListener bleDisConnectedListener) {
        this.bleDisConnectedListener = bleDisConnectedListener;
    }

    /**
     * Only the Builder creates loaders, so every instance is filled through Builder.build().
     */
    private BLELoader() {

    }

    /**
     * Collects the settings; build() copies them into a new loader, which still needs request() to
     * run.
     */
    public static class Builder {

        private String mMac;

        private int mTag;

        private IBleListener mBleListener;

        private IBleDisConnectedListener mBleDisConnectedListener;

        private byte[] mData;



        /**
         * MAC and data are required here; the tag defaults to 0 and the listeners to null.
         */
        public Builder(String mac, byte[] data) {
            this.mMac = mac;
            this.mData = data;
        }

        public BLELoader build() {
            BLELoader loader = new BLELoader();
            loader.setMac(this.mMac);
            loader.setData(this.mData);
            loader.setTag(mTag);
            loader.setBleListener(mBleListener);
            loader.setBleDisConnectedListener(mBleDisConnectedListener);
            return loader;
        }

        /**
         * A null listener is accepted; the loader checks for null before every callback and then
         * runs without reporting.
         */
        public Builder setBleListener(IBleListener bleListener) {
            if(bleListener != null) {
                LogUtils.i("chen_gang", bleListener.getClass().getName());
            }
            this.mBleListener = bleListener;
            return this;
        }

        public Builder setBleDisConnectedListener(IBleDisConnectedListener bleDisConnectedListener) {
            this.mBleDisConnectedListener = bleDisConnectedListener;
            return this;
        }

        public Builder setData(byte[] mData) {
            this.mData = mData;
            return this;
        }

        public Builder setMac(String mMac) {
            this.mMac = mMac;
            return this;
        }

        public Builder setTag(int mTag) {
            this.mTag = mTag;
            return this;
        }
    }

    /**
     * Runs every delayed step and both timeouts; removeCallbacks only cancels runnables posted to
     * this same handler.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Clears any leftover packet-loss timer and arms the 12 s guard. It then either connects, or
     * enables notify after NOTIFY_DELAY when BleManager2 already holds a connected device for
     * mMac. onStart fires just before the first step in each branch.
     */
    private void build() {
        mMainHandler.removeCallbacks(mPacketLossRunnable);

        // 设置定时器，防止长期没有回应
        mMainHandler.postDelayed(mGuardRunnable, NO_RESPONSE_TIMEOUT);
        boolean isConnected = BleManager2.getInstance().isConnected(mMac);
        if(!isConnected) {
            if(mBleListener != null) {
                mBleListener.onStart();
            }
            createBLEConnection(mData);
        }else {
            // If no device object is found for mMac even though it reports connected, this falls
            // back to a fresh connection, as in the disconnected case.
            final ScanResult2 bleDevice = BleManager2.getInstance().getConnectedDevice(mMac);
            if(bleDevice != null){
                // 开启通知需要一定延时
                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mBleListener != null) {
                            mBleListener.onStart();
                        }
                        notifyBLECharacteristicValueChange(bleDevice, mData);
                    }
                }, BLEConfig.NOTIFY_DELAY);
            }else {
                if(mBleListener != null) {
                    mBleListener.onStart();
                }
                createBLEConnection(mData);
            }
        }
    }

    /**
     * Posts build() to the main looper when called from another thread, so the exchange always
     * begins on the main thread.
     */
    public void engine() {
        if(Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    build();
                }
            });
        }else {
            build();
        }
    }

    /**
     * False for both null and zero-length request data.
     */
    private boolean hasData() {
        return mData != null && mData.length > 0;
    }

    /**
     * 发送蓝牙请求数据
     */
    private void writeBLE(final ScanResult2 bleDevice, final byte[] data) {
        // Waits WRITE_DELAY (100 ms) after notify is enabled before the write.
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                writeBLECharacteristicValue(bleDevice, data);
            }
        }, BLEConfig.WRITE_DELAY);
    }

    /**
     * 开启通知
     */
    private void openNotify(final ScanResult2 bleDevice, final byte[] data) {
        // 开启通知需要一定延时
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyBLECharacteristicValueChange(bleDevice, data);
            }
        }, BLEConfig.NOTIFY_DELAY);
    }

    /**
     * 连接设备
     */
    private void createBLEConnection(final byte[] data) {
        // The connect starts RECONNECT_DELAY (600 ms) later. On success, notify is enabled after a
        // further 100 ms and the write follows 100 ms after that, so the first write comes no
        // sooner than 800 ms after build().
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleManager2.getInstance().connect(mMac, new BleConnectCallback() {
                    @Override
                    public void onConnectSuccess(ScanResult2 bleDevice, BluetoothGatt gatt, int status) {
                        LogUtils.i(TAG, "connect BLE success");
                        openNotify(bleDevice, data);
                    }

                    @Override
                    public void onConnectFail(ScanResult2 device, RequestError exception) {
                        connectFail(exception, data);
                    }

                    @Override
                    public void onDisConnected(boolean isActiveDisConnected, ScanResult2 device, BluetoothGatt gatt, int status) {
                        disConnected(isActiveDisConnected, device, gatt, status);
                    }

                    @Override
                    public void onStartConnect() {
                        LogUtils.i(TAG, "start connecting BLE");
                    }
                });
            }
        }, BLEConfig.RECONNECT_DELAY);
    }

    /**
     * Counts the connect failures of this loader across status-133 retries.
     */
    private int connectFailTimes = 0;

    private void connectFail(RequestError exception, byte[] data) {
        connectFailTimes++;
        if(connectFailTimes == 1) {
            reportBleFail(exception, data);
        }else {
            reportBleFail(exception, data);
        }
    }

    /**
     * Cancels both timers, so no timeout fires after a disconnect. If the exchange was still open,
     * it is closed here through the finish listener, and mBleListener gets no callback for it.
     */
    private void disConnected(boolean isActiveDisConnected, ScanResult2 device, BluetoothGatt gatt, int status ) {
        LogUtils.i(TAG, "BLE disconnected: " + isActiveDisConnected);
        mMainHandler.removeCallbacks(mPacketLossRunnable);
        mMainHandler.removeCallbacks(mGuardRunnable);
        if(bleDisConnectedListener != null) {
            bleDisConnectedListener.onDisConnected(isActiveDisConnected, device, gatt, status);
        }
        if(!mFinished && mFinishListener != null) {
            mFinished = true;
            mFinishListener.onFinish();
        }
    }

    /**
     * Enables notify on the notify characteristic. Success leads to the write, and each non-empty
     * notification goes to handleData.
     */
    private void notifyBLECharacteristicValueChange(final ScanResult2 bleDevice, final byte[] data) {
        BleManager2.getInstance().enableNotify(bleDevice, BLEConfig.UUID_SERVICE, BLEConfig.UUID_CHARACTERISTIC_NOTIFY, new BleNotifyCallback() {
            @Override
            public void onCharacteristicChanged(byte[] value) {
                if(value != null && value.length > 0) {
                    // 处理设备返回的数据
                    handleData(value);
                }else {
                    // An empty notification fails the exchange only when no partial frame is
                    // buffered (preDatas null or empty); otherwise it is only logged, and the
                    // pending packet-loss timer decides.
                    LogUtils.i(TAG, "received from device data is null");
                    if(!mFinished && (preDatas == null || preDatas.length == 0)) {
                        mFinished = true;
                        mMainHandler.removeCallbacks(mGuardRunnable);
                        mMainHandler.removeCallbacks(mPacketLossRunnable);
                        if(mBleListener != null) {
                            mBleListener.onFailure(new ResponseDataException(ERROR_CODE_RESPONSE_DATA, "received from device data is null"));
                        }
                        if(mFinishListener != null) {
                            mFinishListener.onFinish();
                        }
                    }
                }
            }

            @Override
            public void onNotifyFailure(RequestError exception) {
                // A description starting with "Gatt" counts as a GATT-level error, so the link is
                // dropped before the failure is reported.
                boolean isActiveDisConnected = exception.getDescription().startsWith(GATT);
                if(isActiveDisConnected) {
                    BleManager2.getInstance().disconnect();
                }
                LogUtils.i(TAG, "open notify failure: " + exception.getDescription());
                mFinished = true;
                mMainHandler.removeCallbacks(mGuardRunnable);
                if(mBleListener != null) {
                    mBleListener.onFailure(exception);
                }
                if(mFinishListener != null) {
                    mFinishListener.onFinish();
                }
            }

            @Override
            public void onNotifySuccess() {
                LogUtils.i(TAG, "open notify success");
                // Notify must be on before the write, so that the device's reply is not missed.
                if(hasData()) {
                    writeBLE(bleDevice, data);
                }else {
                    mFinished = true;
                    mMainHandler.removeCallbacks(mGuardRunnable);
                    if(mBleListener != null) {
                        mBleListener.onFailure(new RequestDataException(ERROR_CODE_REQUEST_DATA, "send to device data is null"));
                    }
                    if(mFinishListener != null) {
                        mFinishListener.onFinish();
                    }
                }
            }
        });
    }

    /**
     * Bytes of the frame being reassembled: null before any header packet, empty right after a
     * header, or the incomplete frame saved by checkData.
     */
    private byte[] preDatas;

    /**
     * Sorts each packet. A bare OK reply succeeds at once. A short packet with an empty buffer
     * fails. A header packet starts a new frame. Anything else is appended to the buffer. Example:
     * a 20-byte header packet declaring length 30 is buffered, and the next 10-byte packet is
     * merged into 30 bytes and checked again.
     */
    private void handleData(byte[] value) {
        if(mFinished) {
            return;
        }
        // Any new packet stops the packet-loss timer; checkData re-arms it if the frame is still
        // incomplete.
        mMainHandler.removeCallbacks(mPacketLossRunnable);
        if(isAtOk(value)) {
            mFinished = true;
            mMainHandler.removeCallbacks(mGuardRunnable);
            mMainHandler.removeCallbacks(mPacketLossRunnable);
            if(mBleListener != null) {
                mBleListener.onSuccess(value);
            }
            if(mFinishListener != null) {
                mFinishListener.onFinish();
            }
            return;
        }

        // Counts packets since the last complete frame; checkData uses it as a 20-bytes-per-packet
        // bound.
        mDataIndex++;

        // Applies only when preDatas is an empty array and not null; a short packet arriving
        // before any header, or on top of a partial frame, falls through.
        if(value != null && value.length < 4 && preDatas != null && preDatas.length == 0) {
            mFinished = true;
            mMainHandler.removeCallbacks(mGuardRunnable);
            if(mBleListener != null) {
                mBleListener.onFailure(new ResponseDataException(ERROR_CODE_RESPONSE_DATA, "command error"));
            }
            if(mFinishListener != null) {
                mFinishListener.onFinish();
            }
            return;
        }

        // At least 6 bytes are needed because checkData reads the length from bytes 4 and 5.
        if(value != null && value.length >= 6) {
            byte head0 = value[0];
            byte head1 = value[1];
            byte head2 = value[2];
            byte head3 = value[3];

            if((head0 & 0xFF) == 0xA1 && (head1 & 0xFF) == 0xB2 && (head2 & 0xFF) == 0xC3 && (head3 & 0xFF) == 0xD4) {
                // A header always starts a new frame and discards any bytes buffered before it.
                preDatas = new byte[0];
                checkData(value);
                return;
            }
        }

        // Non-header packets are merged only onto a non-empty buffer; with nothing buffered they
        // are dropped, although mDataIndex has already been incremented.
        if(value != null && preDatas != null && value.length > 0 && preDatas.length > 0) {
            // 合并字节
            checkData(CRC8Utils.getMergeBytes(preDatas, value));
        }
    }

    /**
     * Expects at least 6 bytes; handleData only calls it with a header packet or with a buffer
     * that began with one.
     */
    private void checkData(byte[] value) {
        // The length is stored low byte first: 0x1A at byte 4 and 0x01 at byte 5 give 0x01 * 256 +
        // 0x1A = 282.
        byte high = value[5];
        byte low = value[4];

        // 第5、6字节为整包长度
        int frame = (high & 0xFF) * 0x10 * 0x10 + (low & 0xFF);
        /*检验CRC8结果和最后一次回调，其中任意一项检验结果不符合则等待下一次重新检验*/
        boolean crcValid = CRC8Utils.validateCRC8(value);

        // Accepted when the CRC passes and either the declared length matches exactly or the
        // buffer is under 20 bytes per received packet. For example, after 3 packets a CRC-valid
        // buffer under 60 bytes passes even if the length field differs.
        if((crcValid) && (frame == value.length || value.length < mDataIndex * 20)) {
            mDataIndex = 0;

            mMainHandler.removeCallbacks(mGuardRunnable);
            mMainHandler.removeCallbacks(mPacketLossRunnable);
            if(mBleListener != null) {
                String result = DataUtils.byte2hex(value);
                // A frame with 0AFF at characters 12 to 15 of its hex text is not treated as
                // final: both timers are re-armed and the loader keeps waiting, without finishing
                // or calling onSuccess.
                if(!TextUtils.isEmpty(result) && result.length() >= 16 && result.substring(12, 16).equals(MessageCode.CODE_GET_FAIL_FF_INVALID_CMD)) {
                    // 等待后续分包
                    mMainHandler.postDelayed(mPacketLossRunnable, PACKET_LOSS_TIMEOUT);
                    // 12秒内都没收到回调，认定为没有应答
                    mMainHandler.postDelayed(mGuardRunnable, NO_RESPONSE_TIMEOUT);
                    return;
                }else {
                    mBleListener.onSuccess(value);
                }
            }
            // Also reached when mBleListener is null, so a complete frame then finishes the
            // exchange without the 0AFF check.
            mFinished = true;
            if(mFinishListener != null) {
                mFinishListener.onFinish();
            }
        }else {
            // 数据不完整，保存并等待后续分包
            mMainHandler.postDelayed(mPacketLossRunnable, PACKET_LOSS_TIMEOUT);
            // Keeps the incomplete bytes so that the next non-header packet is appended to them;
            // if nothing arrives within 3 s, the packet-loss timer fails the exchange.
            preDatas = value;
        }
    }

    /**
     * Codes carried by the exceptions given to onFailure: 103 packet loss, 104 no response, 105
     * empty request, 106 empty or malformed response.
     */
    private static final int ERROR_CODE_PACKET_LOSS = 103;

    private static final int ERROR_CODE_NOT_RESPONSE = 104;

    private static final int ERROR_CODE_REQUEST_DATA = 105;

    private static final int ERROR_CODE_RESPONSE_DATA = 106;

    /**
     * Description prefix that makes the loader disconnect before it reports a RequestError.
     */
    private static final String GATT = "Gatt";

    /**
     * 分包接收超时
     */
    private Runnable mPacketLossRunnable = new Runnable() {
        @Override
        public void run() {
            // Fires 3000 ms after an incomplete frame or a 0AFF reply when no further packet
            // arrives, and removes the guard so that only this failure is reported.
            LogUtils.i(TAG, "Packet Loss");
            mFinished = true;
            mMainHandler.removeCallbacks(mGuardRunnable);
            if(mBleListener != null) {
                mBleListener.onFailure(new PacketLossException(ERROR_CODE_PACKET_LOSS, RECEIVE_TIMEOUT));
            }
            if(mFinishListener != null) {
                mFinishListener.onFinish();
            }
        }
    };

    /**
     * 12秒内都没有响应
     */
    private Runnable mGuardRunnable = new Runnable() {
        @Override
        public void run() {
            // Fires 12000 ms after build() or a 0AFF re-arm unless a terminal path has removed it,
            // and it removes the packet-loss timer first.
            LogUtils.i(TAG, "Not Response");
            mFinished = true;
            mMainHandler.removeCallbacks(mPacketLossRunnable);
            if(mBleListener != null) {
                mBleListener.onFailure(new NotResponseException(ERROR_CODE_NOT_RESPONSE, NOT_RESPONSE));
            }
            if(mFinishListener != null) {
                mFinishListener.onFinish();
            }
        }
    };

    /**
     * Status 133 schedules a reconnect after 600 ms, on top of the 600 ms inside
     * createBLEConnection, so each retry starts 1200 ms after the failure. The guard is left
     * running and can still report no response. Other errors end the exchange at once.
     */
    private void reportBleFail(RequestError exception, byte[] data) {
        LogUtils.i(TAG, "BLE GATT ERROR:" + exception .getDescription());
        boolean isActiveDisConnected = exception .getDescription().startsWith(GATT);
        // 如果是GATT出错，立刻断开
        if(isActiveDisConnected) {
            BleManager2.getInstance().disconnect();
        }
        if(exception instanceof StatusRequestError) {
            // 133错误
            if(((StatusRequestError) exception).getStatus() == 133){
                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createBLEConnection(data);
                    }
                }, BLEConfig.RECONNECT_DELAY);
            }else {
                mFinished = true;
                mMainHandler.removeCallbacks(mGuardRunnable);
                if(mBleListener != null) {
                    mBleListener.onFailure(exception);
                }
                if(mFinishListener != null) {
                    mFinishListener.onFinish();
                }
            }
        }else {
            mFinished = true;
            mMainHandler.removeCallbacks(mGuardRunnable);
            if(mBleListener != null) {
                mBleListener.onFailure(exception);
            }
            if(mFinishListener != null) {
                mFinishListener.onFinish();
            }
        }
    }

    /**
     * True only when the packet, decoded with the platform default charset and with CR and LF
     * removed, is exactly "OK"; any decoding exception counts as false.
     */
    private boolean isAtOk(byte[] value) {
        try {
            String result = new String(value);
            result = result.replaceAll("[\r\n]", "");
            return "OK".equals(result);
        }catch (Exception e) {
            return false;
        }
    }

    private int mDataIndex;

    /**
     * Set by every terminal path and never cleared; handleData returns early once it is true.
     */
    private boolean mFinished;

    /**
     * A successful write is only logged; the exchange goes on when the reply arrives as
     * notifications.
     */
    private void writeBLECharacteristicValue(ScanResult2 bleDevice, byte[] data) {
        BleManager2.getInstance().writeCharacteristic(bleDevice, BLEConfig.UUID_SERVICE, BLEConfig.UUID_WRITE, data, new BleWriteCallback() {
            @Override
            public void onWriteFailure(final RequestError exception) {
                boolean isActiveDisConnected = exception .getDescription().startsWith(GATT);
                if(isActiveDisConnected) {
                    BleManager2.getInstance().disconnect();
                }
                LogUtils.i(TAG, "send data to device failure: " + exception .getDescription());
                mFinished = true;
                mMainHandler.removeCallbacks(mGuardRunnable);
                if(mBleListener != null) {
                    mBleListener.onFailure(exception);
                }
                if(mFinishListener != null) {
                    mFinishListener.onFinish();
                }
            }
            @Override
            public void onWriteSuccess(int code, int bytesWritten, byte[] value) {
                LogUtils.i(TAG, "send data to device success");
            }
        });
    }

    /**
     * Set by BLERequest before engine(); its onFinish releases the queue for the next loader.
     */
    public void setBleFinishListener(IBleFinishListener finishListener) {
        this.mFinishListener = finishListener;
    }

    public IBleListener getBleListener() {
        return mBleListener;
    }

    private void setBleListener(IBleListener bleListener) {
        this.mBleListener = bleListener;
    }

    /**
     * Adds this loader to the shared queue; it starts once earlier loaders have finished.
     */
    public BLELoader request() {
        BLERequest.getIns().build(this);
        return this;
    }
}
