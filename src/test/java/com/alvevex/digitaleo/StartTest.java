/*
 * Checks the launcher route: MainActivity with no stored token starts MainLoginActivity, which
 * shows the username field and captcha image; after logIn, MainActivity starts nothing, selects
 * the home tab and shows the history list.
 */
package com.alvevex.digitaleo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsLoginWithoutTokenAndTabsWithOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainLoginActivity.class.getName(), next.getComponent().getClassName());

        MainLoginActivity login = Robolectric.buildActivity(MainLoginActivity.class, next).setup().get();
        // Idling runs posted work before the views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(login.findViewById(R.id.editTextUsername));
        assertNotNull(login.findViewById(R.id.imageViewCaptcha));

        logIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After logIn the new MainActivity starts no other activity.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals(R.id.navigation_home, main.navigationView.getSelectedItemId());
        assertNotNull(main.findViewById(R.id.recyclerViewHistory));
    }
}
