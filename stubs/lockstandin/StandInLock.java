package lockstandin;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import cbor.CborDecoder;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import lock.ble.GattConstants;
import lock.message.AdminConnectionStep1Request;
import lock.message.AdminConnectionStep3;
import lock.message.CreatePinResponse;
import lock.message.DeletePinResponse;
import lock.message.LockResponse;
import lock.message.PairingStep2;
import lock.message.PairingStep4;
import lock.message.SetAutorelockResponse;
import lock.message.SetMasterPinResponse;
import lock.message.SetMaxIncorrectPinResponse;
import lock.message.SetTimeResponse;
import lock.message.UnlockResponse;
import lock.message.UnpairResponse;
import lock.protocol.Message2;

/**
 * Stand-in for a smart lock device: it advertises like a lock (name and manufacturer data under
 * company id 1466), offers the lock's GATT service, runs the lock side of the pairing and connection
 * scheme of the native-lib stand-in, and keeps a lock's state (paired, locked or open, master PIN,
 * PINs, auto-relock, time) that the requests change. It answers written packets with the packets to
 * notify; a transport (Robolectric's Bluetooth shadows in the tests) carries them.
 */
public final class StandInLock {
  public static final int COMPANY_ID = 1466;
  private static final int RESULT_OK = 0;
  private static final int RESULT_PIN_NOT_FOUND = 3;
  private static final int RESULT_INVALID_RIGHTS = 8;
  private static final int RESULT_DUPLICATE_PIN = 9;

  /** A packet the lock notifies on one of its characteristics. */
  public static final class Packet {
    public final UUID characteristic;
    public final byte[] value;

    Packet(UUID characteristic, byte[] value) {
      this.characteristic = characteristic;
      this.value = value;
    }
  }

  private final String name;
  private final String address;

  private boolean paired;
  private byte[] adminKey;
  private boolean open;
  private String masterPin;
  private final Map<String, Integer> pins = new LinkedHashMap<>();
  private boolean autoRelock;
  private int autoRelockSeconds;
  private long time;
  private int maxIncorrectPins;

  private BigInteger pairingSecret;
  private byte[] pairingKey;
  private byte[] pendingAdminKey;
  private byte[] lockNonce;
  private byte[] sessionKey;
  private final Map<UUID, ByteArrayOutputStream> incoming = new HashMap<>();
  private final Map<UUID, Integer> expected = new HashMap<>();

  public StandInLock(String name, String address) {
    this.name = name;
    this.address = address;
  }

  public String getName() {
    return name;
  }

  public String getAddress() {
    return address;
  }

  public boolean isPaired() {
    return paired;
  }

  public byte[] getAdminKey() {
    return adminKey;
  }

  public boolean isOpen() {
    return open;
  }

  public String getMasterPin() {
    return masterPin;
  }

  public Map<String, Integer> getPins() {
    return pins;
  }

  public boolean isAutoRelock() {
    return autoRelock;
  }

  public int getAutoRelockSeconds() {
    return autoRelockSeconds;
  }

  /** The incorrect-PIN limit, 0 while the lockout is off. */
  public int getMaxIncorrectPins() {
    return maxIncorrectPins;
  }

  public long getTime() {
    return time;
  }

  /**
   * The 9 bytes of manufacturer data: protocol 1.6, a deadbolt, lock version 1, vendor 1, and the
   * status flags (bit 4 active, bit 0 paired).
   */
  public byte[] manufacturerData() {
    return new byte[] {0, 1, 6, 2, 0, 1, 0, 1, (byte) ((1 << 4) | (paired ? 1 : 0))};
  }

  /** The advertisement: flags, complete name, manufacturer data and the lock's service UUID. */
  public byte[] scanRecord() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(2);
    out.write(0x01);
    out.write(0x06);
    byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
    out.write(nameBytes.length + 1);
    out.write(0x09);
    out.write(nameBytes, 0, nameBytes.length);
    byte[] data = manufacturerData();
    out.write(data.length + 3);
    out.write(0xFF);
    out.write(COMPANY_ID & 0xFF);
    out.write(COMPANY_ID >> 8);
    out.write(data, 0, data.length);
    out.write(17);
    out.write(0x07);
    UUID uuid = GattConstants.serviceUuid;
    for (long half : new long[] {uuid.getLeastSignificantBits(), uuid.getMostSignificantBits()}) {
      for (int i = 0; i < 8; i++) {
        out.write((int) (half >> (8 * i)) & 0xFF);
      }
    }
    return out.toByteArray();
  }

  /** The lock's GATT service with its characteristics, each with a notification descriptor. */
  public BluetoothGattService gattService() {
    BluetoothGattService service =
        new BluetoothGattService(GattConstants.serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    for (UUID uuid : new UUID[] {GattConstants.writeCharUuid, GattConstants.notifyCharUuid,
        GattConstants.indicateCharUuid, GattConstants.statusCharUuid}) {
      BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
          BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
              | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
          BluetoothGattCharacteristic.PERMISSION_WRITE);
      characteristic.addDescriptor(new BluetoothGattDescriptor(GattConstants.writeDescriptorUuid,
          BluetoothGattDescriptor.PERMISSION_WRITE));
      service.addCharacteristic(characteristic);
    }
    return service;
  }

  /** A new link: any half-received message and session are dropped. */
  public void onConnected() {
    incoming.clear();
    expected.clear();
    sessionKey = null;
    lockNonce = null;
  }

  /** The phone enabled notifications; a paired lock then opens the admin handshake. */
  public List<Packet> onNotificationsEnabled(UUID characteristic) {
    List<Packet> out = new ArrayList<>();
    if (paired) {
      lockNonce = LockCrypto.random(16);
      sessionKey = null;
      send(out, characteristic, new AdminConnectionStep1Request(lockNonce).encode());
    }
    return out;
  }

  /** One written packet; a message is complete when its length prefix is met. */
  public List<Packet> onPacketWritten(UUID characteristic, byte[] packet) {
    List<Packet> out = new ArrayList<>();
    ByteArrayOutputStream buffer = incoming.get(characteristic);
    if (buffer == null) {
      int header = packet[0] & 0xFF;
      int length = header != 0xFF ? header : ((packet[1] & 0xFF) << 8) | (packet[2] & 0xFF);
      int start = header != 0xFF ? 1 : 3;
      buffer = new ByteArrayOutputStream();
      buffer.write(packet, start, packet.length - start);
      incoming.put(characteristic, buffer);
      expected.put(characteristic, length);
    } else {
      buffer.write(packet, 0, packet.length);
    }
    if (buffer.size() >= expected.get(characteristic)) {
      incoming.remove(characteristic);
      onMessage(characteristic, buffer.toByteArray(), out);
    }
    return out;
  }

  private void onMessage(UUID characteristic, byte[] message, List<Packet> out) {
    if (sessionKey != null) {
      byte[] plain = LockCrypto.open(sessionKey, message);
      if (plain != null) {
        byte[] reply = handleRequest(readMap(plain));
        if (reply != null) {
          send(out, characteristic, LockCrypto.seal(sessionKey, reply));
        }
      }
      return;
    }
    if (pairingKey != null) {
      byte[] plain = LockCrypto.open(pairingKey, message);
      if (plain != null) {
        handlePairing(readMap(plain), characteristic, out);
      }
      return;
    }
    Map<Integer, Object> fields = readMap(message);
    int type = ((Number) fields.get(0)).intValue();
    if (type == 1 && !paired) {
      // pairing step 1: the phone's public value; the lock answers with its own
      byte[] phonePublic = (byte[]) fields.get(11);
      pairingSecret = new BigInteger(1, LockCrypto.random(8)).mod(LockCrypto.DH_P.subtract(BigInteger.valueOf(3)))
          .add(BigInteger.valueOf(2));
      byte[] lockPublic = LockCrypto.toBytes8(LockCrypto.DH_G.modPow(pairingSecret, LockCrypto.DH_P));
      byte[] shared = LockCrypto.toBytes8(new BigInteger(1, phonePublic).modPow(pairingSecret, LockCrypto.DH_P));
      pairingKey = LockCrypto.derive("pairing", shared, phonePublic, lockPublic);
      pendingAdminKey = Arrays.copyOf(LockCrypto.derive("admin", pairingKey), 16);
      send(out, characteristic, new PairingStep2(lockPublic, LockCrypto.random(8), null).encode());
    } else if (type == 7 && lockNonce != null) {
      // admin step 2: the phone's nonce and its proof of the session key
      byte[] answer = (byte[]) fields.get(11);
      byte[] phoneNonce = Arrays.copyOf(answer, 16);
      boolean accepted = false;
      if (paired && answer.length == 32) {
        byte[] session = LockCrypto.derive("admin-session", adminKey, lockNonce, phoneNonce);
        byte[] proof = Arrays.copyOf(LockCrypto.derive("phone", session), 16);
        if (Arrays.equals(proof, Arrays.copyOfRange(answer, 16, 32))) {
          sessionKey = session;
          accepted = true;
        }
      }
      send(out, characteristic, new AdminConnectionStep3(accepted, null).encode());
    }
  }

  private void handlePairing(Map<Integer, Object> fields, UUID characteristic, List<Packet> out) {
    int type = ((Number) fields.get(0)).intValue();
    if (type == 3) {
      // pairing step 3: the settings the app pairs with
      byte[] pin = (byte[]) fields.get(13);
      masterPin = pin == null ? null : new String(pin, StandardCharsets.UTF_8);
      Number offset = (Number) fields.get(15);
      PairingStep4 step4 = new PairingStep4(true, pin, (byte[]) fields.get(14),
          offset == null ? null : offset.intValue(), (byte[]) fields.get(17), new byte[] {1, 0, 0});
      send(out, characteristic, LockCrypto.seal(pairingKey, step4.encode()));
    } else if (type == 5) {
      // the commit: the lock is paired with the admin key both sides derived
      time = ((Number) fields.get(11)).longValue();
      adminKey = pendingAdminKey;
      paired = true;
      pairingKey = null;
      pendingAdminKey = null;
    }
  }

  private byte[] handleRequest(Map<Integer, Object> fields) {
    int type = ((Number) fields.get(0)).intValue();
    Integer operationId = fields.get(100) == null ? null : ((Number) fields.get(100)).intValue();
    boolean authorised = paired && Arrays.equals(adminKey, (byte[]) fields.get(11));
    int result = authorised ? RESULT_OK : RESULT_INVALID_RIGHTS;
    Message2 reply;
    switch (type) {
      case 21: // unlock
        if (authorised) {
          open = true;
        }
        reply = new UnlockResponse(result, operationId);
        break;
      case 51: // lock
        if (authorised) {
          open = false;
        }
        reply = new LockResponse(result, operationId);
        break;
      case 25: // set time
        if (authorised) {
          time = ((Number) fields.get(12)).longValue();
        }
        reply = new SetTimeResponse(result, operationId);
        break;
      case 49: // set master PIN
        if (authorised) {
          masterPin = new String((byte[]) fields.get(12), StandardCharsets.UTF_8);
        }
        reply = new SetMasterPinResponse(result, operationId);
        break;
      case 43: { // create PIN
        String pin = new String((byte[]) fields.get(12), StandardCharsets.UTF_8);
        if (authorised && pins.containsKey(pin)) {
          result = RESULT_DUPLICATE_PIN;
        } else if (authorised) {
          Number pinType = (Number) fields.get(15);
          pins.put(pin, pinType == null ? 0 : pinType.intValue());
        }
        reply = new CreatePinResponse(result, operationId);
        break;
      }
      case 47: { // delete PIN
        String pin = new String((byte[]) fields.get(12), StandardCharsets.UTF_8);
        if (authorised && pins.remove(pin) == null) {
          result = RESULT_PIN_NOT_FOUND;
        }
        reply = new DeletePinResponse(result, operationId);
        break;
      }
      case 37: // auto-relock
        if (authorised) {
          autoRelock = Boolean.TRUE.equals(fields.get(13));
          autoRelockSeconds = fields.get(12) == null ? 0 : ((Number) fields.get(12)).intValue();
        }
        reply = new SetAutorelockResponse(result, operationId);
        break;
      case 39: // incorrect-PIN lockout
        if (authorised) {
          maxIncorrectPins = Boolean.TRUE.equals(fields.get(13)) && fields.get(12) != null
              ? ((Number) fields.get(12)).intValue() : 0;
        }
        reply = new SetMaxIncorrectPinResponse(result, operationId);
        break;
      case 15: // unpair
        if (authorised) {
          paired = false;
          adminKey = null;
          masterPin = null;
          pins.clear();
        }
        reply = new UnpairResponse(result, operationId);
        break;
      default:
        return null;
    }
    return reply.encode();
  }

  /** Splits a message into 20-byte packets behind its length prefix. */
  private static void send(List<Packet> out, UUID characteristic, byte[] message) {
    byte[] prefix = bytes.NullableLong.encodeLength(message.length);
    byte[] whole = new byte[prefix.length + message.length];
    System.arraycopy(prefix, 0, whole, 0, prefix.length);
    System.arraycopy(message, 0, whole, prefix.length, message.length);
    for (int i = 0; i < whole.length; i += 20) {
      out.add(new Packet(characteristic, Arrays.copyOfRange(whole, i, Math.min(whole.length, i + 20))));
    }
  }

  /** The fields of a CBOR message map, by key; key 0 holds the type. */
  private static Map<Integer, Object> readMap(byte[] message) {
    List<Byte> input = new ArrayList<>();
    for (byte b : message) {
      input.add(b);
    }
    try {
      int header = input.remove(0) & 0xFF;
      int count = header & 0x1F;
      Map<Integer, Object> fields = new HashMap<>();
      for (int i = 0; i < count; i++) {
        Object key = CborDecoder.parseItem(input);
        fields.put(((Number) key).intValue(), CborDecoder.parseItem(input));
      }
      return fields;
    } catch (co.bratezo.ble.error.Exception e) {
      throw new IllegalArgumentException(e);
    }
  }
}
