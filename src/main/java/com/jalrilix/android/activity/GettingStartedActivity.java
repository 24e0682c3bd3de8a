/*
 * Shows a four-page onboarding pager whose four marker buttons follow the current page, plays a
 * flip-in of the header and buttons while introAnimationPlayed is false, and routes the two
 * buttons onward. The sign-in button opens SelectUserTypeActivity. The other button opens
 * VerifyPropertyIDActivity at once when a session is active. Otherwise, when online, it shows a
 * progress dialog and asks JalriLixPresenter for settings. The reply comes back as a SetterNode on
 * the application's event bus, which reaches this activity only between onStart and onStop.
 * onCreate must run initViews before anything that uses connectivityManager or the views.
 */
package com.jalrilix.android.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.dialogs.DoorProgressDialog;
import app.event.SetterNode;
import app.presenter.JalriLixPresenter;
import app.util.AppSession;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.Settings;
import com.jalrilix.android.util.JalriLixLocationServiceNew;

import fragments.OnboardingSlide1Fragment;
import fragments.OnboardingSlide2Fragment;
import fragments.OnboardingSlide3Fragment;
import fragments.OnboardingSlide4Fragment;

import org.greenrobot.eventbus.Subscribe;

public class GettingStartedActivity extends AppCompatActivity implements
        sensor.shake.ShakeDetector.ShakeListener {

    TextView headerText;
    Button signInButton;
    Button jalriLixButton;
    ViewPager viewPager;
    AppCompatButton marker1Button, marker2Button, marker3Button, marker4Button;
    RelativeLayout rootLayout;
    LinearLayout headerLayout;
    Animation headerAnimation, signInAnimation, jalriLixAnimation;
    ConnectivityManager connectivityManager;
    JalriLixApplication jalriLixApplication;
    DoorProgressDialog progressDialog;
    OnboardingSlide1Fragment firstFragment;
    sensor.shake.ShakeDetector shakeDetector;

    private final String logTag = GettingStartedActivity.class
            .getSimpleName();

    /**
     * Static, so one value holds for every instance in the process; initViews hides the header and
     * buttons and plays the intro animations only while this is false.
     */
    public static boolean introAnimationPlayed = false;

    String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * The presenter is handed a fresh Settings object and the answer arrives later as a SetterNode
     * in onSettingEvent. That handler acts only while progressDialog is showing, so the call made
     * from onCreate, before any dialog exists, opens no screen by itself.
     */
    private void requestAppSettings() {


        Settings settings = new Settings();

        JalriLixPresenter.getInstance().getBlinkIdLicenseKey(settings);
    }

    /**
     * Must run after setContentView, because every findViewById here resolves against that layout.
     * It also starts analytics with the key from string resources and builds firstFragment before
     * the adapter, so page 0 always returns that same instance.
     */
    private void initViews() {
        jalriLixApplication = (JalriLixApplication) getApplication();
        connectivityManager = (ConnectivityManager) GettingStartedActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);

        analytics.Analytics.getInstance().initialize(GettingStartedActivity.this, getResources().getString(R.string.amplitude_api_key)).enableForegroundTracking(getApplication());
        analytics.Analytics.getInstance().logEvent("EVENT_APP_STARTED");
        firstFragment = OnboardingSlide1Fragment.newInstance();

        rootLayout = findViewById(R.id.activity_getting_started);
        headerLayout = findViewById(R.id.linearHeader);
        signInButton = findViewById(R.id.btnSignIn);
        jalriLixButton = findViewById(R.id.btnJalriLix);
        viewPager = findViewById(R.id.viewPager);
        marker1Button = findViewById(R.id.btnMarker1);
        marker2Button = findViewById(R.id.btnMarker2);
        marker3Button = findViewById(R.id.btnMarker3);
        marker4Button = findViewById(R.id.btnMarker4);

        headerText = findViewById(R.id.txtHeader);
        headerText.setText("Getting Started" + "");
        // Marker 1 starts orange to match page 0, since the listener below recolours the markers
        // only when a page is selected.
        marker1Button.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorToolbarOrange));

        signInButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                analytics.Analytics.getInstance().logEvent("EVENT_TAP_INTRO_SCREEN_SIGN_IN_BUTTON");
                Intent signInIntent = new Intent(GettingStartedActivity.this, SelectUserTypeActivity.class);
                // The "flow" extra tells the next screen which path it is on;
                // openVerifyPropertyScreen uses the same key with "SignUp".
                signInIntent.putExtra("flow", "SignIn");
                startActivity(signInIntent);
                overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
            }
        });

        jalriLixButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                handleJalriLixTap();
            }
        });
        // Four pages, indexes 0 to 3. Index 0 reuses firstFragment, and the other indexes build a
        // new fragment on each call. The count returned by getCount() must match the switch cases,
        // because any other index returns null.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {

                switch (i) {
                    case 0:
                        return firstFragment;
                    case 1:
                        return new OnboardingSlide2Fragment();
                    case 2:
                        return new OnboardingSlide3Fragment();
                    case 3:
                        return new OnboardingSlide4Fragment();
                    default:
                        return null;
                }
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public int getCount() {
                return 4;
            }
        });
        // Only onPageSelected acts. Position 0 to 3 turns the matching marker orange and the other three
        // black. Adding a page needs a new marker and a new case here.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:

                        marker1Button.setBackgroundTintList(ContextCompat.getColorStateList(GettingStartedActivity.this, R.color.colorToolbarOrange));
                        marker2Button.setBackgroundTintList(ContextCompat.getColorStateList(GettingStartedActivity.this, android.R.color.black));
                        marker3Button.setBackgroundTintList(ContextCompat.getColorStateList(GettingStartedActivity.this, android.R.color.black));
                        marker4Button.setBackgroundTintList(ContextCompat.getColorStateList(GettingStartedActivity.this, android.R.color.black));

                        break;

                    case 1:
                        marker2Button.setBackgroundTintList(ContextCompat.getColorStateList(GettingStartedActivity.this, R.color.colorToolbarOrange));
                        marker1Button.setBackgroundTintList(ContextCompat.getColorStateList(GettingStartedActivity.this, android.R.color.black));
                        marker3Button.setBackgroundTintList(ContextCompat.getColorStateList(GettingStartedActivity.this, android.R.color.black));
                        marker4Button.setBackgroundTintList(ContextCompat.getColorStateList(GettingStartedActivity.this, android.R.color.black));

                        break;

                    case 2:

                        marker3Button.setBackgroundTintList(ContextCompat.getColorStateList(GettingStartedActivity.this, R.color.colorToolbarOrange));
                        marker1Button.setBackgroundTintList(ContextCompat.getColorStateList(GettingStartedActivity.this, android.R.color.black));
                        marker2Button.setBackgroundTintList(ContextCompat.getColorStateList(GettingStartedActivity.this, android.R.color.black));
                        marker4Button.setBackgroundTintList(ContextCompat.getColorStateList(GettingStartedActivity.this, android.R.color.black));

                        break;

                    case 3:
                        marker4Button.setBackgroundTintList(ContextCompat.getColorStateList(GettingStartedActivity.this, R.color.colorToolbarOrange));
                        marker3Button.setBackgroundTintList(ContextCompat.getColorStateList(GettingStartedActivity.this, android.R.color.black));
                        marker1Button.setBackgroundTintList(ContextCompat.getColorStateList(GettingStartedActivity.this, android.R.color.black));
                        marker2Button.setBackgroundTintList(ContextCompat.getColorStateList(GettingStartedActivity.this, android.R.color.black));

                        break;
                }
            }
        });

        // One fade-in animation object is shared by all four markers and delayed 2500 ms. The
        // header and both buttons are made fully transparent so they stay hidden until their flip
        // starts and raises alpha to 1.
        if (!introAnimationPlayed) {
            final Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_fadein);
            animation.setStartOffset(2500);
            marker1Button.setAnimation(animation);
            marker2Button.setAnimation(animation);
            marker3Button.setAnimation(animation);
            marker4Button.setAnimation(animation);


            headerLayout.setAlpha(0.0f);
            signInButton.setAlpha(0.0f);
            jalriLixButton.setAlpha(0.0f);
            startFlipAnimations();
        }

        // Shakes are reported to onShake, which does nothing; onDestroy stops the detector if it
        // was created.
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        shakeDetector = new sensor.shake.ShakeDetector(GettingStartedActivity.this);
        shakeDetector.start(sensorManager);
    }

    /**
     * The header flips first, and both buttons flip when it ends. Alpha is raised to 1 in each
     * onAnimationStart so no view shows before its flip begins. jalriLixAnimation has no listener
     * of its own; its button is revealed by the sign-in start callback because both start
     * together.
     */
    private void startFlipAnimations() {
        headerAnimation = AnimationUtils.loadAnimation(this, R.anim.flip_animation);
        headerLayout.startAnimation(headerAnimation);

        // The two button animations are loaded before the header listener is attached, because
        // that listener's onAnimationEnd starts them and needs both to exist.
        signInAnimation = AnimationUtils.loadAnimation(this, R.anim.flip_animation);
        jalriLixAnimation = AnimationUtils.loadAnimation(this, R.anim.flip_animation);

        headerAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                headerLayout.setAlpha(1.0f);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                signInButton.startAnimation(signInAnimation);
                jalriLixButton.startAnimation(jalriLixAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        signInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                signInButton.setAlpha(1.0f);
                jalriLixButton.setAlpha(1.0f);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Clears the stored session and sets the user type to "visitor" before opening
     * VerifyPropertyIDActivity. The "SignUp" flow extra is added only when isContactVerified
     * reports false after that clearing; otherwise the intent carries no flow.
     */
    private void openVerifyPropertyScreen() {
        analytics.Analytics.getInstance().logEvent("EVENT_TAP_INTRO_SCREEN_NTER_NOW_BUTTON");
        AppSession.SessionPrefs.clearSession();
        AppSession.SessionPrefs.setUserType("visitor");
        Intent intentProperty = new Intent(GettingStartedActivity.this, VerifyPropertyIDActivity.class);
        if (!AppSession.SessionPrefs.isContactVerified()) {
            intentProperty.putExtra("flow", "SignUp");
        }
        startActivity(intentProperty);
        overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
    }

    /**
     * There are three outcomes. An active session goes straight to the property screen. With no
     * session but a connection, it shows a dialog and requests settings. With no connection, it
     * shows a toast. The dialog is kept in a field so onSettingEvent and onRestart can dismiss it.
     */
    private void handleJalriLixTap() {

        if (AppSession.SessionPrefs.isSessionActive()) {
            openVerifyPropertyScreen();
        } else {
            if (isNetworkAvailable()) {

                progressDialog = new DoorProgressDialog(this);
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                requestAppSettings();
            } else {
                Toast.makeText(GettingStartedActivity.this, "Internet Not Available", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The location service is stopped after the default back handling, so leaving this screen
        // by Back also ends that service.
        stopService(new Intent(GettingStartedActivity.this,
                JalriLixLocationServiceNew.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_getting_started);
        initViews();
        requestAppSettings();
    }

    @Override
    protected void onDestroy() {
        if (shakeDetector != null) {
            shakeDetector.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The bus is unregistered in onStop, so a settings reply that arrives while the activity
        // is stopped is never delivered and its dialog would stay up. Here the dialog is dismissed
        // on return. Any exception from dismiss is swallowed.
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The bus calls this for each SetterNode while the activity is registered; only event id 111
     * is handled. Both branches act only if the dialog is showing. On success the dialog is
     * dismissed and the property screen opens; on failure the dialog is dismissed and an error
     * toast is shown. Exceptions are only printed.
     */
    @Subscribe
    public void onSettingEvent(SetterNode settingEvent) {
        if (111 == settingEvent.getEventId()) {
            if (settingEvent.isSuccess()) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        openVerifyPropertyScreen();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        Toast.makeText(GettingStartedActivity.this, "Unable to load settings. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop, so onSettingEvent runs only while the activity is
        // started.
        jalriLixApplication.getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        jalriLixApplication.getEventBus().unregister(this);
    }

    /**
     * Relies on connectivityManager set in initViews. A null active network and a network that is
     * present but not connected both return false.
     */
    public boolean isNetworkAvailable() { // Checking Internet is Connected or not

        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo == null) {
            Log.e(logTag, "No Network is connected");
            return false;

        }
        if (netInfo.isConnected()) {
            Log.i(logTag, "Internet is Connected");
            return true;
        } else {
            Log.e(logTag, "Internet is Not Connected");
            return false;
        }
    }

    /**
     * Required by ShakeListener; a shake has no effect on this screen.
     */
    @Override
    public void onShake() {
    }
}
