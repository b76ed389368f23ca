/*
 * Shows the notifications stored in shared preferences as a JSON list, for the one BaseName given
 * in the fragment's arguments. newInstance packs the name into a Bundle so it survives recreation,
 * and onCreateView supplies an empty RecyclerView. On each resume the fragment reads the whole
 * stored list, keeps the matching entries in stored order and sets a new adapter. Row taps go to
 * the host activity, cast to the listener interface.
 */
package com.bravelix.javnimi;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravelix.javnimi.adapters.UserNotificationRecyclerViewAdapter;
import com.bravelix.javnimi.pojo.BaseName;
import com.bravelix.javnimi.pojo.NotificationEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the received notifications of one BaseName. The host activity must implement
 * {@link OnListFragmentInteractionListener}.
 */
public class NotificationsFragment extends Fragment {

    /**
     * Bundle key that newInstance writes the BaseName under and onResume reads it back from.
     */
    private static final String ARG_NAME = "name";

    public static NotificationsFragment newInstance(BaseName name) {
        NotificationsFragment fragment = new NotificationsFragment();
        Bundle args = new Bundle();
        // Enum constants are Serializable, so the name round-trips through the Bundle when the
        // fragment is recreated.
        args.putSerializable(ARG_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is the list itself, which onResume relies on when it casts requireView()
        // to RecyclerView.
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        return recyclerView;
    }

    /**
     * Loads here, so that the page shows what arrived while the app was away.
     */
    @Override
    public void onResume() {
        super.onResume();
        BaseName name = (BaseName) requireArguments().getSerializable(ARG_NAME);
        List<NotificationEntity> entities = new ArrayList<>();

        for (NotificationEntity entity : readNotifications(requireContext())) {
            // Called on the page's name, so stored entries with a null name are skipped instead of
            // throwing.
            if (name.equals(entity.getName())) {
                entities.add(entity);
            }
        }

        ((RecyclerView) requireView()).setAdapter(new UserNotificationRecyclerViewAdapter(entities,
                (OnListFragmentInteractionListener) requireActivity()));
    }

    /**
     * The history that JavnimiFirebaseMessagingService stores, in stored order.
     */
    public static List<NotificationEntity> readNotifications(Context context) {
        // Null when nothing has been stored yet; Gson then returns null, which the return line
        // turns into an empty list.
        String json = context.getSharedPreferences("notifications", Context.MODE_PRIVATE)
                .getString("received_notifications", null);
        // The anonymous TypeToken subclass keeps the generic type, so elements come back as
        // NotificationEntity rather than maps.
        List<NotificationEntity> entities = new Gson().fromJson(json,
                new TypeToken<List<NotificationEntity>>() {
                }.getType());

        // A new mutable list when storage is empty, so callers can iterate or add without a null
        // check.
        return entities != null ? entities : new ArrayList<>();
    }

    /**
     * Implemented by the host activity; onResume casts to it without a check, so any other host
     * fails with ClassCastException.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(NotificationEntity item);
    }
}
