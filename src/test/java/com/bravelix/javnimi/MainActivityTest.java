/*
 * Robolectric tests that drive the main screen end to end. Each test pushes data through Host, as
 * FCM would, then starts MainActivity and inspects the pager, its lists and dialogs. They cover
 * page selection by the notification extra, the detail dialog with expanding addresses, and delete
 * with confirmation, checked against both the list and the stored history. They also cover
 * remote-config setup. Robolectric gives each test a fresh application, so stored notifications do
 * not carry over between tests.
 */
package com.bravelix.javnimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravelix.javnimi.fcm.JavnimiFirebaseMessagingService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void pushedNotificationsShowOnTheirPagesAndTheExtraSelectsOne() {
        // Electricity is pushed first and water second; index 0 of the posted list holds the water
        // notification, as the icon assertion checks.
        Host.push(Map.of("type", "electricity", "body", Host.ELECTRICITY));
        Host.push(Map.of("type", "water", "body", Host.WATER));
        Notification water = Host.notifications().get(0);
        assertEquals(R.drawable.ic_water, water.getSmallIcon().getResId());

        // Starting with the notification's saved content intent mimics a tap, carrying its type
        // extra into selectPage.
        ActivityController<MainActivity> controller = Host.start(shadowOf(water.contentIntent).getSavedIntent());
        ViewPager pager = controller.get().findViewById(R.id.pager);

        // WATER is the second BaseName constant, so its page index is 1.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Water: possible shutdowns", pager.getAdapter().getPageTitle(1));
        RecyclerView page = Host.page(controller.get());
        assertEquals(1, page.getChildCount());
        // Only the water entry lands on this page; its row gives title, municipality, address and
        // the until-time, joined by Host.text.
        assertEquals("Water: possible shutdowns | Split | Riva 3 | Until 3:30 PM (03.04.2021.)", Host.text(page.getChildAt(0)));

        // Goes to the running activity through onNewIntent; the lowercase "electricity" still
        // matches ELECTRICITY.
        controller.newIntent(new Intent().putExtra(JavnimiFirebaseMessagingService.extra_notification_type, "electricity"));
        // Lets the page switch finish so the electricity fragment has a view before Host.page
        // reads it.
        Host.idle();

        assertEquals(0, pager.getCurrentItem());
        page = Host.page(controller.get());
        assertEquals(1, page.getChildCount());
        assertTrue(Host.text(page.getChildAt(0)).contains("Zagreb"));
    }

    @Test
    public void tappedRowShowsTheOutageWhoseAddressesExpandAndCollapse() {
        Host.push(Map.of("type", "electricity", "body", Host.ELECTRICITY));
        MainActivity activity = Host.start(new Intent()).get();

        // The row click reaches onListFragmentInteraction, which opens a dialog holding a one-row
        // list.
        Host.page(activity).getChildAt(0).performClick();
        Host.idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView addresses = dialog.findViewById(R.id.tv_addresses);
        ImageView more = dialog.findViewById(R.id.imgViewMore);
        // The view two levels above the addresses text is the clickable row that the test toggles.
        View row = (View) addresses.getParent().getParent();
        assertEquals("Zagreb | 8:00 AM - 12:00 PM (03.04.2021.) | Ilica 1, Ilica 2", Host.text(row));
        // Collapsed, the addresses show at most three lines.
        assertEquals(3, addresses.getMaxLines());

        // Each click toggles: the first lifts the line limit and shows the up icon, the second
        // restores three lines and the down icon.
        row.performClick();
        assertEquals(Integer.MAX_VALUE, addresses.getMaxLines());
        assertEquals(R.drawable.ic_up, shadowOf(more.getDrawable()).getCreatedFromResId());

        row.performClick();
        assertEquals(3, addresses.getMaxLines());
        assertEquals(R.drawable.ic_down, shadowOf(more.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void deleteAsksAndRemovesTheRowAndItsStoredNotification() {
        Host.push(Map.of("type", "electricity", "body", Host.ELECTRICITY));
        // This body differs only in municipality, so NotificationEntity.equals treats it as a new
        // entry and both are stored.
        Host.push(Map.of("type", "electricity", "body", Host.ELECTRICITY.replace("Zagreb", "Zadar")));
        MainActivity activity = Host.start(new Intent()).get();
        RecyclerView page = Host.page(activity);
        View deleteButton = page.getChildAt(0).findViewById(R.id.deleteBtn);
        // Forced visible so the click can be performed whatever the button's default visibility.
        deleteButton.setVisibility(View.VISIBLE);

        // Cancelling the confirmation must leave both the adapter and the stored list at two
        // entries.
        deleteButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();

        assertEquals(2, page.getAdapter().getItemCount());
        assertEquals(2, NotificationsFragment.readNotifications(activity).size());

        // Confirming this time removes the first row, Zagreb, leaving only Zadar both in the list
        // and in storage.
        deleteButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();

        assertEquals(1, page.getAdapter().getItemCount());
        assertTrue(Host.text(page.getChildAt(0)).contains("Zadar"));
        assertEquals(1, NotificationsFragment.readNotifications(activity).size());
        assertEquals("Zadar", NotificationsFragment.readNotifications(activity).get(0).getMunicipality());
    }

    @Test
    public void remoteConfigGetsItsIntervalAndItsFailedFetchIsLogged() throws InterruptedException {
        Host.start(new Intent());

        // Polls up to 200 times at 50 ms, about ten seconds, running looper work each round
        // because the fetch result arrives asynchronously.
        for (int i = 0; i < 200 && !fetchFailed(); i++) {
            Thread.sleep(50);
            Host.idle();
        }

        assertTrue(fetchFailed());
        // Checks the minimum fetch interval the app configured, 300 seconds.
        assertEquals(300, FirebaseRemoteConfig.getInstance().getInfo().getConfigSettings().getMinimumFetchIntervalInSeconds());
    }

    private static boolean fetchFailed() {
        // Matches the exact message under the helper's log tag; ShadowLog holds the logs captured
        // during the test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseRemoteConfigUtils")) {
            if (item.msg.equals("Fetch remote config Failed")) {
                return true;
            }
        }
        return false;
    }
}
