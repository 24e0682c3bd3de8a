/*
 * Colours the status bar and the action bar with the same toolbar colour resource. setupToolbar
 * does both, and a screen that only wants the status bar calls setStatusBarColor alone.
 */
package com.jalrilix.android.activity;

import android.graphics.drawable.ColorDrawable;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.jalrilix.android.R;

/**
 * Base of the app's screens: the status bar and the action bar in the app's toolbar colour.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * getClass() resolves per instance, so this holds the subclass's simple name, not
     * BaseActivity.
     */
    protected final String TAG = getClass().getSimpleName();

    protected void setStatusBarColor() {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorToolbarOrange));
    }

    protected void setupToolbar() {
        setStatusBarColor();
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme gives the screen no action bar, so only
        // the status bar is coloured then.
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorToolbarOrange)));
        }
    }

    protected void initNavigation() {
        setupToolbar();
    }
}
