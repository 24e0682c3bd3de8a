/*
 * Runs BluetoothClient.synchronizeTime end to end against a lock object that Robolectric's GATT
 * shadow connects to, and checks the listener's outcome and the frame the lock received. lockAt
 * installs a connection interceptor that offers the lock's service, lets its notify characteristic
 * notify and gives the lock the app's GATT callback to wrap. synchronizeTime initialises
 * BleManager2, starts the request and pumps the main looper until a listener result appears.
 * Frames are compared with SynchronizeTime.getData for the same time and serial.
 */
package com.evnenex.lockly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import com.evnenex.lockly.cmd.SynchronizeTime;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;

import bleclient.BleManager2;
import lockdevice.LocklyLock;

/** synchronizeTime as the lock activities call it, against the lock stand-in over Robolectric's GATT shadows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the SDK needs no app setup
public class BluetoothClientTest {

    private static final String TIME = "261216053843";

    private boolean success;

    /**
     * -1 means no failure yet; the wait loop ends on any non-negative error code.
     */
    private int failure = -1;

    /** The lock answers connections to mac: the GATT shadow offers its service and hands it the callbacks. */
    private static LocklyLock lockAt(final String mac) {
        final LocklyLock lock = new LocklyLock();
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).setGattConnectionInterceptor(gatt -> {
            final ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
            shadowGatt.addDiscoverableService(lock.getService());
            shadowGatt.allowCharacteristicNotification(lock.getNotifyCharacteristic());
            // From here the shadow calls whatever lock.attach returns, which was handed the app's
            // original callback.
            shadowGatt.setGattCallback(lock.attach(gatt, shadowGatt.getGattCallback()));
            // The connection is reported in a posted task, so it comes after connectGatt has
            // returned, as with a Bluetooth stack.
            new Handler(Looper.getMainLooper()).post(() -> shadowGatt.notifyConnection(mac));
        });
        return lock;
    }

    private void synchronizeTime(String mac, String serial) throws InterruptedException {
        // init runs before each request, so repeated calls within one test go through it again.
        BleManager2.getInstance().init(RuntimeEnvironment.getApplication());
        BluetoothClient.getInstance().synchronizeTime(mac, TIME, serial, new OnBleListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                success = true;
            }

            @Override
            public void onFailure(int errorCode) {
                failure = errorCode;
            }
        });
        // BLERequest hands the request to the main looper from a thread of its own
        for (int i = 0; i < 500 && !success && failure < 0; i++) {
            // The real sleep gives the request's own thread time to post before the looper runs.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void synchronizeTimeReachesOnSuccessAndTheLockTakesTheFrame() throws InterruptedException {
        LocklyLock lock = lockAt("A4:C1:38:00:00:01");
        synchronizeTime("A4:C1:38:00:00:01", "12345678");
        assertTrue(success);
        // The frame the lock last received must match, byte for byte, the one SynchronizeTime
        // builds from the same time and serial.
        assertArrayEquals(new SynchronizeTime(null).getData(TIME, "12345678"), lock.getLastFrame());
    }

    @Test
    public void eachRequestReachesTheLockAfterTheOneBefore() throws InterruptedException {
        // One interceptor serves all five requests to the same address.
        lockAt("A4:C1:38:00:00:03");
        for (int i = 0; i < 5; i++) {
            // success is cleared each round, so every request has to reach onSuccess on its own;
            // failure is not reset.
            success = false;
            synchronizeTime("A4:C1:38:00:00:03", "12345678");
            assertTrue("request " + i, success);
        }
    }

    @Test
    public void aFrameThatFillsItsBlockExactlyKeepsTheTypeAndTheLockTakesIt() throws InterruptedException {
        // 7 serial digits fill the 16-byte block exactly; the byte before the CRC still carries the type
        LocklyLock lock = lockAt("A4:C1:38:00:00:02");
        // With the seven-digit serial the frame must still match getData's output exactly.
        synchronizeTime("A4:C1:38:00:00:02", "1234567");
        assertTrue(success);
        assertArrayEquals(new SynchronizeTime(null).getData(TIME, "1234567"), lock.getLastFrame());
    }
}
