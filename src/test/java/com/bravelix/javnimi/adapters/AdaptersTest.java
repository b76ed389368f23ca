/*
 * Binds the two list adapters directly, without a RecyclerView, and checks each row's text and
 * icon. entities parses JSON bodies into NotificationEntity objects with Gson. Each test creates
 * one holder against a detached FrameLayout and rebinds it for every position. Leftover state from
 * a previous row, such as a field left visible, would then show up in the next assertion.
 */
package com.bravelix.javnimi.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;

import com.bravelix.javnimi.Host;
import com.bravelix.javnimi.R;
import com.bravelix.javnimi.pojo.BaseEntity;
import com.bravelix.javnimi.pojo.NotificationEntity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * HEATING has only a date, so its rows show no time range; WATER_PLANNED spans several days
     * and produces the compact "03-05.04.2021." range.
     */
    private static final String HEATING = "{\"municipality\":\"Osijek\",\"name\":\"HEATING\",\"type\":\"PLANNED_WORK\","
            + "\"date\":\"2021-04-03T00:00:00Z\",\"addresses\":[\"Trg 4\"],\"description\":\"No heating in the centre\"}";
    private static final String WATER_PLANNED = "{\"municipality\":\"Rijeka\",\"name\":\"WATER\",\"type\":\"PLANNED_WORK\","
            + "\"date\":\"2021-04-01T00:00:00Z\",\"dateFrom\":\"2021-04-03T06:00:00Z\",\"dateTo\":\"2021-04-05T18:00:00Z\","
            + "\"addresses\":[\"Korzo 5\"],\"description\":\"Pipe works\"}";

    /**
     * Gives onCreateViewHolder a parent to inflate against.
     */
    private final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

    private static List<NotificationEntity> entities(String... bodies) {
        List<NotificationEntity> entities = new ArrayList<>();
        for (String body : bodies) {
            // Fields missing from the JSON stay null, which the bodies without dates rely on.
            entities.add(new Gson().fromJson(body, NotificationEntity.class));
        }
        return entities;
    }

    /** One holder is bound to each row in turn, as RecyclerView recycles it. */
    @Test
    public void baseEntityRowsFollowNameAndType() {
        // The third body is WATER with dateTo removed, leaving no bounds; its row is expected to
        // show only the municipality.
        BaseEntitiesRecyclerViewAdapter adapter = new BaseEntitiesRecyclerViewAdapter(new ArrayList<BaseEntity>(entities(
                HEATING, Host.ELECTRICITY, Host.WATER.replace(",\"dateTo\":\"2021-04-03T15:30:00Z\"", ""), Host.WATER, WATER_PLANNED)));
        String[] texts = {
                "Osijek | No heating in the centre",
                "Zagreb | 8:00 AM - 12:00 PM (03.04.2021.) | Ilica 1, Ilica 2",
                "Split",
                "Split | Until 3:30 PM (03.04.2021.) | Riva 3",
                "Rijeka | 03-05.04.2021. | Pipe works"};
        // Icons follow BaseName alone: all three WATER rows use ic_water whatever their type.
        int[] icons = {R.drawable.ic_heating, R.drawable.ic_electricity, R.drawable.ic_water, R.drawable.ic_water, R.drawable.ic_water};
        BaseEntitiesRecyclerViewAdapter.BaseEntityValueHolder holder = adapter.onCreateViewHolder(parent, 0);

        for (int i = 0; i < texts.length; i++) {
            adapter.onBindViewHolder(holder, i);
            // Host.text joins only visible TextViews, so fields that binding hides drop out of the
            // expected string.
            assertEquals(texts[i], Host.text(holder.itemView));
            assertEquals(icons[i], shadowOf(holder.imgName.getDrawable()).getCreatedFromResId());
        }
    }

    /** One holder is bound to each row in turn, as RecyclerView recycles it. */
    @Test
    public void notificationRowsShowNameIconAndDatePerType() {
        UserNotificationRecyclerViewAdapter adapter = new UserNotificationRecyclerViewAdapter(
                entities(Host.ELECTRICITY, Host.WATER, WATER_PLANNED, HEATING), null);
        // Notification rows put the page title first, then municipality, addresses and date text;
        // HEATING has no bounds and so no date part.
        String[] texts = {
                "Electricity: possible shutdowns | Zagreb | Ilica 1, Ilica 2 | 8:00 AM - 12:00 PM (03.04.2021.)",
                "Water: possible shutdowns | Split | Riva 3 | Until 3:30 PM (03.04.2021.)",
                "Water: possible shutdowns | Rijeka | Korzo 5 | 03-05.04.2021.",
                "Heating: possible shutdowns | Osijek | Trg 4"};
        // Notification rows use the bell variant of each name's icon.
        int[] icons = {R.drawable.ic_bell_electricity, R.drawable.ic_bell_water, R.drawable.ic_bell_water, R.drawable.ic_bell_heating};
        UserNotificationRecyclerViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);

        for (int i = 0; i < texts.length; i++) {
            adapter.onBindViewHolder(holder, i);
            assertEquals(texts[i], Host.text(holder.itemView));
            assertEquals(icons[i], shadowOf(holder.mNotificationType.getDrawable()).getCreatedFromResId());
        }
    }
}
