/*
 * Receives Firebase Cloud Messaging pushes and keeps the device's FCM token registered with the
 * backend. Each incoming data message goes to handleRemoteMessage, which hands it to in-app
 * listeners as a local broadcast when MainApplication reports the activity visible, or otherwise
 * posts a system notification that opens MainActivity and briefly wakes the screen. On a token
 * refresh, the previous token saved by CredentialHelper is sent with the new one, and the new one
 * is then saved for the next refresh.
 */
package com.alvevex.digitaleo.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvevex.digitaleo.MainActivity;
import com.alvevex.digitaleo.MainApplication;
import com.alvevex.digitaleo.R;
import com.alvevex.digitaleo.data_service.GetUserDataService;
import com.alvevex.digitaleo.helper.CredentialHelper;
import com.alvevex.digitaleo.helper.PreferenceHelpers;
import com.alvevex.digitaleo.model.HttpResponse.BaseResponse;
import com.alvevex.digitaleo.model.NotificationRegisterBody;
import com.alvevex.digitaleo.network.RetrofitInstance;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getData() != null) {
            handleRemoteMessage(remoteMessage);
        }

    }

    private void handleRemoteMessage(RemoteMessage remoteMessage) {
        // Only one delivery happens per message: a visible app gets the in-process broadcast and
        // no tray notification, while a hidden app gets only the tray notification.
        if (MainApplication.isActivityVisible()) {
            sendLocalNotification(remoteMessage);
        } else {
            sendNotification(remoteMessage);
        }
    }

    private void registerFCMToken(String oldToken, String newToken) {
        GetUserDataService getUserDataService = RetrofitInstance.getRetrofitInstance().create(GetUserDataService.class);
        NotificationRegisterBody notificationRegisterBody = new NotificationRegisterBody();
        notificationRegisterBody.oldToken = oldToken;
        notificationRegisterBody.token = newToken;
        Call<BaseResponse> call = getUserDataService.registerPushNotification(notificationRegisterBody);
        // The request runs asynchronously, so the notification preference changes only after the
        // server answers.
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // The server's success flag becomes the stored notification setting. An
                        // HTTP error, a null body or a network failure leaves the setting
                        // unchanged.
                        if (response.body().success) {
                            PreferenceHelpers.setNotificationEnabled(MainApplication.getContext(), true);
                        } else {
                            PreferenceHelpers.setNotificationEnabled(MainApplication.getContext(), false);
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
            }
        });
    }

    private void sendLocalNotification(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        Bundle dataBundle = new Bundle();
        // Only receivers registered with LocalBroadcastManager for this exact action string
        // receive the message. Every data pair is copied as a String extra, so the receiver reads
        // the same keys the push carried.
        Intent intent = new Intent("CUSTOM_ACTION");
        for (Map.Entry<String, String> entry : data.entrySet()){
            dataBundle.putString(entry.getKey(),entry.getValue());
        }
        intent.putExtras(dataBundle);
        LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(intent);
    }

    /**
     * Called when a new FCM token is generated.
     */
    @Override
    public void onNewToken(String token) {
        // Storing the token runs even when it is not sent to the server, as
        // sendRegistrationToServer shows.
        sendRegistrationToServer(token);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param remoteMessage FCM message body received.
     */
    private void sendNotification(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Bundle dataBundle = new Bundle();
        // The data keys are copied as extras so MainActivity can read the push payload when the
        // user taps the notification.
        for (Map.Entry<String, String> entry : data.entrySet()){
            dataBundle.putString(entry.getKey(),entry.getValue());
        }
        String messageId;
        String stringId = remoteMessage.getMessageId();
        // The message id is cut at the first "%", so "abc%xyz" becomes "abc". An id with no "%"
        // passes through unchanged, and a null id stays null.
        if (remoteMessage.getMessageId() != null) {
            if (remoteMessage.getMessageId().contains("%")) {
                messageId = remoteMessage.getMessageId().split("%")[0];
            } else {
                messageId = stringId;
            }
        } else {
            messageId = stringId;
        }

        intent.putExtra("messageId", messageId);
        intent.putExtras(dataBundle);

        // The clock value cast to int serves as the request code. Distinct codes yield distinct
        // PendingIntents, so FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier
        // notification's intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis() /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // A missing "title" or "body" key yields null, and the notification then shows no title or
        // text.
        String title = data.get("title");
        String messageBody = data.get("body");

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(messageBody);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.default_notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel that already exists does not replace its settings, so running
            // this on every message is harmless.
            notificationManager.createNotificationChannel(channel);
        }

        // Using the truncated clock value as the id means each call posts a separate notification
        // rather than replacing the last one.
        notificationManager.notify((int) System.currentTimeMillis() /* ID of notification */, notificationBuilder.build());
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);

        // The screen is woken only when it is off. Both locks are acquired with a 3000 ms timeout,
        // so they release themselves without an explicit release call.
        if (!powerManager.isInteractive()) {
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "digitaleo:MyLock");
            wakeLock.acquire(3000);

            PowerManager.WakeLock cpuLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "digitaleo:MyCpuLock");
            cpuLock.acquire(3000);
        }
    }

    private void sendRegistrationToServer(String token) {
        String authToken = CredentialHelper.getToken(this);
        // The token goes to the server only for a logged-in user with notifications enabled. The
        // stored old token must be read before it is overwritten below, or the server would
        // receive the new token twice.
        if (authToken != null && !authToken.equals("") && PreferenceHelpers.isNotificationEnabled(MainApplication.getContext())) {
            String oldToken = CredentialHelper.getFcmToken(this);
            registerFCMToken(oldToken, token);
        }

        CredentialHelper.setFcmToken(this, token);
    }
}
