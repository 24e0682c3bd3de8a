/*
 * Collects and confirms a password, then runs a chain of steps: sign-up, sign-in, survey loading,
 * and finally the next screen. Submit checks the two fields and builds a SignupRequest from the
 * intent's "signUp" extra plus device details. It hands that request to the presenter. Each result
 * comes back as an event-bus event: the NestedNode handler starts sign-in, the TextNode handler
 * loads surveys, and the PlainNode handler picks the next activity. Handlers only see events
 * posted between onStart and onStop. userId and visitorContactStatus survive recreation through
 * saved state.
 */
package com.jalrilix.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import analytics.Analytics;
import org.greenrobot.eventbus.Subscribe;
import app.dialogs.DoorProgressDialog;
import app.event.NestedNode;
import app.event.PlainNode;
import app.event.TextNode;
import app.presenter.JalriLixPresenter;
import app.util.AppSession;
import app.util.AppUtils;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.PropertyCoordinate;
import com.jalrilix.android.api.model.SignupRequest;
import com.jalrilix.android.api.model.SurveyList;
import com.jalrilix.android.api.model.VisitorSignin;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class PasswordActivity extends BaseTabActivity {

	/**
	 * Checks run in order and return at the first failure, so at most one kind of error is shown
	 * per submit. A mismatch flags both fields; every other failure flags a single field.
	 */
	private boolean validatePasswords() {
		// When both fields are empty, only the first field is flagged, so the user fixes them top
		// to bottom.
		if (AppUtils.isBlank(passwordField.getText().toString()) && AppUtils.isBlank(verifyPasswordField.getText().toString())) {
			passwordField.setError("Please enter password.");
			return false;
		}

		if (AppUtils.isBlank(passwordField.getText().toString())) {
			passwordField.setError("Please enter password.");
			return false;
		}

		if (AppUtils.isBlank(verifyPasswordField.getText().toString())) {
			verifyPasswordField.setError("Please re-enter password.");
			return false;
		}

		// Compares the raw text exactly, so case and surrounding spaces count: "Secret " against
		// "Secret" fails here.
		if (!passwordField.getText().toString().equals(verifyPasswordField.getText().toString())) {
			passwordField.setError("The password does not match.");
			verifyPasswordField.setError("The password does not match.");
			return false;
		}

		return true;
	}

	Button submitButton;
	Button helpButton;

	EditText passwordField;
	EditText verifyPasswordField;
	JalriLixApplication app;

	/**
	 * Re-read from the intent on every submit, so each attempt starts from the launching screen's
	 * data.
	 */
	SignupRequest signUpData;
	/**
	 * Kept as a field so the permission callback can place the same call that the help button
	 * prepared.
	 */
	Intent callIntent;

	/**
	 * Shown on submit and dismissed when the sign-up result event arrives.
	 */
	DoorProgressDialog progressDialog7;
	/**
	 * Forwarded into the sign-up request as the contact status id.
	 */
	String visitorContactStatus;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Analytics.getInstance().logEvent("EVENT_PASSWORD_SCREEN_BACK_BUTTON");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_password);
		setStatusBarColor();

		getSupportActionBar().setTitle("Enter Password");

		app = (JalriLixApplication) getApplication();
		setupTabs(1, app.getEventBus(), false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);

		submitButton = (Button) findViewById(R.id.btnSubmit);
		helpButton = (Button) findViewById(R.id.btnHelp);
		passwordField = (EditText) findViewById(R.id.etPassword);
		verifyPasswordField = (EditText) findViewById(R.id.etVerifyPassword);

		// Saved state wins over the intent, so a recreated activity keeps the values that
		// onSaveInstanceState stored. userId travels under the "propertyId" key.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("propertyId")) {
				this.userId = savedInstanceState.getString("propertyId");
			}
			if (savedInstanceState.containsKey("visitorContactStatus")) {
				this.visitorContactStatus = savedInstanceState.getString("visitorContactStatus");
			}
		} else {
			userId = getIntent().getStringExtra("propertyId");
			visitorContactStatus=getIntent().getStringExtra("visitorContactStatus");
		}

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String appVersion = "2.7.8";
				Analytics.getInstance().logEvent("EVENT_PASSWORD_SCREEN_SUBMIT_BUTTON");
				// If validation fails, no dialog is shown and no request is sent.
				if (validatePasswords()) {

					progressDialog7 = new DoorProgressDialog(PasswordActivity.this);
					progressDialog7.setMessage("Please wait ...");
					progressDialog7.show();
					try {
						// The launching screen must supply a SignupRequest under "signUp"; the
						// name, email, address and phone below are copied from it.
						signUpData = (SignupRequest) getIntent().getSerializableExtra("signUp");

						byte[] password = AppUtils.sha1(passwordField.getText().toString());
						signUpData.setPassword(AppUtils.toHex(password));

						// A fresh request is built field by field, so the server receives only the
						// values set here.
						SignupRequest signUp = new SignupRequest();
						signUp.setFirstName(signUpData.getFirstName());
						signUp.setLastName(signUpData.getLastName());
						signUp.setEmail(signUpData.getEmail());
						signUp.setPassword(passwordField.getText().toString().trim());
						signUp.setStreet(signUpData.getStreet());
						signUp.setZipCode(signUpData.getZipCode());
						signUp.setPhoneNumber(signUpData.getPhoneNumber());
						signUp.setPropertyId(userId);
						signUp.setVisitorStatusId("154");
						signUp.setVisitorContactStatusId(visitorContactStatus);
						signUp.setPersonaInquiryId(AppSession.instance.getString("personaInquiryId"));
						signUp.setSystemName("android");
						// Adding Param for device OS version
						int sdkVersion = Build.VERSION.SDK_INT;
						// The SDK level becomes a decimal string, for example 33 becomes "33".
						String osVersion = sdkVersion + "";
						signUp.setSystemVersion(TextUtils.isEmpty(osVersion) ? "Unknown" : osVersion);
						// Adding Param For Device Model
						String deviceModel = android.os.Build.BRAND + ": " + android.os.Build.MODEL;
						if (TextUtils.isEmpty(android.os.Build.BRAND) || TextUtils.isEmpty(android.os.Build.MODEL)) {
							deviceModel = "Unknown";
						}
						signUp.setDeviceModel(deviceModel);
						String token = JalriLixApplication.getInstance().getMediaDrmUniqueId();
						token = TextUtils.isEmpty(token) ? "Unknown" : token;
						signUp.setDeviceToken(token);
						signUp.setAppVersion(TextUtils.isEmpty(appVersion) ? "Unknown" : appVersion);

						// The reply arrives asynchronously as a NestedNode event and is handled in
						// onSignUpResponse.
						JalriLixPresenter.getInstance().signUp(signUp);
					} catch (UnsupportedEncodingException e) {
						e.getLocalizedMessage();
					} catch (NoSuchAlgorithmException e) {
						e.getLocalizedMessage();

					}

				}
			}
		});
		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.getInstance().logEvent("EVENT_PASSWORD_SCREEN_HELP_BUTTON");
				// The intent is prepared before the permission check so the result callback can
				// reuse it. Request code 1 is the one onRequestPermissionsResult matches.
				callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse(getResources().getString(R.string.help_number)));

				if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(PasswordActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
				} else {
					startActivity(callIntent);
				}

			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			Analytics.getInstance().logEvent("EVENT_PASSWORD_SCREEN_BACK_BUTTON");
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Blank values are not saved, so after recreation the containsKey checks in onCreate leave
		// those fields unset.
		if (!AppUtils.isBlank(userId)) {
			outState.putString("propertyId", userId);
		}
		if (!AppUtils.isBlank(visitorContactStatus)) {
			outState.putString("visitorContactStatus", visitorContactStatus);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == 1) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// callIntent is not kept in saved state, so a fresh call intent to the same number
				// is built when the field is null.
				startActivity(callIntent != null ? callIntent
						: new Intent(Intent.ACTION_CALL, Uri.parse(getResources().getString(R.string.help_number))));
			} else {
				// A denial only shows a toast; the call is not retried.
				Toast.makeText(getApplicationContext(), "Allow Permission to make PHONE CALL", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Subscribe
	public void onSignUpResponse(NestedNode nestedNode) {
		try {
			// Any exception from dismiss is swallowed, so the sign-up result is still processed.
			if(progressDialog7!=null)
			progressDialog7.dismiss();
		} catch (Exception ex) {}

		// Only events of type 1 are handled; NestedNode events of other types are ignored here.
		if (1 == nestedNode.getType()) {
			if (nestedNode.isSuccess()) {
				VisitorSignin visitorSignIn = new VisitorSignin();
				// Sign-in reuses the email and password that the presenter returns in the event's
				// "SignUp" extra.
				SignupRequest signUp = (SignupRequest) nestedNode.getExtra("SignUp");

				visitorSignIn.setEmail(signUp.getEmail());
				visitorSignIn.setPassword(signUp.getPassword());
				// the first visit after sign-up ends with the rating dialog
				JalriLixPresenter.instance.ratingPending = true;
				JalriLixPresenter.instance.signInVisitor(visitorSignIn);


			} else {
				Toast.makeText(this, nestedNode.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Subscribe
	public void onSignInResponse(TextNode nestedNode) {
		// Type 2 marks the sign-in result; a success moves on to loading survey questions.
		if (2 == nestedNode.getType()) {
			if (nestedNode.isSuccess()) {
				onSignInSuccess();
			} else {
				Toast.makeText(this, nestedNode.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registration is paired with unregister in onStop, which limits event delivery to while
		// the screen is started.
		app.getEventBus().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		app.getEventBus().unregister(this);
	}

	PropertyCoordinate propertyCoordinate;

	@Subscribe
	public void onSurveyQuestionResponse(PlainNode plainNode) {

		propertyCoordinate = (PropertyCoordinate) getIntent().getSerializableExtra("propertyCoordinate");
		// A non-empty survey list takes priority: the user goes to the survey screen, and this
		// activity is not finished. Otherwise the door screen depends on the property's lock
		// manufacturer. Both branches clear the "SignIn" session flag.
		if(SurveyList.getInstance().getQuestions()!=null && SurveyList.getInstance().getQuestions().size() !=0)
		{
			AppSession.instance.putBoolean("SignIn", false);

			Intent a = new Intent(this,
					CustomerSurveyActivity.class);
			a.putExtra("propertyCoordinate", propertyCoordinate);
			a.putExtra("propertyId", userId);
			a.putExtra("visitorContactStatus","156");
			a.putExtra("from", true);
			startActivity(a);

		}

		else if ((propertyCoordinate = (PropertyCoordinate) getIntent()
				.getSerializableExtra("propertyCoordinate")) != null) {

			AppSession.instance.putBoolean("SignIn", false);

			// The manufacturer name is matched case-insensitively against two names, and anything
			// else goes to the access-code screen. Each branch copies all incoming extras first,
			// then overrides propertyCoordinate, propertyId and "from", and finishes with the
			// screen transition.
			if (propertyCoordinate.getLockManufacturer()
					.equalsIgnoreCase("lockly")) {
				Intent ii = new Intent(getApplicationContext(),
						HowToOpenActivity.class);
				ii.putExtras(getIntent());
				ii.putExtra("propertyCoordinate", propertyCoordinate);
				ii.putExtra("propertyId", userId);
				ii.putExtra("from", true);
				startActivity(ii);
				supportFinishAfterTransition();
				overridePendingTransition(
						com.jalrilix.android.R.anim.screen_enter,
						com.jalrilix.android.R.anim.screen_out);
			} else if(propertyCoordinate.getLockManufacturer()
					.equalsIgnoreCase("Bratezo")){
				Intent ii = new Intent(getApplicationContext(),
						IglooLockHowToOpenActivity.class);
				ii.putExtras(getIntent());
				ii.putExtra("propertyCoordinate", propertyCoordinate);
				ii.putExtra("propertyId", userId);
				ii.putExtra("from", true);
				startActivity(ii);
				supportFinishAfterTransition();
				overridePendingTransition(
						com.jalrilix.android.R.anim.screen_enter,
						com.jalrilix.android.R.anim.screen_out);
			}else {
				Intent ii = new Intent(this,
						AccessCodeActivity.class);
				ii.putExtras(getIntent());
				ii.putExtra("propertyCoordinate", propertyCoordinate);
				ii.putExtra("propertyId", userId);
				ii.putExtra("from", true);
				ii.putExtra("visitorContactStatus", "156");
				startActivity(ii);
				supportFinishAfterTransition();
				overridePendingTransition(
						com.jalrilix.android.R.anim.screen_enter,
						com.jalrilix.android.R.anim.screen_out);
			}
		}
	}


	/**
	 * The survey list that loads here comes back as a PlainNode event, handled by
	 * onSurveyQuestionResponse.
	 */
	private void onSignInSuccess() {
		JalriLixPresenter.getInstance().loadSurveyQuestions();
	}
	
}
