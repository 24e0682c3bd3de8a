/*
 * Shows the logo full screen with an animation, then routes on whether the session holds a user
 * id. With a non-empty id it goes straight to SelectUserTypeActivity and finishes. With an empty
 * id it waits 3000 ms before opening GettingStartedActivity. The delayed runnable is posted on a
 * handler field, so onDestroy can cancel it if the splash goes away first.
 */
package com.jalrilix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrilix.android.R;

import app.util.AppSession;

public class SplashActivity extends AppCompatActivity {
    ImageView imageLogo;
    private Handler splashHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_enter,R.anim.activity_enter);
        // Window features must be requested before setContentView adds the decor; calling this
        // after it throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //enable full screen
        setContentView(R.layout.activity_splash);
        imageLogo = (ImageView) findViewById(R.id.imglogo);
        Animation myanim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.anim3);


        imageLogo.setAnimation(myanim);

        String userId = AppSession.SessionPrefs.getUserId(true);
        if (!userId.isEmpty()) {
            Intent intent = new Intent(getApplicationContext(), SelectUserTypeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
            finish();
        } else {
            // A no-argument Handler binds to the looper of the thread it is built on, the main
            // thread here, so the runnable runs on the UI thread.
            splashHandler = new Handler();
            splashHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getApplicationContext(), GettingStartedActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 3000);
        }
    }

    @Override
    protected void onDestroy() {
        if (splashHandler != null) {
            // A null token removes every pending callback and message, so the delayed launch
            // cannot start an activity after this one is destroyed.
            splashHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
