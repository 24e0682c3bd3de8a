/*
 * Drives the sign-in, sign-up and visitor entry flows screen by screen with Robolectric, against
 * an ApiServer whose url goes in the "jalrilix.server" system property. show builds an activity
 * and stops the one in front, and next waits for the started intent and builds the expected screen
 * from it. awaitIntent, awaitDialogText, awaitToast, awaitOkayCancel and awaitNode pump the main
 * looper through pause until their result appears. The test collects Node events from the
 * application's EventBus in posted, while the static front controller and the session preferences
 * carry state between steps of a test.
 */
package com.jalrilix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.AnswerChoices;
import com.jalrilix.android.api.model.PropertyCoordinate;
import com.jalrilix.android.api.model.ResidentRegistration;
import com.jalrilix.android.api.model.SignupRequest;
import com.jalrilix.android.api.model.SurveyList;
import com.jalrilix.android.api.model.SurveyQuestion;

import org.greenrobot.eventbus.Subscribe;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.dialog.OkayCancelDialog;
import app.event.Node;
import app.event.PlainNode;
import app.event.SetterNode;
import app.presenter.JalriLixPresenter;

import app.util.AppSession;
import server.ApiServer;

/**
 * The sign-in, sign-up and visitor entry jobs, driven from the app's start through the
 * screens against the server stand-in, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryJobsTest {

    private static ApiServer server;
    /**
     * Controller of the screen shown last, static because the static helpers read it; show stops
     * it before building the next screen.
     */
    private static ActivityController<? extends Activity> front;
    /**
     * Nodes from the event bus in arrival order; awaitNode takes out the first of the wanted type.
     */
    private final List<Node> posted = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
        // Published before any screen is built.
        System.setProperty("jalrilix.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared after the class so the property does not outlast the stopped server.
        System.clearProperty("jalrilix.server");
        server.stop();
    }

    @Before
    public void standAtCedarRidge() {
        // the session store outlives one test's Application, so each test starts with it empty
        AppSession.SessionPrefs.clearUserData();
        // Without this reset, show would stop an activity left from the previous test; this
        // instance then registers on the current Application's bus so onNode collects what is
        // posted during the test.
        front = null;
        ((JalriLixApplication) RuntimeEnvironment.getApplication()).getEventBus().register(this);
        // Granted up front so screens that check these permissions find them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        // Every test starts at the same point; the location tests move from there with stand.
        stand(30.2700, -97.7430);
    }

    @Test
    public void visitorAndStaffSignInFromTheStart() {
        // The splash screen has to start the getting-started screen without any input.
        Activity start = next(launch(SplashActivity.class), GettingStartedActivity.class);
        start.findViewById(R.id.btnSignIn).performClick();
        Activity userType = next(start, SelectUserTypeActivity.class);
        userType.findViewById(R.id.btnVisitor).performClick();
        Activity signIn = next(userType, SignInActivity.class);

        signIn.findViewById(R.id.btnSignIn).performClick();
        // An empty user name is rejected on the field itself.
        assertEquals("Username is missing.", ((EditText) signIn.findViewById(R.id.edtEmail)).getError().toString());
        type(signIn, R.id.edtEmail, "ana.visitor@example.com");
        type(signIn, R.id.edtPassword, "wrong-password");
        signIn.findViewById(R.id.btnSignIn).performClick();
        // A wrong password is answered with a message dialog.
        assertEquals("Invalid email or password.", awaitDialogText());
        type(signIn, R.id.edtPassword, "Visit0r!1");
        signIn.findViewById(R.id.btnSignIn).performClick();
        // The visitor account's customer id travels on as an extra of the property screen's
        // intent.
        assertEquals("101", next(signIn, VerifyPropertyIDActivity.class).getIntent().getStringExtra("customerId"));

        // The user type screen was stopped by show but still takes the click, which starts the
        // staff path.
        userType.findViewById(R.id.btnEmployee).performClick();
        Activity staff = next(userType, SignInActivity.class);
        type(staff, R.id.edtEmail, "sam.staff");
        type(staff, R.id.edtPassword, "Staff!001");
        staff.findViewById(R.id.btnSignIn).performClick();
        Intent property = awaitIntent(staff);
        assertEquals(VerifyPropertyIDActivity.class.getName(), property.getComponent().getClassName());
        assertEquals("9001", property.getStringExtra("customerId"));
        // The staff sign-in also clears the task when it opens the property screen.
        assertTrue((property.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void contractorSignsInWithTheVisitorAccount() {
        // The contractor role arrives through intent extras rather than a button on the user type
        // screen.
        Activity contractor = show(Robolectric.buildActivity(SignInActivity.class,
                new Intent().putExtra("flow", "SignIn").putExtra("role", "contractor")));
        type(contractor, R.id.edtEmail, "ana.visitor@example.com");
        type(contractor, R.id.edtPassword, "Visit0r!1");
        contractor.findViewById(R.id.btnSignIn).performClick();
        assertEquals("101", next(contractor, VerifyPropertyIDActivity.class).getIntent().getStringExtra("customerId"));
    }

    @Test
    public void savedSignInSignsInAgainAndAStaleTokenIsRenewed() {
        signIn("Visitor", "ana.visitor@example.com", "Visit0r!1");
        // After the first sign-in, the saved credentials carry the app from the splash through the
        // sign-in screen to the property screen with no typing or clicks.
        Activity userType = next(launch(SplashActivity.class), SelectUserTypeActivity.class);
        Activity property = next(next(userType, SignInActivity.class), VerifyPropertyIDActivity.class);

        // The server does not accept this token; the password change has to renew it and still
        // succeed.
        AppSession.SessionPrefs.setToken("stale-token");
        property.findViewById(R.id.tabSettings).performClick();
        Activity settings = next(property, SettingActivity.class);
        changePassword(settings, "Visit0r!1", "Visit0r!9");
        assertEquals("Your password has been updated.", awaitToast());
        assertNotEquals("stale-token", AppSession.SessionPrefs.getToken());
    }

    @Test
    public void forgotPasswordChangePasswordLogoutAndHelpCall() {
        Activity userType = launch(SelectUserTypeActivity.class);
        userType.findViewById(R.id.btnVisitor).performClick();
        Activity visitor = next(userType, SignInActivity.class);
        type(visitor, R.id.edtEmail, "ben.visitor@example.com");
        visitor.findViewById(R.id.txtForgotPass).performClick();
        assertEquals("Your temporary password has been sent.", awaitDialogText());
        // server.sent returns what was sent to an address; cutting the fixed prefix leaves the
        // temporary password.
        String temporary = server.sent("ben.visitor@example.com").replace("Your temporary password is ", "");
        // Dismissed so that the next awaitDialogText does not return this dialog again.
        ShadowDialog.getLatestDialog().dismiss();

        userType.findViewById(R.id.btnEmployee).performClick();
        Activity staff = next(userType, SignInActivity.class);
        type(staff, R.id.edtEmail, "kim.staff");
        staff.findViewById(R.id.txtForgotPass).performClick();
        assertEquals("Your temporary password has been sent.", awaitDialogText());
        // The staff login is a bare user name; the message goes to the email address on file for
        // it.
        assertTrue(server.sent("kim.staff@example.com").startsWith("Your temporary password is "));

        staff.findViewById(R.id.btnHelp).performClick();
        // The permission is granted and the result is handed to the screen by hand, with the
        // request code the screen itself used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        staff.onRequestPermissionsResult(shadowOf(staff).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = awaitIntent(staff);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call's data must be exactly the help_number string.
        assertEquals(staff.getString(R.string.help_number), call.getDataString());

        Activity property = signIn("Visitor", "ben.visitor@example.com", temporary);
        property.findViewById(R.id.tabSettings).performClick();
        Activity settings = next(property, SettingActivity.class);
        changePassword(settings, "not-it", "N3w-pass!");
        // A wrong current password is reported on the current password field.
        assertEquals("The password entered is incorrect.", ((EditText) settings.findViewById(R.id.edtCurrentPwd)).getError().toString());
        changePassword(settings, temporary, "N3w-pass!");
        assertEquals("Your password has been updated.", awaitToast());
        // The new password is stored; after logout the same call returns an empty string.
        assertEquals("N3w-pass!", AppSession.SessionPrefs.getPassword(true));

        // Logout asks for confirmation, and the positive button of the latest dialog goes ahead.
        settings.findViewById(R.id.btnLogout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(settings, GettingStartedActivity.class);
        assertTrue(AppSession.SessionPrefs.getPassword(true).isEmpty());
        signIn("Visitor", "ben.visitor@example.com", "N3w-pass!");
    }

    @Test
    public void nterNowNeedsTheLicenceFromSettings() {
        Activity start = next(launch(SplashActivity.class), GettingStartedActivity.class);
        // The SetterNode posted when the screen opens is consumed first, so the one awaited after
        // the click belongs to the click.
        awaitNode(SetterNode.class);
        // The licence key is taken out of the settings the server returns and put back in finally,
        // so a failed assertion still leaves the settings whole.
        JsonElement licence = server.settings().remove("blinkIDLicenseAndroid");
        try {
            start.findViewById(R.id.btnJalriLix).performClick();
            assertFalse(awaitNode(SetterNode.class).isEnabled());
            // Five rounds, about 250 ms of virtual time, in which no screen may start.
            assertNull(awaitIntent(start, 5));
        } finally {
            server.settings().add("blinkIDLicenseAndroid", licence);
        }
        start.findViewById(R.id.btnJalriLix).performClick();
        Activity property = next(start, VerifyPropertyIDActivity.class);
        // With the licence back, Nter Now opens the property screen in the sign-up flow and marks
        // the user as a visitor.
        assertEquals("SignUp", property.getIntent().getStringExtra("flow"));
        assertEquals("visitor", AppSession.SessionPrefs.getUserType());
        assertEquals(PrivacyAgreementSignupActivity.class.getName(), submit(property, "3101"));
    }

    @Test
    public void propertyCheckOpensTheScreenOfItsLock() {
        Activity property = signIn("Visitor", "ana.visitor@example.com", "Visit0r!1");
        // The property screen stays in front for every submit, since submit only reads the started
        // intent; each id opens a different screen.
        assertEquals(HowToOpenActivity.class.getName(), submit(property, "1201"));
        assertEquals(IglooLockHowToOpenActivity.class.getName(), submit(property, "1202"));
        assertEquals(AccessCodeSeamActivity.class.getName(), submit(property, "1203"));
        // Property 2301 is submitted from this second location.
        stand(30.6290, -97.6780);
        assertEquals(AccessCodeActivity.class.getName(), submit(property, "2301"));
        assertEquals(PrivacyAgreementActivity.class.getName(), submit(property, "3101"));

        AppSession.SessionPrefs.clearSession();
        // Once the session is cleared, the same id 1201 leads to the identity capture screen
        // instead.
        assertEquals(PersonaLicenseCapActivity.class.getName(), submit(property, "1201"));
    }

    @Test
    public void eightMileRuleAndDemoMode() {
        Activity property = signIn("Employee", "sam.staff", "Staff!001");
        // At 69.09 miles per degree of latitude, 7.9 / 69.09 ≈ 0.1143 degrees puts the user about
        // 7.9 miles north, still allowed; 8.1 miles further on crosses the eight-mile rule and the
        // dialog names the distance as 8.
        stand(30.2711 + 7.9 / 69.09, -97.7437);
        assertEquals(HowToOpenActivity.class.getName(), submit(property, "1201"));
        stand(30.2711 + 8.1 / 69.09, -97.7437);
        type(property, R.id.edtPropertyID, "1201");
        property.findViewById(R.id.btnSubmit).performClick();
        assertEquals("You must be in front of the home to enter this property. You are currently 8 miles away.", awaitDialogText());
        // the demo home is some 180 miles away and still opens
        assertEquals(AccessCodeActivity.class.getName(), submit(property, "3101"));
    }

    @Test
    public void twoStepSignUpSendsAndChecksTheCode() {
        Activity start = next(launch(SplashActivity.class), GettingStartedActivity.class);
        start.findViewById(R.id.btnJalriLix).performClick();
        Activity property = next(start, VerifyPropertyIDActivity.class);
        type(property, R.id.edtPropertyID, "1201");
        property.findViewById(R.id.btnSubmit).performClick();
        Activity twoStep = next(property, TwoStepSignUpActivity.class);

        type(twoStep, R.id.edtEmail, "cara.new@example.com");
        type(twoStep, R.id.edtMobile, "5125550199");
        // The mobile field inserts dashes into the ten typed digits.
        assertEquals("512-555-0199", ((EditText) twoStep.findViewById(R.id.edtMobile)).getText().toString());
        twoStep.findViewById(R.id.btnSubmit).performClick();
        Activity otp = next(twoStep, TwoStepOtpActivity.class);

        // The code goes to the formatted number, which server.sent takes as its key.
        String code = server.sent("512-555-0199");
        // wrong changes only the sixth character, so the code keeps its form but is incorrect.
        type(otp, R.id.edtOtp, wrong(code));
        otp.findViewById(R.id.btnVerify).performClick();
        assertEquals("Verification wan't successful.", awaitOkayCancel(otp).getText(R.id.title));
        type(otp, R.id.edtOtp, code);
        otp.findViewById(R.id.btnVerify).performClick();
        OkayCancel success = awaitOkayCancel(otp);
        assertEquals("Verification was successful!", success.getText(R.id.title));
        // OK closes the dialog and lets the screen move on to identity capture.
        success.ok();
        Activity capture = next(otp, PersonaLicenseCapActivity.class);
        // The email and property id are carried on to the capture screen.
        assertEquals("cara.new@example.com", capture.getIntent().getStringExtra("email"));
        assertEquals("1201", capture.getIntent().getStringExtra("propertyId"));
    }

    @Test
    public void twoFactorMessageChangesAfterTheThirdWrongCode() {
        AppSession.SessionPrefs.setUserType("visitor");
        Activity twoStep = show(Robolectric.buildActivity(TwoStepSignUpActivity.class,
                new Intent().putExtra("propertyId", "1201").putExtra("flow", "SignUp")));
        type(twoStep, R.id.edtEmail, "dan.new@example.com");
        type(twoStep, R.id.edtMobile, "5125550177");
        twoStep.findViewById(R.id.btnSubmit).performClick();
        Activity otp = next(twoStep, TwoStepOtpActivity.class);
        String wrong = wrong(server.sent("512-555-0177"));
        // The same wrong code four times: attempts one to three show the retry message, the fourth
        // the one that asks for a resend.
        for (int attempt = 1; attempt <= 4; attempt++) {
            type(otp, R.id.edtOtp, wrong);
            otp.findViewById(R.id.btnVerify).performClick();
            OkayCancel result = awaitOkayCancel(otp);
            assertEquals(attempt <= 3 ? "The code you entered was not a valid code. Please try again, or Resend to get a new code."
                    : "You have entered the incurrect code 3 times or more Please Resend the code and try again..",
                    result.getText(R.id.message));
            result.ok();
        }
    }

    @Test
    public void twoFactorCodeIsAcceptedAfterTheCodeScreenIsRecreated() {
        AppSession.SessionPrefs.setUserType("visitor");
        Activity twoStep = show(Robolectric.buildActivity(TwoStepSignUpActivity.class,
                new Intent().putExtra("propertyId", "1201").putExtra("flow", "SignUp")));
        type(twoStep, R.id.edtEmail, "fay.new@example.com");
        type(twoStep, R.id.edtMobile, "5125550155");
        twoStep.findViewById(R.id.btnSubmit).performClick();
        next(twoStep, TwoStepOtpActivity.class);
        // front holds the code screen's controller from next; recreate destroys and rebuilds the
        // screen as on a configuration change, and the code must still verify.
        Activity otp = front.recreate().get();
        type(otp, R.id.edtOtp, server.sent("512-555-0155"));
        otp.findViewById(R.id.btnVerify).performClick();
        assertEquals("Verification was successful!", awaitOkayCancel(otp).getText(R.id.title));
    }

    @Test
    public void signUpFormPasswordSurveyAndLockScreen() {
        Activity start = next(launch(SplashActivity.class), GettingStartedActivity.class);
        start.findViewById(R.id.btnJalriLix).performClick();
        Activity property = next(start, VerifyPropertyIDActivity.class);
        type(property, R.id.edtPropertyID, "1201");
        property.findViewById(R.id.btnSubmit).performClick();
        Intent twoStep = awaitIntent(property);
        // what the identity capture hands on once the document is read (PersonaLicenseCapActivity.openSignUp)
        HashMap<String, String> licence = new HashMap<>();
        licence.put("DAC", "Eve");
        licence.put("DCS", "Mendes");
        licence.put("DAG", "3 Birch Road");
        licence.put("DAK", "78703");
        // The sign-up screen is built from the intent the property screen sent, retargeted to
        // SignUpActivity with the capture's extras added, instead of running the capture.
        Activity signUp = show(Robolectric.buildActivity(SignUpActivity.class, new Intent(twoStep)
                .setClass(RuntimeEnvironment.getApplication(), SignUpActivity.class)
                .putExtra("licenseDataMap", licence).putExtra("licenseScan", true)
                .putExtra("email", "eve.new@example.com").putExtra("mobilenumber", "512-555-0166")));
        // The first name is filled in from the licence map.
        assertEquals("Eve", ((EditText) signUp.findViewById(R.id.edtFName)).getText().toString());
        type(signUp, R.id.edtEmail, "eve.new@example.com");
        signUp.findViewById(R.id.btnSubmit).performClick();
        Activity password = next(signUp, PasswordActivity.class);

        type(password, R.id.etPassword, "Ev3-pass!");
        type(password, R.id.etVerifyPassword, "Ev3-pass!");
        password.findViewById(R.id.btnSubmit).performClick();
        Activity survey = next(password, CustomerSurveyActivity.class);
        assertEquals("How did you hear about this home?", ((TextView) survey.findViewById(R.id.tvQuestion)).getText().toString());
        // A choice is picked and a text answer typed before the answer is sent.
        survey.findViewById(R.id.btn2).performClick();
        type(survey, R.id.etQuestionAnswer, "A big garden");
        survey.findViewById(R.id.btnEditDone).performClick();
        // the property's community has the academy on
        Activity academy = next(survey, AcademyActivity.class);
        academy.findViewById(R.id.llSwitch).performClick();
        // Clicking the switch row toggles the checkbox inside it.
        assertTrue(((CheckBox) academy.findViewById(R.id.swh)).isChecked());
        academy.findViewById(R.id.btnNext).performClick();
        // The lock serial reaches the lock screen inside the property coordinate extra.
        assertEquals("LK2040118", ((PropertyCoordinate) next(academy, HowToOpenActivity.class)
                .getIntent().getSerializableExtra("propertyCoordinate")).getLockSerialNumber());
        // A token is stored by the end of sign-up.
        assertNotNull(AppSession.SessionPrefs.getToken());
    }

    @Test
    public void signUpMakesTheAccountWithTheEmailTypedOnTheForm() {
        Activity signUp = show(Robolectric.buildActivity(SignUpActivity.class, new Intent()
                .putExtra("propertyId", "1201").putExtra("flow", "SignUp")
                .putExtra("email", "hal.first@example.com").putExtra("mobilenumber", "512-555-0133")));
        type(signUp, R.id.edtFName, "Hal");
        type(signUp, R.id.edtLName, "Ortiz");
        type(signUp, R.id.edtStreet, "5 Oak Lane");
        type(signUp, R.id.edtZipCode, "78704");
        type(signUp, R.id.edtEmail, "hal.ortiz@example.com");
        signUp.findViewById(R.id.btnSubmit).performClick();
        Activity password = next(signUp, PasswordActivity.class);
        type(password, R.id.etPassword, "Ha1-pass!");
        type(password, R.id.etVerifyPassword, "Ha1-pass!");
        password.findViewById(R.id.btnSubmit).performClick();
        // the sign-up signs in and loads the survey; a survey screen it may open is passed over
        awaitNode(PlainNode.class);
        // Any screen the password screen started is taken off its queue and not built.
        shadowOf(password).getNextStartedActivity();

        // With the session cleared, signIn has to succeed with the email typed on the form, which
        // shows the account was made under it.
        AppSession.SessionPrefs.clearUserData();
        signIn("Visitor", "hal.ortiz@example.com", "Ha1-pass!");
    }

    @Test
    public void surveyAnswersThatCannotBeSavedStillLeadToTheLock() {
        ArrayList<SurveyQuestion> survey = new ArrayList<>();
        // One question with a single choice, built from JSON in the shape the model reads.
        survey.add(new Gson().fromJson("{\"questionId\":81,\"type\":1,\"text\":\"Would you like a call back?\","
                + "\"choices\":[{\"choice_id\":811,\"choice_number\":1,\"text\":\"Yes\"}]}", SurveyQuestion.class));
        SurveyList.getInstance().setQuestions(survey);
        AppSession.SessionPrefs.setCustomerId("101");
        // The server rejects this token, so the answer cannot be saved; the screen must still go
        // on to the lock screen.
        AppSession.SessionPrefs.setToken("stale-token");
        // The intent carries the property id and a property coordinate holding only a lock
        // manufacturer.
        Activity questions = show(Robolectric.buildActivity(CustomerSurveyActivity.class, new Intent()
                .putExtra("propertyId", "1202").putExtra("from", true)
                .putExtra("propertyCoordinate", new Gson().fromJson("{\"lockManufacturer\":\"Bratezo\"}", PropertyCoordinate.class))));
        questions.findViewById(R.id.btn1).performClick();
        next(questions, IglooLockHowToOpenActivity.class);
    }

    @Test
    public void knowledgeQuestionsAllRightLeadToThePassword() {
        Activity identity = show(Robolectric.buildActivity(VerifyIdentityActivity.class, evsAnswer()));
        // All three question pages are answered right.
        answer(identity, true, true, true);
        identity.findViewById(R.id.btnSubmit).performClick();
        next(identity, PasswordActivity.class);
    }

    @Test
    public void twoOfThreeRightAskTwoMoreQuestions() {
        Activity identity = show(Robolectric.buildActivity(VerifyIdentityActivity.class, evsAnswer()));
        answer(identity, true, false, true);
        identity.findViewById(R.id.btnSubmit).performClick();
        assertEquals("We need you to answer to a few more questions to verify your identity", awaitDialogText());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The pause lets the follow-up questions load before they are answered.
        pause();
        // The two extra questions, both answered right.
        answer(identity, true, true);
        identity.findViewById(R.id.btnSubmit).performClick();
        next(identity, PasswordActivity.class);
    }

    @Test
    public void thirdFailedIdentityCheckBlocksTheEmail() {
        Intent questions = evsAnswer();
        SignupRequest signUp = new SignupRequest();
        signUp.setFirstName("Ana");
        signUp.setLastName("Reyes");
        signUp.setEmail("ana.other@example.com");
        signUp.setStreet("14 Elm Street");
        signUp.setZipCode("78701");
        // The extras add the sign-up form data, a contact status and a property id.
        questions.putExtra("signUp", signUp).putExtra("visitorContactStatus", "156").putExtra("propertyId", "1201");
        // Each attempt builds a fresh identity screen from the same intent; the first two failures
        // show the minimum-answers message, the third the email block text.
        for (int attempt = 1; attempt <= 3; attempt++) {
            Activity identity = show(Robolectric.buildActivity(VerifyIdentityActivity.class, questions));
            answer(identity, false, true, false);
            identity.findViewById(R.id.btnSubmit).performClick();
            assertEquals(attempt < 3 ? "You did not answer correctly the minimum number of questions"
                    : identity.getString(R.string.emailBlock), awaitDialogText());
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            pause();
            // Confirming the dialog finishes the screen each time.
            assertTrue(identity.isFinishing());
        }
        // After the third failure, the screen in front starts the failed screen.
        assertEquals(EVSFailedScreenActivity.class.getName(), awaitIntent(front.get()).getComponent().getClassName());
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** Signs in from the user type screen as a user would and returns the property screen. */
    private static Activity signIn(String role, String user, String password) {
        Activity userType = launch(SelectUserTypeActivity.class);
        // Any role other than "Visitor" takes the employee button.
        userType.findViewById("Visitor".equals(role) ? R.id.btnVisitor : R.id.btnEmployee).performClick();
        Activity signIn = next(userType, SignInActivity.class);
        type(signIn, R.id.edtEmail, user);
        type(signIn, R.id.edtPassword, password);
        signIn.findViewById(R.id.btnSignIn).performClick();
        return next(signIn, VerifyPropertyIDActivity.class);
    }

    /** Submits a property id and returns the name of the screen that opens. */
    private static String submit(Activity property, String id) {
        type(property, R.id.edtPropertyID, id);
        property.findViewById(R.id.btnSubmit).performClick();
        // The started screen is not built, so the property screen stays in front for the next
        // submit.
        Intent next = awaitIntent(property);
        assertNotNull("no screen opened for property " + id, next);
        return next.getComponent().getClassName();
    }

    /**
     * Keeps the first five characters and changes the sixth: '9' becomes '0' and other digits go
     * up by one, so 123459 gives 123450 and 123456 gives 123457. The code needs at least six
     * characters, and anything after the sixth is dropped.
     */
    private static String wrong(String code) {
        return code.substring(0, 5) + (code.charAt(5) == '9' ? '0' : (char) (code.charAt(5) + 1));
    }

    private <T extends Node> T awaitNode(Class<T> type) {
        // Up to 300 pauses of 50 ms virtual time each, about 15 virtual seconds.
        for (int i = 0; i < 300; i++) {
            pause();
            for (Node node : posted) {
                if (type.isInstance(node)) {
                    // Returning right after remove keeps the loop from going on over the changed
                    // list.
                    posted.remove(node);
                    return type.cast(node);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " was posted");
    }

    /**
     * EventBus calls this for each Node event the registered instance receives, and the nodes are
     * kept in arrival order.
     */
    @Subscribe
    public void onNode(Node node) {
        posted.add(node);
    }

    /** The OK dialog (app.dialog.OkayCancelDialog) a screen shows. */
    private static OkayCancel awaitOkayCancel(Activity activity) {
        // The activity must be a FragmentActivity, since the dialog is a fragment.
        FragmentManager fragments = ((FragmentActivity) activity).getSupportFragmentManager();
        for (int i = 0; i < 300; i++) {
            pause();
            // The dialog is found by a tag equal to OkayCancelDialog's simple class name and
            // counts only once its view exists.
            Fragment dialog = fragments.findFragmentByTag(OkayCancelDialog.class.getSimpleName());
            if (dialog != null && dialog.getView() != null) {
                return new OkayCancel(dialog.getView());
            }
        }
        throw new AssertionError("no OkayCancelDialog was shown");
    }

    /**
     * Wraps the dialog fragment's view to read its texts and press OK.
     */
    private static class OkayCancel {
        final View view;

        OkayCancel(View view) {
            this.view = view;
        }

        String getText(int id) {
            return ((TextView) view.findViewById(id)).getText().toString();
        }

        /**
         * The pause lets the work the click queued on the main looper run.
         */
        void ok() {
            view.findViewById(R.id.btnOk).performClick();
            pause();
        }
    }

    private static void changePassword(Activity settings, String current, String password) {
        type(settings, R.id.edtCurrentPwd, current);
        type(settings, R.id.edtNewPwd, password);
        type(settings, R.id.edtVerifyNewPwd, password);
        settings.findViewById(R.id.btnSubmit).performClick();
    }

    private static String awaitToast() {
        // The latest toast text stays null until a toast is shown; the loop stops at the first
        // one.
        for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
            pause();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Nter Now to the property screen in the sign-up flow, where the identity check (EVS) for a
     * resident on record answers with knowledge questions; returns the screen the answer opens.
     */
    private Intent evsAnswer() {
        // Instead of filling a form, this calls the presenter's getEvsSignup directly with a
        // resident on record, and it returns the identity screen's intent rather than a built
        // screen.
        Activity start = launch(GettingStartedActivity.class);
        start.findViewById(R.id.btnJalriLix).performClick();
        Activity property = next(start, VerifyPropertyIDActivity.class);
        ResidentRegistration resident = new ResidentRegistration();
        resident.setFirstName("Ana");
        resident.setLastName("Reyes");
        resident.setStreet("14 Elm Street");
        resident.setZipCode("78701");
        JalriLixPresenter.getInstance().getEvsSignup(resident);
        Intent identity = awaitIntent(property);
        assertEquals(VerifyIdentityActivity.class.getName(), identity.getComponent().getClassName());
        return identity;
    }

    /** Picks the right or a wrong option on each question page in turn. */
    private static void answer(Activity identity, boolean... right) {
        // Each page is selected without animation and given a pause so its fragment is in place;
        // the correct text is the option at getDefaultIndex of the page's question argument.
        ViewPager pager = identity.findViewById(R.id.viewPager);
        for (int page = 0; page < right.length; page++) {
            pager.setCurrentItem(page, false);
            pause();
            Fragment question = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
            AnswerChoices choices = (AnswerChoices) question.getArguments().getSerializable("question");
            String correct = choices.getOptions().get(choices.getDefaultIndex());
            for (int id : new int[]{R.id.rbOption1, R.id.rbOption2, R.id.rbOption3, R.id.rbOption4}) {
                RadioButton option = question.getView().findViewById(id);
                // The first of the four buttons whose match with the correct text equals
                // right[page] is clicked, so false picks the first wrong option.
                if (option.getText().toString().equals(correct) == right[page]) {
                    option.performClick();
                    break;
                }
            }
            pause();
        }
    }

    private static void stand(double latitude, double longitude) {
        // The location goes into the session preferences, not through a location provider, and the
        // provider name is arbitrary.
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        AppSession.SessionPrefs.setLocation(location);
    }

    private static <T extends Activity> T launch(Class<T> type) {
        return show(Robolectric.buildActivity(type));
    }

    /** Shows a screen; the one it covers is stopped, as the system does, so it leaves the event bus. */
    private static <T extends Activity> T show(ActivityController<T> controller) {
        // A front screen that is already finishing is not paused and stopped again.
        if (front != null && !front.get().isFinishing()) {
            front.pause().stop();
        }
        // setup runs create, start, postCreate, resume and visible, and the new controller becomes
        // front.
        front = controller.setup();
        return controller.get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits for the screen the activity starts next and builds it with that intent. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = awaitIntent(from);
        assertNotNull("no screen was started after " + from.getClass().getSimpleName(), intent);
        // The started screen must be of the expected class before it is built with the same
        // intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return show(Robolectric.buildActivity(type, intent));
    }

    private static Intent awaitIntent(Activity from) {
        return awaitIntent(from, 300);
    }

    /** Runs the main looper, where Retrofit delivers its callbacks, until a screen is started (permission requests skipped). */
    private static Intent awaitIntent(Activity from, int rounds) {
        for (int i = 0; i < rounds; i++) {
            Intent next = shadowOf(from).getNextStartedActivity();
            // A permission request intent is consumed and skipped without a pause, but it still
            // uses up a round.
            if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                continue;
            }
            if (next != null) {
                return next;
            }
            pause();
        }
        // Returns null once the rounds pass with nothing started; 300 rounds is about 15 virtual
        // seconds.
        return null;
    }

    /** Waits for a shown message dialog (progress dialogs have no message view) and returns its text. */
    private static String awaitDialogText() {
        for (int i = 0; i < 300; i++) {
            pause();
            Dialog shown = ShadowDialog.getLatestDialog();
            // A dismissed dialog can stay the latest one, so it must also be showing.
            TextView message = shown == null || !shown.isShowing() ? null : shown.findViewById(android.R.id.message);
            if (message != null) {
                return message.getText().toString();
            }
        }
        throw new AssertionError("no message dialog was shown");
    }

    private static void pause() {
        // Runs the main looper tasks due within 50 ms of virtual time, then sleeps 10 ms of real
        // time so work on other threads can post its results before the next round.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // An interrupt ends the test as a failure.
            throw new AssertionError(e);
        }
    }
}
