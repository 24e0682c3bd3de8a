package com.jalrilix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CompoundButton;
import androidx.appcompat.app.AlertDialog;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.inputmethod.EditorInfo;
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

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import app.util.AppSession;
import co.bratezo.ble.lock.LockRadio;
import lockdevice.LocklyLock;
import lockstandin.StandInLock;
import server.ApiServer;

/**
 * Staff lock activation and management, each job from a staff sign-in through the
 * screens, the presenter, the server stand-in and the lock stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class LockJobsTest {

    /**
     * Shared by every test: read() addresses it through server.url(), and endTheTask replaces it
     * after each test.
     */
    private static ApiServer server;
    /** The screens started and not yet covered, with their controllers. */
    private static final Map<Activity, ActivityController<?>> SCREENS = new IdentityHashMap<>();
    /**
     * Screens in SCREENS that follow has already paused and stopped; endScreens skips those two
     * steps for them, so each controller runs them once before destroy.
     */
    private static final Set<Activity> STOPPED = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Application application = RuntimeEnvironment.getApplication();
    private JalriLixLocationServiceNew locationService;
    private final LockRadio radio = new LockRadio();

    @BeforeClass
    public static void startServer() throws Exception {
        // Also called from endTheTask after each test, so the property always holds the URL of the
        // server that is currently running.
        server = ApiServer.start(0);
        System.setProperty("jalrilix.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        // The property is cleared first, so a screen built after this point cannot pick up the URL
        // of the stopped server.
        System.clearProperty("jalrilix.server");
        server.stop();
    }

    @Before
    public void grantAndOfferTheLocationService() throws Exception {
        // Both collections are static and outlive a test, so controllers from the previous test
        // are dropped here and never touched again.
        SCREENS.clear();
        STOPPED.clear();
        // the lock SDK keeps its handshake state and the locks it has seen, by name, in static fields
        app.connection.state.LockConnectionStateManager.instance.reset();
        // The registry is a nested class, so it is looked up by its binary name with '$';
        // get(null) reads the static field, and clearing it forgets locks seen in earlier tests.
        Field locks = Class.forName("co.bratezo.ble.lock.IglooLock$LockRegistry").getDeclaredField("allLocks");
        locks.setAccessible(true);
        ((Collection<?>) locks.get(null)).clear();
        // a fresh install: the session singleton otherwise keeps the last test's application prefs
        AppSession.instance = null;
        AppSession.init(application);
        // Granting these up front covers location, Bluetooth scanning and Bluetooth connecting, so
        // runtime permission checks pass without a system prompt.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // The service is created but not started; its binder is then registered for its component
        // name, so a screen that binds to the service gets this instance and fix() reaches the
        // callback the screen listens to.
        locationService = Robolectric.buildService(JalriLixLocationServiceNew.class).create().get();
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, JalriLixLocationServiceNew.class), locationService.onBind(new Intent()));
    }

    @Test
    public void startLockActivationStoresTheFixAndOpensTheCommunities() throws Exception {
        StartLockActivationActivity start = openStartLockActivation();
        // The fix is delivered after the screen is up and bound; the stored latitude must match to
        // within 1e-9.
        fix(30.2850, -97.7320);
        assertEquals(30.2850, AppSession.SessionPrefs.getLastLocation().getLatitude(), 1e-9);

        // Activate Lock forwards the stored longitude to the community screen as the "lng" extra.
        start.findViewById(R.id.llActivateLock).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(SelectCommunityActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(-97.7320, next.getDoubleExtra("lng", 0), 1e-9);

        // nextScreen only reads the queued intent; the property screen is not built here.
        start.findViewById(R.id.llReSyncLock).performClick();
        assertEquals(SelectPropertyActivity.class.getName(), nextScreen(start));
    }

    @Test
    public void selectPropertyListsAddressesAndSavesTheCoordinatesForTheLockType() throws Exception {
        SelectPropertyActivity select = openSelectProperty(false);
        // the stored fix is good to 25 m (82 ft)
        assertEquals("GPS Accuracy: AVERAGE (82.00 ft)", ((TextView) select.findViewById(R.id.txtGPSAccuracy)).getText().toString());
        RecyclerView list = select.findViewById(R.id.rvPropertyAddress);
        EditText search = select.findViewById(R.id.etSearch);
        // The count is checked without await, so the typed text narrows the three Cedar Ridge rows
        // to one on the adapter right away.
        search.setText("1205");
        assertEquals(1, list.getAdapter().getItemCount());
        // the keyboard's Done searches the server: a property of another community
        search.setText("27 Willow Bend");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The condition holds only once the server's reply has replaced the list with its single
        // match, 27 Willow Bend Ct.
        await(() -> list.getAdapter().getItemCount() == 1 && addressOf(list, 0).endsWith("27 Willow Bend Ct"));

        clickRow(list, 0);
        // Item 0 of the type dialog is the Lockly choice, the one that leads to the serial number
        // screen.
        chooseInDialog(select, "listDialog", 0);
        Activity serial = follow(select, LocklySerialNumberActivity.class);
        assertEquals("2302", serial.getIntent().getStringExtra("propertyId"));
        // Choosing the lock type wrote the current fix's latitude to property 2302 on the server.
        assertEquals(30.2850, property("2302").get("latitude").getAsDouble(), 1e-9);
    }

    @Test
    public void locklyActivationSavesSyncsInstallsAndShowsTheCode() throws Exception {
        LocklyLock lock = locklyLockAt("A4:C1:38:00:10:01");
        NewSelectBluetoothActivity bluetooth = openLocklyDeviceList("LK12345678");
        // Classic discovery reports the device to the list screen; no LE advertisement is used for
        // Lockly locks.
        discover(bluetooth, "A4:C1:38:00:10:01");
        clickRow(bluetooth.findViewById(R.id.rvBluetooth), 0);

        // 1000 rounds because connecting, writing the frame and updating the server take many
        // looper turns: up to 50 s of looper time, with at least 20 s of real sleep between
        // rounds.
        Activity instruction = follow(bluetooth, InstructionActivity.class, 1000);
        assertNotNull(lock.getLastFrame());
        JsonObject record = property("1203");
        assertEquals("LK12345678", record.get("lockSerialNumber").getAsString());
        assertEquals("installed", record.get("lockStatus").getAsString());
        instruction.findViewById(R.id.btnGoToCode).performClick();
        Activity activated = follow(instruction, LockActivatedActivity.class);
        // The activated screen shows a six-digit code.
        assertTrue(((TextView) activated.findViewById(R.id.tvCode1)).getText().toString().matches("\\d{6}"));
    }

    @Test
    public void locklyLockTakesAFrameThatFillsItsBlockExactly() throws Exception {
        // Each Lockly test uses its own MAC, so each gets its own device shadow and connection
        // interceptor.
        LocklyLock lock = locklyLockAt("A4:C1:38:00:10:02");
        // 7 serial digits fill the block exactly, and the byte before the CRC still carries the type
        NewSelectBluetoothActivity bluetooth = openLocklyDeviceList("1234567");
        discover(bluetooth, "A4:C1:38:00:10:02");
        clickRow(bluetooth.findViewById(R.id.rvBluetooth), 0);

        follow(bluetooth, InstructionActivity.class, 1000);
        assertNotNull(lock.getLastFrame());
    }

    @Test
    public void bratezoActivationPairsInstallsSetsThePinLimitAndShowsTheCode() throws Exception {
        StandInLock lock = new StandInLock("BZ7731052", "AA:BB:CC:00:10:01");
        // a second lock starts advertising once the first is listed
        BrateZoLockActivatedActivity activated = activateBratezo(lock, new StandInLock("BZ7731060", "AA:BB:CC:00:10:08"));
        assertTrue(lock.isPaired());
        // Activation sets the lock's incorrect-PIN limit to 500.
        assertEquals(500, lock.getMaxIncorrectPins());
        // The secret saved in the session must equal the secret_id the server holds for property
        // 1202.
        assertEquals(AppSession.SessionPrefs.getSavedLockData(), property("1202").get("secret_id").getAsString());
        TextView code = activated.findViewById(R.id.tvAccessCode);
        // The access code arrives asynchronously, so the test waits until it shows six digits.
        await(() -> code.getText().toString().matches("\\d{6}"));
    }

    @Test
    public void aLockNotFoundBeforeTheTimeoutIsReported() throws Exception {
        StandInLock elsewhere = new StandInLock("BZ0000001", "AA:BB:CC:00:10:04");
        // The setup helper adds this lock to the radio; its serial BZ0000001 is the only one
        // advertised to the setup screen's scan.
        PropertyIdSetupActivity setup = openBratezoSetup(elsewhere);
        ((EditText) setup.findViewById(R.id.edtPropertyID)).setText("1202");
        setup.findViewById(R.id.btnReadyInstall).performClick();
        advertiseToTheNextScan(elsewhere);

        // shownAlert returns nulls while no alert is up, and equals(null) is false, so the loop
        // keeps waiting until the message appears.
        await(() -> "Could not find the locks.".equals(shownAlert()[1]));
    }

    @Test
    public void pairingFailsWhenThePartnerApiIsUnreachableAndTheLockStaysUnpaired() throws Exception {
        StandInLock lock = new StandInLock("BZ7731052", "AA:BB:CC:00:10:05");
        String serverUrl = System.getProperty("jalrilix.server");
        PropertyIdSetupActivity setup;
        // Binding to port 0 on loopback picks a free port; closing the socket right after leaves
        // nothing listening there.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // the screens make their partner API client when they are created: this one's finds no server
            System.setProperty("jalrilix.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
            closed.close();
            setup = openBratezoSetup(lock);
        } finally {
            // Restored in finally, so the later screens and the @After restart use the real server
            // even if opening the setup screen throws.
            System.setProperty("jalrilix.server", serverUrl);
        }
        ((EditText) setup.findViewById(R.id.edtPropertyID)).setText("1202");
        setup.findViewById(R.id.btnReadyInstall).performClick();
        advertiseToTheNextScan(lock);

        // String.valueOf turns a missing title into "null", so startsWith never sees null while no
        // alert is up.
        await(() -> String.valueOf(shownAlert()[0]).startsWith("Error pairing."), 1000);
        assertFalse(lock.isPaired());
    }

    @Test
    public void bratezoManageUpdatesThePinsRelockAndStaffAccessThenUnpairsAndRetiresSold() throws Exception {
        StandInLock lock = new StandInLock("BZ7731052", "AA:BB:CC:00:10:02");
        BrateZoManageActivity bratezo = openBratezoManage(lock);

        EditText master = bratezo.findViewById(R.id.edtNewMasterPin);
        EditText trade = bratezo.findViewById(R.id.edtNewTradePin);
        // Waits until the current trade PIN, 8642097, is shown, which means the screen has loaded
        // the lock's PINs before new ones are typed.
        await(() -> "8642097".equals(trade.getText().toString()));
        master.setText("1357913");
        ((EditText) bratezo.findViewById(R.id.edtNewSalesPin)).setText("2468024");
        trade.setText("9753197");
        bratezo.findViewById(R.id.btnUpdatePins).performClick();
        // The new trade PIN must reach both the lock's PIN table and the server's backup codes
        // before the other two values are checked.
        await(() -> lock.getPins().containsKey("9753197") && "9753197".equals(backupCodes("1202").get("tradeCode").getAsString()), 1000);
        assertEquals("1357913", lock.getMasterPin());
        assertEquals("2468024", backupCodes("1202").get("salesCode").getAsString());

        // ivSwitch turns auto relock on, as the following wait checks on the lock.
        bratezo.<CompoundButton>findViewById(R.id.ivSwitch).setChecked(true);
        bratezo.<CompoundButton>findViewById(R.id.switchStaffAccess).setChecked(true);
        await(() -> lock.isAutoRelock() && "PROPERTY_STAFF_ACCESS".equals(property("1202").get("propertyDisposition").getAsString()), 1000);

        bratezo.findViewById(R.id.btnUnpair).performClick();
        // Unpair clears the lock's pairing first and only then asks whether the property is sold;
        // the positive answer marks it sold.
        await(() -> !lock.isPaired() && ShadowDialog.getLatestDialog() instanceof AlertDialog, 1000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the answer the app returns to the manage screen, which can take many looper turns,
        // hence 1000 rounds.
        follow(bratezo, PropertyIDManageActivity.class, 1000);
        assertEquals("sold", property("1202").get("propertyDisposition").getAsString());
        assertEquals("retired", property("1202").get("lockStatus").getAsString());
    }

    @Test
    public void genericManageSetsStaffAccessAndRetiresWithoutMarkingSold() throws Exception {
        StartLockActivationActivity start = openStartLockActivation();
        start.findViewById(R.id.tabManageLock).performClick();
        PropertyIDManageActivity manage = follow(start, PropertyIDManageActivity.class);
        ((EditText) manage.findViewById(R.id.edtPropertyID)).setText("2301");
        // Property 2301 opens the generic manage screen; no Bluetooth scan is involved.
        manage.findViewById(R.id.btnSubmit).performClick();
        GenericManageActivity generic = follow(manage, GenericManageActivity.class);

        generic.<CompoundButton>findViewById(R.id.switchStaffAccess).setChecked(true);
        await(() -> "PROPERTY_STAFF_ACCESS".equals(property("2301").get("propertyDisposition").getAsString()));
        generic.findViewById(R.id.btnUnpair).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The method reference fits Condition because isFinishing takes no argument and returns a
        // boolean.
        await(generic::isFinishing);
        assertEquals("retired", property("2301").get("lockStatus").getAsString());
        assertEquals("PROPERTY_STAFF_ACCESS", property("2301").get("propertyDisposition").getAsString());
    }

    @Test
    public void hubActivationAttachesTheHubAndShowsItsCode() throws Exception {
        SelectPropertyActivity select = openSelectProperty(true);
        // Row 2 is lot 14, property 1203, the same property the Lockly test activates.
        clickRow(select.findViewById(R.id.rvPropertyAddress), 2);
        SmartHomeIntroActivity intro = follow(select, SmartHomeIntroActivity.class);
        intro.findViewById(R.id.btnNext).performClick();
        SmartHomeSerialNoActivity serial = follow(intro, SmartHomeSerialNoActivity.class);
        ((EditText) serial.findViewById(R.id.edtSerialNo)).setText("EZ10002001");
        serial.findViewById(R.id.btnActivate).performClick();
        // The alert must be both the latest dialog and showing before its positive button is
        // pressed.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        HubSmartHomeActivatedActivity hub = follow(serial, HubSmartHomeActivatedActivity.class);
        TextView code = hub.findViewById(R.id.tvCode1);
        await(() -> code.getText().toString().matches("\\d{6}"));
        assertEquals("EZ10002001", property("1203").get("lockSerialNumber").getAsString());
    }

    // ---- the way in: a staff sign-in and the Active Lock tab ---------------------------------

    private StartLockActivationActivity openStartLockActivation() throws Exception {
        // setup() runs create, start and resume; the first screen is registered by hand because
        // follow registers only the screens it builds.
        ActivityController<SelectUserTypeActivity> first = Robolectric.buildActivity(SelectUserTypeActivity.class).setup();
        SelectUserTypeActivity userType = first.get();
        SCREENS.put(userType, first);
        userType.findViewById(R.id.btnEmployee).performClick();
        SignInActivity signIn = follow(userType, SignInActivity.class);
        ((EditText) signIn.findViewById(R.id.edtEmail)).setText("sam.staff");
        ((EditText) signIn.findViewById(R.id.edtPassword)).setText("Staff!001");
        signIn.findViewById(R.id.btnSignIn).performClick();
        VerifyPropertyIDActivity verify = follow(signIn, VerifyPropertyIDActivity.class);
        // The Active Lock tab leads to the activation start screen.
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
        // RecyclerView creates its row views only during layout, so it is measured unbounded and
        // laid out at 1080x1920 before getChildAt can return rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.txtCommunity).performClick();
        SelectPropertyActivity select = follow(communities, SelectPropertyActivity.class);
        RecyclerView properties = select.findViewById(R.id.rvPropertyAddress);
        // The condition holds only when there are exactly three rows and every one of them is a
        // Cedar Ridge address.
        await(() -> properties.getAdapter().getItemCount() == 3 && addressOf(properties, 0).contains("Cedar Ridge")
                && addressOf(properties, 1).contains("Cedar Ridge") && addressOf(properties, 2).contains("Cedar Ridge"));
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

    @Test
    public void managingALockThatLostItsPairingAsksToPairItFirst() throws Exception {
        StandInLock reset = new StandInLock("BZ7731052", "AA:BB:CC:00:10:07");
        // The lock is in the radio before sign-in but has never been paired, while property 1202
        // still lists serial BZ7731052.
        radio.add(reset);
        StartLockActivationActivity start = openStartLockActivation();
        start.findViewById(R.id.tabManageLock).performClick();
        PropertyIDManageActivity manage = follow(start, PropertyIDManageActivity.class);
        ((EditText) manage.findViewById(R.id.edtPropertyID)).setText("1202");
        manage.findViewById(R.id.btnSubmit).performClick();
        advertiseToTheNextScan(reset);

        // The alert message names the attached serial and reports that the lock is not paired.
        await(() -> String.valueOf(shownAlert()[1]).contains("BZ7731052 attached to it, but the lock is NOT PAIRED"));
    }

    @Test
    public void bratezoRetireNotSoldKeepsTheDisposition() throws Exception {
        StandInLock lock = new StandInLock("BZ7731052", "AA:BB:CC:00:10:06");
        BrateZoManageActivity bratezo = openBratezoManage(lock);
        bratezo.findViewById(R.id.btnUnpair).performClick();
        // The unpair step completes on the lock before the sold question appears.
        await(() -> !lock.isPaired() && ShadowDialog.getLatestDialog() instanceof AlertDialog, 1000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        follow(bratezo, PropertyIDManageActivity.class, 1000);
        assertEquals("retired", property("1202").get("lockStatus").getAsString());
        // Answering not sold retires the lock and leaves the disposition at available.
        assertEquals("available", property("1202").get("propertyDisposition").getAsString());
    }

    /** Activates the lock at Cedar Ridge's lot 13, then opens it from Manage on the activated screen. */
    private BrateZoManageActivity openBratezoManage(StandInLock lock) throws Exception {
        BrateZoLockActivatedActivity activated = activateBratezo(lock);
        activated.findViewById(R.id.btnManage).performClick();
        PropertyIDManageActivity manage = follow(activated, PropertyIDManageActivity.class);
        ((EditText) manage.findViewById(R.id.edtPropertyID)).setText("1202");
        manage.findViewById(R.id.btnSubmit).performClick();
        // The manage screen scans for the lock again before opening the Bratezo manage screen.
        advertiseToTheNextScan(lock);
        return follow(manage, BrateZoManageActivity.class, 1000);
    }

    /** Activates the lock at Cedar Ridge's lot 13 through the setup screen. */
    private BrateZoLockActivatedActivity activateBratezo(StandInLock lock, StandInLock... later) throws Exception {
        PropertyIdSetupActivity setup = openBratezoSetup(lock, later);
        ((EditText) setup.findViewById(R.id.edtPropertyID)).setText("1202");
        setup.findViewById(R.id.btnReadyInstall).performClick();
        advertiseToTheNextScan(lock);
        return follow(setup, BrateZoLockActivatedActivity.class, 1000);
    }

    /**
     * Picks Cedar Ridge's lot 13 as a Bratezo lock, waits until the scan lists the lock and then the
     * locks heard later too, picks the first and opens the setup screen.
     */
    private PropertyIdSetupActivity openBratezoSetup(StandInLock lock, StandInLock... later) throws Exception {
        SelectPropertyActivity select = openSelectProperty(false);
        // The lock joins the radio once the property list is up, before lot 13 and the Bratezo
        // type are chosen.
        radio.add(lock);
        clickRow(select.findViewById(R.id.rvPropertyAddress), 1);
        // Item 1 of the type dialog is the Bratezo choice, which opens the device list screen.
        chooseInDialog(select, "listDialog", 1);
        SelectDeviceBratezoNewActivity devices = follow(select, SelectDeviceBratezoNewActivity.class);
        advertiseToTheNextScan(lock);
        RecyclerView list = devices.findViewById(R.id.rvLocks);
        // The first lock must be listed alone before any later lock is heard.
        await(() -> list.getAdapter().getItemCount() == 1);
        // The scan is already running, so later locks advertise directly. The list must then grow
        // to 1 + later.length rows, for example 2 with one later lock.
        for (StandInLock other : later) {
            radio.add(other);
            radio.advertise(other);
        }
        await(() -> list.getAdapter().getItemCount() == 1 + later.length);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The click goes to the row's inner R.id.ll view rather than to the row itself.
        list.getChildAt(0).findViewById(R.id.ll).performClick();
        return follow(devices, PropertyIdSetupActivity.class);
    }

    /** Waits for a screen to scan, then the lock's advertisement reaches it. */
    private void advertiseToTheNextScan(StandInLock lock) throws InterruptedException {
        // An advertisement sent before the screen has registered a scan callback would reach no
        // one, so the test waits for one to appear.
        ShadowBluetoothLeScanner scanner = shadowOf(radio.adapter.getBluetoothLeScanner());
        await(() -> !scanner.getScanCallbacks().isEmpty());
        radio.advertise(lock);
    }

    // ---- helpers ---

    /** The title and message of the alert on screen, or nulls. */
    private static String[] shownAlert() {
        // Nothing counts as shown unless the latest dialog is an AlertDialog that is still
        // showing.
        if (!(ShadowDialog.getLatestDialog() instanceof AlertDialog) || !ShadowDialog.getLatestDialog().isShowing()) {
            return new String[2];
        }
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = alert.findViewById(R.id.alertTitle);
        TextView message = alert.findViewById(android.R.id.message);
        // String.valueOf keeps a null title or message text from failing here.
        return new String[]{String.valueOf(title.getText()), String.valueOf(message.getText())};
    }

    /** The fused location provider hands the bound service a fix. */
    private void fix(double lat, double lng) throws Exception {
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lng);
        // An accuracy of 25 m is the figure the property screen reports as AVERAGE, 82.00 ft.
        location.setAccuracy(25);
        // The callback is a private field, so it is read by reflection and handed a result as the
        // fused provider would.
        Field field = JalriLixLocationServiceNew.class.getDeclaredField("locationCallback");
        field.setAccessible(true);
        ((LocationCallback) field.get(locationService)).onLocationResult(LocationResult.create(Collections.singletonList(location)));
    }

    private static String addressOf(RecyclerView list, int row) {
        // The list is laid out again on each call, so rows the adapter has added since the last
        // call can be read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.getChildAt(row).findViewById(R.id.txtAddress)).getText().toString();
    }

    private static void clickRow(RecyclerView list, int row) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(row).performClick();
    }

    private static void chooseInDialog(FragmentActivity activity, String tag, int index) {
        // Idling runs the pending fragment transaction, so the dialog fragment exists under its
        // tag and has built its dialog before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ListView items = dialog.getDialog().findViewById(R.id.dialogList);
        // performItemClick needs the row view, so the adapter builds one for the index; the index
        // also serves as the item id.
        items.performItemClick(items.getAdapter().getView(index, null, items), index, index);
    }

    /** A Lockly lock in range: the GATT shadow offers its service and hands it the callbacks. */
    private static LocklyLock locklyLockAt(String mac) {
        // The adapter is enabled first, so the screen's Bluetooth checks pass before it connects.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocklyLock lock = new LocklyLock();
        // The interceptor runs when the app connects GATT to this MAC: it exposes the lock's
        // service, allows notifications, lets the lock wrap the app's callback, then queues the
        // connection event on the main looper.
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
        // Idling delivers the broadcast to the screen's receiver before the test clicks a row.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The property as the server stand-in keeps it. */
    private static JsonObject property(String id) {
        return get("properties/" + id);
    }

    private static JsonObject backupCodes(String id) {
        return get("properties/" + id + "/backup-codes");
    }

    private static JsonObject get(String path) {
        try {
            // read throws checked exceptions, which Condition.met cannot declare, so they are
            // rethrown as AssertionError for use inside await lambdas.
            return read(path);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JsonObject read(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestProperty("x-auth-token", AppSession.SessionPrefs.getToken());
        try (InputStream in = connection.getInputStream()) {
            // The whole body is read as UTF-8 and must parse as a single JSON object.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Waits for the screen the activity starts next, then starts it as the system would. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) throws InterruptedException {
        // The default limit is 300 rounds: 15 s of looper time.
        return follow(from, type, 300);
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type, int rounds) throws InterruptedException {
        Intent next = awaitNext(from, rounds);
        // The component's string form is like ComponentInfo{pkg/cls}; the regex drops everything
        // through the last '/' and the closing brace, leaving the full class name. On a mismatch
        // the message shows the whole intent.
        assertEquals(next.toString(), type.getName(), String.valueOf(next.getComponent()).replaceAll(".*/|}", ""));
        // The activity is built from the captured intent, so getIntent() inside it carries the
        // extras the previous screen set.
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        T shown = controller.get();
        // the screen below is covered: the system pauses and stops it; a new task ends the old one's screens
        if (SCREENS.containsKey(from) && !STOPPED.contains(from)) {
            SCREENS.get(from).pause().stop();
            STOPPED.add(from);
        }
        // A clear-task intent ends every screen started so far, including from; the new screen is
        // registered afterwards, so it survives.
        if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            endScreens();
        }
        SCREENS.put(shown, controller);
        return shown;
    }

    private static Intent awaitNext(Activity from, int rounds) throws InterruptedException {
        // The one-element array lets the lambda keep the intent it polled.
        Intent[] next = new Intent[1];
        // the system's permission dialog is no screen of the app
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next[0].getAction()), rounds);
        return next[0];
    }

    /** The next test's application starts against a server with the seeded data again. */
    @After
    public void endTheTask() throws Exception {
        // Screens are destroyed before the server goes down, so their teardown still reaches the
        // running server.
        endScreens();
        // Restarting gives the next test a server with the seeded data again, and startServer sets
        // the property to the new URL.
        server.stop();
        startServer();
    }

    /** Ends every screen still open, as the system does with a task; the lock screens drop their connections. */
    private static void endScreens() {
        for (Map.Entry<Activity, ActivityController<?>> screen : SCREENS.entrySet()) {
            (STOPPED.contains(screen.getKey()) ? screen.getValue() : screen.getValue().pause().stop()).destroy();
        }
        SCREENS.clear();
        STOPPED.clear();
        // Idling runs the work that destroying the screens posted to the main looper, such as
        // dropped lock connections.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String nextScreen(Activity activity) {
        // Consumes the intent without building the activity, so follow cannot be called for it
        // afterwards.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private interface Condition {
        boolean met();
    }

    /** Runs the main looper, where Retrofit and the lock SDKs call back, until the condition holds. */
    private static void await(Condition condition) throws InterruptedException {
        await(condition, 300);
    }

    private static void await(Condition condition, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            // idleFor advances the looper's clock by 50 ms and runs the tasks that fall due; the
            // real 20 ms sleep gives background threads time to post their callbacks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.met()) {
                return;
            }
            Thread.sleep(20);
        }
        // Reached after all rounds: 300 rounds by default, 15 s of looper time and at least 6 s of
        // real sleep.
        throw new AssertionError("timed out");
    }
}
