/*
 * Lets the user choose Visitor or Employee and starts sign-in with that role saved in the session.
 * The buttons call gotoSignInActivity, while the icons repeat the same steps inline and log an
 * analytics event. The visitor icon goes to property ID verification instead when the property is
 * already verified. When the session already holds saved roles, onCreate forwards straight to
 * sign-in with the saved role, without waiting for a tap.
 */
package com.jalrilix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrilix.android.R;

import app.util.AppSession;

import analytics.Analytics;

public class SelectUserTypeActivity extends AppCompatActivity {

ScrollView activityLayout;
Button btnVisitor, btnEmployee;
ImageView imgVisitorIcon, imgEmployeeIcon;

    @Override
    public void onBackPressed() {
        // The back tap is logged after the default back handling.
        super.onBackPressed();
        Analytics.getInstance().logEvent("EVENT_TAP_SELECT_USER_TYPE_SCREEN_BACK_BUTTON");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user_type);

        Animation animRotate  = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim1);
        animRotate.setDuration(1500);

        activityLayout = (ScrollView) findViewById(R.id.activity_sign_in);
        btnVisitor = (Button) (findViewById(R.id.btnVisitor));
        btnEmployee = (Button) (findViewById(R.id.btnEmployee));
        imgVisitorIcon = (ImageView) (findViewById(R.id.imgVisitorIcon));
        imgEmployeeIcon = (ImageView) (findViewById(R.id.imgEmployeeIcon));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);

        // An unverified property is cleared each time this screen is created, so only a verified
        // property remains for the visitor icon check.
        if (!AppSession.SessionPrefs.isPropertyVerified()) {
            AppSession.SessionPrefs.clearProperty();
        }

        // Unlike the visitor icon below, this button always goes to sign-in, even when the
        // property is verified.
        btnVisitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoSignInActivity("Visitor");
            }
        });

        btnEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoSignInActivity("Employee");
            }
        });

        imgVisitorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.getInstance().logEvent("EVENT_TAP_SELECT_USER_TYPE_SCREEN_VISITOR_ICON");

                Intent intent;
                // A verified property sends visitors to VerifyPropertyIDActivity; otherwise they
                // go to sign-in.
                if (AppSession.SessionPrefs.isPropertyVerified()) {
                    intent = new Intent(getApplicationContext(), VerifyPropertyIDActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), SignInActivity.class);
                }

                intent.putExtra("flow", "SignIn");
                intent.putExtra("role", "Visitor");
                AppSession.SessionPrefs.clearSignInState();
                AppSession.SessionPrefs.setRole("Visitor", true);
                AppSession.SessionPrefs.setFlow("SignIn", true);
                startActivity(intent);
                overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
            }
        });

        imgEmployeeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.getInstance().logEvent("EVENT_TAP_SELECT_USER_TYPE_SCREEN_EMPLOYEE_ICON");

                // Employees never keep a property: any verified property is cleared before sign-in
                // starts.
                if (AppSession.SessionPrefs.isPropertyVerified()) {
                    AppSession.SessionPrefs.clearProperty();
                }
                Intent intent = new Intent(getApplicationContext(), SignInActivity.class);
                intent.putExtra("flow", "SignIn");
                intent.putExtra("role", "Employee");
                AppSession.SessionPrefs.clearSignInState();
                AppSession.SessionPrefs.setRole("Employee", true);
                AppSession.SessionPrefs.setFlow("SignIn", true);
                startActivity(intent);
                overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
            }
        });

        // Runs after all listeners are set; a non-empty saved role list forwards at once with the
        // saved role.
        if(!AppSession.SessionPrefs.getSavedRoles(true).isEmpty()){
            gotoSignInActivity(AppSession.SessionPrefs.getSavedRole(true));
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Analytics.getInstance().logEvent("EVENT_TAP_SELECT_USER_TYPE_SCREEN_BACK_BUTTON");
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    public void gotoSignInActivity(String role){
        Log.e("TEST_AS", "gotoSignInActivity: ");
        // The role test ignores case, so "employee" also clears a verified property; any other
        // role keeps it.
        if (role.equalsIgnoreCase("Employee") && AppSession.SessionPrefs.isPropertyVerified()) {
            AppSession.SessionPrefs.clearProperty();
        }
        Intent intent = new Intent(getApplicationContext(), SignInActivity.class);
        intent.putExtra("flow", "SignIn");
        intent.putExtra("role", role);
        // Sign-in state is reset before role and flow are written, so the new values are set after
        // the reset.
        AppSession.SessionPrefs.clearSignInState();
        AppSession.SessionPrefs.setRole(role, true);
        AppSession.SessionPrefs.setFlow("SignIn", true);
        startActivity(intent);
        overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
    }
}
