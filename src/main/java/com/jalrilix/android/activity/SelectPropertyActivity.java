/*
 * Lists properties for the user to pick, then checks the picked property ID with the server before
 * moving on to lock setup. getIntentData fills propertyList and its filter copy allProperties from
 * intent extras. initViews then builds the adapter and asks the presenter for each row's address,
 * and the answers reach the @Subscribe methods, which are registered only between onStart and
 * onStop. A row tap either checks the ID at once (smart home flow) or opens the lock type dialog,
 * whose LockTypeListener sets propertyId and lockType and calls checkPropertyId.
 * patchPropertyCoordinatesResponse then opens the smart home, Lockly or Bratezo screen, based on
 * the incoming flag and lockType.
 */
package com.jalrilix.android.activity;

import app.ui.adapter.PropertyAddressAdapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event.ListNode;
import app.event.RefNode;
import app.event.TitledNode;

import app.dialog.ListDialog;
import app.dialogs.DoorProgressDialog;
import app.presenter.JalriLixPresenter;
import app.util.AppSession;
import app.util.AppUtils;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.DeviceInfoRequest;
import com.jalrilix.android.api.model.PropertyCoordinate;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

public class SelectPropertyActivity extends BaseTabActivity {

    private final static String LOG_TAG = SelectPropertyActivity.class.getSimpleName();
    private JalriLixApplication app;
    private RecyclerView addressRecyclerView;
    /**
     * Last location from the session, read in updateGpsAccuracy to build the accuracy label.
     */
    private Location location;
    /**
     * True only when the intent says so; it enables the progress dialog, the intent ID list and
     * the local text filter.
     */
    private boolean fromSelectCommunity;
    /**
     * Rows on screen; never reassigned after onCreate, only cleared and refilled in place.
     */
    private ArrayList<DeviceInfoRequest> propertyList;
    private PropertyAddressAdapter adapter;
    private TextView gpsAccuracyText;
    private EditText searchEditText;
    private LinearLayout editTextLayout;
    /**
     * Unfiltered rows from the intent for the search filter; it holds the same objects
     * getIntentData put into propertyList, so address updates made through propertyList show here
     * too.
     */
    private ArrayList<DeviceInfoRequest> allProperties;

    private ArrayList<Integer> keyPropertyIds;
    /**
     * Coordinates sent with the property ID check; they stay 0.0 when the intent has no lat or
     * lng.
     */
    private Double lat = 0.0;
    private Double lng = 0.0;
    /**
     * Index chosen in the lock type dialog: 0 is Lockly, 1 is Bratezo. It stays -1 until a type
     * is picked, and -1 leads to the "cannot activate" alert.
     */
    String propertyId;
    int lockType = -1;
    /**
     * Set in getIntentData, but the click and response handlers read the is_from_smart_home extra
     * from the intent directly.
     */
    boolean isFromSmartHome = false;

    private void updateGpsAccuracy() {
        location = AppSession.SessionPrefs.getLocation();
        // meters to feet
        float accuracyInFeet = location.getAccuracy() * 3.28f;
        String strAccuracy;
        int txtColor;
        if (accuracyInFeet < 100) {
            strAccuracy = "AVERAGE"; // Average
            txtColor = Color.parseColor("#FFA500");
        } else {
            strAccuracy = "BAD";
            txtColor = Color.RED;
        }
        // Runs after the first test and overrides it; any reading under 30 ft has already been
        // marked AVERAGE there.
        if (accuracyInFeet < 30) {
            strAccuracy = "GOOD";
            txtColor = Color.GREEN;
        }
        // Two decimals, giving for example "GOOD (26.24 ft)".
        strAccuracy = strAccuracy + " (" + String.format("%.2f", accuracyInFeet) + " ft)";

        gpsAccuracyText.setText(String.format("GPS Accuracy: %s", strAccuracy));
        gpsAccuracyText.setTextColor(txtColor);
    }


    private void initAdapter() {
        // The lambda passes each row tap to onPropertyItemClicked.
        adapter = new PropertyAddressAdapter(getApplicationContext(), propertyList, (property, position, type) -> onPropertyItemClicked(property, position, type));
        addressRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        addressRecyclerView.setAdapter(adapter);
    }

    private void onPropertyItemClicked(DeviceInfoRequest property, int position, int type) {

        Log.e(LOG_TAG, "initAdapter: pos = " + position);

        // The smart home flow skips the lock type dialog and leaves lockType untouched; the
        // response handler tests this same extra before it looks at lockType.
        if(getIntent().getBooleanExtra("is_from_smart_home", false)){
            propertyId = property.getPropertyId();
            checkPropertyId();
        }
        else {
            // The listener, not this method, sets propertyId and lockType once the user picks;
            // index 0 is Lockly and 1 is Bratezo, matching the array order.
            ListDialog.newInstance("Select Lock Type\nLock Name can be found inside battery cover.", new String[]{"Lockly", "Bratezo"}, new LockTypeListener(SelectPropertyActivity.this, property)).show(getSupportFragmentManager(), "listDialog");
        }
    }

    /**
     * Compares the event title with each row's property ID and copies lot number and address into
     * every matching row. The loop does not stop at the first match, so duplicate IDs are all
     * updated, and when nothing matches nothing changes.
     */
    private void updatePropertyAddress(TitledNode event){
        Log.e(LOG_TAG, "updateAdapter: "+event.getTitle());
        for(int i=0; i<propertyList.size(); i++){
            if(event.getTitle().equals(propertyList.get(i).getPropertyId())){
                Log.e(LOG_TAG, "updateAdapter: property id match");
                propertyList.get(i).setLotNumber(event.getBody().getLotNumber());
                propertyList.get(i).setAddress(event.getBody().getAddress());
                // Runs once per match and redraws the whole list each time.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * One of these comes back for each address request sent in initViews; every success hides the
     * progress dialog, so it closes on the first reply. On failure, tapping OK on the error alert
     * finishes the activity.
     */
    @Subscribe
    public void callbackPropertyAddress(final TitledNode event) {
        Log.e(LOG_TAG, "callBackListOfCommunities: ");
        if (event.isSuccess()) {
            hideProgress();
            Log.e(LOG_TAG, "callBackListOfCommunities: event.isSuccess()");
            updatePropertyAddress(event);
        } else {
            showAlert("Alert", event.getError(),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            hideProgress();
                            finish();
                        }
                    });
        }

    }

    /**
     * Replaces the rows shown with the event's list. allProperties is left as it was, so the local
     * text filter still works from the intent's IDs.
     */
    @Subscribe
    public void callbackPropertyList(final ListNode event) {
        Log.e(LOG_TAG, "callbackPropertyList: ");
        if (event.isSuccess()) {
            hideProgress();
            Log.e(LOG_TAG, "callbackPropertyList: event.isSuccess()");
            // Cleared and refilled in place, so the list object given to the adapter stays the
            // same one.
            propertyList.clear();
            propertyList.addAll(event.getList());
            Log.e(LOG_TAG, "callbackPropertyList: event.isSuccess() count = "+propertyList.size());
            adapter.notifyDataSetChanged();
        } else {
            showAlert("Alert", event.getError(),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            hideProgress();
                            finish();
                        }
                    });
        }

    }

    /**
     * getIntentData must run first, because the adapter and the address requests use the
     * propertyList it fills; with an empty list no request is sent.
     */
    protected void initViews() {
        gpsAccuracyText = (TextView) findViewById(R.id.txtGPSAccuracy);
        addressRecyclerView = findViewById(R.id.rvPropertyAddress);
        searchEditText = findViewById(R.id.etSearch);
        editTextLayout = findViewById(R.id.llEditText);

        updateGpsAccuracy();
        initAdapter();

        Log.e(LOG_TAG, "FindViewById: modelArrayList.size() = "+propertyList.size());
        // The dialog opens only in the community flow; callbackPropertyAddress and
        // callbackPropertyList hide it on success.
        if(fromSelectCommunity)
            showProgressDialog(this, "Please Wait...");

        // The loop variable is a whole row, not an ID string; each row gets one address request.
        for(DeviceInfoRequest propertyId:propertyList){
            JalriLixPresenter.instance.getPropertyAddress(propertyId);
        }
    }

    /**
     * With no extras this does nothing, leaving lat and lng at 0.0, propertyId null and the lists
     * empty.
     */
    protected void getIntentData() {
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("lat")) {
                lat = getIntent().getExtras().getDouble("lat",
                        0);
            }

            if (getIntent().getExtras().containsKey("lng")) {
                lng = getIntent().getExtras().getDouble("lng",
                        0);
            }

            if (getIntent().getExtras().containsKey("propertyId")) {
                propertyId = getIntent().getExtras().getString("propertyId");
            }

            if (getIntent().getExtras().containsKey("propertyCoordinate")) {
                currentUser = (PropertyCoordinate) getIntent().getExtras()
                        .getSerializable("propertyCoordinate");
            }

            // Must be read before the key list check below, which depends on it.
            if (getIntent().getExtras().containsKey("from_select_community")) {
                fromSelectCommunity = getIntent().getExtras()
                        .getBoolean("from_select_community", false);
            }

            if (getIntent().getExtras().containsKey("is_from_smart_home")) {
                isFromSmartHome = getIntent().getExtras().getBoolean("is_from_smart_home");
            }



            // Each integer ID becomes a row built from its decimal string and two empty strings,
            // so 42 becomes a row with ID "42". allProperties then gets the same objects as the
            // master copy for filtering.
            if (fromSelectCommunity && getIntent().getExtras().containsKey("key_list_properties")) {
                keyPropertyIds = getIntent().getIntegerArrayListExtra("key_list_properties");
                for(Integer integer:keyPropertyIds){
                    DeviceInfoRequest property = new DeviceInfoRequest(integer.toString(), "", "");
                    propertyList.add(property);
                }
                allProperties.addAll(propertyList);
                Log.e(LOG_TAG, "getIntentData: modelArrayList.size() = "+propertyList.size());
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_property);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);
        initNavigation();
        app = (JalriLixApplication) getApplication();
        setupTabs(5, app.getEventBus(), false);


        // The lists must exist before getIntentData adds to them and before initViews gives
        // propertyList to the adapter.
        keyPropertyIds = new ArrayList<>();
        propertyList = new ArrayList<>();
        allProperties = new ArrayList<>();

        // Order matters: getIntentData sets the lists and flags that initViews reads.
        getIntentData();
        initViews();

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the Done action is handled; for any other action false is returned, so the
                // system handles it.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    View view = getCurrentFocus();
                    // When nothing has focus, a new View supplies the window token for hiding the
                    // keyboard.
                    if (view == null) {
                        view = new View(SelectPropertyActivity.this);
                    }
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    // Non-blank text goes to the presenter search; empty text shows an alert whose
                    // OK button does nothing more.
                    if(!TextUtils.isEmpty(searchEditText.getText())){
                        JalriLixPresenter.getInstance().searchProperties(searchEditText.getText().toString());
                    }
                    else {
                        showAlert("Alert", "Please fill in the field before proceding.",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                    }



                    handled = true;
                }
                return handled;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Filtering happens only in the community flow; otherwise typing leaves the list
                // unchanged.
                if(fromSelectCommunity){
                    if(TextUtils.isEmpty(editable)){
                        propertyList.clear();
                        // Clearing the field brings back every row, in allProperties order.
                        propertyList.addAll(allProperties);
                    }
                    else{
                        // Case-insensitive substring match on address, lot number or ID. Matching
                        // rows not yet shown are appended at the end and the rest are removed, so
                        // order can drift from allProperties. Example: typing 12 with IDs 120 and
                        // 345 keeps 120 and removes 345.
                        for(DeviceInfoRequest property: allProperties){
                            if(property.getAddress().toLowerCase().contains(editable.toString().toLowerCase())
                                    || property.getLotNumber().toLowerCase().contains(editable.toString().toLowerCase())
                                    || property.getPropertyId().toLowerCase().contains(editable.toString().toLowerCase())){
                                if(!propertyList.contains(property)) {
                                    propertyList.add(property);
                                }
                            }
                            else{
                                propertyList.remove(property);
                            }

                        }
                    }
                    adapter.notifyDataSetChanged();
                }

            }
        });

    }


    /**
     * Enter repeats the Done-action search; the event is always passed on to the superclass as
     * well.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER: {
                if(!TextUtils.isEmpty(searchEditText.getText())){
                    JalriLixPresenter.getInstance().searchProperties(searchEditText.getText().toString());
                }
                else {
                    showAlert("Alert", "Please fill in the field before proceding.",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                }

            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The @Subscribe methods in this class receive events only while registered, between here
        // and onStop.
        app.getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        app.getEventBus().unregister(this);
    }

    /**
     * A blank propertyId only shows an alert. Otherwise lat and lng are sent as text (0.0 becomes
     * "0.0"), and the progress dialog stays until patchPropertyCoordinatesResponse dismisses it.
     */
    protected void checkPropertyId() {
        if (!AppUtils.isBlank(propertyId)) {
            progressDialog = new DoorProgressDialog(this);
            progressDialog.setMessage("Checking Property ID ...");
            progressDialog.show();
            JalriLixPresenter.getInstance().patchPropertyCoordinates(propertyId, Double.toString(lat), Double.toString(lng));
        } else {
            AppUtils.showAlert(this, "Please fill in the Property ID.");
        }
    }

    @Subscribe
    public void patchPropertyCoordinatesResponse(RefNode event) {
        // Dismissal is wrapped so an exception from the dialog cannot stop the response handling
        // below.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (event.isSuccess()) {
            // The smart home flag wins over lockType; in that flow no dialog is shown, so lockType
            // is not set by a pick.
            if(getIntent().getBooleanExtra("is_from_smart_home", false)){
                Intent intent = new Intent(this.getApplicationContext(),
                        SmartHomeIntroActivity.class);
                // All incoming extras are copied forward, then propertyId is overwritten with the
                // checked value.
                intent.putExtras(getIntent());
                intent.putExtra("propertyId", propertyId);
                startActivity(intent);
                overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
            }
            else if (lockType == 0) {
                Intent intent = new Intent(this.getApplicationContext(),
                        LocklySerialNumberActivity.class);
                intent.putExtras(getIntent());
                // Only the Lockly screen also gets the propertyCoordinate read from the intent.
                intent.putExtra("propertyCoordinate", currentUser);
                intent.putExtra("propertyId", propertyId);
                startActivity(intent);
                overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
            } else if (lockType == 1) {
                Intent intent = new Intent(this.getApplicationContext(),
                        SelectDeviceBratezoNewActivity.class);
                intent.putExtras(getIntent());
                intent.putExtra("propertyId", propertyId);
                startActivity(intent);
                overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
            } else {
                // Reached when lockType is still -1, or any value besides 0 and 1.
                AlertDialog.Builder adb = new AlertDialog.Builder(this);
                adb.setTitle(getResources().getString(R.string.app_name));
                adb.setMessage("You cannot activate this lock. It is not manufactured by Lockly or Bratezo.");
                adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = adb.create();
                dialog.show();
            }
        } else {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle(getResources().getString(R.string.app_name));
            adb.setMessage(event.getError());
            adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // OK returns to VerifyPropertyIDActivity; CLEAR_TOP removes any activities
                    // above an existing instance of it in the task.
                    Intent di = new Intent(SelectPropertyActivity.this, VerifyPropertyIDActivity.class);
                    di.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(di);
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = adb.create();
            dialog.show();
        }
    }
}
