/*
 * Lists the shutdown notifications the user has received, showing for each the municipality, its
 * addresses, a title and bell icon for its kind, and a date line built the same way as in the
 * outage list. Tapping a row passes its record to the fragment's listener. Each row also has a
 * delete button, hidden when the holder is created. Its confirmation dialog removes the record
 * from the shown list and from the received_notifications JSON in the notifications preferences,
 * the same store the messaging service appends to.
 */
package com.bravelix.javnimi.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bravelix.javnimi.NotificationsFragment;
import com.bravelix.javnimi.R;
import com.bravelix.javnimi.pojo.BaseName;
import com.bravelix.javnimi.pojo.BaseType;
import com.bravelix.javnimi.pojo.NotificationEntity;
import com.bravelix.javnimi.utils.TimeHelper;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link NotificationEntity} and makes a call to the
 * specified {@link NotificationsFragment.OnListFragmentInteractionListener}.
 */
public class UserNotificationRecyclerViewAdapter extends RecyclerView.Adapter<UserNotificationRecyclerViewAdapter.ViewHolder> {

    /**
     * Stored by reference, not copied, so removals in deleteNotification also change the caller's
     * list.
     */
    private final List<NotificationEntity> mValues;
    private final NotificationsFragment.OnListFragmentInteractionListener mListener;
    /**
     * Set in onCreateViewHolder; the delete dialog and the water until-time string both use it.
     */
    private Context context;
    /**
     * Shared by every bind; sdfDay prints only the day of the month, and sdfDate the full date
     * with a trailing dot.
     */
    SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
    SimpleDateFormat sdfDate = new SimpleDateFormat("dd.MM.yyyy.");

    public UserNotificationRecyclerViewAdapter(List<NotificationEntity> items, NotificationsFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_notification_item, parent, false);

        context = parent.getContext();

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Keeping the record on the holder lets the tap listener and the delete dialog read the
        // record bound at that moment instead of a position.
        holder.mItem = mValues.get(position);

        holder.mMunicipality.setText(holder.mItem.getMunicipality());
        // List.toString gives "[a, b]", and stripping the brackets leaves "a, b"; any bracket
        // inside an address is removed as well.
        holder.mContentView.setText(holder.mItem.getAddresses().toString().replace("[", "").replace("]", ""));

        BaseName name = holder.mItem.getName();
        // Not every type sets a date, so a recycled holder's previous date is cleared first.
        holder.mDate.setText("");

        if (BaseName.ELECTRICITY.equals(name)) {
            holder.mNotificationName.setText(R.string.electricity_possible_shutdowns);
            holder.mNotificationType.setImageResource(R.drawable.ic_bell_electricity);

            if (holder.mItem.getDateFrom() != null && holder.mItem.getDateTo() != null) {
                holder.mDate.setText(TimeHelper.TIME_SHORT.format(holder.mItem.getDateFrom()) + " - " + TimeHelper.TIME_SHORT.format(holder.mItem.getDateTo()) + " (" + sdfDate.format(holder.mItem.getDate()) + ")");
            }
        } else if (BaseName.WATER.equals(name)) {
            holder.mNotificationName.setText(R.string.water_possible_shutdowns);
            holder.mNotificationType.setImageResource(R.drawable.ic_bell_water);

            // Same rules as the outage list: a malfunction shows the until time plus the day, and
            // planned work shows a day range or the single date. Other water types and heating
            // leave the date empty.
            if (holder.mItem.getDateTo() != null && BaseType.MALFUNCTION.equals(holder.mItem.getType())) {
                holder.mDate.setText(context.getResources().getString(R.string.time_until, TimeHelper.TIME_SHORT.format(holder.mItem.getDateTo())) + " (" + sdfDate.format(holder.mItem.getDate()) + ")");
            } else if (BaseType.PLANNED_WORK.equals(holder.mItem.getType())) {
                if (holder.mItem.getDateFrom() != null && holder.mItem.getDateTo() != null) {
                    holder.mDate.setText(sdfDay.format(holder.mItem.getDateFrom()) + "-" + sdfDate.format(holder.mItem.getDateTo()));
                } else {
                    holder.mDate.setText(sdfDate.format(holder.mItem.getDate()));
                }
            }
        } else if (BaseName.HEATING.equals(name)) {
            holder.mNotificationName.setText(R.string.heating_possible_shutdowns);
            holder.mNotificationType.setImageResource(R.drawable.ic_bell_heating);
        }

        // Each bind sets a new listener that replaces the previous one, so a recycled row reports
        // its current record; with a null listener a tap does nothing.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mNotificationType;
        public final TextView mNotificationName;
        public final TextView mMunicipality;
        public final TextView mContentView;
        public final TextView mDate;
        /**
         * Hidden at creation; its click handler opens the confirmation dialog.
         */
        ImageButton btnDelete;
        public NotificationEntity mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mNotificationType = view.findViewById(R.id.imNotificationType);
            mNotificationName = view.findViewById(R.id.tvNotificationName);
            mMunicipality = view.findViewById(R.id.tvMunicipality);
            mContentView = view.findViewById(R.id.content);
            mDate = view.findViewById(R.id.tvDate);
            btnDelete = view.findViewById(R.id.deleteBtn);
            btnDelete.setVisibility(View.GONE);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the adapter's context, which onCreateViewHolder set before this holder
                    // was created.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.delete_notification)
                            .setTitle(R.string.are_you_sure);
                    builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // mItem is read when Delete is pressed, so the record removed is the
                            // one bound at that moment.
                            deleteNotification(mItem, mView);
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }

        /**
         * Removes by index so RecyclerView can animate that slot, then rewrites the stored JSON
         * without the record. Both indexOf and remove match by equals and act on the first equal
         * record. The write uses apply, so the preferences file is saved in the background.
         */
        public void deleteNotification(NotificationEntity notification, View view) {
            int position = mValues.indexOf(notification);
            mValues.remove(position);
            notifyItemRemoved(position);

            List<NotificationEntity> stored = NotificationsFragment.readNotifications(view.getContext());
            stored.remove(notification);
            view.getContext().getSharedPreferences("notifications", Context.MODE_PRIVATE).edit()
                    .putString("received_notifications", new Gson().toJson(stored)).apply();
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
