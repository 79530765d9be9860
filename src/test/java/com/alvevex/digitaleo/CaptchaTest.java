/*
 * Checks the login screen's captcha: opening MainLoginActivity must fetch one captcha image, and
 * the refresh button must fetch a different one and clear the typed answer.
 */
package com.alvevex.digitaleo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.drawable.BitmapDrawable;

import com.alvevex.digitaleo.fragment_login.LoginFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class CaptchaTest extends AppTestBase {

    @Test
    public void loginScreenShowsCaptchaImageAndRefreshFetchesAnother() throws Exception {
        // The server and its request log last across tests, so counts are taken relative to
        // before.
        int before = requests("GET /captcha/").size();
        MainLoginActivity activity = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
        LoginFragment login = (LoginFragment) screen(activity.loginFragment);
        waitFor(() -> requests("GET /captcha/").size() == before + 1 && login.mCaptchaImageView.getDrawable() instanceof BitmapDrawable);

        login.mCaptchaEditText.setText("old answer");
        login.mRefreshButton.performClick();
        waitFor(() -> requests("GET /captcha/").size() == before + 2 && login.mCaptchaImageView.getDrawable() instanceof BitmapDrawable);
        List<String> images = requests("GET /captcha/");
        // Compares the two logged request lines, so a refresh must ask for a different captcha
        // path.
        assertNotEquals(images.get(before), images.get(before + 1));
        assertEquals("", login.mCaptchaEditText.getText().toString());
    }
}
