package com.jalrilix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrilix.android.R;
import com.jalrilix.android.util.JalriLixLocationServiceNew;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import app.util.AppSession;
import lockdevice.LocklyLock;
import server.ApiServer;

/**
 * Staff lock activation and management (issue 10), each job from a staff sign-in through the
 * screens, the presenter, the server stand-in and the lock stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class LockJobsTest {

    private static ApiServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private JalriLixLocationServiceNew locationService;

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
    public void grantAndOfferTheLocationService() {
        // a fresh install: the session singleton otherwise keeps the last test's application prefs
        AppSession.instance = null;
        AppSession.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        locationService = Robolectric.buildService(JalriLixLocationServiceNew.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, JalriLixLocationServiceNew.class), locationService.onBind(new Intent()));
    }

    @Test
    public void startLockActivationStoresTheFixAndOpensTheCommunities() throws Exception {
        StartLockActivationActivity start = openStartLockActivation();
        fix(30.2850, -97.7320);
        assertEquals(30.2850, AppSession.SessionPrefs.getLastLocation().getLatitude(), 1e-9);

        start.findViewById(R.id.llActivateLock).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(SelectCommunityActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(-97.7320, next.getDoubleExtra("lng", 0), 1e-9);

        start.findViewById(R.id.llReSyncLock).performClick();
        assertEquals(SelectPropertyActivity.class.getName(), nextScreen(start));
    }

    @Test
    public void selectPropertyListsAddressesAndSavesTheCoordinatesForTheLockType() throws Exception {
        SelectPropertyActivity select = openSelectProperty(false);
        RecyclerView list = select.findViewById(R.id.rvPropertyAddress);
        EditText search = select.findViewById(R.id.etSearch);
        search.setText("1205");
        assertEquals(1, list.getAdapter().getItemCount());

        clickRow(list, 0);
        chooseInDialog(select, "listDialog", 0);
        Activity serial = follow(select, LocklySerialNumberActivity.class);
        assertEquals("1202", serial.getIntent().getStringExtra("propertyId"));
        assertEquals(30.2850, property("1202").get("latitude").getAsDouble(), 1e-9);
    }

    @Test
    public void locklyActivationSavesSyncsInstallsAndShowsTheCode() throws Exception {
        LocklyLock lock = locklyLockAt("A4:C1:38:00:10:01");
        NewSelectBluetoothActivity bluetooth = openLocklyDeviceList("LK12345678");
        discover(bluetooth, "A4:C1:38:00:10:01");
        clickRow(bluetooth.findViewById(R.id.rvBluetooth), 0);

        Activity instruction = follow(bluetooth, InstructionActivity.class, 400);
        assertNotNull(lock.getLastFrame());
        JsonObject record = property("1203");
        assertEquals("LK12345678", record.get("lockSerialNumber").getAsString());
        assertEquals("installed", record.get("lockStatus").getAsString());
        instruction.findViewById(R.id.btnGoToCode).performClick();
        Activity activated = follow(instruction, LockActivatedActivity.class);
        assertTrue(((TextView) activated.findViewById(R.id.tvCode1)).getText().toString().matches("\\d{6}"));
    }

    @Test
    public void locklyLockRejectingTheFrameOpensTheErrorScreenWhichReturnsToTheProperties() throws Exception {
        LocklyLock lock = locklyLockAt("A4:C1:38:00:10:02");
        // 7 serial digits fill the block exactly, and the lock takes the frame for an unknown command
        NewSelectBluetoothActivity bluetooth = openLocklyDeviceList("1234567");
        discover(bluetooth, "A4:C1:38:00:10:02");
        clickRow(bluetooth.findViewById(R.id.rvBluetooth), 0);

        Intent error = awaitNext(bluetooth, 400);
        assertEquals(ErrorViewActivity.class.getName(), error.getComponent().getClassName());
        assertEquals("Failed to activate lock.", error.getStringExtra("msg"));
        assertEquals(null, lock.getLastFrame());
        ErrorViewActivity errorView = Robolectric.buildActivity(ErrorViewActivity.class, error).setup().get();
        errorView.findViewById(R.id.btnBackToAddress).performClick();
        shadowOf(bluetooth).receiveResult(error, shadowOf(errorView).getResultCode(), shadowOf(errorView).getResultIntent());
        assertEquals(SelectPropertyActivity.class.getName(), nextScreen(bluetooth));
    }

    // ---- the way in: a staff sign-in and the Active Lock tab ---------------------------------

    private StartLockActivationActivity openStartLockActivation() throws Exception {
        SelectUserTypeActivity userType = Robolectric.buildActivity(SelectUserTypeActivity.class).setup().get();
        userType.findViewById(R.id.btnEmployee).performClick();
        SignInActivity signIn = follow(userType, SignInActivity.class);
        ((EditText) signIn.findViewById(R.id.edtEmail)).setText("sam.staff");
        ((EditText) signIn.findViewById(R.id.edtPassword)).setText("Staff!001");
        signIn.findViewById(R.id.btnSignIn).performClick();
        VerifyPropertyIDActivity verify = follow(signIn, VerifyPropertyIDActivity.class);
        verify.findViewById(R.id.tabActiveLock).performClick();
        return follow(verify, StartLockActivationActivity.class);
    }

    /** Signs in, takes a fix and opens the properties of the first community (Cedar Ridge). */
    private SelectPropertyActivity openSelectProperty(boolean hub) throws Exception {
        StartLockActivationActivity start = openStartLockActivation();
        fix(30.2850, -97.7320);
        start.findViewById(hub ? R.id.llActivateHub : R.id.llActivateLock).performClick();
        SelectCommunityActivity communities = follow(start, SelectCommunityActivity.class);
        RecyclerView list = communities.findViewById(R.id.rvCommunities);
        await(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.txtCommunity).performClick();
        SelectPropertyActivity select = follow(communities, SelectPropertyActivity.class);
        RecyclerView properties = select.findViewById(R.id.rvPropertyAddress);
        await(() -> properties.getAdapter().getItemCount() == 3 && !"".equals(addressOf(properties, 2)));
        return select;
    }

    /** Picks Cedar Ridge's lot 14 (no Lockly lock yet) as a Lockly lock and enters the serial number. */
    private NewSelectBluetoothActivity openLocklyDeviceList(String serialNumber) throws Exception {
        SelectPropertyActivity select = openSelectProperty(false);
        clickRow(select.findViewById(R.id.rvPropertyAddress), 2);
        chooseInDialog(select, "listDialog", 0);
        LocklySerialNumberActivity serial = follow(select, LocklySerialNumberActivity.class);
        ((EditText) serial.findViewById(R.id.edtSerialNo)).setText(serialNumber);
        serial.findViewById(R.id.btnSubmit).performClick();
        NewSelectBluetoothActivity bluetooth = follow(serial, NewSelectBluetoothActivity.class);
        // the system grants the permissions the screen asks for
        bluetooth.onRequestPermissionsResult(3, shadowOf(bluetooth).getLastRequestedPermission().requestedPermissions,
                new int[]{0, 0, 0, 0, 0});
        return bluetooth;
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** The fused location provider hands the bound service a fix. */
    private void fix(double lat, double lng) throws Exception {
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        Field field = JalriLixLocationServiceNew.class.getDeclaredField("locationCallback");
        field.setAccessible(true);
        ((LocationCallback) field.get(locationService)).onLocationResult(LocationResult.create(Collections.singletonList(location)));
    }

    private static String addressOf(RecyclerView list, int row) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((android.widget.TextView) list.getChildAt(row).findViewById(R.id.txtAddress)).getText().toString();
    }

    private static void clickRow(RecyclerView list, int row) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(row).performClick();
    }

    private static void chooseInDialog(FragmentActivity activity, String tag, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ListView items = dialog.getDialog().findViewById(R.id.dialogList);
        items.performItemClick(items.getAdapter().getView(index, null, items), index, index);
    }

    /** A Lockly lock in range: the GATT shadow offers its service and hands it the callbacks. */
    private static LocklyLock locklyLockAt(String mac) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocklyLock lock = new LocklyLock();
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
            shadowGatt.addDiscoverableService(lock.getService());
            shadowGatt.allowCharacteristicNotification(lock.getNotifyCharacteristic());
            shadowGatt.setGattCallback(lock.attach(gatt, shadowGatt.getGattCallback()));
            new Handler(Looper.getMainLooper()).post(() -> shadowGatt.notifyConnection(mac));
        });
        return lock;
    }

    /** Classic discovery finds the device: the adapter broadcasts it. */
    private static void discover(Activity activity, String mac) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName("LOCKLY");
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The property as the server stand-in keeps it. */
    private static JsonObject property(String id) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "properties/" + id).openConnection();
        connection.setRequestProperty("x-auth-token", AppSession.SessionPrefs.getToken());
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Waits for the screen the activity starts next, then starts it as the system would. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) throws InterruptedException {
        return follow(from, type, 100);
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type, int rounds) throws InterruptedException {
        Intent next = awaitNext(from, rounds);
        assertEquals(next.toString(), type.getName(), String.valueOf(next.getComponent()).replaceAll(".*/|}", ""));
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static Intent awaitNext(Activity from, int rounds) throws InterruptedException {
        Intent[] next = new Intent[1];
        // the system's permission dialog is no screen of the app
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next[0].getAction()), rounds);
        return next[0];
    }

    private static String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private interface Condition {
        boolean met();
    }

    /** Runs the main looper, where Retrofit and the lock SDKs call back, until the condition holds. */
    private static void await(Condition condition) throws InterruptedException {
        await(condition, 100);
    }

    private static void await(Condition condition, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.met()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
