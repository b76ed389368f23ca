/*
 * Test helper that plays the platform and the push server under Robolectric. push wraps string
 * fields in a Bundle as an FCM RemoteMessage and hands it straight to a newly set up messaging
 * service. notifications reads back what was posted through the shadow NotificationManager. start
 * registers FirebaseInitProvider before building MainActivity and then drains the main looper;
 * page and text read the visible list for assertions.
 */
package com.bravelix.javnimi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravelix.javnimi.fcm.JavnimiFirebaseMessagingService;
import com.bravelix.javnimi.utils.SmartFragmentStatePagerAdapter;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

/**
 * Does Android's and FCM's part for the tests and StartApp: starts FirebaseInitProvider, as the
 * system starts a manifest's providers, hands data to the messaging service as FCM would, and
 * reads what the app posts and shows.
 */
public class Host {

    /**
     * ELECTRICITY has both bounds on one day, with a fractional second in dateFrom; WATER has only
     * an upper bound, which gives the "Until" text in the tests.
     */
    public static final String ELECTRICITY = "{\"municipality\":\"Zagreb\",\"name\":\"ELECTRICITY\","
            + "\"type\":\"PLANNED_WORK\",\"date\":\"2021-04-03T00:00:00Z\",\"dateFrom\":\"2021-04-03T08:00:00.250Z\","
            + "\"dateTo\":\"2021-04-03T12:00:00Z\",\"addresses\":[\"Ilica 1\",\"Ilica 2\"]}";
    public static final String WATER = "{\"municipality\":\"Split\",\"name\":\"WATER\",\"type\":\"MALFUNCTION\","
            + "\"date\":\"2021-04-03T00:00:00Z\",\"dateTo\":\"2021-04-03T15:30:00Z\",\"addresses\":[\"Riva 3\"]}";

    public static void push(Map<String, String> data) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        // Each call uses a new service instance; what it stores lives in shared preferences, so it
        // carries over between pushes within one test.
        Robolectric.setupService(JavnimiFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
    }

    public static List<Notification> notifications() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    public static ActivityController<MainActivity> start(Intent intent) {
        // The provider runs first, as the system runs a manifest's providers before any activity,
        // so Firebase is initialised by the time onCreate runs.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Runs the work that setup left queued, so the pager's fragments have views before callers
        // inspect them.
        idle();
        return controller;
    }

    public static void idle() {
        // Robolectric's paused main looper runs queued messages only when told to.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list on the pager's current page. */
    public static RecyclerView page(MainActivity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        SmartFragmentStatePagerAdapter adapter = (SmartFragmentStatePagerAdapter) pager.getAdapter();
        // The fragment's root view is the RecyclerView that NotificationsFragment creates.
        return (RecyclerView) adapter.getRegisteredFragment(pager.getCurrentItem()).getView();
    }

    /** The texts of the shown TextViews in a row, joined by " | ". */
    public static String text(View view) {
        // Views that are not VISIBLE add nothing, and neither do their children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = text(((ViewGroup) view).getChildAt(i));
                if (!child.isEmpty()) {
                    // Empty children are skipped so separators never double; e.g. child texts
                    // "Split" and "" give "Split".
                    text.append(text.length() > 0 ? " | " : "").append(child);
                }
            }
        }
        return text.toString();
    }
}
