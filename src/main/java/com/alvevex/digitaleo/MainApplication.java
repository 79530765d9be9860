/*
 * Application subclass holding a static application context and a visibility flag that
 * BaseActivity sets on every resume and pause. It wraps its base context through LocaleHelper with
 * "en" as the language argument, and in onCreate initializes TrustKit from the app's network
 * security configuration.
 */
package com.alvevex.digitaleo;

import android.app.Application;
import android.content.Context;

import com.alvevex.digitaleo.helper.LocaleHelper;

public class MainApplication extends Application {

    /**
     * Null until onCreate runs, so getContext returns null before that.
     */
    public static Context mContext;
    public static boolean activityVisible;

    public static void activityPaused() {
        activityVisible = false;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Reflects only the most recent activityPaused or activityResumed call.
     */
    public static boolean isActivityVisible() {
        return activityVisible;
    }

    @Override
    public void attachBaseContext(Context base) {
        // Unlike BaseActivity, this passes "en" as a second argument to LocaleHelper.onAttach.
        super.attachBaseContext(LocaleHelper.onAttach(base, "en"));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Library initialization
        try {
            // Failure here is only logged, so the app still starts.
            com.datatheorem.android.trustkit.TrustKit.initializeWithNetworkSecurityConfiguration(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
