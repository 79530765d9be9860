/*
 * Drives the login flow of MainLoginActivity against the test server. Each test opens the login
 * screen through openLogin, which waits until a captcha exists for this device's id, then fills
 * the username and captcha fields and clicks continue. logInToPasscodeScreen builds on that with
 * the right captcha answer and waits for a ConfirmationFragment. The tests then check what reaches
 * the screen, what is stored through CredentialHelper and PreferenceHelpers, and which requests
 * were or were not sent.
 */
package com.alvevex.digitaleo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alvevex.digitaleo.fragment_confirmation.ConfirmationFragment;
import com.alvevex.digitaleo.fragment_login.LoginFragment;
import com.alvevex.digitaleo.helper.CredentialHelper;
import com.alvevex.digitaleo.helper.PreferenceHelpers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTestBase {

    /**
     * Set by openLogin; screen() and the lambdas passed to waitFor read it, so openLogin must run
     * before either.
     */
    private MainLoginActivity activity;

    private Fragment screen() {
        return screen(activity.loginFragment);
    }

    private LoginFragment openLogin() throws Exception {
        activity = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
        // captchaText stays null until the screen's captcha request has reached the server under
        // this device's id, so tests never read or answer a captcha that does not yet exist.
        waitFor(() -> server.captchaText(PreferenceHelpers.getDeviceID(activity)) != null);
        return (LoginFragment) screen();
    }

    /**
     * Only the latest dialog counts, and only while it is showing, so an older or dismissed dialog
     * with the same text does not make this true.
     */
    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null;
    }

    private ConfirmationFragment logInToPasscodeScreen() throws Exception {
        LoginFragment login = openLogin();
        login.mUsernameEditText.setText(USER);
        // The answer is read from the server by the same device id the app uses, as a person would
        // read it off the image.
        login.mCaptchaEditText.setText(server.captchaText(PreferenceHelpers.getDeviceID(activity)));
        login.mContinueButton.performClick();
        // The screen changes only after the server answers, so the test waits for it rather than
        // asserting right after performClick.
        waitFor(() -> screen() instanceof ConfirmationFragment);
        return (ConfirmationFragment) screen();
    }

    @Test
    public void goodLoginOpensPasscodeScreenWithPidAndUsername() throws Exception {
        ConfirmationFragment confirmation = logInToPasscodeScreen();
        assertEquals(USER, confirmation.getArguments().getString("USERNAME"));
        // StubServer.login draws the PID with randomText(ALPHABET, 16), hence a length of 16.
        assertEquals(16, confirmation.getArguments().getString("PID").length());
    }

    @Test
    public void invalidUsernameIsRefusedWithoutRequest() throws Exception {
        LoginFragment login = openLogin();
        // The count is taken before any click, so the final assertion shows that neither refused
        // attempt sent a login request.
        int logins = requests("POST /login").size();
        // The captcha field is filled here, so only the username can cause
        // login_username_required.
        login.mUsernameEditText.setText("0771234567");
        login.mCaptchaEditText.setText("ABCDE");
        login.mContinueButton.performClick();
        waitFor(() -> shows(activity, activity.getString(R.string.login_username_required)));
        // Now the username passes and the captcha is empty, so the second message can only come
        // from the captcha check.
        login.mUsernameEditText.setText("someone@example.com");
        login.mCaptchaEditText.setText("");
        login.mContinueButton.performClick();
        waitFor(() -> shows(activity, activity.getString(R.string.login_captcha_required)));
        assertEquals(logins, requests("POST /login").size());
    }

    @Test
    public void wrongCaptchaShowsServerMessageAndNewCaptcha() throws Exception {
        LoginFragment login = openLogin();
        String first = server.captchaText(PreferenceHelpers.getDeviceID(activity));
        login.mUsernameEditText.setText(USER);
        // Picks whichever of AAAAA and BBBBB differs from the issued text, so the answer is wrong
        // whatever captcha was drawn.
        login.mCaptchaEditText.setText(first.equals("AAAAA") ? "BBBBB" : "AAAAA");
        login.mContinueButton.performClick();
        waitFor(() -> dialogShows("The captcha answer is wrong"));
        // StubServer.login removes the device's captcha on every attempt, so captchaText is null
        // until the app fetches a new one; waiting here shows the app asked for a fresh captcha
        // after the failure.
        waitFor(() -> server.captchaText(PreferenceHelpers.getDeviceID(activity)) != null);
        assertNotEquals(first, server.captchaText(PreferenceHelpers.getDeviceID(activity)));
        // The failure keeps the same LoginFragment instance on screen.
        assertEquals(login, screen());
    }

    @Test
    public void rightPasscodeStoresTokenAndConfigAndOpensMainScreen() throws Exception {
        ConfirmationFragment confirmation = logInToPasscodeScreen();
        // server.sms holds the last passcode issued to each username, the value an SMS would
        // carry.
        confirmation.mPasscodeEditText.setText(server.sms.get(USER));
        confirmation.mContinueButton.performClick();
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        String token = CredentialHelper.getToken(activity);
        assertNotNull(token);
        // Reading the raw TOKEN preference must not give the plain token, so what is kept under
        // that key is either transformed or absent.
        assertNotEquals(token, CredentialHelper.getPreference(activity, CredentialHelper.TOKEN, null));
        // StubServer.confirm sets displayName to "Customer " plus the username in the config it
        // returns.
        assertEquals("Customer " + USER, PreferenceHelpers.getDisplayName(activity));
    }

    @Test
    public void wrongPasscodeShowsServerMessageAndStoresNothing() throws Exception {
        ConfirmationFragment confirmation = logInToPasscodeScreen();
        // Prefixing x makes the passcode differ from the issued one while keeping it non-empty.
        confirmation.mPasscodeEditText.setText("x" + server.sms.get(USER));
        confirmation.mContinueButton.performClick();
        waitFor(() -> dialogShows("The passcode is wrong"));
        // A refused confirm leaves no token, an empty display name and the login activity still
        // open.
        assertNull(CredentialHelper.getToken(activity));
        assertEquals("", PreferenceHelpers.getDisplayName(activity));
        assertFalse(activity.isFinishing());
    }
}
