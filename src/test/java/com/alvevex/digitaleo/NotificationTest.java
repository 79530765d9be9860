/*
 * Tests the notification list and MyFirebaseMessagingService. Notifications are added on the
 * server through post, then MainActivity's notification tab is opened and rows are found by
 * message text. Push messages are fed straight to the service's onMessageReceived and onNewToken,
 * and results are read from the requests sent, the NotificationManager shadow, the latest dialog,
 * stored credentials and the server's push token.
 */
package com.alvevex.digitaleo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alvevex.digitaleo.fragment_notification.NotificationFragment;
import com.alvevex.digitaleo.helper.CredentialHelper;
import com.alvevex.digitaleo.helper.PreferenceHelpers;
import com.alvevex.digitaleo.service.MyFirebaseMessagingService;
import com.datatheorem.android.trustkit.TrustKit;
import com.datatheorem.android.trustkit.pinning.TrustManagerBuilder;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;

public class NotificationTest extends AppTestBase {

    private static View row(NotificationFragment notifications, String message) {
        View text = findText(layOut(notifications.mRecyclerView), message);
        // Null while the message is not shown, so it can serve as a waitFor condition; the text
        // view's grandparent is the item that holds the icons.
        return text == null ? null : (View) text.getParent().getParent();
    }

    @Test
    public void tabListsNotificationsWithTintedRateAndImageIcon() throws Exception {
        logIn();
        OkHttpClient client = new OkHttpClient();
        // Value 4 is expected as the icon text and as a colorRate4 tint.
        post(client, "notifications/add", "helper", "{\"message\":\"How was your visit?\",\"type\":\"rate\",\"value\":\"4\"}");
        // The JSON holds an escaped backslash before n, so the server stores a literal backslash
        // and n; the row is then looked up with a real newline, so the app must turn that pair
        // into a line break. The image points at the server's photo path.
        post(client, "notifications/add", "helper", "{\"message\":\"New offer\\\\nthis week\",\"type\":\"image\",\"value\":\"" + server.url() + "photo/offer.png\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.navigationView.setSelectedItemId(R.id.navigation_notifications);
        NotificationFragment notifications = (NotificationFragment) screen(main.notificationFragment);
        waitFor(() -> row(notifications, "How was your visit?") != null);

        View rate = row(notifications, "How was your visit?");
        assertEquals("4", ((android.widget.TextView) rate.findViewById(R.id.textViewIcon)).getText().toString());
        assertEquals(ContextCompat.getColor(main, R.color.colorRate4),
                rate.findViewById(R.id.iconView).getBackgroundTintList().getDefaultColor());
        // A rate row hides the image icon.
        assertEquals(View.GONE, rate.findViewById(R.id.imageIcon).getVisibility());
        // A notification just added reads as a moment ago.
        assertTrue(shows(main, main.getString(R.string.time_a_moment_ago)));

        View image = row(notifications, "New offer\nthis week");
        // The image arrives later from the server, so the test waits for a BitmapDrawable before
        // checking that the text icon is gone.
        waitFor(() -> ((android.widget.ImageView) image.findViewById(R.id.imageIcon)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, image.findViewById(R.id.textViewIcon).getVisibility());
    }

    @Test
    public void pushWhileOnScreenReloadsListOnlyForRate() throws Exception {
        logIn();
        // Counting list requests before the activity starts lets the first load be told apart from
        // reloads.
        int before = requests("GET /notifications?").size();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NotificationFragment notifications = (NotificationFragment) screen(main.notificationFragment);
        // Waits for exactly one load and a stopped refresh spinner, so later counts start from a
        // settled screen.
        waitFor(() -> requests("GET /notifications?").size() == before + 1 && !notifications.mSwipeRefreshLayout.isRefreshing());
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        // An info push must not reload the list: the count stays at before + 1.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("type", "info").build());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before + 1, requests("GET /notifications?").size());
        // The current adapter is kept so the rate push can be shown to install a new one after
        // reloading.
        Object shown = notifications.mRecyclerView.getAdapter();
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("type", "rate").build());
        waitFor(() -> requests("GET /notifications?").size() >= before + 2 && notifications.mRecyclerView.getAdapter() != shown);
    }

    @Test
    public void pushWithNoScreenPostsNotificationThatOpensAlert() throws Exception {
        logIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Pausing and stopping leaves no screen in front, so the push must be posted as a system
        // notification.
        controller.pause().stop();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The message id 0:42%abc must reach the intent as messageId 0:42, the part before the
        // percent sign.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").setMessageId("0:42%abc")
                .addData("title", "Offer").addData("body", "Half price today").build());

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("0:42", intent.getStringExtra("messageId"));

        // Opening MainActivity with that intent shows an alert with the push's title and body, and
        // no body extra remains in the activity's intent.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Offer") != null);
        assertTrue(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Half price today") != null);
        assertEquals(null, opened.getIntent().getStringExtra("body"));
    }

    @Test
    public void newTokenInProcessStartedForServiceIsStoredAndSentWithTheOldOne() throws Exception {
        logIn();
        // A new process started for the service alone: no activity, TrustKit not yet initialized.
        for (Field field : new Field[]{TrustKit.class.getDeclaredField("trustKitInstance"),
                TrustManagerBuilder.class.getDeclaredField("baselineTrustManager")}) {
            // setAccessible lets the test write the fields whatever their access; passing null as
            // the target works because both are static.
            field.setAccessible(true);
            field.set(null, null);
        }
        // Runs the application's onCreate again so its startup setup runs with TrustKit cleared.
        RuntimeEnvironment.getApplication().onCreate();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("old-token");
        // The first token goes to the server on its own; StubServer accepts a register without
        // oldRegistrationToken.
        waitFor(() -> "old-token".equals(server.pushToken(USER)));

        service.onNewToken("new-token");
        // StubServer refuses a register whose oldRegistrationToken differs from the one it holds,
        // so success shows old-token was sent along.
        waitFor(() -> "new-token".equals(server.pushToken(USER)));
        assertEquals("new-token", CredentialHelper.getFcmToken(service));
        // The raw FCM_TOKEN preference must not be the plain token.
        assertNotEquals("new-token", CredentialHelper.getPreference(service, CredentialHelper.FCM_TOKEN, null));
        assertTrue(PreferenceHelpers.isNotificationEnabled(service));

        // With notifications off the token is only stored.
        PreferenceHelpers.setNotificationEnabled(service, false);
        service.onNewToken("third-token");
        assertEquals("third-token", CredentialHelper.getFcmToken(service));
        // Sleeping and idling give a request time to arrive; the server still holding new-token
        // shows none was sent.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("new-token", server.pushToken(USER));
    }
}
