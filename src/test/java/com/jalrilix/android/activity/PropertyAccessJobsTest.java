/*
 * Drives the visitor flows end to end in Robolectric against a local ApiServer. Each test signs in
 * or builds a screen directly, feeds the device a location, enters a property ID and then follows
 * the intents each screen starts. It checks both the views and what the server recorded: visits,
 * offers and request counts. The server starts once per class on a free port, and its URL goes out
 * through the jalrilix.server system property before any activity is built. Replies come back
 * through the main looper, so every wait goes through await, which idles the looper and polls a
 * condition.
 */
package com.jalrilix.android.activity;

import static app.util.AppSession.SessionPrefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.jalrilix.android.api.model.VisitLog;
import com.jalrilix.android.api.model.SignupRequest;
import com.jalrilix.android.api.model.SurveyList;
import com.jalrilix.android.R;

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
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.dialog.RatingDialog;
import app.presenter.JalriLixPresenter;
import server.ApiServer;

/**
 * The jobs from the sign-in screen on: the property lists and the map tab, the access-code
 * screens of each lock, feedback and the offer, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertyAccessJobsTest {

    /**
     * Shared by every test in the class and never reset here, so visits from earlier tests stay in
     * its lists; tests therefore read the newest visit or compare counts against a snapshot.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and url() then reports the address that was
        // actually bound.
        server = ApiServer.start(0);
        // Set before any activity is built, so every screen created in these tests can see the
        // local server's address.
        System.setProperty("jalrilix.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared before stopping, so the address does not linger for other test classes run in
        // the same JVM.
        System.clearProperty("jalrilix.server");
        server.stop();
    }

    @Before
    public void freshInstall() {
        // the session store outlives the test's Application (AppSession.init keeps the first one)
        SessionPrefs.clearUserData();
        // The survey list is a process-wide singleton that ScreensTest fills, so it is emptied to
        // start each test with no questions.
        SurveyList.getInstance().setQuestions(new ArrayList<>());
    }

    @Test
    public void propertyListsFavouritesAndMapTab() {
        // Uses the default location, 30.2711,-97.7437, which is also the destination in the drive
        // link checked below.
        Activity home = signIn("Visitor", "ben.visitor@example.com", "Visit0r!2");
        VisitLog visit = new VisitLog();
        visit.setPropertyId("1203");
        // Logs a visit straight through the presenter. The await then waits until the server holds
        // a visit with customerID 102, so that request has finished before the tabs are used.
        JalriLixPresenter.getInstance().logVisit(visit);
        await(() -> server.visits().stream().anyMatch(v -> "102".equals(v.get("customerID").getAsString())));
        home.findViewById(R.id.tabProperties).performClick();
        Activity properties = follow(home, PropertiesActivity.class);

        SeekBar distance = properties.findViewById(R.id.sbDistance);
        // setProgress alone does not call onStopTrackingTouch, so the listener is invoked by hand;
        // the next assertion shows this is what stores 5 as the session distance.
        distance.setProgress(5);
        shadowOf(distance).getOnSeekBarChangeListener().onStopTrackingTouch(distance);
        assertEquals(5, SessionPrefs.getDistance());
        // Page 0 of the pager is the nearby list; list() idles first so the pager has attached
        // that page's fragment.
        RecyclerView nearby = list(properties, 0);
        await(() -> nearby.getAdapter().getItemCount() == 3);
        assertEquals("1201 Cedar Ridge Dr", text(nearby, 0, R.id.tvPropertyName));

        // The star's view tag serves as its on/off state; the await waits for Boolean.TRUE because
        // the change lands only after the looper runs the reply.
        row(nearby, 1).findViewById(R.id.ivFavourite).performClick();
        await(() -> Boolean.TRUE.equals(row(nearby, 1).findViewById(R.id.ivFavourite).getTag()));
        ((ViewPager) properties.findViewById(R.id.vpProperties)).setCurrentItem(1);
        // The favourites page then holds only the property just marked, the second nearby row.
        RecyclerView favourites = list(properties, 1);
        await(() -> favourites.getAdapter().getItemCount() == 1);
        assertEquals("1205 Cedar Ridge Dr", text(favourites, 0, R.id.tvPropertyName));
        // Clicking the star on the favourites page unmarks it, and the list empties.
        row(favourites, 0).findViewById(R.id.ivFavourite).performClick();
        await(() -> favourites.getAdapter().getItemCount() == 0);

        ((ViewPager) properties.findViewById(R.id.vpProperties)).setCurrentItem(2);
        // Page 2 is the history list; its one row is 1209, not the 1203 visit logged above.
        RecyclerView history = list(properties, 2);
        await(() -> history.getAdapter().getItemCount() == 1);
        assertEquals("1209 Cedar Ridge Dr", text(history, 0, R.id.tvPropertyName));

        // The drive button starts a VIEW intent whose URL carries the property's coordinates as
        // daddr with driving mode. nextScreen skips any permission prompts queued before it.
        row(nearby, 0).findViewById(R.id.ivDrive).performClick();
        Intent drive = nextScreen(properties);
        assertEquals(Intent.ACTION_VIEW, drive.getAction());
        assertTrue(drive.getDataString(), drive.getDataString().contains("&daddr=30.2711,-97.7437&mode=driving"));
        // The info button opens the property's own web page for row 0, property 1201.
        row(nearby, 0).findViewById(R.id.ivInfo).performClick();
        assertEquals("https://homes.example/1201", nextScreen(properties).getDataString());

        // The map tab starts MapViewActivity, whose list shows the same three properties.
        properties.findViewById(R.id.tabMap).performClick();
        Activity map = follow(properties, MapViewActivity.class);
        RecyclerView mapList = map.findViewById(R.id.rvMapProperties);
        await(() -> mapList.getAdapter().getItemCount() == 3);
    }

    @Test
    public void favouriteToggledTwiceIsOffAgain() {
        // Same sign-in and distance steps as above, here toggling the third row's star on and then
        // off.
        Activity properties = follow(tab(signIn("Visitor", "ana.visitor@example.com", "Visit0r!1"), R.id.tabProperties), PropertiesActivity.class);
        SeekBar distance = properties.findViewById(R.id.sbDistance);
        distance.setProgress(5);
        shadowOf(distance).getOnSeekBarChangeListener().onStopTrackingTouch(distance);
        RecyclerView nearby = list(properties, 0);
        await(() -> nearby.getAdapter().getItemCount() == 3);
        row(nearby, 2).findViewById(R.id.ivFavourite).performClick();
        await(() -> Boolean.TRUE.equals(row(nearby, 2).findViewById(R.id.ivFavourite).getTag()));
        row(nearby, 2).findViewById(R.id.ivFavourite).performClick();
        // Waiting for FALSE, and not just for any change, shows that the second click was handled
        // and not dropped.
        await(() -> Boolean.FALSE.equals(row(nearby, 2).findViewById(R.id.ivFavourite).getTag()));
        ((ViewPager) properties.findViewById(R.id.vpProperties)).setCurrentItem(1);
        RecyclerView favourites = list(properties, 1);
        // With the star off again, the favourites page must be empty.
        await(() -> favourites.getAdapter().getItemCount() == 0);
    }

    @Test
    public void keypadCodeLogsTheVisitThenImInLeadsToFeedbackReviewAndOffer() {
        // Signs in at 30.628,-97.677 in place of the default location before entering property
        // 2301.
        Activity home = signIn("Visitor", "ana.visitor@example.com", "Visit0r!1", 30.628, -97.677);
        Activity access = enterProperty(home, "2301", AccessCodeActivity.class);
        TextView code = access.findViewById(R.id.tvCode);
        // The code shows up only after the server replies; six characters is a full code, and the
        // visit is checked only after that.
        await(() -> code.getText().length() == 6);
        // lastVisit is the newest entry in the server's visit list, here the one the access screen
        // logged.
        JsonObject visit = lastVisit();
        assertEquals("2301", visit.get("propertyId").getAsString());
        assertEquals("154", visit.get("visitStatusId").getAsString());
        assertEquals("Visitor opened the access code", visit.get("remarks").getAsString());
        // This step text depends on the lock; property 2302 shows a different step 2 in the
        // refresh test.
        assertEquals("Step 2: Press the Green or Red button and turn the knob all the way.",
                ((TextView) access.findViewById(R.id.tvStep2)).getText().toString());

        access.findViewById(R.id.tvIn).performClick();
        Activity feedback = follow(access, FeedbackActivity.class);
        ((RatingBar) feedback.findViewById(R.id.rbRating)).setRating(4);
        ((EditText) feedback.findViewById(R.id.etLikeComments)).setText("the light");
        ((EditText) feedback.findViewById(R.id.etDislikeComments)).setText("the stairs");
        // The remark is built from the rating as a float, so 4 prints as "4.0", followed by the
        // two comment fields.
        feedback.findViewById(R.id.tvSubmit).performClick();
        // Waiting on the prefix lets the wait end on the feedback remark, not on the earlier
        // access-code remark that was the last visit until now.
        await(() -> lastVisit().get("remarks").getAsString().startsWith("Rating: 4.0"));
        assertEquals("Rating: 4.0, Likes: the light, Dislikes: the stairs", lastVisit().get("remarks").getAsString());
        await(() -> "Thank you for your feedback.".equals(message(ShadowDialog.getLatestDialog())));
        AlertDialog thanks = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pressing OK on the thank-you dialog triggers the in-app review request checked in the
        // log.
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // the review is asked for; with no Play Store the request fails and the screen stays
        assertTrue(logged("ReviewService : requestInAppReview (com.jalrilix.android)"));
        assertTrue(logged("Play Store app is either not installed or not the official version"));
        // A null next screen shows that the failed review started nothing.
        assertNull(nextScreen(feedback));

        feedback.findViewById(R.id.tvPlaceOffer).performClick();
        Activity offer = follow(feedback, PlaceOfferActivity.class);
        ((EditText) offer.findViewById(R.id.etMoveIn)).setText("2027-02-01");
        ((EditText) offer.findViewById(R.id.etFloor)).setText("Aspen");
        // Picks email as the contact method before submitting the offer.
        offer.findViewById(R.id.rbEmail).performClick();
        offer.findViewById(R.id.tvSubmitOffer).performClick();
        // The offer list is empty until the submit's request reaches the server.
        await(() -> !server.offers().isEmpty());
        JsonObject placed = server.offers().get(0);
        assertEquals(2301, placed.get("property_id").getAsInt());
        // 101 is the signed-in visitor's customer ID on the server.
        assertEquals(101, placed.get("customer_id").getAsInt());
        assertEquals("2027-02-01", placed.get("move_in").getAsString());
        await(() -> "Thank you for your offer".equals(message(ShadowDialog.getLatestDialog())));
    }

    @Test
    public void firstVisitAfterSignUpAsksForARatingBeforeFeedback() {
        // "Nter Now" at the property, then the sign-up screens up to the password
        Activity nterNow = at(Robolectric.buildActivity(VerifyPropertyIDActivity.class, new Intent().putExtra("flow", "SignUp")).setup().get(),
                30.628, -97.677);
        // Only the propertyCoordinate extra of the sign-up screen's intent is kept, to build the
        // password screen's intent by hand below.
        java.io.Serializable property = enterProperty(nterNow, "2301", TwoStepSignUpActivity.class).getIntent().getSerializableExtra("propertyCoordinate");
        SignupRequest form = new SignupRequest();
        form.setFirstName("Cal");
        form.setLastName("Ndiaye");
        form.setEmail("cal.visitor@example.com");
        form.setPhoneNumber("5125550107");
        form.setStreet("2 Birch Way");
        form.setZipCode("78703");
        // the intent SignUpActivity builds once the email is free
        Activity password = Robolectric.buildActivity(PasswordActivity.class, new Intent()
                .putExtra("propertyId", "2301").putExtra("propertyCoordinate", property)
                .putExtra("signUp", form).putExtra("visitorContactStatus", "156")).setup().get();
        ((EditText) password.findViewById(R.id.etPassword)).setText("Visit0r!7");
        ((EditText) password.findViewById(R.id.etVerifyPassword)).setText("Visit0r!7");
        // With both password fields matching, submit leads to CustomerSurveyActivity.
        password.findViewById(R.id.btnSubmit).performClick();
        Activity survey = follow(password, CustomerSurveyActivity.class);
        // Answering with the first button moves on to the access-code screen.
        survey.findViewById(R.id.btn1).performClick();
        Activity access = follow(survey, AccessCodeActivity.class);
        await(() -> ((TextView) access.findViewById(R.id.tvCode)).getText().length() == 6);

        access.findViewById(R.id.tvIn).performClick();
        // Idling commits the fragment transaction that shows the rating dialog, so the lookup by
        // tag finds it.
        idle();
        RatingDialog rating = (RatingDialog) ((FragmentActivity) access).getSupportFragmentManager().findFragmentByTag("RatingDialog");
        // Confirming the rating dialog is what opens the feedback screen.
        rating.getView().findViewById(R.id.btnOk).performClick();
        follow(access, FeedbackActivity.class);
        idle();
        // After the feedback screen has been taken from the queue, nothing else is started: the
        // rating is asked once, before feedback.
        assertNull(nextScreen(access));
    }

    @Test
    public void helpCallAskedForBeforeTheScreenTurnsIsPlacedOnceAllowed() {
        ActivityController<FeedbackActivity> feedback = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent().putExtra("propertyId", "2301")).setup();
        // The help button asks for a permission; the request is captured so it can be answered on
        // a different instance.
        feedback.get().findViewById(R.id.btnHelp).performClick();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(feedback.get()).getLastRequestedPermission();
        // recreate() builds a new instance as a configuration change would; the grant goes to that
        // new instance, which must still place the call.
        FeedbackActivity turned = feedback.recreate().get();
        turned.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = nextScreen(turned);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call's data equals the help_number string resource exactly.
        assertEquals(turned.getString(R.string.help_number), call.getDataString());
    }

    @Test
    public void ezloCodeRefreshesUnderTheCapThenIsRefused() {
        // Property 2302 is entered from 30.6302,-97.6801, and its screen shows a different step 2
        // than 2301.
        Activity home = signIn("Visitor", "ana.visitor@example.com", "Visit0r!1", 30.6302, -97.6801);
        Activity access = enterProperty(home, "2302", AccessCodeActivity.class);
        TextView code = access.findViewById(R.id.tvCode);
        await(() -> code.getText().length() == 6);
        assertEquals("Step 2: Press the Check Mark or Lock Icon to Access.",
                ((TextView) access.findViewById(R.id.tvStep2)).getText().toString());
        // Snapshot of the visit count, used to show that refreshes log no new visits.
        int visits = server.visits().size();
        // The first code counts as refresh 1, so refreshes 2 and 3 succeed, and the session
        // counter matches after each one.
        for (int count = 2; count <= 3; count++) {
            // Clearing the field first lets the await tell the new code from the old one.
            code.setText("");
            shadowOf(access).clickMenuItem(R.id.action_refresh);
            await(() -> code.getText().length() == 6);
            assertEquals(count, SessionPrefs.getRefreshCount());
        }
        assertEquals(visits, server.visits().size());
        code.setText("");
        // A fourth refresh is refused with a dialog, and the cleared field stays empty.
        shadowOf(access).clickMenuItem(R.id.action_refresh);
        await(() -> "The code has been refreshed too many times. Please call for help.".equals(message(ShadowDialog.getLatestDialog())));
        assertEquals("", code.getText().toString());
    }

    @Test
    public void codeRefreshIsRefusedPastTheTwoMinuteWindowAcrossAMonthsEnd() {
        // the server's clock at 23:57 on the last day of a month; the refresh comes 3 minutes later, on the 1st
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        // For example, if now is 10 March, this gives 1 March, then 1 May, then 30 April at 23:57:
        // the last day of next month, so the target is always ahead of now.
        ZonedDateTime monthEnd = now.withDayOfMonth(1).plusMonths(2).minusDays(1).withHour(23).withMinute(57);
        // Moves the server's clock forward by the whole-minute gap; only the server's clock moves,
        // not the device's.
        server.advanceClock(Duration.between(now, monthEnd).toMinutes());
        Activity home = signIn("Visitor", "ana.visitor@example.com", "Visit0r!1", 30.6302, -97.6801);
        Activity access = enterProperty(home, "2302", AccessCodeActivity.class);
        TextView code = access.findViewById(R.id.tvCode);
        await(() -> code.getText().length() == 6);
        // Three more minutes pass 00:00 on the first, past the two-minute window, while the day
        // and month roll over.
        server.advanceClock(3);
        code.setText("");
        shadowOf(access).clickMenuItem(R.id.action_refresh);
        await(() -> "The code can no longer be refreshed. Please call for help.".equals(message(ShadowDialog.getLatestDialog())));
        assertEquals("", code.getText().toString());
        // The refused refresh is not counted; the count stays at the first code's 1.
        assertEquals(1, SessionPrefs.getRefreshCount());
    }

    @Test
    public void locklyHowToOpenThenCodeShownTwiceThenFeedback() {
        Activity home = signIn("Visitor", "ana.visitor@example.com", "Visit0r!1");
        // Property 1201 opens a how-to screen whose video is already playing when it starts.
        Activity howTo = enterProperty(home, "1201", HowToOpenActivity.class);
        assertTrue(((VideoView) howTo.findViewById(R.id.vdVw)).isPlaying());
        howTo.findViewById(R.id.btnNext).performClick();
        Activity access = follow(howTo, AccessCodeHowToOpenActivity.class);
        TextView code = access.findViewById(R.id.tvCode1);
        await(() -> code.getText().length() == 6);
        // The screen shows the same code in two fields.
        assertEquals(code.getText().toString(), ((TextView) access.findViewById(R.id.tvCode2)).getText().toString());
        assertEquals("1201", lastVisit().get("propertyId").getAsString());
        access.findViewById(R.id.tvIn).performClick();
        // The feedback screen receives the logged visit's customerVisitID as its customerVisitId
        // extra.
        assertEquals(lastVisit().get("customerVisitID").getAsString(),
                follow(access, FeedbackActivity.class).getIntent().getStringExtra("customerVisitId"));
    }

    @Test
    public void bratezoVisitorGetsTheServerCodeWithoutBluetooth() {
        Activity home = signIn("Visitor", "ana.visitor@example.com", "Visit0r!1");
        // Property 1202 goes through IglooLockHowToOpenActivity and then AccessCodeBratezo.
        Activity howTo = enterProperty(home, "1202", IglooLockHowToOpenActivity.class);
        howTo.findViewById(R.id.btnNext).performClick();
        Activity access = follow(howTo, AccessCodeBratezo.class);
        TextView code = access.findViewById(R.id.tvAccessCode);
        await(() -> code.getText().length() == 6);
        // The Bluetooth unlock button stays hidden; the code comes from the server alone.
        assertEquals(android.view.View.GONE, access.findViewById(R.id.btnBluetoothUnlock).getVisibility());
        assertEquals("1202", lastVisit().get("propertyId").getAsString());
        access.findViewById(R.id.btnDone).performClick();
        follow(access, FeedbackActivity.class);
    }

    @Test
    public void seamCodeOpensTheCloudLockAndThePollSeesItUnlocked() {
        Activity home = signIn("Visitor", "ana.visitor@example.com", "Visit0r!1");
        // The screen polls the lock's status; the await waits for the status text to read as
        // unlocked.
        Activity access = enterProperty(home, "1203", AccessCodeSeamActivity.class);
        TextView status = access.findViewById(R.id.tvDetailMsg);
        await(() -> access.getString(R.string.lbl_door_unlocked).equals(status.getText().toString()));
        assertEquals(6, ((TextView) access.findViewById(R.id.tvCode)).getText().length());
        assertEquals("1203", lastVisit().get("propertyId").getAsString());
        access.findViewById(R.id.tvIn).performClick();
        follow(access, FeedbackActivity.class);
    }

    @Test
    public void seamCodeCountsEachShownCodeOnceUpToTheCap() {
        Activity access = enterProperty(signIn("Visitor", "ana.visitor@example.com", "Visit0r!1"), "1203", AccessCodeSeamActivity.class);
        TextView code = access.findViewById(R.id.tvCode);
        await(() -> code.getText().length() == 6);
        // The first code shown already counts as attempt 1, stored in the session.
        assertEquals(1, SessionPrefs.getUnlockAttempts());
        for (int count = 2; count <= 3; count++) {
            code.setText("");
            shadowOf(access).clickMenuItem(R.id.action_refresh);
            await(() -> code.getText().length() == 6);
            assertEquals(count, SessionPrefs.getUnlockAttempts());
        }
        code.setText("");
        shadowOf(access).clickMenuItem(R.id.action_refresh);
        // The fourth code is refused with the same too-many-refreshes dialog as on the
        // AccessCodeActivity screen.
        await(() -> "The code has been refreshed too many times. Please call for help.".equals(message(ShadowDialog.getLatestDialog())));
    }

    @Test
    public void seamPollGivesUpAfterTwentyLockedAnswers() {
        // Property 2303 from 30.6315,-97.6790, where the polled status never turns unlocked.
        Activity home = signIn("Visitor", "ana.visitor@example.com", "Visit0r!1", 30.6315, -97.6790);
        Activity access = enterProperty(home, "2303", AccessCodeSeamActivity.class);
        TextView status = access.findViewById(R.id.tvDetailMsg);
        await(() -> access.getString(R.string.lbl_door_unable_to_unlock).equals(status.getText().toString()));
        // The poll stops after exactly 20 detail requests and then shows the unable-to-unlock
        // message.
        assertEquals(20, server.liveDetailRequests("2303"));
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** Signs in on the sign-in screen and returns the property-ID screen it opens, at the device's location. */
    static Activity signIn(String role, String user, String password) {
        // All callers that pass no place use 30.2711,-97.7437.
        return signIn(role, user, password, 30.2711, -97.7437);
    }

    public static Activity signIn(String role, String user, String password, double latitude, double longitude) {
        // The role extra picks the kind of user signing in, as SelectUserTypeActivity passes it.
        Activity signIn = Robolectric.buildActivity(SignInActivity.class, new Intent().putExtra("role", role)).setup().get();
        ((EditText) signIn.findViewById(R.id.edtEmail)).setText(user);
        ((EditText) signIn.findViewById(R.id.edtPassword)).setText(password);
        signIn.findViewById(R.id.btnSignIn).performClick();
        // A successful sign-in starts VerifyPropertyIDActivity; at() then answers its permission
        // request and feeds it a location.
        return at(follow(signIn, VerifyPropertyIDActivity.class), latitude, longitude);
    }

    /**
     * Clicks a tab and returns the same screen, so it can be chained inside follow().
     */
    private static Activity tab(Activity screen, int tab) {
        screen.findViewById(tab).performClick();
        return screen;
    }

    /** The user grants the property-ID screen's permission request; the device is at the given place. */
    static VerifyPropertyIDActivity at(VerifyPropertyIDActivity home, double latitude, double longitude) {
        // Grants the permissions on the Application first, so permission checks made after the
        // result see them as granted.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // Enables GPS, since the location is simulated on that provider.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Needs a permission request from the screen's setup, or request is null. new int[n] is
        // all zeros, and PERMISSION_GRANTED is 0, so every requested permission is granted.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // simulateLocation hands the fix to the registered listeners; idle() then runs whatever
        // they post.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        idle();
        return home;
    }

    /** Enters the property ID on the property-ID screen and returns the lock's screen it opens. */
    public static <T extends Activity> T enterProperty(Activity home, String propertyId, Class<T> type) {
        ((EditText) home.findViewById(R.id.edtPropertyID)).setText(propertyId);
        // Submit checks the ID and starts whichever lock screen fits the property; follow()
        // asserts the expected class.
        home.findViewById(R.id.btnSubmit).performClick();
        return follow(home, type);
    }

    /**
     * Fails with an index error on an empty list, so callers use it only after a visit is known to
     * be logged.
     */
    private static JsonObject lastVisit() {
        List<JsonObject> visits = server.visits();
        return visits.get(visits.size() - 1);
    }

    /** The next activity started, past the system's permission prompts (answered apart, as in signIn). */
    private static Intent nextScreen(Activity from) {
        Intent next;
        do {
            // Drains the queue past permission-request intents; returns null when no other intent
            // is waiting.
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Matches the end of each message, so any prefix before the text does not matter.
            if (item.msg.endsWith(message)) return true;
        }
        return false;
    }

    public static String message(Dialog dialog) {
        // A missing dialog, or one without the standard message view, gives null, so await
        // conditions stay false instead of throwing.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Waits for the screen the activity starts, checks its class and builds it from the intent the code built. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda hand back the intent it found; await fails with
        // "timed out" if no screen starts.
        await(() -> (next[0] = nextScreen(from)) != null);
        // An implicit intent has no component; the message then shows the whole intent.
        assertNotNull(next[0].toString(), next[0].getComponent());
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        // Builds a fresh activity from the caller's intent and takes it through setup(), so its
        // extras are exactly what the code under test passed.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** The list on a page of the properties pager, once the pager has added its fragment. */
    private static RecyclerView list(Activity properties, int page) {
        // Idling lets the pager commit the page's fragment before the lookup.
        idle();
        androidx.fragment.app.Fragment fragment = ((FragmentActivity) properties).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vpProperties + ":" + page);
        return fragment.getView().findViewById(R.id.rvProperties);
    }

    private static android.view.View row(RecyclerView list, int position) {
        // Measures and lays out at a fixed 1080 by 1920, so the rows are bound; a position outside
        // the laid-out rows still gives a null holder.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs only tasks that are due now, without moving the looper's clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, where Retrofit delivers its callbacks, until the condition holds. */
    public static void await(BooleanSupplier condition) {
        // Up to 250 rounds, each moving the looper clock 10 ms and sleeping 20 ms of real time: at
        // least 5 s of real waiting.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Checked after idling, so callbacks the round just delivered are seen.
            if (condition.getAsBoolean()) return;
            try {
                // The real sleep gives network threads time, since their replies reach the looper
                // only when they finish.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
