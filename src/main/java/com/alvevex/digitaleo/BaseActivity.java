/*
 * Base activity for the app's screens, applying the stored language to resources and layout
 * direction before any content is built. It registers with the default EventBus in onCreate and
 * unregisters in onDestroy, so an UnauthorizedEvent posted anywhere reaches onUnauthorizedEvent on
 * the main thread. That leads to handleUnauthorizedEvent, which shows one alert and then clears
 * credentials and returns to MainActivity. It also owns a lazily created progress dialog, turns
 * request exceptions into user-facing messages shown in a snackbar, and reports resume and pause
 * to MainApplication's shared visibility flag.
 */
package com.alvevex.digitaleo;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.alvevex.digitaleo.helper.CredentialHelper;
import com.alvevex.digitaleo.helper.DialogUtil;
import com.alvevex.digitaleo.helper.LocaleHelper;
import com.alvevex.digitaleo.helper.SnackbarUtil;
import com.alvevex.digitaleo.model.UnauthorizedEvent;

import org.greenrobot.eventbus.EventBus;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLHandshakeException;

import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    /**
     * Guards handleUnauthorizedEvent so each activity instance shows the unauthorized alert at
     * most once; it is set before the alert appears and nothing here resets it.
     */
    public boolean mDidShowUnauthorizedMessage;
    public ProgressDialog mDialog;

    /**
     * Builds the dialog on first use with the text from progressDialogMessage, which subclasses
     * may override, and reuses it until dismissProgressDialog drops it.
     */
    private ProgressDialog getProgressDialog() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
            mDialog.setMessage(progressDialogMessage());
        }
        return mDialog;
    }

    /**
     * Only the exact code "en" gives left-to-right; any other value, such as "ar", gives
     * right-to-left.
     */
    private void setLayoutDirection(String language) {
        if (language.equals("en")) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        // The locale-wrapped context is handed to super before resources are loaded, so strings
        // and layouts resolve in the stored language.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    public void clearUserData() {
        CredentialHelper.reset(this);
    }

    public void dismissProgressDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // Dropping the reference makes the next showProgressDialog build a fresh dialog; a
            // dialog that exists but is not showing is kept.
            mDialog = null;
        }
    }

    /**
     * Checks run in order, so the first matching type decides the text. A null throwable gives the
     * lost-connection text, and any other exception type returns its own message, which may be
     * null.
     */
    public String errorMessage(Throwable throwable) {
        if (throwable != null) {
            if (throwable instanceof ConnectException) {
                return getString(R.string.no_internet_connection);
            }  else if(throwable instanceof SSLHandshakeException) {
                return getString(R.string.error_certificate_pinning_failed);
            } else if(throwable instanceof SocketTimeoutException){
                return getString(R.string.error_cant_connect_url);
            }  else {
                return throwable.getMessage();
            }
        } else{
            return getString(R.string.lost_connection_to_server);
        }
    }

    public void handleRequestFailure(Throwable throwable) {
        String message = errorMessage(throwable);
        // A null or empty message shows nothing, e.g. an exception created without a message.
        if (message != null && !message.equals("")) {
            SnackbarUtil.showAlert(this, message);
        }
    }

    public void handleUnauthorizedEvent() {
        if (!mDidShowUnauthorizedMessage) {
            mDidShowUnauthorizedMessage = true;
            // The callback clears stored credentials and opens MainActivity with
            // FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing MainActivity in the task
            // are removed; it then finishes this activity.
            DialogUtil.showUnAuthorizeAlert(this, getString(R.string.unauthorized_msg), new Runnable() {
                @Override
                public void run() {
                    mDidShowUnauthorizedMessage = true;
                    clearUserData();
                    Intent mainIntent = new Intent(BaseActivity.this, MainActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);
                    finish();
                }
            });
        }
    }

    public boolean hasAuthorized() {
        String token = CredentialHelper.getToken(getApplicationContext());
        // A null or empty token both count as not authorized.
        return !(token == null || token.length() == 0);
    }

    public void hideKeyboard() {
        View focusView = this.getCurrentFocus();
        if (focusView != null) {
            // The keyboard is hidden through the focused view's window token, so nothing is done
            // when no view has focus.
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);

            }
        }
    }

    public boolean isNetworkConnected() {
        final ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set direction
        String lng = LocaleHelper.getLanguage(this);
        // Runs after super.onCreate so the window and its decor view exist.
        setLayoutDirection(lng);
        // Register event bus subscribe
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        // Pairs with the register call in onCreate; onUnauthorizedEvent is the subscriber method
        // that registration looks for.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up button closes this activity instead of navigating within a graph.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is one static value shared by all activities, so the last pause or resume call
        // from any of them decides it.
        MainApplication.activityPaused();
    }

    @Override
    public void onResume() {
        super.onResume();
        MainApplication.activityResumed();
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, where the alert dialog can be shown.
     * The method is final, so subclasses change the behaviour by overriding
     * handleUnauthorizedEvent.
     */
    @SuppressWarnings("unused")
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onUnauthorizedEvent(final UnauthorizedEvent event) {
        handleUnauthorizedEvent();
    }

    public String progressDialogMessage() {
        return getString(R.string.processing_message);
    }

    public void showLoginActivity() {
        Intent loginIntent = new Intent(this, MainLoginActivity.class);
        // The login screen is started in a new task and this activity is finished right after.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(loginIntent);
        finish();
    }

    public void showProgressDialog() {
        // Avoids showing a dialog on an activity that is already finishing.
        if (!this.isFinishing()) {
            getProgressDialog().show();
        }
    }
}
