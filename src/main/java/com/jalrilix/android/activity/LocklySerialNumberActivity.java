/*
 * Collects a lock serial number and moves on to Bluetooth device selection. An empty field shows
 * an error alert whose button only closes it. A non-empty value is stored in session prefs under
 * "key_serial_no", not passed in the intent. NewSelectBluetoothActivity is then started with all
 * incoming extras, plus propertyId and propertyCoordinate taken from the fields. Both values are
 * read from the launch extras in onCreate and stay null if their keys are absent.
 */
package com.jalrilix.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.PropertyCoordinate;

import app.util.AppSession;

public class LocklySerialNumberActivity extends BaseTabActivity{

    AppCompatImageView logoView;
    EditText serialNumberInput;
    Button submitButton;
    JalriLixApplication app;
    String propertyId;
    PropertyCoordinate propertyCoordinate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockly_serial_number);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(com.jalrilix.android.R.drawable.backbutton);
        ab.setTitle("Enter Lock Serial Number");
        setStatusBarColor();
        app = (JalriLixApplication) getApplication();
        setupTabs(5, app.getEventBus(), false);
        logoView = findViewById(R.id.iv);
        serialNumberInput = findViewById(R.id.edtSerialNo);
        submitButton = findViewById(R.id.btnSubmit);
        // getExtras() is used without a null check, so the launching intent must carry extras.
        if (getIntent().getExtras().containsKey("propertyId")) {
            propertyId=getIntent().getExtras().getString("propertyId");
        }
        if (getIntent().getExtras().containsKey("propertyId")) {
            propertyId=getIntent().getExtras().getString("propertyId");
        }
        if (getIntent().getExtras().containsKey("propertyCoordinate")) {
            propertyCoordinate= (PropertyCoordinate)getIntent().getExtras().getSerializable("propertyCoordinate");
        }

        submitButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Only a truly empty field fails this check. Whitespace-only input counts as a
                // serial number and is stored.
                if(TextUtils.isEmpty(serialNumberInput.getText())){
                    showAlert("Error",
                            "Serial No is empty please enter.",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                }else {
                    AppSession.SessionPrefs.putString("key_serial_no",serialNumberInput.getText().toString());
                    Intent intent;
                    intent = new Intent(getApplicationContext(), NewSelectBluetoothActivity.class);
                        // Incoming extras are copied first. The two puts below then overwrite
                        // "propertyCoordinate" and "propertyId" with the field values, which may
                        // be null.
                        intent.putExtras(getIntent());
                        intent.putExtra("propertyCoordinate", propertyCoordinate);
                        intent.putExtra("propertyId", propertyId);
                    startActivity(intent);
                }

            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled by calling onBackPressed, and the method still falls through to super
        // instead of returning true.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
