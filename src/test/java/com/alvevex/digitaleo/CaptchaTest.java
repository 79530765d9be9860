package com.alvevex.digitaleo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.drawable.BitmapDrawable;

import com.alvevex.digitaleo.fragment_login.LoginFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.stream.Collectors;

public class CaptchaTest extends AppTestBase {

    private static List<String> captchaImages() {
        synchronized (server.requests) {
            return server.requests.stream().filter(r -> r.startsWith("GET /captcha/")).collect(Collectors.toList());
        }
    }

    @Test
    public void loginScreenShowsCaptchaImageAndRefreshFetchesAnother() throws Exception {
        int before = captchaImages().size();
        MainLoginActivity activity = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
        LoginFragment login = (LoginFragment) activity.loginFragment.getChildFragmentManager().getPrimaryNavigationFragment();
        waitFor(() -> captchaImages().size() == before + 1 && login.mCaptchaImageView.getDrawable() instanceof BitmapDrawable);

        login.mCaptchaEditText.setText("old answer");
        login.mRefreshButton.performClick();
        waitFor(() -> captchaImages().size() == before + 2 && login.mCaptchaImageView.getDrawable() instanceof BitmapDrawable);
        List<String> images = captchaImages();
        assertNotEquals(images.get(before), images.get(before + 1));
        assertEquals("", login.mCaptchaEditText.getText().toString());
    }
}
