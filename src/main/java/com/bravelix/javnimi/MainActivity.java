/*
 * Hosts a ViewPager with one NotificationsFragment page for each BaseName constant, in declaration
 * order, so a page index equals the constant's ordinal. The starting intent and any later one both
 * go through selectPage. It compares the notification-type extra with the constant names, ignoring
 * case, and moves to the matching page; with no match the pager stays where it is. Tapping a row
 * on a page calls onListFragmentInteraction, which shows that single entity in a dialog.
 */
package com.bravelix.javnimi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravelix.javnimi.adapters.BaseEntitiesRecyclerViewAdapter;
import com.bravelix.javnimi.fcm.FCMMessageType;
import com.bravelix.javnimi.fcm.JavnimiFirebaseMessagingService;
import com.bravelix.javnimi.pojo.BaseEntity;
import com.bravelix.javnimi.pojo.BaseName;
import com.bravelix.javnimi.pojo.NotificationEntity;
import com.bravelix.javnimi.utils.AppUtils;
import com.bravelix.javnimi.utils.FirebaseRemoteConfigUtils;
import com.bravelix.javnimi.utils.SmartFragmentStatePagerAdapter;

import java.util.Collections;

/**
 * One page of received notifications per BaseName. A notification's extra selects its page.
 */
public class MainActivity extends AppCompatActivity implements NotificationsFragment.OnListFragmentInteractionListener {

    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The returned instance is not kept, so only what getInstance does when called matters
        // here; it runs on each activity creation.
        FirebaseRemoteConfigUtils.getInstance(this);

        mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(new NotificationsPagerAdapter(getSupportFragmentManager()));
        // The starting intent may be a posted notification's tap intent, whose extra names the
        // page to open.
        selectPage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() is not updated here, so only this argument carries the new extra into
        // selectPage.
        selectPage(intent);
    }

    private void selectPage(Intent intent) {
        // Null when the extra is absent; equalsIgnoreCase(null) is false, so no page changes.
        // Example: "water" matches WATER and selects page 1.
        String type = intent.getStringExtra(JavnimiFirebaseMessagingService.extra_notification_type);

        for (BaseName name : BaseName.values()) {
            if (name.name().equalsIgnoreCase(type)) {
                mViewPager.setCurrentItem(name.ordinal());
            }
        }
    }

    @Override
    public void onListFragmentInteraction(NotificationEntity item) {
        // A list built in code rather than inflated; it holds a single row for the tapped item.
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // NotificationEntity extends BaseEntity, so the item is shown with the BaseEntity row; the
        // explicit type argument makes singletonList yield a List<BaseEntity>.
        recyclerView.setAdapter(new BaseEntitiesRecyclerViewAdapter(Collections.<BaseEntity>singletonList(item)));

        new AlertDialog.Builder(this).setView(recyclerView).show();
    }

    private class NotificationsPagerAdapter extends SmartFragmentStatePagerAdapter {

        NotificationsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // The position maps back to the BaseName with that ordinal, the same index selectPage
            // uses.
            return NotificationsFragment.newInstance(BaseName.values()[position]);
        }

        @Override
        public int getCount() {
            return BaseName.values().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Converts by constant name, so every BaseName must also name an FCMMessageType
            // constant, or valueOf throws IllegalArgumentException.
            FCMMessageType type = FCMMessageType.valueOf(BaseName.values()[position].name());
            // The resource name is the type's toString plus the suffix; the tests expect page 1 to
            // read "Water: possible shutdowns". A missing resource throws.
            return AppUtils.getStringResourceByName(MainActivity.this, type + "_possible_shutdowns");
        }
    }
}
