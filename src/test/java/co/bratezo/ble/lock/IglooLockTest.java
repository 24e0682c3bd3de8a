/*
 * Exercises IglooLock over a LockRadio, and each test creates a StandInLock with its own name and
 * MAC. scan puts a lock on the radio, has it advertise during a BleManager scan and returns the
 * first IglooLock found. connect opens a connection with an optional key. pair connects without a
 * key, pairs with master PIN 123456, commits, disconnects, and reads the admin key out of the
 * encoded pairing payload. keyFor wraps an admin key in the connection-key format, so later tests
 * can connect as the lock's administrator or, with a changed key, fail to. The last test decodes
 * daylight-saving ranges without touching the radio.
 */
package co.bratezo.ble.lock;

import static com.jalrilix.android.activity.PropertyAccessJobsTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.TestObserver;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import lock.token.DefaultPayloadCodec;
import lock.token.PayloadEncoder;
import lockstandin.StandInLock;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IglooLockTest {
  /**
   * A new radio for each test, since JUnit builds a fresh instance per test.
   */
  private final LockRadio radio = new LockRadio();

  /** The SDK keeps its handshake state in static fields; a test that failed mid-connection leaves it set. */
  @After
  public void resetHandshakeState() {
    app.connection.state.LockConnectionStateManager.instance.reset();
  }

  private IglooLock scan(StandInLock lock) {
    radio.add(lock);
    TestObserver<IglooLock> scan = new BleManager(radio.context)
        .scan(new ScanSettings.Builder().build(), new Handler(Looper.getMainLooper())).test();
    // Runs pending radio work so the scan is active before the lock advertises.
    LockRadio.idle();
    radio.advertise(lock);
    // the scan hands the lock over on the main looper
    await(() -> scan.valueCount() == 1);
    // Stops scanning after the first lock, which is the one returned.
    scan.dispose();
    return scan.values().get(0);
  }

  private Disposable connect(IglooLock lock, String key) {
    // A null key gives the unpaired connection that pairing needs; a key from keyFor connects as
    // administrator.
    TestObserver<IglooLock> connection = lock.connectByStringKey(radio.context, key).test();
    LockRadio.idle();
    // An established connection emits the lock exactly once, so any other count fails the test
    // here.
    connection.assertValueCount(1);
    // Returned so the caller can dispose it, which disconnects.
    return connection;
  }

  /** Pairs the lock and returns the admin key in the pairing data the app sends its server. */
  private byte[] pair(IglooLock iglooLock) throws Exception {
    Disposable connection = connect(iglooLock, null);
    // The single String that pair emits is the encoded pairing payload the app sends its server.
    TestObserver<String> pairing = iglooLock.pair("123456", 0, null, Collections.emptyList(), null).test();
    LockRadio.idle();
    pairing.assertValueCount(1);
    // commitPairing emits no value, so only completion is asserted.
    TestObserver<Void> commit = iglooLock.commitPairing(1_700_000_000).test();
    LockRadio.idle();
    commit.assertComplete();
    connection.dispose();
    LockRadio.idle();
    // Decodes the payload, parses it as JSON and takes its pairingData object, which holds the
    // admin key in Base64.
    JSONObject pairingData = new JSONObject(new String(PayloadEncoder.INSTANCE.decodePayload(pairing.values().get(0))))
        .getJSONObject("pairingData");
    return Base64.getDecoder().decode(pairingData.getString("adminKey"));
  }

  /** The connection key the server hands out for an admin key. */
  private static String keyFor(byte[] adminKey) throws Exception {
    JSONObject key = new JSONObject();
    key.put("admin_key", Base64.getEncoder().encodeToString(adminKey));
    // The same fixed one-byte password that BratezoUnlockJobTest puts in its key.
    key.put("password", Base64.getEncoder().encodeToString(new byte[] {7}));
    return PayloadEncoder.INSTANCE.encodeWithRandomKey(key.toString().getBytes());
  }

  @Test
  public void scanFindsTheLockByName() {
    IglooLock lock = scan(new StandInLock("IGP_SCAN", "AA:BB:CC:00:00:01"));

    assertEquals("IGP_SCAN", lock.getName());
    assertEquals("AA:BB:CC:00:00:01", lock.getMacAddress());
    // A freshly scanned lock reports that it is not paired.
    assertFalse(lock.getPairedStatus());
  }

  @Test
  public void pairingLeavesTheLockPairedWithAnAdminKey() throws Exception {
    StandInLock lock = new StandInLock("IGP_PAIR", "AA:BB:CC:00:00:02");
    IglooLock iglooLock = scan(lock);

    byte[] adminKey = pair(iglooLock);

    assertTrue(lock.isPaired());
    assertTrue(iglooLock.getPairedStatus());
    // Pairing sets the lock's master PIN from pair's first argument, and the admin key in the
    // payload equals the key the lock holds.
    assertEquals("123456", lock.getMasterPin());
    assertArrayEquals(lock.getAdminKey(), adminKey);
  }

  @Test
  public void pairingCompletesWhenTheLockRepliesBeforeTheWriteIsAcknowledged() {
    StandInLock lock = new StandInLock("IGP_FAST", "AA:BB:CC:00:00:06");
    IglooLock iglooLock = scan(lock);
    Disposable connection = connect(iglooLock, null);
    // Set after connecting, so only the pairing exchange below gets its reply before the write is
    // acknowledged.
    radio.replyBeforeAck = true;

    TestObserver<String> pairing = iglooLock.pair("123456", 0, null, Collections.emptyList(), null).test();
    LockRadio.idle();

    // Pairing still emits its single payload when the reply arrives first.
    pairing.assertValueCount(1);
    connection.dispose();
  }

  @Test
  public void theAdminKeyUnlocksAndLocksTheLock() throws Exception {
    StandInLock lock = new StandInLock("IGP_OPEN", "AA:BB:CC:00:00:03");
    IglooLock iglooLock = scan(lock);
    // Connects with the key built from this lock's own pairing.
    Disposable connection = connect(iglooLock, keyFor(pair(iglooLock)));

    TestObserver<Void> unlock = iglooLock.unlock(null, null).test();
    LockRadio.idle();

    unlock.assertComplete();
    assertTrue(lock.isOpen());

    // Locking again closes the lock that the unlock opened.
    iglooLock.lock(null, null).test();
    LockRadio.idle();
    assertFalse(lock.isOpen());
    connection.dispose();
  }

  @Test
  public void settingsAndUnpairChangeTheLockState() throws Exception {
    StandInLock lock = new StandInLock("IGP_SET", "AA:BB:CC:00:00:04");
    IglooLock iglooLock = scan(lock);
    Disposable connection = connect(iglooLock, keyFor(pair(iglooLock)));

    // The four commands are queued before one idle runs them all, and the results are checked on
    // the lock afterwards.
    iglooLock.setMasterPin("24680", null).test();
    iglooLock.createPin("1357", null, null, null, null).test();
    iglooLock.createPin("9999", null, null, null, null).test();
    iglooLock.setAutoRelock(true, 30, null).test();
    LockRadio.idle();
    assertEquals("24680", lock.getMasterPin());
    // Both created PINs are kept, so the count is 2.
    assertEquals(2, lock.getPins().size());
    assertTrue(lock.isAutoRelock());
    assertEquals(30, lock.getAutoRelockSeconds());

    iglooLock.deletePin("1357", null).test();
    // Deleting the same PIN a second time is the case that must fail.
    TestObserver<Void> missing = iglooLock.deletePin("1357", null).test();
    LockRadio.idle();
    // The first delete removed 1357 and left only 9999, and the second delete failed with
    // LockPinNotFoundException.
    assertEquals(Collections.singleton("9999"), lock.getPins().keySet());
    missing.assertError(co.bratezo.ble.error.Exception.LockPinNotFoundException.class);

    // Unpairing clears the paired state on both sides, the lock and the IglooLock.
    TestObserver<Void> unpair = iglooLock.unpair().test();
    LockRadio.idle();
    unpair.assertComplete();
    assertFalse(lock.isPaired());
    assertFalse(iglooLock.getPairedStatus());
    connection.dispose();
  }

  @Test
  public void aWrongKeyFailsWithTheSdkError() throws Exception {
    StandInLock lock = new StandInLock("IGP_WRONG", "AA:BB:CC:00:00:05");
    IglooLock iglooLock = scan(lock);
    byte[] wrong = pair(iglooLock);
    // Flipping the lowest bit of the first byte makes the key differ by one bit; for example 0x5A
    // becomes 0x5B.
    wrong[0] ^= 1;

    TestObserver<IglooLock> connection = iglooLock.connectByStringKey(radio.context, keyFor(wrong)).test();
    LockRadio.idle();

    connection.assertError(co.bratezo.ble.error.Exception.ConnectionException.class);
    // The refused connection leaves the lock paired.
    assertTrue(lock.isPaired());
  }

  @Test
  public void prePairingDataKeepsItsDaylightSavingRange() throws Exception {
    // Each range is a JSON string inside an array, and the array itself is stored as a string, so
    // decodeRanges has to parse both layers.
    String range = new JSONObject().put("year", 2026).put("start_date", 1772956800).put("end_date", 1793516400)
        .put("offset", -18000).toString();
    JSONObject data = new JSONObject().put("ranges", new JSONArray().put(range).toString()).put("default_offset", -21600);

    // decodeRanges returns a pair of the ranges and an integer; only the ranges are checked.
    kotlin.Pair<Collection<DaylightSavings>, Integer> decoded = DefaultPayloadCodec.INSTANCE
        .decodeRanges(PayloadEncoder.INSTANCE.encodeWithRandomKey(data.toString().getBytes()));

    // The decoded collection is copied into an ArrayList, so the check is list equality whatever
    // collection type decodeRanges returns.
    assertEquals(Collections.singletonList(new DaylightSavings(2026, 1772956800, 1793516400, -18000)),
        new ArrayList<>(decoded.getFirst()));
  }
}
