/*
 * Shows an instruction message with the property id filled in, then forwards to a lock-code screen
 * when the button is pressed. readIntentExtras copies the intent values into fields declared in
 * the base class. The message and the click handler both use those fields, so it must run first.
 * The click picks the target screen from the "lockType" extra and starts it in a cleared task.
 */
package com.jalrilix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;

public class InstructionActivity extends BaseTabActivity {

	private TextView messageView;
	private Button goToCodeButton;

	private JalriLixApplication app;

	/**
	 * Copies "propertyId", "propertyCoordinate" and "bleDeviceLock" into inherited fields. The
	 * click handler later sends userId and lock back out under their original keys.
	 */
	private void readIntentExtras(){
		this.userId =  getIntent().getStringExtra("propertyId");
		this.currentUser = getIntent().getParcelableExtra("propertyCoordinate");
		this.lock = getIntent().getParcelableExtra("bleDeviceLock");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.jalrilix.android.R.layout.activity_instruction);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setTitle("Instructions");
		setStatusBarColor();
		app = (JalriLixApplication) getApplication();
		setupTabs(5, app.getEventBus(), false);
		readIntentExtras();
		messageView = findViewById(R.id.tvMsg);
		goToCodeButton = findViewById(R.id.btnGoToCode);
		// An empty or null id is replaced with "", so the formatted message never shows the text
		// "null".
		messageView.setText(String.format(getString(R.string.lbl_instruction_string),
				!TextUtils.isEmpty(this.userId) ? this.userId : ""));
		goToCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent;
				// "bratezo" is matched ignoring case, so "BrateZo" also opens
				// BrateZoLockActivatedActivity. Any other value, or no extra at all, opens
				// LockActivatedActivity.
				if (getIntent().hasExtra("lockType")
						&& getIntent().getStringExtra("lockType").equalsIgnoreCase("bratezo")) {
					intent = new Intent(getApplicationContext(), BrateZoLockActivatedActivity.class);
				} else {
					intent = new Intent(getApplicationContext(), LockActivatedActivity.class);
				}
				// Every incoming extra is carried over first. The two puts that follow then
				// overwrite "propertyId" and "bleDeviceLock" with this screen's field values.
				intent.putExtras(getIntent());
				intent.putExtra("propertyId", userId);
				intent.putExtra("bleDeviceLock", lock);
				// These flags make the next screen the root of a fresh task, so back cannot return
				// to the instruction flow. finish also ends this instance.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});
	}

}
