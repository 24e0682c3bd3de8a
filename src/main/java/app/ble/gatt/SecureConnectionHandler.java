/*
 * Runs a secure BLE connection handshake as a LockWriter. write validates the request and keeps it
 * as the connection key, which encrypt and decrypt then use. After GATT connects, the handler
 * listens for payloads; once services are discovered it stores the key in the state manager and
 * writes the notification-enable descriptor. The descriptor's write callback starts the guest
 * step, and incoming payloads feed the step handler. Either step returning true ends the handshake
 * with a null error to listeners, while any failure clears state, stops listening and dispatches
 * the exception. write must succeed before these callbacks, since they need a non-null key.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.Objects;

import app.connection.crypto.PayloadCipher;
import app.connection.state.ConnectionStateManager;
import ble.connect.ConnectResult;
import ble.connect.GattConnector;
import co.bratezo.ble.error.Exception.ConnectionException;
import co.bratezo.ble.error.Exception.DecodingException;
import connection.ConnectionStepHandler;
import guest.GuestStepHandler;
import holder.ConnectionHolderProvider;
import lock.ble.ConnectionKey;
import app.logging.BleLogger;
import validation.SecureConnectionParamValidator;
import ble.connection.ErrorListener;
import ble.connection.LockWriter;
import ble.connection.PayloadListener;
import ble.connection.WriterReceiver;

public final class SecureConnectionHandler extends LockWriter implements PayloadListener, ErrorListener {

  /**
   * Null until write accepts a request; encryption uses it, and the handshake callbacks demand it
   * non-null.
   */
  private ConnectionKey connectionKey;
  private final GattConnector servicesDiscoveredUseCase;
  private final PayloadCipher payloadParser;
  private final ConnectionHolderProvider connectionHolderProvider;
  private final ConnectionStateManager secureConnectionStateManager;
  private final ConnectionStepHandler connectionStepReceivedUseCase;
  private final GuestStepHandler startEstablishSecureConnectionUseCase;
  private final SecureConnectionParamValidator validateSecureConnectionParamUseCase;
  /**
   * Forwarded unchanged to each handleStep call.
   */
  private final Boolean mtuExchangeSupported;

  public SecureConnectionHandler(
      WriterReceiver bluetoothWriterReceiver,
      GattConnector servicesDiscoveredUseCase,
      PayloadCipher payloadParser,
      ConnectionHolderProvider connectionHolderProvider,
      ConnectionStateManager secureConnectionStateManager,
      ConnectionStepHandler connectionStepReceivedUseCase,
      GuestStepHandler startEstablishSecureConnectionUseCase,
      SecureConnectionParamValidator validateSecureConnectionParamUseCase,
      Boolean mtuExchangeSupported) {
    super(bluetoothWriterReceiver);
    this.servicesDiscoveredUseCase = servicesDiscoveredUseCase;
    this.payloadParser = payloadParser;
    this.connectionHolderProvider = connectionHolderProvider;
    this.secureConnectionStateManager = secureConnectionStateManager;
    this.connectionStepReceivedUseCase = connectionStepReceivedUseCase;
    this.startEstablishSecureConnectionUseCase = startEstablishSecureConnectionUseCase;
    this.validateSecureConnectionParamUseCase = validateSecureConnectionParamUseCase;
    this.mtuExchangeSupported = mtuExchangeSupported;
  }

  public enum ConnectionState {
    CLOSED,
    WAITING_NOTIFICATION_REGISTERED,
    WAITING_STEP_2,
    WAITING_STEP_4,
    ESTABLISHED,
  }

  public enum ServiceStep {
    CLOSED,
    WAITING_STEP_1,
    WAITING_STEP_3,
    ESTABLISHED,
  }

  private void storeParams(ConnectionKey connectionKey) {
    secureConnectionStateManager.handleKey(connectionKey);
  }

  private void handlePayload(ConnectionKey connectionKey, byte[] data, BluetoothGattCharacteristic characteristic) {
    try {
      // True from the step handler means this payload completed the handshake; any exception it
      // throws ends the handshake through failEstablish.
      if (connectionStepReceivedUseCase.handleStep(connectionKey, data, characteristic, this, mtuExchangeSupported)) {
        finishEstablish();
      }
    } catch (Exception e) {
      failEstablish(e);
    }
  }

  private void startEstablish(ConnectionKey connectionKey) {
    BleLogger.ConsoleLogger.debug("START: Establish secure connection");
    try {
      // The guest handler may finish at once by returning true; otherwise later payloads continue
      // the handshake through handlePayload.
      if (startEstablishSecureConnectionUseCase.handleKey(connectionKey, this)) {
        finishEstablish();
      }
    } catch (Exception e) {
      failEstablish(e);
    }
  }

  /**
   * State and holder are cleared and payload delivery stopped before listeners hear the error.
   */
  private void failEstablish(Throwable exception) {
    resetState();
    getReceiver().removePayloadListener(this);
    getListeners().dispatch(new app.ble.gatt.ErrorCallback(exception));
  }

  private void resetState() {
    secureConnectionStateManager.reset();
    connectionHolderProvider.clear();
  }

  /**
   * Success keeps the stored key and holder, only stopping payload delivery and reporting a null
   * error through ClosedCallback.
   */
  private void finishEstablish() {
    BleLogger.ConsoleLogger.debug("FINISH: Establish secure connection");
    getReceiver().removePayloadListener(this);
    getListeners().dispatch(ClosedCallback.INSTANCE);
  }

  @Override
  public void onError(Throwable exception) {
    // A null error is ignored, so only real failures end the handshake.
    if (exception != null) {
      failEstablish(exception);
    }
  }

  @Override
  public void write(LockWriter.WriteRequest writeParams) throws co.bratezo.ble.error.Exception {
    ConnectResult result = validateSecureConnectionParamUseCase.invoke(writeParams);
    // On failure the exception goes to the caller and the previous key is kept; a result that is
    // neither Failure nor Success also leaves the key unchanged.
    if (result instanceof ConnectResult.Failure) {
      throw ((ConnectResult.Failure) result).getException();
    }
    if (result instanceof ConnectResult.Success) {
      // Success treats the request as a ConnectionKey; any other WriteRequest type raises
      // ClassCastException here.
      connectionKey = (ConnectionKey) writeParams;
    }
  }

  @Override
  public byte[] encrypt(byte[] payload) {
    return payloadParser.encrypt(payload, connectionKey);
  }

  @Override
  public byte[] decrypt(byte[] encryptedPayload) throws ConnectionException, DecodingException {
    return payloadParser.decrypt(encryptedPayload, connectionKey);
  }

  @Override
  public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
    // Connecting starts payload delivery; disconnecting clears state but neither removes the
    // payload listener nor notifies listeners; other states are ignored.
    switch (newState) {
      case BluetoothGatt.STATE_CONNECTED:
        getReceiver().addPayloadListener(this);
        break;
      case BluetoothGatt.STATE_DISCONNECTED:
        resetState();
        break;
      default:
        break;
    }
  }

  @Override
  public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    try {
      // A failed descriptor write becomes a ConnectionException carrying the GATT status, which
      // the catch below reports through failEstablish, as it does a missing key.
      if (status != BluetoothGatt.GATT_SUCCESS) {
        throw new ConnectionException(
            "Gatt error on descriptor write.",
            status);
      }
      startEstablish(Objects.requireNonNull(connectionKey));
    } catch (Exception e) {
      failEstablish(e);
    }
  }

  @Override
  public void onPayloadReceived(byte[] payload, BluetoothGattCharacteristic characteristic, Throwable error) {
    // Payloads that arrive with an error are dropped without failing the handshake; a missing key
    // throws here, outside handlePayload's catch.
    if (error == null) {
      handlePayload(Objects.requireNonNull(connectionKey), payload, characteristic);
    }
  }

  @Override
  public void onServicesDiscovered(BluetoothGatt gatt, int status) {
    // The connector receives the key even when it is null; only the success path checks it,
    // outside any catch.
    ConnectResult result = servicesDiscoveredUseCase.connect(gatt, status, connectionKey);
    if (result instanceof ConnectResult.Failure) {
      failEstablish(((ConnectResult.Failure) result).getException());
    } else if (result instanceof ConnectResult.Success) {
      ConnectResult.Success success = (ConnectResult.Success) result;
      // The key is handed to the state manager before the descriptor write is issued.
      storeParams(Objects.requireNonNull(connectionKey));
      BluetoothGattDescriptor descriptor = success.requestFromSuccess();
      if (descriptor != null) {
        // The enable-notification value must be set first, because writeDescriptor sends the
        // descriptor's current value.
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
      }
      // A false return means the write was not started, so no onDescriptorWrite callback follows
      // and the handshake fails here instead.
      if (!Objects.requireNonNull(gatt).writeDescriptor(success.requestFromSuccess())) {
        failEstablish(
            new ConnectionException(
                "Failed to enable notifications via descriptor.",
                null));
      }
    }
  }
}
