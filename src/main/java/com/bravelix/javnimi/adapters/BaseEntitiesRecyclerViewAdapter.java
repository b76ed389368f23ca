/*
 * Binds utility outage records to list rows, each showing a municipality, an icon for the kind of
 * outage, a time line and either an address list or a description. The adapter inflates rows and
 * hands each record to bindViewHolder, which is public and static, so code outside this adapter
 * can call it with its own holder and context. The holder keeps the bound record and switches the
 * address text between three lines and unlimited on a tap. A layout listener decides after layout
 * whether the expand arrow shows.
 */
package com.bravelix.javnimi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravelix.javnimi.R;
import com.bravelix.javnimi.pojo.BaseEntity;
import com.bravelix.javnimi.pojo.BaseName;
import com.bravelix.javnimi.pojo.BaseType;
import com.bravelix.javnimi.utils.TimeHelper;

import java.text.SimpleDateFormat;
import java.util.List;

public class BaseEntitiesRecyclerViewAdapter extends RecyclerView.Adapter<BaseEntitiesRecyclerViewAdapter.BaseEntityValueHolder> {

    /**
     * Taken from the parent in onCreateViewHolder, so it is set before any bind; bindViewHolder
     * needs it for the water until-time string.
     */
    private Context context;
    private List<BaseEntity> entities;

    public BaseEntitiesRecyclerViewAdapter(List<BaseEntity> entities) {
        this.entities = entities;
    }

    @Override
    public BaseEntityValueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_base_entity, parent, false);

        context = parent.getContext();

        return new BaseEntityValueHolder(view);
    }

    @Override
    public void onBindViewHolder(final BaseEntityValueHolder holder, int position) {
        BaseEntity model = entities.get(position);

        bindViewHolder(holder, position, model, context);
    }

    /**
     * A null model is stored on the holder and its views keep their old contents. Electricity
     * shows start and end times with the day. Heating hides the time line and shows the
     * description. Water shows an until time with addresses for malfunctions, or a day range with
     * the description for planned work.
     */
    public static void bindViewHolder(final BaseEntityValueHolder holder, int position, BaseEntity model, Context context) {
        holder.setBaseEntity(model);

        if (model == null) {
            return;
        }

        holder.municipality.setText(model.getMunicipality());
        // A recycled holder still shows its previous entity, so the fields set per type start
        // cleared and shown.
        holder.downTime.setText("");
        holder.downTime.setVisibility(View.VISIBLE);
        holder.addresses.setText("");

        // The pattern "dd" prints just the day of the month, so a planned range reads as the start
        // day, a hyphen and the full end date.
        SimpleDateFormat dfDay = new SimpleDateFormat("dd");
        final SimpleDateFormat dfDate = new SimpleDateFormat("dd.MM.yyyy.");
        String addresses = "";

        // The line count is known only after the text is laid out, so this listener removes itself
        // on its first call and then sets the arrow from the real count, showing it for three or
        // more lines.
        ViewTreeObserver vto = holder.addresses.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                holder.addresses.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                holder.imgMore.setVisibility(holder.addresses.getLineCount() >= 3 ? View.VISIBLE : View.GONE);
            }
        });

        if (BaseName.ELECTRICITY.equals(model.getName())) {
            holder.imgName.setImageResource(R.drawable.ic_electricity);

            if (model.getDateFrom() != null && model.getDateTo() != null) {
                holder.downTime.setText(TimeHelper.TIME_SHORT.format(model.getDateFrom()) + " - " + TimeHelper.TIME_SHORT.format(model.getDateTo()) + " (" + dfDate.format(model.getDate()) + ")");
            }

            if (model.getAddresses() != null) {
                for (String address : model.getAddresses()) {
                    addresses += address + ", ";
                }
            }

            // Each address was appended with ", ", so [Main 1, Park 2] gives "Main 1, Park 2, ";
            // trimming leaves 15 characters, and the substring of 14 drops the final comma to give
            // "Main 1, Park 2". The first replace turns that into "Main 1,  Park 2" and the second
            // brings it back to one space. A comma inside an address also gains a space, so "A,B"
            // becomes "A, B".
            if (!addresses.isEmpty()) {
                int len = addresses.trim().length();
                addresses = addresses.substring(0, len - 1);
                addresses = addresses.replaceAll(",", ", ");
                addresses = addresses.replaceAll(",  ", ", ");
            }

            holder.addresses.setText(addresses);
        } else if (BaseName.HEATING.equals(model.getName())) {
            holder.imgName.setImageResource(R.drawable.ic_heating);
            holder.downTime.setVisibility(View.GONE);
            holder.addresses.setText(model.getDescription());
        } else if (BaseName.WATER.equals(model.getName())) {
            holder.imgName.setImageResource(R.drawable.ic_water);

            // Addresses are listed only for a malfunction with an end time; planned work shows the
            // description instead, and other water types leave both lines empty.
            if (model.getDateTo() != null && BaseType.MALFUNCTION.equals(model.getType())) {
                holder.downTime.setText(context.getResources().getString(R.string.time_until, TimeHelper.TIME_SHORT.format(model.getDateTo())) + " (" + dfDate.format(model.getDate()) + ")");

                if (model.getAddresses() != null) {
                    for (String address : model.getAddresses()) {
                        addresses += address + ", ";
                    }
                }

                if (!addresses.isEmpty()) {
                    int len = addresses.trim().length();
                    addresses = addresses.substring(0, len - 1);
                    addresses = addresses.replaceAll(",", ", ");
                    addresses = addresses.replaceAll(",  ", ", ");
                }

                holder.addresses.setText(addresses);
            } else if (BaseType.PLANNED_WORK.equals(model.getType())) {
                if (model.getDateFrom() != null && model.getDateTo() != null) {
                    holder.downTime.setText(dfDay.format(model.getDateFrom()) + "-" + dfDate.format(model.getDateTo()));
                } else {
                    holder.downTime.setText(dfDate.format(model.getDate()));
                }

                holder.addresses.setText(model.getDescription());
            }
        }

        // This uses whatever line count the view has now; for a row not yet laid out, the listener
        // above sets the arrow again once layout is done.
        holder.imgMore.setVisibility(holder.addresses.getLineCount() >= 3 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    /**
     * A tap anywhere on the row flips expanded: a collapsed row opens to unlimited lines with an
     * up arrow, and an expanded one goes back to three lines with a down arrow.
     */
    public class BaseEntityValueHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView municipality;
        public TextView downTime;
        public TextView addresses;
        public ImageView imgName;
        public ImageView imgMore;
        boolean expanded = false;
        public BaseEntity baseEntity;

        public BaseEntityValueHolder(View itemView) {
            super(itemView);

            municipality = itemView.findViewById(R.id.tv_municipality);
            downTime = itemView.findViewById(R.id.tv_down_time);
            addresses = itemView.findViewById(R.id.tv_addresses);
            imgName = itemView.findViewById(R.id.imgViewName);
            imgMore = itemView.findViewById(R.id.imgViewMore);

            itemView.setOnClickListener(this);
        }

        public void setBaseEntity(BaseEntity baseEntity) {
            this.baseEntity = baseEntity;
        }

        @Override
        public void onClick(View view) {
            addresses.setMaxLines(expanded ? 3 : Integer.MAX_VALUE);
            imgMore.setImageResource(expanded ? R.drawable.ic_down : R.drawable.ic_up);
            expanded = !expanded;
        }
    }
}
