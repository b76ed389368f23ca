package com.bravelix.javnimi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * The start example, run by `mvn -q test -Dtest=StartApp -Dpush=a.json,b.json`. Robolectric stands
 * in for Android, and this plays the launcher and the push server: each push file, a map of FCM
 * data fields (a body given as a JSON object is sent as its text), goes to the messaging service;
 * then MainActivity starts with the last posted notification's intent, as a tap on it would, or
 * with the launcher intent, and what it shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws IOException {
        for (String file : System.getProperty("push", "").split(",")) {
            if (file.isEmpty()) {
                continue;
            }
            Map<String, JsonElement> fields = new Gson().fromJson(
                    new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, JsonElement>>() {
                    }.getType());
            Map<String, String> data = new HashMap<>();
            for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                JsonElement value = field.getValue();
                data.put(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
            Host.push(data);
        }

        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (Notification notification : Host.notifications()) {
            System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            intent = shadowOf(notification.contentIntent).getSavedIntent();
        }

        MainActivity activity = Host.start(intent).get();
        ViewPager pager = activity.findViewById(R.id.pager);
        System.out.println("Page: " + pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        RecyclerView page = Host.page(activity);
        for (int i = 0; i < page.getChildCount(); i++) {
            System.out.println("Row: " + Host.text(page.getChildAt(i)));
        }
    }
}
