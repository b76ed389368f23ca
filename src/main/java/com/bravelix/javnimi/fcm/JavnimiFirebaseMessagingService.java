/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications unless the user has
 * switched off the push_notifications_my_addresses setting. A data message is parsed into a
 * notification record, checked against the records stored under received_notifications and
 * appended there. generateNotification then fills the tap intent and sets the icon, colour and
 * message text on instance fields, which sendNotification reads right after it returns. A
 * notification payload is shown as it arrives, with a fixed icon. Both kinds are posted under one
 * channel and notification id 0, so each new one replaces the one on screen.
 */
package com.bravelix.javnimi.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelix.javnimi.MainActivity;
import com.bravelix.javnimi.R;
import com.bravelix.javnimi.pojo.NotificationEntity;
import com.bravelix.javnimi.utils.AppUtils;
import com.bravelix.javnimi.utils.StringUtils;
import com.bravelix.javnimi.utils.TimeHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class JavnimiFirebaseMessagingService extends FirebaseMessagingService {

    public static final String extra_notification_type = "NOTIFICATION_FCM";
    private static final String TAG = JavnimiFirebaseMessagingService.class.getName();
    /**
     * Written by generateNotification and read by the data-message sendNotification in the same
     * call, so they must be set before the builder reads them.
     */
    private int mColor;
    private int mIcon;
    private String mMessageText;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        // Defaults to true, so users who never changed the setting still get notifications.
        boolean pushMyAddresses = settings.getBoolean("push_notifications_my_addresses", true);

        if (!pushMyAddresses) {
            return;
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            sendNotification(remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // When a message carries both payloads this runs second, and because it also posts
            // with id 0 it replaces the notification posted just above.
            sendNotification(remoteMessage.getNotification());
        }
    }

    private void sendNotification(Map<String, String> data) {
        String title;
        String type = data.get("type");
        Intent intent = new Intent();

        // A null title covers a duplicate record, an unparsable body and any other failure, and in
        // each case nothing is shown.
        title = generateNotification(intent, FCMMessageType.fromString(type), data);

        if (title == null) {
            return;
        }

        // With request code 0, every notification shares one PendingIntent identity, so
        // FLAG_UPDATE_CURRENT gives it this notification's extras.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Passing (String) null picks the constructor that takes a channel id; setChannelId below
        // supplies the real one.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, (String) null)
                        .setSmallIcon(mIcon)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(mMessageText))
                        .setContentText(mMessageText)
                        .setColor(ContextCompat.getColor(this, mColor))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setChannelId("my_channel_javnimi_01")
                        .setPriority(Notification.PRIORITY_HIGH);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getString(R.string.app_name);
            // Creating a channel with an id that already exists does not add a second channel, so
            // this runs on every message.
            NotificationChannel channel = new NotificationChannel("my_channel_javnimi_01",
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        // The fixed id 0 makes a new notification replace an earlier one from this service that is
        // still showing, instead of adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param notification FCM message body received.
     */
    private void sendNotification(RemoteMessage.Notification notification) {
        // Opens MainActivity with no extras, unlike data messages, which carry the outage kind.
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent;
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, (String) null)
                .setSmallIcon(R.drawable.ic_electricity)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setChannelId("my_channel_javnimi_01")
                .setPriority(Notification.PRIORITY_HIGH);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel("my_channel_javnimi_01",
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Returns the title for a data message, or null to skip it. The "body" field holds a
     * notification record as JSON; its municipality, formatted date and addresses make up
     * mMessageText. The record is then appended to the stored list unless an equal one is already
     * there, so the same outage does not raise a second notification.
     */
    private String generateNotification(Intent intent, FCMMessageType type, Map<String, String> data) {
        try {
            String body = data.get("body");
            NotificationEntity entity = new Gson().fromJson(body, NotificationEntity.class);

            if (entity != null) {
                // For municipality "Center" this gives "Center (", then the date in TimeHelper's
                // default format, then ") ", then the addresses passed to StringUtils.join with a
                // comma separator.
                mMessageText = entity.getMunicipality() + " (" + TimeHelper.DATE_FORMAT_DEFAULT.format(entity.getDate()) + ") " + StringUtils.join(",", entity.getAddresses());

                SharedPreferences sharedPref = getSharedPreferences("notifications", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                String storedNotifications = sharedPref.getString("received_notifications", null);

                ArrayList<NotificationEntity> notificationEntities = new ArrayList<>();

                // With nothing stored yet the list starts empty, and the first record is saved as
                // a one-item list.
                if (storedNotifications != null) {
                    Type listType = new TypeToken<List<NotificationEntity>>() {
                    }.getType();
                    // Gson builds an ArrayList for a List type, so the result fits this variable.
                    notificationEntities = new Gson().fromJson(storedNotifications, listType);
                }

                if (notificationEntities != null) {

                    // contains compares with NotificationEntity.equals, so what counts as a
                    // duplicate depends on that method.
                    if (notificationEntities.contains(entity)) {
                        Log.d("JAVNIMI FCM", "notification aborted, already received for address: " + entity.getAddresses());
                        return null; // notification already exists
                    }

                    Log.d("JAVNIMI FCM", "notification accepted for address: " + entity.getAddresses());
                    // Only accepted records get a notified time; records already stored keep
                    // theirs.
                    entity.setDateNotified(new Date());
                    notificationEntities.add(entity);
                }

                // The whole list, with the new record, replaces the previous JSON string.
                storedNotifications = new Gson().toJson(notificationEntities, ArrayList.class);

                Log.d("JSON LIST", notificationEntities.size() + " - " + notificationEntities.toString());

                editor.putString("received_notifications", storedNotifications);
                editor.apply();
            }

            // The title resource is looked up by name: WATER's value "water" gives
            // "water_possible_shutdowns". A null type throws here, and the catch below turns that
            // into a null return.
            String title = AppUtils.getStringResourceByName(this, type.toString() + "_possible_shutdowns");

            // Each known kind puts its lower-case value into the extra_notification_type extra for
            // MainActivity and sets its own icon and colour.
            if (FCMMessageType.ELECTRICITY.equals(type)) {
                intent.setClass(this, MainActivity.class);
                intent.putExtra(extra_notification_type, FCMMessageType.ELECTRICITY.toString());

                mIcon = R.drawable.ic_electricity;
                mColor = R.color.colorAccent;
            } else if (FCMMessageType.WATER.equals(type)) {
                intent.setClass(this, MainActivity.class);
                intent.putExtra(extra_notification_type, FCMMessageType.WATER.toString());

                mIcon = R.drawable.ic_water;
                mColor = R.color.colorPrimaryDark;
            } else if (FCMMessageType.HEATING.equals(type)) {
                intent.setClass(this, MainActivity.class);
                intent.putExtra(extra_notification_type, FCMMessageType.HEATING.toString());

                mIcon = R.drawable.ic_heating;
                mColor = R.color.colorRedPastel;
            } else {
                // TOPIC_ALL_DEVICES and any other type open MainActivity without the extra and use
                // the electricity icon with the accent colour.
                intent.setClass(this, MainActivity.class);

                mIcon = R.drawable.ic_electricity;
                mColor = R.color.colorAccent;
            }

            return title;
        } catch (Exception e) {
            // Any exception, such as a body that is not valid JSON, is logged and ends in null, so
            // no notification is shown.
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }

        return null;
    }
}
