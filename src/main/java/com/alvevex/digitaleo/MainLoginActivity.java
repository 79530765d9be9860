package com.alvevex.digitaleo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import b.r.f_2;

public class MainLoginActivity extends BaseActivity {

    public f_2 navController;
    public Fragment loginFragment;

    /**
     * Empty so the login screen never shows the unauthorized alert.
     */
    @Override
    public void handleUnauthorizedEvent() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_login);

        loginFragment = getSupportFragmentManager().a(R.id.login);
        navController = NavHostFragment.a(loginFragment);


    }

    @Override
    public void onBackPressed() {
        // When navController.b() returns false, back closes the login activity.
        if (!navController.b()) {
            finish();
        }
    }
}
