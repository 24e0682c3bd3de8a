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
import android.os.Looper;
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

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import app.util.AppSession;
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
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    private static String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private interface Condition {
        boolean met();
    }

    /** Runs the main looper, where Retrofit and the lock SDKs call back, until the condition holds. */
    private static void await(Condition condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.met()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
