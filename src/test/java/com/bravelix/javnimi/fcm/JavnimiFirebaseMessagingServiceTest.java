/*
 * Tests the messaging service through Host.push. Each test checks what the service stores, via
 * NotificationsFragment.readNotifications, and what it posts to the notification manager. The
 * cases are a data message with a known type, the all-devices type, a repeated body, the setting
 * that turns pushes off, unparsable or unknown input, and a message carrying a notification
 * payload instead of a data body.
 */
package com.bravelix.javnimi.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bravelix.javnimi.Host;
import com.bravelix.javnimi.MainActivity;
import com.bravelix.javnimi.NotificationsFragment;
import com.bravelix.javnimi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JavnimiFirebaseMessagingServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dataPayloadIsStoredAndNotified() {
        // A data message: type picks the category, and body holds the outage JSON.
        Host.push(Map.of("type", "electricity", "body", Host.ELECTRICITY));

        assertEquals("Zagreb", NotificationsFragment.readNotifications(context).get(0).getMunicipality());
        List<Notification> posted = Host.notifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Electricity: possible shutdowns", notification.extras.getString(Notification.EXTRA_TITLE));
        // The notification text differs from the list rows: the date has no trailing dot and the
        // addresses are joined by a bare comma.
        assertEquals("Zagreb (03.04.2021) Ilica 1,Ilica 2", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("my_channel_javnimi_01", notification.getChannelId());
        assertEquals(R.drawable.ic_electricity, notification.getSmallIcon().getResId());
        assertEquals(context.getColor(R.color.colorAccent), notification.color);
        // selectPage reads this extra, so the "NOTIFICATION_FCM" key checked below matches
        // JavnimiFirebaseMessagingService.extra_notification_type.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("electricity", intent.getStringExtra("NOTIFICATION_FCM"));
    }

    @Test
    public void allDevicesMessageGetsAnIconAndColour() {
        // all_devices matches no BaseName, yet the notification gets a generic title, the
        // electricity icon and the accent colour.
        Host.push(Map.of("type", "all_devices", "body", Host.WATER));

        Notification notification = Host.notifications().get(0);
        assertEquals("Possible shutdowns", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.ic_electricity, notification.getSmallIcon().getResId());
        assertEquals(context.getColor(R.color.colorAccent), notification.color);
    }

    @Test
    public void duplicateIsNeitherStoredNorPostedAgain() {
        Host.push(Map.of("type", "electricity", "body", Host.ELECTRICITY));
        // Clears posted notifications so any posting by the second push would be visible.
        context.getSystemService(NotificationManager.class).cancelAll();

        // Same body again: equals finds it already stored, so neither storage nor the manager
        // changes.
        Host.push(Map.of("type", "electricity", "body", Host.ELECTRICITY));

        assertEquals(1, NotificationsFragment.readNotifications(context).size());
        assertTrue(Host.notifications().isEmpty());
    }

    @Test
    public void settingOffDropsEverything() {
        // commit writes before returning, so the setting is in place before the pushes below.
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean("push_notifications_my_addresses", false).commit();

        Host.push(Map.of("type", "electricity", "body", Host.ELECTRICITY));
        // The gcm.n.* keys give the RemoteMessage a notification payload; the setting suppresses
        // that kind too.
        Host.push(Map.of("gcm.n.e", "1", "gcm.n.title", "Title", "gcm.n.body", "Body"));

        assertTrue(NotificationsFragment.readNotifications(context).isEmpty());
        assertTrue(Host.notifications().isEmpty());
    }

    @Test
    public void badBodyOrUnknownTypeShowsNothing() {
        // Malformed JSON and a type outside FCMMessageType both end with nothing posted; storage
        // is not asserted here.
        Host.push(Map.of("type", "electricity", "body", "{not json"));
        Host.push(Map.of("type", "gas", "body", Host.WATER));

        assertTrue(Host.notifications().isEmpty());
    }

    @Test
    public void notificationPayloadIsShownAsItCame() {
        // Title and body come straight from the payload, and the tap still opens MainActivity.
        Host.push(Map.of("gcm.n.e", "1", "gcm.n.title", "Title", "gcm.n.body", "Body"));

        Notification notification = Host.notifications().get(0);
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
