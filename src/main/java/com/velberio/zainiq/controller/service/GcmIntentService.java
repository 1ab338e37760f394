/*
 * Turns incoming GCM intents into system notifications on the IntentService worker thread. Only a
 * regular message with non-empty extras reaches sendNotification, which parses the "data" extra
 * into a NotificationResponse with Gson. It then posts a notification that opens MainActivity with
 * the parsed object as the "notification" extra. Each intent is handed back to
 * GcmBroadcastReceiver.completeWakefulIntent once handling ends.
 */
package com.velberio.zainiq.controller.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.receiver.GcmBroadcastReceiver;
import com.velberio.zainiq.model.vos.NotificationResponse;
import com.velberio.zainiq.mvp.main.MainActivity;

/**
 * This {@link IntentService} does the actual handling of the GCM message.
 */
public class GcmIntentService extends IntentService {

    public static final String TAG = GcmIntentService.class.getSimpleName();

    private Gson gson = new Gson();

    public static final String SERVICE_FULL_CLASS_NAME = "com.velberio.zainiq.controller.service.GcmIntentService";

    public GcmIntentService() {
        // IntentService uses this name for its worker thread.
        super(GcmIntentService.SERVICE_FULL_CLASS_NAME);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType))
            {

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType))
            {
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
            {
                String jsonData = extras.getString("data");
                sendNotification(jsonData);
            }
        }
        // This runs for every message type and for empty extras, after any notification has been
        // posted.
        GcmBroadcastReceiver.completeWakefulIntent(intent);

    }

    private void sendNotification(String message) {
        Context context = getApplicationContext();
        // Gson returns null for a null or empty string, so a message without a "data" extra posts
        // nothing.
        NotificationResponse notificationResponse = gson.fromJson(message,NotificationResponse.class);
        if(notificationResponse != null){
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            builder.setSmallIcon(getNotificationIcon());
            builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);

            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                    Intent.FLAG_ACTIVITY_SINGLE_TOP|
                    Intent.FLAG_ACTIVITY_NEW_TASK);

            // Taking the remainder keeps the id a non-negative int; for example, 4294967300 ms
            // gives 4294967300 - 2 × 2147483647 = 6.
            int notifId = (int)(System.currentTimeMillis() % Integer.MAX_VALUE);

            intent.putExtra("notification", notificationResponse);

            // Using notifId as the request code gives each notification its own PendingIntent, so
            // one message's extra does not overwrite another's.
            PendingIntent contentIntent = PendingIntent.getActivity(context, notifId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(contentIntent);

            String expandedMsg = "";

            // A null or empty message leaves the body text as "", while the title is still set.
            if (notificationResponse.getMessage() != null && !notificationResponse.getMessage().isEmpty())
                expandedMsg = notificationResponse.getMessage();


            builder.setContentTitle(notificationResponse.getTitle());
            builder.setContentText(expandedMsg);

            Notification notification = builder.build();
            // Auto-cancel removes the notification once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.cancel(notifId);

            notificationManager.notify(notifId, notification);
        }
    }

    private int getNotificationIcon() {
        boolean whiteIcon = true;
        // Both branches give R.drawable.iraq2.
        return whiteIcon ? R.drawable.iraq2 : R.drawable.iraq2;
    }
}
