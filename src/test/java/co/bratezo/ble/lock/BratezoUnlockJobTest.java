/*
 * Runs the staff Bluetooth unlock end to end, using the sign-in and navigation helpers from
 * PropertyAccessJobsTest and a lock reached through LockRadio. Each test begins with cleared
 * session data, a new LockRadio and a reset connection state. The first test pairs the lock
 * directly through BleManager and IglooLock. It then signs in as staff, posts the resulting key to
 * the server for property 1202, opens the access-code screen and unlocks through its button. The
 * second test leaves the radio empty and checks that the no-lock dialog appears only once five
 * seconds have passed.
 */
package co.bratezo.ble.lock;

import static com.jalrilix.android.activity.PropertyAccessJobsTest.await;
import static com.jalrilix.android.activity.PropertyAccessJobsTest.enterProperty;
import static com.jalrilix.android.activity.PropertyAccessJobsTest.follow;
import static com.jalrilix.android.activity.PropertyAccessJobsTest.message;
import static com.jalrilix.android.activity.PropertyAccessJobsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalrilix.android.R;
import com.jalrilix.android.activity.AccessCodeBratezo;
import com.jalrilix.android.activity.IglooLockHowToOpenActivity;

import io.reactivex.observers.TestObserver;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;

import lock.token.PayloadEncoder;
import lockstandin.StandInLock;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.util.AppSession;
import server.ApiServer;

/**
 * Staff at a Bratezo property: the server's code and the Bluetooth unlock through BaseTabActivity
 * and IglooLock, against the stand-in lock carried by LockRadio.
 */
@RunWith(RobolectricTestRunner.class)
public class BratezoUnlockJobTest {

    /**
     * Shared by both tests; it is started once before them and stopped after them.
     */
    private static ApiServer server;
    /**
     * Replaced before each test, so locks added in one test are not visible to the next.
     */
    private LockRadio radio;
    /**
     * The serial matches the lock_serial_number that install sends for property 1202.
     */
    private final StandInLock lock = new StandInLock("BZ7731052", "AA:BB:CC:00:12:02");

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty("jalrilix.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("jalrilix.server");
        server.stop();
    }

    @Before
    public void freshInstall() {
        // Clearing user data, using a fresh radio and resetting the connection state keep any
        // session, token or half-finished handshake from carrying over between tests.
        AppSession.SessionPrefs.clearUserData();
        radio = new LockRadio();
        app.connection.state.LockConnectionStateManager.instance.reset();
    }

    @Test
    public void staffUnlocksThePairedLockOverBluetooth() throws Exception {
        // The lock must be on the radio before scanning, and it advertises only after the scan
        // starts.
        radio.add(lock);
        String key = pair();
        // Pairing needs no session, but install needs the token this sign-in stores, so sign-in
        // must come before install.
        Activity home = signIn("employee", "sam.staff", "Staff!001", 30.285, -97.732);
        install(key);
        Activity access = openAccessCode(home);
        access.findViewById(R.id.btnBluetoothUnlock).performClick();
        // Pending radio work runs before the lock advertises, in the same order pair() uses.
        LockRadio.idle();
        radio.advertise(lock);
        await(() -> "Unlock successfully.".equals(message(ShadowDialog.getLatestDialog())));
        // The dialog text alone does not settle it; the lock itself must report open.
        assertTrue(lock.isOpen());
    }

    @Test
    public void unlockReportsNoLockAfterFiveSeconds() {
        Activity access = openAccessCode(signIn("employee", "sam.staff", "Staff!001", 30.285, -97.732));
        access.findViewById(R.id.btnBluetoothUnlock).performClick();
        // The bounds bracket the timeout: no such dialog at 4.9 s, then the message by 5.1 s.
        ShadowLooper.idleMainLooper(4900, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse("Could not find the locks.".equals(message(ShadowDialog.getLatestDialog())));
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("Could not find the locks.", message(ShadowDialog.getLatestDialog()));
    }

    private static Activity openAccessCode(Activity home) {
        // Property 1202 is the property that install records the lock for.
        Activity howTo = enterProperty(home, "1202", IglooLockHowToOpenActivity.class);
        howTo.findViewById(R.id.btnNext).performClick();
        Activity access = follow(howTo, AccessCodeBratezo.class);
        TextView code = access.findViewById(R.id.tvAccessCode);
        // Waits until the server's six-character access code is shown, so the screen has finished
        // loading before the button is checked.
        await(() -> code.getText().length() == 6);
        assertEquals(View.VISIBLE, access.findViewById(R.id.btnBluetoothUnlock).getVisibility());
        return access;
    }

    /** Pairs the stand-in lock as staff activation does and returns the connection key for its admin key. */
    private String pair() throws Exception {
        // Scan results are delivered through a main-looper handler, so await's looper runs hand
        // them to the observer.
        TestObserver<IglooLock> scan = new BleManager(radio.context)
                .scan(new ScanSettings.Builder().build(), new Handler(Looper.getMainLooper())).test();
        LockRadio.idle();
        radio.advertise(lock);
        // the scan hands the lock over on the main looper
        await(() -> scan.valueCount() == 1);
        // Stops scanning once the first lock has arrived.
        scan.dispose();
        IglooLock found = scan.values().get(0);
        // A null key connects to a lock that is not yet paired, which pairing requires.
        TestObserver<IglooLock> connection = found.connectByStringKey(radio.context, null).test();
        LockRadio.idle();
        // The same master PIN as in IglooLockTest's pairing.
        found.pair("123456", 0, null, Collections.emptyList(), null).test();
        LockRadio.idle();
        found.commitPairing(1_700_000_000).test();
        LockRadio.idle();
        // Disconnecting here leaves the lock free for the app's own connection during the unlock.
        connection.dispose();
        LockRadio.idle();
        // Builds the connection key the same way IglooLockTest's keyFor does: the lock's admin key
        // and a fixed one-byte password, both in Base64, encoded by PayloadEncoder.
        JSONObject key = new JSONObject();
        key.put("admin_key", Base64.getEncoder().encodeToString(lock.getAdminKey()));
        key.put("password", Base64.getEncoder().encodeToString(new byte[] {7}));
        return PayloadEncoder.INSTANCE.encodeWithRandomKey(key.toString().getBytes());
    }

    /** Records the paired lock's key for the property, as the staff install does. */
    private void install(String key) throws Exception {
        // Posts straight to the server rather than through the app, recording the key much as the
        // staff install does.
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "properties/install-bratezo").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        // Uses the token stored by the staff sign-in.
        http.setRequestProperty("x-auth-token", AppSession.SessionPrefs.getToken());
        http.setRequestProperty("Content-Type", "application/json");
        // property_id and lock_serial_number tie the key in secret_id to the property and lock the
        // unlock uses.
        JSONObject body = new JSONObject().put("property_id", 1202).put("lock_serial_number", "BZ7731052").put("secret_id", key);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Anything other than 200 fails here, before the UI part of the test runs.
        assertEquals(200, http.getResponseCode());
    }
}
