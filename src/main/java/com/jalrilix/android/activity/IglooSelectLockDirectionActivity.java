/*
 * Lets the user choose whether the lock sits on the left or right, as seen from inside the house,
 * and returns that choice to the calling screen. The left radio button is checked at creation, so
 * the default lockDirection of 0 matches what is shown. The radio group listener keeps
 * lockDirection in step with the selection. onStart presets a cancelled result, so leaving by back
 * or up reports RESULT_CANCELED. The continue button replaces it with RESULT_OK and a
 * "lockDirection" int extra, then finishes.
 */
package com.jalrilix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;

public class IglooSelectLockDirectionActivity extends BaseTabActivity {

	private RadioButton leftPosButton;
	private RadioButton rightPosButton;
	private Button continueButton;

	private RadioGroup positionGroup;

	// 0 = left, 1 = right
	private int lockDirection = 0;
	private TextView infoText;

	private JalriLixApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.jalrilix.android.R.layout.activity_igloo_select_lock_direction);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(com.jalrilix.android.R.drawable.backbutton);
		setStatusBarColor();
		app = (JalriLixApplication) getApplication();
		setupTabs(5, app.getEventBus(), false);
		infoText = findViewById(R.id.tvMainInfo);
		positionGroup = findViewById(R.id.rgPosition);
		leftPosButton = findViewById(R.id.rbLeftPos);
		rightPosButton = findViewById(R.id.rbRightPos);
		continueButton = findViewById(R.id.btnContinue);
		leftPosButton.setChecked(true);
		positionGroup.setOnCheckedChangeListener((group, checkedId) -> onPositionChanged(group, checkedId));
		continueButton.setOnClickListener(view -> finishWithLockDirection(view));
		String infoStr = "Select the lock position from inside the house.";
		SpannableString toBeSpan = new SpannableString(infoStr);
		// Indexes 30 to 36 (end exclusive) cover the word "inside" in infoStr, so it is underlined
		// and bolded. Any change to the sentence means recomputing both spans.
		toBeSpan.setSpan(new UnderlineSpan(), 30, 36,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		toBeSpan.setSpan(new StyleSpan(Typeface.BOLD), 30, 36,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		infoText.setText(toBeSpan);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every start and only presets the cancel result. A later
		// finishWithLockDirection overwrites it before finish, so it never hides a real choice.
		this.setResult(Activity.RESULT_CANCELED);
	}
	private void onPositionChanged(RadioGroup rg, int checkId) {
		if (checkId == R.id.rbLeftPos) {
			this.lockDirection = 0;
		} else {
			this.lockDirection = 1;
		}
	}

	private void finishWithLockDirection(View view) {
		Intent data = new Intent();
		// The caller reads this int under "lockDirection": 0 for left, 1 for right.
		data.putExtra("lockDirection",this.lockDirection);
		this.setResult(Activity.RESULT_OK, data);
		this.finish();
	}

}
