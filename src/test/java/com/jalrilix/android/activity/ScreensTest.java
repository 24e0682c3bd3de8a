/*
 * Checks the entry screens and that every declared activity gets through its full lifecycle, in
 * Robolectric against a local ApiServer whose URL goes out as the jalrilix.server property. Before
 * each test a fixed location is stored in the session, so screens that read one find it. Tests
 * build activities directly and read the intent each one queues, through the shadow's
 * getNextStartedActivity.
 */
package com.jalrilix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import com.google.gson.Gson;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.AnswerChoices;
import com.jalrilix.android.api.model.PropertyCoordinate;
import com.jalrilix.android.api.model.SignupRequest;
import com.jalrilix.android.api.model.SurveyList;
import com.jalrilix.android.api.model.SurveyQuestion;
import com.jalrilix.android.util.JalriLixLocationServiceNew;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import app.util.AppSession;
import server.ApiServer;

/**
 * The app's start and its screens, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static ApiServer server;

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
    public void storeLocation() {
        Location location = new Location("test");
        location.setLatitude(30.2672);
        location.setLongitude(-97.7431);
        // Stored through the session store, which outlives each test's Application.
        AppSession.SessionPrefs.setLocation(location);
    }

    @Test
    public void splashGoesToGettingStartedWithoutAStoredUser() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the looper clock 3 s so the splash screen's delayed navigation runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(GettingStartedActivity.class.getName(), nextScreen(splash));
    }

    @Test
    public void splashGoesToUserTypeWithAStoredUser() {
        AppSession.SessionPrefs.setCustomerId("101");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With a stored customer ID, the next screen is already queued after setup, without
        // idling.
        assertEquals(SelectUserTypeActivity.class.getName(), nextScreen(splash));
    }

    @Test
    public void gettingStartedAndUserTypeButtonsOpenTheirScreens() {
        Activity start = Robolectric.buildActivity(GettingStartedActivity.class).setup().get();
        start.findViewById(R.id.btnSignIn).performClick();
        assertEquals(SelectUserTypeActivity.class.getName(), nextScreen(start));
        start.findViewById(R.id.btnJalriLix).performClick();
        // This button's screen starts only after other work on the looper, so the helper polls for
        // it.
        assertEquals(VerifyPropertyIDActivity.class.getName(), awaitNextScreen(start));

        Activity userType = Robolectric.buildActivity(SelectUserTypeActivity.class).setup().get();
        userType.findViewById(R.id.btnVisitor).performClick();
        // The visitor button passes role "Visitor"; the employee button passes "Employee".
        Intent visitor = shadowOf(userType).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), visitor.getComponent().getClassName());
        assertEquals("Visitor", visitor.getStringExtra("role"));
        userType.findViewById(R.id.btnEmployee).performClick();
        assertEquals("Employee", shadowOf(userType).getNextStartedActivity().getStringExtra("role"));
    }

    @Test
    public void everyScreenStartsWithTheExtrasItsCallersPass() throws Exception {
        // Marks the session as a visitor before the screens are built.
        AppSession.SessionPrefs.setUserType("visitor");
        ArrayList<SurveyQuestion> survey = new ArrayList<>();
        // One survey question, with no choices, goes into the shared survey singleton.
        survey.add(new Gson().fromJson("{\"text\":\"How did you hear of us?\",\"questionId\":1,\"type\":1,\"choices\":[]}", SurveyQuestion.class));
        SurveyList.getInstance().setQuestions(survey);
        ArrayList<AnswerChoices> questions = new ArrayList<>();
        // Three questions with four options each; only "Oak Avenue" is marked, since it alone
        // starts with "Oak".
        for (int i = 0; i < 3; i++) {
            AnswerChoices question = new AnswerChoices("Question " + i, i);
            for (String option : new String[]{"Elm Street", "Oak Avenue", "Pine Road", "None of these"}) {
                question.addOption(option, option.startsWith("Oak"));
            }
            questions.add(question);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Creates the location service and registers its binder, so bindService calls from screens
        // get this instance.
        JalriLixLocationServiceNew locationService = Robolectric.buildService(JalriLixLocationServiceNew.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, JalriLixLocationServiceNew.class), locationService.onBind(new Intent()));
        PropertyCoordinate coordinate = new PropertyCoordinate();
        coordinate.setPropertyId("1001");

        // Every activity declared in the app's manifest.
        ActivityInfo[] screens = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES)
                .activities;
        for (ActivityInfo screen : screens) {
            // One intent carrying the union of the extras the callers pass, built fresh for each
            // screen so changes one screen makes cannot reach the next.
            Intent intent = new Intent().putExtra("propertyId", "1001").putExtra("propertyCoordinate", coordinate)
                    .putExtra("role", "Visitor").putExtra("flow", "SignUp").putExtra("questions", questions)
                    .putExtra("signUp", new SignupRequest()).putExtra("email", "new.visitor@example.com")
                    .putExtra("mobilenumber", "512-555-0100").putExtra("secret", "secret")
                    .putExtra("visitorContactStatus", "156").putExtra("from", true);
            Class<? extends Activity> type = Class.forName(screen.name).asSubclass(Activity.class);
            // Takes each screen through its full lifecycle, then idles to run what it posted; any
            // exception fails the test.
            Robolectric.buildActivity(type, intent).setup().pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String nextScreen(Activity activity) {
        // Throws NullPointerException if nothing was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String awaitNextScreen(Activity activity) {
        // Up to 300 rounds of 50 ms looper time and 20 ms real sleep; null on timeout, which then
        // fails the assertEquals.
        for (int i = 0; i < 300; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next.getComponent().getClassName();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }
}
