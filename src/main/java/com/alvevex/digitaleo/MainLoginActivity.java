/*
 * Hosts the login navigation graph in a single NavHostFragment and lets back step through its
 * screens. Back closes the activity when nothing is left to pop, and unauthorized events are
 * ignored on this screen.
 */
package com.alvevex.digitaleo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import androidx.navigation.NavController;

public class MainLoginActivity extends BaseActivity {

    public NavController navController;
    public Fragment loginFragment;

    @Override
    public void handleUnauthorizedEvent() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_login);

        loginFragment = getSupportFragmentManager().findFragmentById(R.id.login);
        // Kept in a field so onBackPressed can pop the login graph's back stack.
        navController = NavHostFragment.findNavController(loginFragment);


    }

    @Override
    public void onBackPressed() {
        // When navController.popBackStack() returns false, back closes the login activity.
        if (!navController.popBackStack()) {
            finish();
        }
    }
}
