/*
 * Shows three property lists (nearby, favorited, visited) as swipeable pages with a matching tab
 * strip, and logs an analytics event whenever the user moves to a different page. onCreate sets
 * the layout first, then passes the application's event bus to setupTabs, then builds the pager.
 * The pager's adapter and the page-change listener each branch on the same positions 0–2, so the
 * three stay in step only while those positions line up.
 */
package com.jalrilix.android.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;

import fragments.FavoritedPropertiesFragment;
import fragments.NearbyPropertiesFragment;
import fragments.VisitedPropertiesFragment;

import analytics.Analytics;

public class PropertiesActivity extends BaseTabActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    JalriLixApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_properties);

        // The application field is assigned here before setupTabs reads its event bus, and this
        // runs after setContentView so that bindViews5 can find its views.
        initApplication();
        bindViews5();
    }

    private void initApplication() {
        application = (JalriLixApplication) getApplication();
        setupTabs(4, application.getEventBus(), false);
    }

    private void bindViews5() {

        viewPager = (ViewPager)findViewById(R.id.vpProperties);
        tabLayout = (TabLayout)findViewById(R.id.tlProperties);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            // Fixed at 3 to match the three cases in getItem and getPageTitle. Raising it without
            // adding cases would make getItem return null for the new positions.
            private int pageCount = 3;

            @Override
            public Fragment getItem(int position) {
                // Each call builds a new fragment; case order
                // must match the titles in e.
                switch (position) {
                    case 0:
                        return NearbyPropertiesFragment.newInstance();
                    case 1:
                        return FavoritedPropertiesFragment.newInstance();
                    case 2:
                        return VisitedPropertiesFragment.newInstance();
                }
                // Reached only for a position of 3 or more, which cannot happen while pageCount
                // stays at 3.
                return null;
            }

            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case 0:
                        return "Nearby";
                    case 1:
                        return "Favorited";
                    case 2:
                        return "History";
                }
                return null;
            }
        });
        // The adapter is set first because setupWithViewPager builds one tab per page from the
        // adapter's getPageTitle values: "Nearby", "Favorited" and "History".
        tabLayout.setupWithViewPager(viewPager);
        // onPageSelected fires when the selected page changes, by swipe or tab tap, so the first
        // page shown on launch is not logged by this listener.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        Analytics.getInstance().logEvent("EVENT_PROPERTIES_TYPE_SELECT_NEARBY");
                        break;
                    case 1:
                        Analytics.getInstance().logEvent("EVENT_PROPERTIES_TYPE_SELECT_FAVORITED");
                        break;
                    case 2:
                        Analytics.getInstance().logEvent("EVENT_PROPERTIES_TYPE_SELECT_HISTORY");
                        break;
                }
            }
        });

    }

}
