/*
 * Lists named groups, each showing its countries in a nested StreamingAdapter, with no expand or
 * collapse state of its own. The chosen country is stored through SessionManager as selectedList
 * 1, the main position, and the sub position that StreamingAdapter writes. Each bind places the
 * tick only in the row that matches those values. A tap on a nested country records this list and
 * row, then passes the group item and the country to onItemClickListner.
 */
package evvinor.vpn.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import evvinor.vpn.android.R;
import evvinor.vpn.android.module.CountriesItem;
import evvinor.vpn.android.module.ItemsItem;
import evvinor.vpn.android.utils.Session;
import evvinor.vpn.android.utils.SessionManager;

import java.util.List;

public class SpecificUsageAdapter extends RecyclerView.Adapter<SpecificUsageAdapter.MyViewHolder> {

    private List<ItemsItem> mDataset;
    private Activity context;

    public OnItemClickListner onItemClickListner;

    public interface OnItemClickListner {
        void onItemClick(ItemsItem itemsItem, CountriesItem countriesItem);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvSpecificName;
        public RecyclerView rvSpecificUsageSub;
        public StreamingAdapter streamingAdapter;

        public MyViewHolder(View v) {
            super(v);
            tvSpecificName = v.findViewById(R.id.tvSpecificNameNew);
            rvSpecificUsageSub = v.findViewById(R.id.rvSpecificUsageSub);
        }
    }

    public SpecificUsageAdapter(List<ItemsItem> myDataset, Activity context) {
        mDataset = myDataset;
        this.context = context;
        // Created once per adapter and used by every bind and every tap to read and write the
        // stored selection.
        sm = new SessionManager(context);
    }

    private SessionManager sm;
    Session session = Session.getInstance();

    @Override
    public SpecificUsageAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_specific_usage, parent, false);
        return new MyViewHolder(v);
    }

    private int visiblePosition = -1;

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.tvSpecificName.setText(mDataset.get(position).getName());

        int selPos = -1;
        // The tick shows only when the stored choice came from this list. For example, with
        // selectedList 1, mainPosition 0 and subPosition 2, row 0 ticks its third country; if
        // selectedList is 2 (set by the other list), no row here gets a tick.
        if (sm.getSelectedList() == 1 && sm.getMainPosition() == position) {
            selPos = sm.getSubPosition();
        }
        // Rebuilt on each bind so that the ticked position passed to the constructor reflects the
        // current stored selection.
        holder.streamingAdapter = new StreamingAdapter(mDataset.get(position).getCountries(), context, selPos);
        holder.rvSpecificUsageSub.setLayoutManager(new LinearLayoutManager(context));
        holder.rvSpecificUsageSub.setAdapter(holder.streamingAdapter);

        // The nested adapter has already written the sub position, so this adds the list and row,
        // leaving all three stored values describing the same tap.
        holder.streamingAdapter.setOnItemClickListner(item -> {
            if (onItemClickListner != null) {
                sm.setSelectedList(1);
                sm.setMainPosition(position);
                onItemClickListner.onItemClick(mDataset.get(position), item);
            }
        });
    }

    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }
}
