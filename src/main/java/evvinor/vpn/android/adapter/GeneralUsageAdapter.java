/*
 * Shows a list of expandable rows, each with a flag, a name and a nested StreamingAdapter list of
 * that row's countries. At most one row's nested list is expanded at a time: visiblePosition
 * tracks it, and notifyDataSetChanged redraws every row. The chosen country is kept in the shared
 * Session singleton as selectedList 2 plus main and sub positions, and each bind places the nested
 * tick from those values. A tap on a nested country writes those positions, taking the sub
 * position that StreamingAdapter has just stored through SessionManager, then passes the row item
 * and the country to onItemClickListner.
 */
package evvinor.vpn.android.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import evvinor.vpn.android.R;
import evvinor.vpn.android.module.CountriesItem;
import evvinor.vpn.android.module.ItemsItem;
import evvinor.vpn.android.utils.Session;
import evvinor.vpn.android.utils.SessionManager;
import evvinor.vpn.android.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class GeneralUsageAdapter extends RecyclerView.Adapter<GeneralUsageAdapter.MyViewHolder> {

    private List<ItemsItem> mDataset;
    private Activity context;

    public OnItemClickListner onItemClickListner;

    public interface OnItemClickListner {
        void onItemClick(ItemsItem itemsItem, CountriesItem countriesItem);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public View vLine;
        public ImageView ivFlag;
        public TextView tvName;
        public RecyclerView rvGeneralUsageSub;
        public StreamingAdapter streamingAdapter;
        public RelativeLayout rlGeneralUsage;

        public MyViewHolder(View v) {
            super(v);
            vLine = v.findViewById(R.id.vLine);
            ivFlag = v.findViewById(R.id.ivFlag);
            tvName = v.findViewById(R.id.tvName);
            rvGeneralUsageSub = v.findViewById(R.id.rvGeneralUsageSub);
            rlGeneralUsage = v.findViewById(R.id.rlGeneralUsage);
        }
    }

    public GeneralUsageAdapter(List<ItemsItem> myDataset, Activity context) {
        mDataset = myDataset;
        this.context = context;
    }

    /**
     * Singleton state that other adapters may also read; selectedList 2 marks a choice made in
     * this list, and this adapter reads it back on every bind.
     */
    Session session = Session.getInstance();

    @Override
    public GeneralUsageAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_general_usage, parent, false);
        return new MyViewHolder(v);
    }

    /**
     * Index of the expanded row, or -1 for none; each bind shows the nested list only on the row
     * whose position equals it.
     */
    private int visiblePosition = -1;

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Only the first row hides its divider, so the list does not open with a line; both
        // branches are set because holders are reused.
        if (position == 0) {
            holder.vLine.setVisibility(View.GONE);
        } else {
            holder.vLine.setVisibility(View.VISIBLE);
        }

        // The flag is read from the assets folder "flag/" using the item's icon name in lower
        // case. If the file cannot be opened, the flag is cleared, so a reused row shows no other
        // flag.
        String assetsPath = "flag/" + mDataset.get(position).getIcon().toLowerCase();
        try {
            InputStream ims = context.getAssets().open(assetsPath);
            Drawable drawable = Drawable.createFromStream(ims, null);
            holder.ivFlag.setImageDrawable(drawable);
            if (ims != null) {
                ims.close();
            }
        } catch (IOException ignore) {
            holder.ivFlag.setImageDrawable(null);
        }
        holder.tvName.setText(mDataset.get(position).getName());

        // Set on every bind, since a recycled holder may still carry the visibility of the row it
        // showed before.
        if (visiblePosition == position) {
            holder.rvGeneralUsageSub.setVisibility(View.VISIBLE);
        } else {
            holder.rvGeneralUsageSub.setVisibility(View.GONE);
        }

        // selPos stays -1 (no tick) unless the stored choice came from this list and this row. For
        // example, with selectedList 2, mainPosition 3 and subPosition 1, row 3 ticks its second
        // country and every other row gets -1.
        int selPos = -1;
        if (session.selectedList == 2 && session.mainPosition == position) {
            selPos = session.subPosition;
        }
        // A fresh nested adapter is built on each bind, because StreamingAdapter fixes its ticked
        // position at construction.
        holder.streamingAdapter = new StreamingAdapter(mDataset.get(position).getCountries(), context, selPos);
        holder.rvGeneralUsageSub.setLayoutManager(new LinearLayoutManager(context));
        holder.rvGeneralUsageSub.setAdapter(holder.streamingAdapter);

        // The tap only changes visiblePosition; notifyDataSetChanged then rebinds every row, which
        // collapses any other open row. When this row's list is already visible, visiblePosition
        // goes back to -1.
        holder.rlGeneralUsage.setOnClickListener(v -> {
            Utils.clickVibrator(context);

            if (holder.rvGeneralUsageSub.getVisibility() == View.VISIBLE) {
                visiblePosition = -1;
                holder.rvGeneralUsageSub.setVisibility(View.VISIBLE);
            } else {
                visiblePosition = position;
                holder.rvGeneralUsageSub.setVisibility(View.VISIBLE);
            }
            notifyDataSetChanged();
        });

        // StreamingAdapter stores the tapped sub position before calling this listener, so
        // getSubPosition here reads the value from this same tap; position is the one captured
        // when the row was bound.
        holder.streamingAdapter.setOnItemClickListner(item -> {
            if (onItemClickListner != null) {
                session.selectedList = 2;
                session.mainPosition = position;
                session.subPosition = new SessionManager(context).getSubPosition();
                onItemClickListner.onItemClick(mDataset.get(position), item);
            }
        });
    }

    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }
}
