/*
 * Checks how server failures reach the screens. The first test stores a token the server does not
 * know, so it answers 401; the second points digitaleo.baseUrl at a local server returning an HTML
 * rejection page with status 200 and expects that page's text on the login screen.
 */
package com.alvevex.digitaleo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.alvevex.digitaleo.helper.CredentialHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ServerAnswerTest extends AppTestBase {

    @Test
    public void unauthorizedAnswerClearsTokenAndAlertLeadsToLogin() throws Exception {
        // An unknown token, so StubServer answers the first authorized call with 401.
        CredentialHelper.setToken(RuntimeEnvironment.getApplication(), "no longer valid");
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The 401 answer must clear the stored token and show an alert.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(CredentialHelper.getToken(RuntimeEnvironment.getApplication()));

        // Empties the queue of started intents, so the read below returns only what the alert's
        // button starts.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the main screen may already have gone to the login screen on its own
        }
        androidx.appcompat.app.AlertDialog alert = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button must start MainActivity and finish the screen that showed the alert.
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // The main screen shows no alert of its own; on its next resume it goes to the login screen.
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // With no token left, MainActivity starts the login activity at once.
        assertEquals(MainLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A ConnectException maps to the no_internet_connection text.
        assertEquals(main.getString(R.string.no_internet_connection), main.errorMessage(new ConnectException()));
    }

    @Test
    public void rejectionPageReachesTheScreenAsFailure() throws Exception {
        // Port 0 lets the system pick a free port; the base URL below reads back the chosen one.
        HttpServer rejecting = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        rejecting.createContext("/", exchange -> {
            byte[] page = ("<html><head><title>Request Rejected</title></head><body>The requested URL was rejected. "
                    + "Your support ID is: 4242<br><br><a href='javascript:history.back();'>[Go Back]</a></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            // Status 200 with an HTML body, so only the content shows the request failed.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        rejecting.start();
        try {
            // Set before the activity is built, so its first requests go to this server.
            System.setProperty("digitaleo.baseUrl", "http://localhost:" + rejecting.getAddress().getPort() + "/");
            MainLoginActivity activity = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
            waitFor(() -> shows(activity, "Your support ID is: 4242"));
        } finally {
            // Stopping in finally frees the port even when waitFor fails.
            rejecting.stop(0);
        }
    }
}
