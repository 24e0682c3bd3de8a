/*
 * An Android screen where the user enters a property ID, which is checked against the device's
 * distance from that property before the user is routed onward. On creation it asks for location
 * permissions (plus Bluetooth ones on API 31 and up), and once they are granted a one-shot
 * LocationListener saves the device position into AppSession. Submitting sends the ID to
 * JalriLixPresenter. The answer arrives as an event-bus MixedNode, and the next screen is chosen
 * from the flow, sign-in state, user role and lock manufacturer. The bus is registered only
 * between onStart and onStop, so responses are handled only while the screen is started.
 */
package com.jalrilix.android.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.dialogs.DoorProgressDialog;
import app.event.CompositeNode;
import app.event.DefaultNode;
import app.event.MixedNode;
import app.presenter.JalriLixPresenter;
import app.util.AppSession;
import app.util.AppUtils;
import util.QuestionParser;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.AnswerChoices;
import com.jalrilix.android.api.model.PropertyCoordinate;
import com.jalrilix.android.api.model.ResidentRegistration;

import analytics.Analytics;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

import org.greenrobot.eventbus.Subscribe;

/**
 * Property ID
 */
public class VerifyPropertyIDActivity extends BaseTabActivity {
    /**
     * Permissions requested below API 31 under locationRequestCode; hasLocationPermission only
     * checks the fine-location entry.
     */
    String[] locationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Permissions requested on API 31 and up under request code 103; the location pair is repeated
     * so one prompt covers both location and Bluetooth.
     */
    private final static String[] bluetoothPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE,
    };
    /**
     * Request code 456 marks the pre-API-31 location prompt, and 101 marks a return from the app
     * settings page opened by openAppSettings.
     */
    private final int locationRequestCode = 456;
    private final int settingsRequestCode = 101;

    /**
     * Remembers which permission prompt last answered, so onActivityResult knows what to retry
     * after settings; -1 means none is pending.
     */
    private int pendingRequestCode = -1;

    JalriLixApplication app;
    EditText propertyIdInput;
    LinearLayout footer;
    Intent callIntent;
    String propertyId;
    PropertyCoordinate propertyCoordinate;
    ArrayList<AnswerChoices> questions;
    DoorProgressDialog progressDialog12;
    Button submitButton;
    TextView labelDisplay;
    String flow;
    boolean resumed;
   Button helpButton;
    Button helpStaffButton;
    /**
     * Miles between the device and the property, set by the coordinates response and read by
     * showTooFarDialog for its message.
     */
    double distance;

    /**
     * One-shot listener: the first fix from any provider unregisters it from all providers and is
     * stored in the session, where the coordinates response later reads it.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

            // Unregistering here stops the GPS, network and passive registrations made in
            // startLocationUpdates at once, since they share this listener.
            final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }

            if (location != null) {
                Log.e("<><>Long", "" + location.getLongitude());
                Log.e("<><>Lati", "" + location.getLatitude());

                // The saved session location is what getPropertyCoordinatesResponse measures
                // distance from, so a fix must arrive before a submit to avoid the "not available"
                // alert.
                AppSession.SessionPrefs.setLocation(location);
            } else {
                AppUtils.showAlert(VerifyPropertyIDActivity.this, "Error current location is not available!");
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Starts the coordinate lookup only when permissions are held; otherwise it just re-prompts,
     * and the user must tap Submit again after granting.
     */
    private void submitPropertyId() {
        if (!hasLocationPermission()) {

            requestLocationPermissions();

        } else {
            // The dialog stays up until getPropertyCoordinatesResponse dismisses it on a response
            // with index 5.
            progressDialog12 = new DoorProgressDialog(this);
            progressDialog12.setMessage("Checking time ...");
            progressDialog12.show();

            // Kept in a field because the response handler and the next-screen intents need the ID
            // after the input box has been cleared.
            this.propertyId = propertyIdInput.getText().toString().trim();

            PropertyCoordinate p = new PropertyCoordinate();
            p.setPropertyId(propertyId);
            JalriLixPresenter.getInstance().getPropertyCoordinates(p);
        }
    }

    /**
     * Chooses the prompt by API level: code 103 with the Bluetooth set on 31 and up, else
     * locationRequestCode with location only; onRequestPermissionsResult branches on these codes.
     */
    private void requestLocationPermissions() {
        if (Build.VERSION.SDK_INT >= 31) {
            requestPermissions(bluetoothPermissions, 103);
        } else {
            ActivityCompat.requestPermissions(this, locationPermissions, locationRequestCode);
        }

    }

    /**
     * Great-circle distance by the spherical law of cosines: the cosine of the central angle is
     * computed, turned into degrees, then into miles at 60 nautical miles per degree times 1.1515.
     * Example: (0,0) to (1,0) gives cos 1°, acos gives 1 degree, and 1 × 60 × 1.1515 = 69.09
     * miles.
     */
    private double distanceMiles(double lat1, double lng1, double lat2, double lng2) {
        double distance = Math.sin(toRadians(lat1)) * Math.sin(toRadians(lat2)) +
                Math.cos(toRadians(lat1)) * Math.cos(toRadians(lat2)) * Math.cos(toRadians(lng1 - lng2));
        distance = Math.acos(distance);
        distance = toDegrees(distance);
        distance = distance * 60 * 1.1515;

        return distance;
    }

    private double toRadians(double d) {
        return d * Math.PI / 180.0;
    }

    private double toDegrees(double x) {
        return x * 180.0 / Math.PI;
    }

    /**
     * Builds a call intent for the role-specific help number and either places the call or first
     * asks for CALL_PHONE under request code 1.
     */
    private void dialHelpNumber() {
        Analytics.getInstance().logEvent("EVENT_TAP_PROPERTY_ID_SCREEN_HELP_BUTTON");
        callIntent = new Intent(Intent.ACTION_CALL);
        // Visitors get help_number and every other role, including none, gets help_number_staff;
        // the comparison ignores case.
        if ("visitor".equalsIgnoreCase(AppSession.SessionPrefs.getUserRole())) {
            callIntent.setData(Uri.parse(getResources().getString(R.string.help_number)));
        } else {
            callIntent.setData(Uri.parse(getResources().getString(R.string.help_number_staff)));
        }
        // callIntent is kept in a field so the permission callback can start it once CALL_PHONE is
        // granted.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            startActivity(callIntent);
        }
    }

    /**
     * Opens the default access-code screen, used when the lock manufacturer matches none of the
     * named ones, and also starts an EVS signup request whose index-1 CompositeNode reply is
     * handled by getEvsSignupResponse.
     */
    private void openAccessCodeScreen(
            PropertyCoordinate startPropertyCoordinate, String startPropertyId) {
        Intent nextScreen = new Intent(this, AccessCodeActivity.class);
        // Copying this screen's extras first means the explicit propertyCoordinate and propertyId
        // extras written after it override any same-named values that came in.
        nextScreen.putExtras(getIntent());
        nextScreen.putExtra("propertyCoordinate", startPropertyCoordinate);
        nextScreen.putExtra("propertyId", startPropertyId);
        nextScreen.putExtra("visitorContactStatus", "156");
        startActivity(nextScreen);

        // An empty ResidentRegistration is sent as it is; nothing here fills it in.
        ResidentRegistration resident = new ResidentRegistration();
        JalriLixPresenter.getInstance().getEvsSignup(resident);

        overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);

    }

    /**
     * Same hand-off as openAccessCodeScreen, but to the seam access-code screen and without the
     * EVS signup request.
     */
    private void openAccessCodeSeamScreen(
            PropertyCoordinate startPropertyCoordinate, String startPropertyId) {
        Intent nextScreen = new Intent(this, AccessCodeSeamActivity.class);
        nextScreen.putExtras(getIntent());
        nextScreen.putExtra("propertyCoordinate", startPropertyCoordinate);
        nextScreen.putExtra("propertyId", startPropertyId);
        nextScreen.putExtra("visitorContactStatus", "156");
        startActivity(nextScreen);

        overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
    }

    /**
     * Hand-off for the "Bratezo" manufacturer; it carries no visitorContactStatus extra.
     */
    private void openIglooLockHowToScreen(PropertyCoordinate startPropertyCoordinate, String startPropertyId) {
        Intent nextScreen = new Intent(this, IglooLockHowToOpenActivity.class);
        nextScreen.putExtras(getIntent());
        nextScreen.putExtra("propertyCoordinate", startPropertyCoordinate);
        nextScreen.putExtra("propertyId", startPropertyId);
        startActivity(nextScreen);

        overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);

    }

    /**
     * Hand-off for the "lockly" manufacturer; it is built from the application context, unlike the
     * sibling hand-offs.
     */
    private void openHowToOpenScreen(
            PropertyCoordinate startPropertyCoordinate, String startPropertyId) {
        Intent nextScreen = new Intent(getApplicationContext(), HowToOpenActivity.class);
        nextScreen.putExtras(getIntent());
        nextScreen.putExtra("propertyCoordinate", startPropertyCoordinate);
        nextScreen.putExtra("propertyId", startPropertyId);
        startActivity(nextScreen);

        overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
    }

    /**
     * Inflates the screen, prompts for permissions at once, restores or resolves the flow, wires
     * the buttons and adjusts labels for the signed-in role.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar();

        setContentView(R.layout.activity_verify_property_id);
        app = (JalriLixApplication) getApplication();
        int currentTab = 1;

        // Marks tab index 1 as current and passes the application's event bus to the tab setup.
        setupTabs(currentTab, app.getEventBus(), false);

        // Prompting here means location updates can begin as soon as the permission result
        // arrives, before the user submits.
        requestLocationPermissions();

        footer = (LinearLayout) findViewById(R.id.linearFooter);
        propertyIdInput = (EditText) findViewById(R.id.edtPropertyID);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        helpButton = (Button) findViewById(R.id.btnHelp);
        helpStaffButton = (Button) findViewById(R.id.btnHelpStaff);
        labelDisplay = (TextView) findViewById(R.id.tvLabelDisplay);

        helpButton.setText("Help " + (("") != null ? (("")) : ""));
        helpStaffButton.setText("Live Help " + (("") != null ? (("")) : ""));

        // After recreation, only the keys onSaveInstanceState wrote non-blank are restored;
        // missing keys leave the fields null.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("propertyId")) {
                propertyId = savedInstanceState.getString("propertyId");
            }

            if (savedInstanceState.containsKey("propertyCoordinate")) {
                propertyCoordinate = (PropertyCoordinate) savedInstanceState
                        .getSerializable("propertyCoordinate");
            }

            if (savedInstanceState.containsKey("flow")) {
                flow = savedInstanceState.getString("flow");
            }

        } else {
            // On a fresh start, a flow already in the session wins over the intent's "flow" extra;
            // the extra is written to the session only when none was stored.
            if (AppSession.SessionPrefs.getFlow(false) != null) {
                flow = AppSession.SessionPrefs.getFlow(false);
            } else {
                flow = getIntent().getStringExtra("flow");
                AppSession.SessionPrefs.setFlow(flow, false);
            }

        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumed = true;
                Analytics.getInstance().logEvent("EVENT_TAP_PROPERTY_ID_SCREEN_SUBMIT_BUTTON");
                // A blank ID shows an alert and sends no request.
                if (!AppUtils.isBlank(propertyIdInput.getText().toString())) {
                    submitPropertyId();
                } else {
                    AppUtils.showAlert(
                            VerifyPropertyIDActivity.this, "Please fill in the Property ID.");
                }
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialHelpNumber();
            }
        });

        helpStaffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialHelpNumber();
            }
        });

        // Labels and help buttons change only for signed-in users: visitors get the Help button
        // and visitor text, and every other role gets Live Help and staff text. Signed-out users
        // keep the layout defaults.
        if (AppSession.SessionPrefs.isSignedIn()) {

            if (AppSession.SessionPrefs.getUserRole() != null && AppSession.SessionPrefs.getUserRole().equalsIgnoreCase("visitor")) {
                helpStaffButton.setVisibility(View.GONE);
                helpButton.setVisibility(View.VISIBLE);
                labelDisplay.setText(getResources().getString(R.string.verify_property_label_for_visitor));
                jalriLixLabel.setText(getResources().getString(R.string.jalrilix));
            } else {
                helpStaffButton.setVisibility(View.VISIBLE);
                helpButton.setVisibility(View.GONE);
                labelDisplay.setText(getResources().getString(R.string.verify_property_label_for_staff));
                jalriLixLabel.setText(getResources().getString(R.string.access));
            }
        }

    }

    /**
     * The toolbar home button logs a back event split by sign-in state and then finishes the
     * screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (AppSession.SessionPrefs.isSignedIn()) {
                Analytics.getInstance().logEvent("EVENT_TAP_PROPERTY_ID_SCREEN_BACK_BUTTON_IS_SIGNED_IN");
            } else {
                Analytics.getInstance().logEvent("EVENT_TAP_PROPERTY_ID_SCREEN_BACK_BUTTON_NOT_SIGNED_IN");
            }
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * On API 31 and up both BLUETOOTH_SCAN and fine location must be granted; below that, fine
     * location alone counts, and coarse is not checked.
     */
    private boolean hasLocationPermission() {
        if (Build.VERSION.SDK_INT >= 31) {
            if (checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            return false;
        } else {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                return false;
            else
                return true;
        }

    }

    /**
     * Handles three prompts: 103 (location plus Bluetooth), locationRequestCode (location only)
     * and 1 (phone call). Each either starts work, asks again, or sends the user to settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Stored before branching so that, if the settings dialog is shown, onActivityResult can
        // retry the matching request when the user returns.
        pendingRequestCode = requestCode;
        if (requestCode == 103) {
            if (checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_DENIED ||
                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {

                // The prompt is shown again only when the system still allows a rationale for each
                // permission still denied. Otherwise the denial is treated as permanent and the
                // user is sent to app settings.
                if ((checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED || shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN)) &&
                        (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))) {
                    Log.e("VerifyPropIDActivity", "onRequestPermissionsResult: permission denied. ask again.");
                    requestLocationPermissions();
                } else {
                    Log.e("VerifyPropIDActivity", "onRequestPermissionsResult: permission permanently denied.");
                    showSettingsDialog();
                }

            } else {
                Log.e("VerifyPropIDActivity", "onRequestPermissionsResult: both permission granted.");
                startLocationUpdates();
            }
        } else if (requestCode == locationRequestCode) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_DENIED) {
                if (!shouldShowRequestPermissionRationale(
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Log.e("VerifyPropIDActivity", "onRequestPermissionsResult: permission permanently denied.");
                    showSettingsDialog();
                } else {
                    Log.e("VerifyPropIDActivity", "onRequestPermissionsResult: permission denied. ask again.");
                    requestLocationPermissions();
                }
            } else {
                Log.e("VerifyPropIDActivity", "onRequestPermissionsResult: both permission granted.");
                startLocationUpdates();
            }
        } else if (requestCode == 1) {
            Log.e("VerifyPropIDActivity", "onRequestPermissionsResult: REQUEST_PHONE_CALL");
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (callIntent == null) {
                    dialHelpNumber();
                } else {
                    startActivity(callIntent);
                }
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                    dialHelpNumber();
                } else {
                    showSettingsDialog();
                }
            }
        }
    }

    /**
     * Runs on return from the settings page and retries whichever request is still pending there.
     * The pending code is cleared afterwards, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("VerifyPropIDActivity", "onActivityResult");
        if (requestCode == settingsRequestCode) {
            // Location is re-requested only if it is still missing; a phone call is placed only if
            // CALL_PHONE is now granted. Otherwise nothing happens.
            if (((pendingRequestCode == 103 || pendingRequestCode == locationRequestCode) && !hasLocationPermission())) {
                requestLocationPermissions();
            } else if (pendingRequestCode == 1
                    && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Log.e("VerifyPropIDActivity", "onActivityResult: whichPermissionUpdate == REQUEST_PHONE_CALL");
                dialHelpNumber();
            }
        }

        pendingRequestCode = -1;
    }

    /**
     * The parent handles the back press first, then the back event is logged by sign-in state.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (AppSession.SessionPrefs.isSignedIn()) {
            Analytics.getInstance().logEvent("EVENT_TAP_PROPERTY_ID_SCREEN_BACK_BUTTON_IS_SIGNED_IN");
        } else {
            Analytics.getInstance().logEvent("EVENT_TAP_PROPERTY_ID_SCREEN_BACK_BUTTON_NOT_SIGNED_IN");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        app.getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        app.getEventBus().unregister(this);
    }

    /**
     * Removes the shared listener before teardown so no provider keeps calling back into a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    /**
     * Blank or null values are left out, so onCreate's containsKey checks skip them on restore.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        if (!AppUtils.isBlank(propertyId)) {
            outState.putString("propertyId", propertyId);
        }

        if (!AppUtils.isBlank(flow)) {
            outState.putString("flow", flow);
        }

        if (propertyCoordinate != null) {
            outState.putSerializable("propertyCoordinate", propertyCoordinate);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Handles only index-5 results, the property-coordinates reply. It closes the progress dialog,
     * measures the distance to the property, and routes by flow and sign-in state.
     */
    @Subscribe
    public void getPropertyCoordinatesResponse(MixedNode result) {
        switch (result.getIndex()) {
            case 5:
                try {
                    // Errors from dismissing the dialog are swallowed so they cannot stop the
                    // routing below.
                    if (progressDialog12 != null) {
                        progressDialog12.dismiss();
                    }
                } catch (Exception e) {
                }
                if (result.isEnabled()) {

                    propertyCoordinate = result.getHeader();
                    Log.i("VerifyPropIDActivity", "Property Latitude" + propertyCoordinate.getLatitude());
                    Log.i("VerifyPropIDActivity","Property Longitude" + propertyCoordinate.getLongitude());
                    Location currentLocation = AppSession.SessionPrefs.getLocation();
                    // Without a stored fix no distance can be computed: the alert is shown, the
                    // input is kept and no screen opens.
                    if (currentLocation == null) {
                        AppUtils.showAlert(this, "Error current location is not available!");
                        break;
                    }
                    Log.i("VerifyPropIDActivity","Device Latitude" + currentLocation.getLatitude());
                    Log.i("VerifyPropIDActivity","Device Longitude" + currentLocation.getLongitude());
                    // The property's latitude and longitude arrive as strings and are parsed here,
                    // so they must be numeric text.
                    distance = distanceMiles(Double.parseDouble(propertyCoordinate.getLatitude()), Double.parseDouble(propertyCoordinate.getLongitude()), currentLocation.getLatitude(), currentLocation.getLongitude());
                    Log.i("VerifyPropIDActivity","Distance" + distance);
                    // The input is cleared only after a usable fix exists, just before navigation
                    // or the too-far dialog.
                    propertyIdInput.setText("");

                    // For the "SignUp" flow, a "demo mode" property, matched ignoring case, skips
                    // the distance check. Otherwise a distance under 8 miles opens signup and one
                    // over 8 shows the too-far dialog. Example: 3.2 miles opens signup, and 12.7
                    // shows "12 miles away".
                    if ("SignUp".equals(flow)) {
                        if (AppUtils.emptyIfInvalid(propertyCoordinate.getPropertyMode()).equalsIgnoreCase("demo mode")) {
                            //Demo mode
                            openSignUpScreen();
                        } else if (distance < 8) {
                            openSignUpScreen();
                        } else if (distance > 8)
                        {
                            showTooFarDialog();
                        }
                    } else if (AppSession.SessionPrefs.isSignedIn()) {
                        // Sets the coordinate's access time from the response header before the
                        // same demo-mode and 8-mile rules pick between the next screen and the
                        // too-far dialog.
                        propertyCoordinate.setAccessTime(result.getHeader().getAccessTime());
                        if (AppUtils.emptyIfInvalid(propertyCoordinate.getPropertyMode()).equalsIgnoreCase("demo mode")) {
                            openSignedInNextScreen();
                        } else if (distance < 8) {
                            openSignedInNextScreen();
                        } else if (distance > 8)
                        {
                            showTooFarDialog();
                        }
                    } else {
                        // User not signed-in. For New user
                        Intent nextScreen = new Intent(this, PersonaLicenseCapActivity.class);
                        // Signed-out users outside the SignUp flow go straight to license capture
                        // with no distance check, carrying the coordinate, ID and flow.
                        nextScreen.putExtras(getIntent());
                        nextScreen.putExtra("propertyCoordinate", propertyCoordinate);
                        nextScreen.putExtra("propertyId", propertyId);
                        nextScreen.putExtra("flow", flow);
                        startActivity(nextScreen);
                    }
                } else {
                    // A failed lookup shows the result's name as the alert text.
                    AppUtils.showAlert(this, result.getName());
                }

                break;
            default:
                break;
        }
    }

    // Sunrise/sunset results are not handled by this screen; this handler always fails.
    @Subscribe
    public void getSunriseAndSunsineResult(DefaultNode result) {
        throw null;
    }

    /**
     * Chooses the signup entry screen: the privacy agreement when the property requires opt-in,
     * the two-step signup otherwise, and license capture when there is no coordinate.
     */
    private void openSignUpScreen() {
        Intent nextScreen;

        if (propertyCoordinate != null) {
            if (propertyCoordinate.isRequiresOptIn()) {
                nextScreen = new Intent(this, PrivacyAgreementSignupActivity.class);
            } else {
                nextScreen = new Intent(this, TwoStepSignUpActivity.class);
                nextScreen.putExtra("visitorContactStatus", "156");
            }
        } else {
            nextScreen = new Intent(this, PersonaLicenseCapActivity.class);
        }

        // Incoming extras are copied first, so the coordinate, ID and flow set next replace any
        // stale values of the same name.
        nextScreen.putExtras(getIntent());
        nextScreen.putExtra("propertyCoordinate", propertyCoordinate);
        nextScreen.putExtra("propertyId", propertyId);
        nextScreen.putExtra("flow", flow);

        startActivity(nextScreen);

        overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
    }

    /**
     * Turns the EVS response text into answer choices with QuestionParser. XML or IO errors are
     * logged and yield null, which the caller reports as a toast.
     */
    private ArrayList<AnswerChoices> parseQuestions(String questionsResponse) {
        Log.d("VerifyPropIDActivity", questionsResponse);

        QuestionParser questionParser = new QuestionParser();

        ArrayList<AnswerChoices> questions = null;

        try {
            questions = questionParser.parse(questionsResponse);
        } catch (XmlPullParserException e) {
            Log.e("VerifyPropIDActivity", "XmlPullParserException", e);
        } catch (IOException e) {
            Log.e("VerifyPropIDActivity", "IOException", e);
        }

        return questions;
    }

    /**
     * Shows a single-OK dialog titled with the app name; OK only dismisses it.
     */
    private void showMessageDialog(String message) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);

        builder.setTitle(getResources().getString(R.string.app_name)).setMessage(message)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
        final androidx.appcompat.app.AlertDialog alert = builder.create();

        alert.show();
    }

    /**
     * The distance is truncated to whole miles in the message, so 8.9 miles reads as 8.
     */
    private void showTooFarDialog() {
        showMessageDialog("You must be in front of the home to enter this property. You are currently " + (int) distance + " miles away.");
    }

    /**
     * Registers the shared listener on every enabled provider among GPS, network and passive, at
     * 500 ms and 1 m minimums. The first fix from any of them ends all updates.
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        try {
            final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            // Removing any earlier registration first keeps repeated permission grants from
            // stacking duplicate requests on the same listener.
            locationManager.removeUpdates(locationListener);

            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                // Both coarse and fine location are required here; if either is missing, nothing
                // is registered and no fix will be saved.
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 1, locationListener);
                }
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 1, locationListener);
                }
                if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 500, 1, locationListener);
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Offers the app-settings page when a permission can no longer be requested in-app; the dialog
     * has only the settings button.
     */
    protected void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openAppSettings();
            }
        });
        builder.show();
    }

    /**
     * Opens this package's details page under settingsRequestCode, so the return is handled in
     * onActivityResult together with pendingRequestCode.
     */
    protected void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, settingsRequestCode);
    }

    /**
     * Handles index-1 CompositeNode results: on success, the parsed EVS questions are sent to the
     * identity-check screen with the ID, coordinate and flow; any failure shows a toast.
     */
    @Subscribe
    public void getEvsSignupResponse(CompositeNode result) {
        switch (result.getIndex()) {
            case 1:
                Log.e("<><>", "Time Api");
                if (result.isEnabled()) {
                    // The questions are kept in a field as well as passed on; a null result means
                    // parsing failed and no screen opens.
                    questions = parseQuestions(result.getComposite().getEvsResponse());
                    if (questions == null) {
                        Toast.makeText(this, "Oops! We are unable to process your request currently.",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Intent verifyIdentityScreen = new Intent(getApplicationContext(), VerifyIdentityActivity.class);
                        verifyIdentityScreen.putExtra("propertyId", propertyId);
                        verifyIdentityScreen.putExtra("propertyCoordinate", propertyCoordinate);
                        verifyIdentityScreen.putExtra("questions", questions);
                        verifyIdentityScreen.putExtra("flow", flow);
                        startActivity(verifyIdentityScreen);
                    }
                } else {
                    Toast.makeText(this, result.getName(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Routes signed-in users to the screen for the property's lock. Visitors first see the privacy
     * agreement when the property requires opt-in. Every other role goes straight to matching by
     * lock manufacturer.
     */
    private void openSignedInNextScreen() {

        PropertyCoordinate p = propertyCoordinate;
        /*
         * For Visitor
         */
        String userRole = AppSession.SessionPrefs.getUserRole();

        if (AppSession.SessionPrefs.isSignedIn()) {

            if (AppSession.SessionPrefs.getUserRole() != null && userRole.equalsIgnoreCase("visitor")) {

                // Opt-in is checked before the lock manufacturer, so a visitor at an opt-in
                // property sees the agreement whatever the lock is. The manufacturer is then
                // matched ignoring case, "lockly", then "Bratezo", then "seam", with any other
                // value falling to the default access-code screen, so it must be non-null.
                if (p.isRequiresOptIn()) {
                    // Privacy Agreement

                    Intent nextScreen = new Intent(this, PrivacyAgreementActivity.class);
                    nextScreen.putExtras(getIntent());
                    nextScreen.putExtra("propertyCoordinate", p);
                    nextScreen.putExtra("propertyId", propertyId);
                    startActivity(nextScreen);

                    overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
                } else if (p.getLockManufacturer().equalsIgnoreCase("lockly")) {

                    openHowToOpenScreen(p, propertyId);
                } else if (p.getLockManufacturer().equalsIgnoreCase("Bratezo")) {

                    openIglooLockHowToScreen(p, propertyId);
                } else if (p.getLockManufacturer().equalsIgnoreCase("seam")) {

                    openAccessCodeSeamScreen(p, propertyId);
                } else {
                    openAccessCodeScreen(p, propertyId);
                }
            } else {
                //For Staff
                if (p.getLockManufacturer().equalsIgnoreCase("lockly")) {

                    openHowToOpenScreen(p, propertyId);
                } else if (p.getLockManufacturer().equalsIgnoreCase("Bratezo")) {

                    openIglooLockHowToScreen(p, propertyId);
                } else if (p.getLockManufacturer().equalsIgnoreCase("seam")) {

                    openAccessCodeSeamScreen(p, propertyId);
                } else {
                    openAccessCodeScreen(p, propertyId);
                }
            }
        }
    }
}
