package ble.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import ble.connect.ConnectGattResolver;
import ble.connect.DiscoveryGattConnector;
import ble.connect.DiscoveryGattResolver;

import ble.lock.status.BluetoothStateMonitor;

import app.ble.gatt.GattConnection;
import app.ble.gatt.SecureConnectionHandler;

import app.connection.crypto.AdminGuestPayloadCipher;
import app.connection.crypto.AdminPayloadCipher;

import app.connection.state.FobConnectionStateManager;
import app.connection.state.LockConnectionStateManager;

import codec.AdminGuestLockCodec;
import codec.AdminLockCodec;

import lock.ble.GattConstants;

import connection.AdminConnectionStepHandler;
import connection.GuestAndAdminConnectionStepHandler;

import guest.FobStepHandler;
import guest.GuestConnectionStepHandler;
import guest.GuestStepHandler;

import protocol.FobProtocol;
import protocol.LockProtocol;

import co.bratezo.ble.lock.LockType;
import co.bratezo.ble.lock.crypto.AdminConnectionNative;
import co.bratezo.ble.lock.crypto.GuestConnectionNative;

/**
 * Singleton that builds one ConnectionHandler per lock address. It keeps no reference to anything
 * it builds, so every call yields an independent object graph.
 */
public final class LockConnectionFactory {
    public static final LockConnectionFactory instance = new LockConnectionFactory();

    public final ConnectionHandler create(String macAddress, LockType lockType, BluetoothAdapter bluetoothAdapter, BluetoothStateMonitor stateMonitor, Handler handler, Boolean mtuExchangeSupported) {
        // A single PacketWriter, built from the configured chunk size and the given handler, is
        // shared by the secure handler, the step handlers and the ConnectionHandler.
        Integer chunkSize = GattConstants.getChunkSize();
        PacketWriter packetWriter = new PacketWriter(chunkSize, handler);
        // getRemoteDevice throws IllegalArgumentException for a malformed MAC address, so a bad
        // address fails here before any crypto or GATT objects are built.
        BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(macAddress);
        GattConnection gattConnection;
        SecureConnectionHandler secureConnectionHandler;
        // A null lockType throws NullPointerException at the switch. Every type other than FOB
        // takes the admin-and-guest path.
        switch (lockType) {
            case FOB: {
                // FOB uses admin crypto only. The cipher, both codecs and the step handler are all
                // built on this same AdminConnection instance.
                AdminConnectionNative.AdminConnection adminConnection = new AdminConnectionNative.AdminConnection();
                FobConnectionStateManager fobConnectionStateManager = FobConnectionStateManager.instance;
                AdminPayloadCipher payloadCipher = new AdminPayloadCipher(adminConnection, fobConnectionStateManager);
                ConnectGattResolver connectGattConnector = new ConnectGattResolver();
                AdminLockCodec lockCodec = new AdminLockCodec(adminConnection);
                // A separate codec instance goes to the step handler, but it wraps the same
                // AdminConnection as lockCodec.
                AdminLockCodec stepCodec = new AdminLockCodec(adminConnection);
                AdminConnectionStepHandler adminConnectionStepHandler = new AdminConnectionStepHandler(fobConnectionStateManager, stepCodec, packetWriter);
                FobStepHandler fobStepHandler = FobStepHandler.instance;
                FobProtocol fobProtocol = FobProtocol.instance;
                secureConnectionHandler = new SecureConnectionHandler(packetWriter, connectGattConnector, payloadCipher, lockCodec, fobConnectionStateManager, adminConnectionStepHandler, fobStepHandler, fobProtocol, mtuExchangeSupported);
                // FOB locks pair a connector for connecting with one for discovery, while other
                // types use the resolver pair.
                DiscoveryGattConnector discoveryGattConnector = new DiscoveryGattConnector();
                gattConnection = new GattConnection(bluetoothDevice, discoveryGattConnector);
                break;
            }
            default: {
                // These are fresh admin and guest connections for each call. The cipher and both
                // codecs share them, and the guest step handler uses the guest one.
                AdminConnectionNative.AdminConnection adminConnection = new AdminConnectionNative.AdminConnection();
                GuestConnectionNative.GuestConnection guestConnection = new GuestConnectionNative.GuestConnection();
                LockConnectionStateManager lockConnectionStateManager = LockConnectionStateManager.instance;
                AdminGuestPayloadCipher payloadCipher = new AdminGuestPayloadCipher(adminConnection, guestConnection, lockConnectionStateManager);
                ConnectGattResolver connectGattResolver = new ConnectGattResolver();
                AdminGuestLockCodec lockCodec = new AdminGuestLockCodec(adminConnection, guestConnection);
                AdminGuestLockCodec stepCodec = new AdminGuestLockCodec(adminConnection, guestConnection);
                GuestAndAdminConnectionStepHandler stepHandler = new GuestAndAdminConnectionStepHandler(lockConnectionStateManager, stepCodec, packetWriter);
                GuestStepHandler guestStepHandler = new GuestConnectionStepHandler(guestConnection, lockConnectionStateManager, packetWriter, mtuExchangeSupported);
                LockProtocol lockProtocol = LockProtocol.instance;
                secureConnectionHandler = new SecureConnectionHandler(packetWriter, connectGattResolver, payloadCipher, lockCodec, lockConnectionStateManager, stepHandler, guestStepHandler, lockProtocol, mtuExchangeSupported);
                DiscoveryGattResolver discoveryGattResolver = new DiscoveryGattResolver();
                gattConnection = new GattConnection(bluetoothDevice, discoveryGattResolver);
                break;
            }
        }
        // stateMonitor, handler and macAddress pass through unchanged.
        return new ConnectionHandler(gattConnection, secureConnectionHandler, packetWriter, stateMonitor, handler, macAddress);
    }

    private LockConnectionFactory() {
    }
}
