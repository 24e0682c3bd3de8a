/*
 * Drives PersonaLicenseCapActivity's "Scan" button end to end under Robolectric: each test opens
 * the screen, takes the InquiryActivity intent it starts, builds that activity, and clicks through
 * its steps by button label while FrameSource supplies what the camera sees. Two local servers are
 * started once for the class, and their URLs are published as system properties. AppSession is the
 * state shared across tests, so it is reset before each one. Results go back through returnResult,
 * which hands the inquiry's result code and intent to the screen and returns the next screen it
 * opened.
 */
package com.jalrilix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrador.sdk2.inquiry.Inquiry;
import com.jalrador.sdk2.inquiry.internal.InquiryActivity;
import com.jalrilix.android.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.util.AppSession;
import framesource.FrameSource;
import inquiryserver.InquiryServer;
import server.ApiServer;

/**
 * PersonaLicenseCapActivity's "Scan": the identity SDK's inquiry against the inquiry server
 * stand-in, with the camera's frame source in front of a driver's licence.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityVerificationTest {

    /** The text of the licence's PDF417 barcode. */
    private static final String LICENCE_BARCODE = "@\n\u001e\rANSI 636015090002DL00410288ZT03290015\n"
            + "DLDAQ12345678\nDCSREYES\nDACMARIA\nDBB01151990\nDAG418 OAK HOLLOW DR\nDAHAPT 2\nDAK787040123  \n";

    /**
     * Shared by every test in the class; they are created in startServers and stopped in
     * stopServers.
     */
    private static ApiServer server;
    private static InquiryServer inquiryServer;
    /** What the last "Scan" started. */
    private Intent scanned;

    @BeforeClass
    public static void startServers() throws Exception {
        // Both URLs are set as system properties before any test builds an activity.
        server = ApiServer.start(0);
        System.setProperty("jalrilix.server", server.url());
        inquiryServer = InquiryServer.start(0);
        System.setProperty("jalrador.server", inquiryServer.url());
    }

    @AfterClass
    public static void stopServers() {
        // The properties are cleared before the servers stop, so they do not outlive this class.
        System.clearProperty("jalrilix.server");
        System.clearProperty("jalrador.server");
        server.stop();
        inquiryServer.stop();
    }

    @Before
    public void templateAndCamera() {
        // the session store outlives each test's application
        AppSession.instance.remove("personaInquiryId");
        // Each inquiry key is removed separately, so a test never starts from an inquiry left by
        // an earlier one.
        AppSession.instance.remove("personaSessionToken");
        AppSession.instance.remove("personaSessionExpireTime");
        // The key is used exactly as spelled here, matching the one the tests read.
        AppSession.instance.remove("visitId = ");
        // The template id that the fresh-inquiry test expects on a new inquiry's intent.
        AppSession.instance.putString("personaTemplateId", "itmpl_local_test");
        // Robolectric gives each test a fresh application, so the camera permission is granted
        // again every time.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void aCompletedInquiryFillsSignUpFromItsFields() {
        PersonaLicenseCapActivity screen = licenseScreen();
        Activity inquiry = scan(screen);
        captureLicence(inquiry, LICENCE_BARCODE);
        takeSelfie(inquiry);
        sendDocument(inquiry);

        // The intent returned by returnResult is used directly to build the sign-up screen, so its
        // extras are what fill these fields.
        Activity signUp = Robolectric.buildActivity(SignUpActivity.class, returnResult(screen, inquiry)).setup().get();
        assertEquals("MARIA", ((EditText) signUp.findViewById(R.id.edtFName)).getText().toString());
        assertEquals("REYES", ((EditText) signUp.findViewById(R.id.edtLName)).getText().toString());
        assertEquals("418 OAK HOLLOW DR APT 2", ((EditText) signUp.findViewById(R.id.edtStreet)).getText().toString());
        // The street combines both street lines with a space, and the zip expected here is the
        // first five digits of the postal line.
        assertEquals("78704", ((EditText) signUp.findViewById(R.id.edtZipCode)).getText().toString());
        // After a completed inquiry, the session token is left empty.
        assertEquals("", AppSession.instance.getString("personaSessionToken"));
    }

    @Test
    public void aCancelKeepsTheSessionAndLogsTheVisit() {
        PersonaLicenseCapActivity screen = licenseScreen();
        Activity inquiry = scan(screen);
        press(inquiry, "Cancel");

        // A null result means the screen opened nothing after the cancel.
        assertNull(returnResult(screen, inquiry));
        assertTrue(AppSession.instance.getString("personaInquiryId").startsWith("inq_"));
        assertFalse(AppSession.instance.getString("personaSessionToken").isEmpty());
        // The saved expiry must lie more than 23 hours ahead, which means a cancelled session is
        // kept for about a day.
        assertTrue(AppSession.instance.getLong("personaSessionExpireTime") > System.currentTimeMillis() + Duration.ofHours(23).toMillis());
        // The visit id arrives after a server reply, so the test polls for it instead of reading
        // it once.
        waitFor(() -> !AppSession.instance.getString("visitId = ").isEmpty());
    }

    @Test
    public void aCancelledInquiryResumesWithinADayAndANewOneStartsAfter() {
        PersonaLicenseCapActivity screen = licenseScreen();
        Activity inquiry = scan(screen);
        // a licence with one street line
        captureLicence(inquiry, LICENCE_BARCODE.replace("DAHAPT 2\n", ""));
        shows(inquiry, "Take a selfie.");
        // Leaving from the selfie step is what lets the next scan resume at that step.
        inquiry.onBackPressed();
        returnResult(screen, inquiry);
        String inquiryId = AppSession.instance.getString("personaInquiryId");

        // resumed at the step it was left on, and completed
        Activity resumed = scan(screen);
        // Resuming is shown by the new intent carrying the stored inquiry id.
        assertEquals(inquiryId, resumed.getIntent().getStringExtra(Inquiry.EXTRA_INQUIRY_ID));
        takeSelfie(resumed);
        sendDocument(resumed);
        Activity signUp = Robolectric.buildActivity(SignUpActivity.class, returnResult(screen, resumed)).setup().get();
        // Trimmed before comparing, so whitespace around the single street line does not count.
        assertEquals("418 OAK HOLLOW DR", ((EditText) signUp.findViewById(R.id.edtStreet)).getText().toString().trim());
        assertEquals("78704", ((EditText) signUp.findViewById(R.id.edtZipCode)).getText().toString());

        // the completed inquiry's session is dropped: the next one starts from the template
        Activity fresh = scan(screen);
        assertEquals("itmpl_local_test", fresh.getIntent().getStringExtra(Inquiry.EXTRA_TEMPLATE_ID));
        shows(fresh, "Take a picture of the Front of your id.");
        press(fresh, "Cancel");
        returnResult(screen, fresh);

        // so does a cancelled one a day later
        AppSession.instance.putLong("personaSessionExpireTime", System.currentTimeMillis() - 1);
        Activity later = scan(screen);
        // An expired session leaves no inquiry id, so the intent carries only the template id.
        assertNull(later.getIntent().getStringExtra(Inquiry.EXTRA_INQUIRY_ID));
        assertEquals("itmpl_local_test", later.getIntent().getStringExtra(Inquiry.EXTRA_TEMPLATE_ID));
    }

    @Test
    public void aLicenceWhoseBarcodeCantBeReadEndsInALoggedError() {
        PersonaLicenseCapActivity screen = licenseScreen();
        Activity inquiry = scan(screen);
        captureLicence(inquiry, "a blurred barcode");

        assertNull(returnResult(screen, inquiry));
        // ShadowLog collects the app's log calls, so the error is checked by its message text.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log ->
                log.msg.contains("Persona Inquiry Error") && log.msg.contains("The barcode could not be read.")));
        assertEquals("", AppSession.instance.getString("personaSessionToken"));
    }

    private PersonaLicenseCapActivity licenseScreen() {
        // The extras describe a visitor in the sign-up flow.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonaLicenseCapActivity.class)
                .putExtra("email", "new.visitor@example.com")
                .putExtra("mobilenumber", "5125550199")
                .putExtra("propertyId", "1201")
                .putExtra("flow", "signup");
        return Robolectric.buildActivity(PersonaLicenseCapActivity.class, intent).setup().get();
    }

    /** Presses "Scan" and opens the inquiry screen it starts for request code 43. */
    private Activity scan(PersonaLicenseCapActivity screen) {
        screen.findViewById(R.id.btnScanBarcode).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // Robolectric records startActivityForResult in both the for-result list and the plain
        // started list. Draining the plain one here means returnResult's getNextStartedActivity
        // sees only screens opened after the result.
        shadowOf(screen).getNextStartedActivity();
        assertEquals(43, started.requestCode);
        assertEquals(InquiryActivity.class.getName(), started.intent.getComponent().getClassName());
        // Kept in a field because returnResult must give receiveResult this same intent, and
        // receiveResult finds the request code from it.
        scanned = started.intent;
        return Robolectric.buildActivity(InquiryActivity.class, scanned).setup().get();
    }

    /** Hands the finished inquiry's result back; gives the next screen started, if any. */
    private Intent returnResult(PersonaLicenseCapActivity screen, Activity inquiry) {
        // The result code and intent are read only after the inquiry has finished, since they may
        // still change until then.
        waitFor(inquiry::isFinishing);
        ShadowActivity result = shadowOf(inquiry);
        shadowOf(screen).receiveResult(scanned, result.getResultCode(), result.getResultIntent());
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The licence's front, then its barcode, each taken and accepted. */
    private void captureLicence(Activity inquiry, String barcode) {
        FrameSource.setScene("front of the licence".getBytes(StandardCharsets.UTF_8));
        press(inquiry, "Continue");
        press(inquiry, "Take picture");
        press(inquiry, "Use this picture");
        // ISO-8859-1 turns each character below 256 into exactly one byte, control characters
        // included, so the barcode bytes match the text one for one.
        FrameSource.setScene(barcode.getBytes(StandardCharsets.ISO_8859_1));
        press(inquiry, "Continue");
        press(inquiry, "Take picture");
        press(inquiry, "Use this picture");
    }

    private void takeSelfie(Activity inquiry) {
        press(inquiry, "Start");
        FrameSource.setScene("a face".getBytes(StandardCharsets.UTF_8));
        // the countdown runs before the picture can be taken
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        press(inquiry, "Take picture");
    }

    /** One page, uploaded before it can be submitted. */
    private void sendDocument(Activity inquiry) {
        FrameSource.setScene("a utility bill".getBytes(StandardCharsets.UTF_8));
        press(inquiry, "Take picture");
        press(inquiry, "Submit");
    }

    private static void press(Activity activity, String label) {
        // A one-element array lets the lambda store the button it finds, because a lambda cannot
        // assign a local variable.
        Button[] found = new Button[1];
        // The match is cast to Button, so a plain TextView with the same label would throw
        // ClassCastException instead of being clicked.
        waitFor(() -> (found[0] = (Button) find(activity.getWindow().getDecorView(), label)) != null);
        found[0].performClick();
    }

    private static void shows(Activity activity, String text) {
        // Waits until the text appears anywhere in the window, and fails after the same 10-second
        // limit.
        waitFor(() -> find(activity.getWindow().getDecorView(), text) != null);
    }

    private static View find(View view, String text) {
        // contentEquals compares the characters themselves, so styled or Spanned text still
        // matches the plain label.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            // Searches depth first and stops at the first match, so when two views share a label,
            // the one earliest in the tree wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper (where the servers' answers arrive) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // Ten seconds in wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                // The short sleep gives background threads time to deliver server replies between
                // idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure rather than a checked exception.
                throw new AssertionError(e);
            }
        }
        // Reached only when the condition never held before the deadline.
        fail("timed out");
    }
}
