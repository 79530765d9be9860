/*
 * Main screen with bottom navigation over three tabs, each backed by its own NavHostFragment and
 * NavController. All three hosts stay in the layout; switching tabs changes which wrapper is
 * visible, calls onResume or onPause on the child fragments of every host, and sets
 * currentController, which onBackPressed then pops. The selected tab id survives recreation
 * through the saved state. A notification's body and title extras are shown once in an alert, and
 * onPostResume sends the user to login whenever no token is stored.
 */
package com.alvevex.digitaleo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import androidx.navigation.NavController;

import com.alvevex.digitaleo.helper.DialogUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

public class MainActivity extends BaseActivity {

    public BottomNavigationView navigationView;
    /**
     * Holds the last selected menu item id; it is saved in onSaveInstanceState and restored in
     * onCreate.
     */
    public int currentTabId;

    /**
     * The controller of the visible tab, set only by the selection listener; onBackPressed depends
     * on a tab having been selected.
     */
    public NavController currentController;
    public NavController navHomeController;
    public NavController navNotificationController;
    public NavController navMoreController;

    public Fragment homeFragment;
    public Fragment notificationFragment;
    public Fragment moreFragment;

    public FrameLayout sectionHomeWrapper;
    public FrameLayout sectionNotificationsWrapper;
    public FrameLayout sectionMoreWrapper;

    /**
     * Every branch makes one wrapper visible and the other two invisible, then updates child
     * fragment state to match. An unknown item id returns false, leaving the current tab shown.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            currentTabId = item.getItemId();
            switch (currentTabId) {
                case R.id.navigation_home: {
                    // Hidden hosts keep their fragments, so each tab's back stack is still there
                    // when the user returns to it.
                    currentController = navHomeController;

                    sectionHomeWrapper.setVisibility(View.VISIBLE);
                    sectionNotificationsWrapper.setVisibility(View.INVISIBLE);
                    sectionMoreWrapper.setVisibility(View.INVISIBLE);

                    // Changing a wrapper's visibility does not move a fragment through its
                    // lifecycle, so these calls tell each tab's child fragments whether they are
                    // on screen.
                    updateChildFragmentState(homeFragment, true);
                    updateChildFragmentState(notificationFragment, false);
                    updateChildFragmentState(moreFragment, false);

                    return true;
                }

                case R.id.navigation_notifications: {
                    currentController = navNotificationController;

                    sectionHomeWrapper.setVisibility(View.INVISIBLE);
                    sectionNotificationsWrapper.setVisibility(View.VISIBLE);
                    sectionMoreWrapper.setVisibility(View.INVISIBLE);

                    updateChildFragmentState(homeFragment, false);
                    updateChildFragmentState(notificationFragment, true);
                    updateChildFragmentState(moreFragment, false);

                    return true;
                }

                case R.id.navigation_more: {
                    currentController = navMoreController;

                    sectionHomeWrapper.setVisibility(View.INVISIBLE);
                    sectionNotificationsWrapper.setVisibility(View.INVISIBLE);
                    sectionMoreWrapper.setVisibility(View.VISIBLE);

                    updateChildFragmentState(homeFragment, false);
                    updateChildFragmentState(notificationFragment, false);
                    updateChildFragmentState(moreFragment, true);

                    return true;
                }

                default:
                    return false;
            }
        }
    };

    private void handleNotification(Intent intent) {
        String body = intent.getStringExtra("body");
        String title = intent.getStringExtra("title");

        if (body != null) {
            // Only a non-null body triggers the alert; the title may be null.
            DialogUtil.showAlert(this, title, body, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // When this activity was started on top of others, dismissing the alert also
                    // finishes it and returns to the screen below.
                    if (!isTaskRoot()) {
                        finish();
                    }
                    dialog.dismiss();
                }
            });

            // Remove to prevent multiple times show popup when mainActivity calls onCreate
            intent.removeExtra("body");
            intent.removeExtra("title");
            intent.removeExtra("messageId");
        }
    }

    @Override
    public void handleUnauthorizedEvent() {
        // Intentionally does nothing here
    }

    /**
     * Only the direct children of the host's child fragment manager are called; fragments nested
     * deeper are not touched.
     */
    private void updateChildFragmentState(Fragment parentFragment, boolean isVisible) {
        List<Fragment> fragments = parentFragment.getChildFragmentManager().getFragments();
        for(Fragment fragment : fragments) {
            if(isVisible) {
                fragment.onResume();
            } else {
                fragment.onPause();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When currentController.popBackStack() returns false, the home tab closes the app and any other tab
        // switches back to home.
        if (!currentController.popBackStack()) {
            if (currentController == navHomeController) {
                finish();
            } else {
                navigationView.setSelectedItemId(R.id.navigation_home);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the window is built
        // with it.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        sectionHomeWrapper = findViewById(R.id.section_home_wrapper);
        sectionNotificationsWrapper = findViewById(R.id.section_notification_wrapper);
        sectionMoreWrapper = findViewById(R.id.section_more_wrapper);

        // Home
        homeFragment = getSupportFragmentManager().findFragmentById(R.id.section_home);
        // Notification
        notificationFragment = getSupportFragmentManager().findFragmentById(R.id.section_notification);
        // More
        moreFragment = getSupportFragmentManager().findFragmentById(R.id.section_more);
        // Each controller is looked up once from the NavHostFragment placed in the layout.
        navHomeController = NavHostFragment.findNavController(homeFragment);
        navNotificationController = NavHostFragment.findNavController(notificationFragment);
        navMoreController = NavHostFragment.findNavController(moreFragment);

        navigationView = findViewById(R.id.nav_view);
        // The listener is attached before setSelectedItemId below, so the initial selection runs
        // it and sets visibility and currentController.
        navigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Current tab on start
        if (savedInstanceState != null) {
            // Restores the tab saved in onSaveInstanceState; getInt returns 0 when the key is
            // missing.
            currentTabId = savedInstanceState.getInt("CURRENT_TAB_ID");
            navigationView.setSelectedItemId(currentTabId);
        } else {
            navigationView.setSelectedItemId(R.id.navigation_home);
        }

        // Only handle notification extras when not launched from recents
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            handleNotification(getIntent());
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();

        // Checked after every resume, so a cleared token sends the user to login;
        // showLoginActivity also finishes this activity.
        if (!hasAuthorized()) {
            showLoginActivity();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate.
        outState.putInt("CURRENT_TAB_ID", currentTabId);
    }
}
