/*
 * Tests the More tab of MainActivity. openMore logs in, starts MainActivity, selects the More item
 * in its bottom navigation and returns the fragment reported for moreFragment. Rows are found by
 * their label text in the laid-out RecyclerView, and press clicks a button of the latest
 * AlertDialog then runs the main looper so the click's effects land before the next assertion. The
 * tests check the profile page, the push switch and sign-out against the screen, stored
 * preferences and the server's push-token state.
 */
package com.alvevex.digitaleo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.alvevex.digitaleo.fragment_more.MoreFragment;
import com.alvevex.digitaleo.fragment_profile.ProfileFragment;
import com.alvevex.digitaleo.helper.CredentialHelper;
import com.alvevex.digitaleo.helper.PreferenceHelpers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.OkHttpClient;

public class MoreTest extends AppTestBase {

    /**
     * Set by openMore; row and the waitFor conditions read it.
     */
    private MainActivity main;

    private MoreFragment openMore() throws Exception {
        logIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.navigationView.setSelectedItemId(R.id.navigation_more);
        return (MoreFragment) screen(main.moreFragment);
    }

    private View row(MoreFragment more, int text) {
        // Returns the parent of the view showing the label; the tests click it and look up the
        // row's switch inside it.
        return (View) findText(layOut(more.mRecyclerView), main.getString(text)).getParent();
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void viewProfileShowsAndStoresServerProfile() throws Exception {
        MoreFragment more = openMore();
        row(more, R.string.more_view_profile).performClick();
        // Waits for both the ProfileFragment and its username text, since the fragment can be
        // shown before the profile answer fills its fields.
        waitFor(() -> screen(main.moreFragment) instanceof ProfileFragment
                && USER.contentEquals(((ProfileFragment) screen(main.moreFragment)).mUsernameTextView.getText()));
        ProfileFragment profile = (ProfileFragment) screen(main.moreFragment);
        assertEquals(USER, profile.mPhoneNumberTextView.getText().toString());
        assertEquals("Shop of " + USER, profile.mPlaceNameTextView.getText().toString());
        String partnerId = profile.mPartnerIdTextView.getText().toString();
        // StubServer builds partnerId as "P-" plus the hex of the username's hashCode.
        assertTrue(partnerId.startsWith("P-"));
        // Finding the partner id in the stored profile JSON shows the server's answer was kept in
        // preferences.
        assertTrue(PreferenceHelpers.getProfileJson(main).contains(partnerId));
    }

    @Test
    public void pushSwitchUnregistersRegistersAndGoesBackWhenRefused() throws Exception {
        MoreFragment more = openMore();
        Switch toggle = row(more, R.string.more_menu_push_notifcation).findViewById(R.id.switch_view);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        // The stored notification flag turning false marks the switch-off as done.
        waitFor(() -> !PreferenceHelpers.isNotificationEnabled(main));

        // No FCM token is stored, so the server refuses to register.
        Switch off = row(more, R.string.more_menu_push_notifcation).findViewById(R.id.switch_view);
        // No FCM token is stored, and StubServer answers "No registration token" when
        // registrationToken is null or empty.
        off.performClick();
        waitFor(() -> shows(main, "No registration token"));
        // The refused register must leave the switch unchecked and the flag false; the row is
        // looked up afresh each time before reading its switch.
        assertFalse(((Switch) row(more, R.string.more_menu_push_notifcation).findViewById(R.id.switch_view)).isChecked());
        assertFalse(PreferenceHelpers.isNotificationEnabled(main));

        // With a token stored, the same click registers it, and the server's record for USER must
        // hold exactly that token.
        CredentialHelper.setFcmToken(main, "push-1");
        ((Switch) row(more, R.string.more_menu_push_notifcation).findViewById(R.id.switch_view)).performClick();
        waitFor(() -> PreferenceHelpers.isNotificationEnabled(main));
        assertEquals("push-1", server.pushToken(USER));
    }

    @Test
    public void signOutAsksAndLogsOutOnlyWhenConfirmed() throws Exception {
        MoreFragment more = openMore();
        CredentialHelper.setFcmToken(main, "push-2");
        // Registers push-2 for USER straight through the test's post helper, so sign-out has a
        // push token on the server to remove.
        post(new OkHttpClient(), "notification/register", "helper", "{\"registrationToken\":\"push-2\"}");

        row(more, R.string.more_menu_signout).performClick();
        // Cancelling the confirmation keeps the access token and starts no activity.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(CredentialHelper.getToken(main));
        assertNull(shadowOf(main).getNextStartedActivity());

        row(more, R.string.more_menu_signout).performClick();
        // Confirming clears the token at once and starts the login activity; only the server-side
        // effect needs waiting for.
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(CredentialHelper.getToken(main));
        assertEquals(MainLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // StubServer's /logout removes the push token by its value, so it goes even if the request
        // carries no access token.
        waitFor(() -> server.pushToken(USER) == null);
    }
}
