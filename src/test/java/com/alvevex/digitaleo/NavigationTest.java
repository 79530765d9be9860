/*
 * Covers language switching, the support page and bottom-tab navigation in MainLoginActivity and
 * MainActivity. Screens are driven through ActivityController so a recreated activity can be read
 * back from the same controller, and clicks are followed by idling the main looper so posted work,
 * such as a recreate, runs before the assertions. moreRow finds a More-tab row by its label.
 */
package com.alvevex.digitaleo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alvevex.digitaleo.fragment_login.LoginFragment;
import com.alvevex.digitaleo.fragment_more.MoreFragment;
import com.alvevex.digitaleo.fragment_webview.WebViewFragment;
import com.alvevex.digitaleo.helper.PreferenceHelpers;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

public class NavigationTest extends AppTestBase {

    private static View moreRow(MainActivity main, int text) {
        // Casts what screen reports for moreFragment to MoreFragment, so the More tab must already
        // be selected.
        MoreFragment more = (MoreFragment) screen(main.moreFragment);
        return (View) findText(layOut(more.mRecyclerView), main.getString(text)).getParent();
    }

    @Test
    public void languageIsStoredAppliedRightToLeftAndSent() throws Exception {
        ActivityController<MainLoginActivity> login = Robolectric.buildActivity(MainLoginActivity.class).setup();
        MainLoginActivity english = login.get();
        ((LoginFragment) screen(english.loginFragment)).mArabicButton.performClick();
        // Idling lets the language change recreate the activity; the controller then holds a new
        // instance.
        shadowOf(Looper.getMainLooper()).idle();
        MainLoginActivity arabic = login.get();
        assertNotSame(english, arabic);
        // The old instance must be unregistered from EventBus, so it no longer receives events
        // after the recreate.
        assertFalse(EventBus.getDefault().isRegistered(english));
        assertEquals("ar", PreferenceHelpers.getLanguage(arabic));
        // Arabic turns the window's layout direction to right-to-left.
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.getWindow().getDecorView().getLayoutDirection());
        // The Arabic button shows the primary colour, marking it as the chosen language.
        assertEquals(ContextCompat.getColor(arabic, R.color.colorPrimary),
                ((LoginFragment) screen(arabic.loginFragment)).mArabicButton.getCurrentTextColor());
        // The recreated screen requests a fresh captcha with lang=ar, so the language also reaches
        // the server.
        waitFor(() -> !requests("GET /captcha?refresh=true&lang=ar").isEmpty());

        logIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().navigationView.setSelectedItemId(R.id.navigation_more);
        moreRow(controller.get(), R.string.more_menu_change_language).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the first item of the language list, which the test expects to be English.
        dialog.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("en", PreferenceHelpers.getLanguage(controller.get()));
        assertEquals(View.LAYOUT_DIRECTION_LTR, controller.get().getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void supportPageShowsTermsAndHandsLinksToOtherApps() throws Exception {
        MainLoginActivity activity = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
        activity.findViewById(R.id.buttonSupport).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebViewFragment page = (WebViewFragment) screen(activity.loginFragment);
        WebView webView = page.requireView().findViewById(R.id.webview);
        // The page is loaded through loadData as base64; decoding it must give exactly the
        // term_condition string.
        String shown = new String(Base64.decode(shadowOf(webView).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
        assertEquals(activity.getString(R.string.term_condition), shown);

        // Calls the page's WebViewClient directly: tel and mailto links must be handed to other
        // apps as ACTION_DIAL and ACTION_SENDTO.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:+9647700000000");
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:support@digitaleo.example");
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
        // With checkActivities on, Robolectric throws when no activity can take an intent, so the
        // next mailto link must start nothing and not let that exception out.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:support@digitaleo.example");
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The page's back button returns the login container to a LoginFragment.
        page.requireView().findViewById(R.id.buttonBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(activity.loginFragment) instanceof LoginFragment);

        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.navigationView.setSelectedItemId(R.id.navigation_more);
        // The same page opens from the More tab, inside moreFragment.
        moreRow(main, R.string.more_menu_support).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(main.moreFragment) instanceof WebViewFragment);
    }

    @Test
    public void tabsKeepTheirPlaceAndBackGoesHomeThenCloses() throws Exception {
        logIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.navigationView.setSelectedItemId(R.id.navigation_notifications);
        // The home section is hidden as INVISIBLE, not GONE, while another tab is shown.
        assertEquals(View.VISIBLE, main.sectionNotificationsWrapper.getVisibility());
        assertEquals(View.INVISIBLE, main.sectionHomeWrapper.getVisibility());
        // Back from a tab other than home selects home instead of finishing.
        main.onBackPressed();
        assertEquals(R.id.navigation_home, main.navigationView.getSelectedItemId());
        assertEquals(View.VISIBLE, main.sectionHomeWrapper.getVisibility());
        assertFalse(main.isFinishing());

        main.navigationView.setSelectedItemId(R.id.navigation_more);
        // The selected tab and its visible section must survive an activity recreate.
        controller.recreate();
        MainActivity recreated = controller.get();
        assertEquals(R.id.navigation_more, recreated.navigationView.getSelectedItemId());
        assertEquals(View.VISIBLE, recreated.sectionMoreWrapper.getVisibility());
        recreated.navigationView.setSelectedItemId(R.id.navigation_home);
        // Back on the home tab finishes the activity.
        recreated.onBackPressed();
        assertTrue(recreated.isFinishing());
    }
}
