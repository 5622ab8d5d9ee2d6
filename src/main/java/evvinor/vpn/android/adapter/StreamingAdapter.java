/*
 * Shows a list of countries, each with a flag taken from the app's assets, a name, and a check or
 * uncheck image. The row whose position equals selectedPos, given by the parent adapter at
 * construction, gets the check; -1 marks none, since positions start at 0. On a tap it stores the
 * position with SessionManager.setSubPosition and only then calls onItemClickListner. The parent
 * adapters rely on that order when they read or keep the sub position in their callbacks. With no
 * listener set, a tap stores nothing.
 */
package evvinor.vpn.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import evvinor.vpn.android.R;
import evvinor.vpn.android.module.CountriesItem;
import evvinor.vpn.android.utils.Session;
import evvinor.vpn.android.utils.SessionManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class StreamingAdapter extends RecyclerView.Adapter<StreamingAdapter.MyViewHolder> {

    private List<CountriesItem> mDataset;
    private Context context;
    private SessionManager sm;
    /**
     * Fixed for the adapter's whole life; the parent adapters change it by building a new instance
     * on each of their binds.
     */
    int selectedPos;

    public OnItemClickListner onItemClickListner;

    public interface OnItemClickListner {
        void onItemClick(CountriesItem item);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivFlag;
        public TextView tvName;
        public ImageView ivVPNChecked;

        public MyViewHolder(View v) {
            super(v);
            ivFlag = v.findViewById(R.id.ivFlag);
            tvName = v.findViewById(R.id.tvName);
            ivVPNChecked = v.findViewById(R.id.ivVPNChecked);
        }
    }

    public StreamingAdapter(List<CountriesItem> myDataset, Context context, int selectedPos) {
        mDataset = myDataset;
        this.context = context;
        this.selectedPos = selectedPos;
        sm = new SessionManager(context);
    }

    Session session = Session.getInstance();

    @Override
    public StreamingAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_vpn, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The flag is read from the assets folder "flag/" using the country's flag name in lower
        // case. When it can't be opened the flag is cleared, so a reused row shows no other flag.
        String assetsPath = "flag/" + mDataset.get(position).getFlag().toLowerCase();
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
        // Both images are set on every bind, so a reused holder never keeps a stale check.
        if (selectedPos == position) {
            holder.ivVPNChecked.setImageResource(R.drawable.check);
        } else {
            holder.ivVPNChecked.setImageResource(R.drawable.uncheck);
        }

        // The listener captures this bind's position, which is used both for the stored sub
        // position and for the item passed on.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sub position is written before the callback runs, so a callback that reads
                // SessionManager sees this tap.
                if (onItemClickListner != null) {
                    sm.setSubPosition(position);
                    onItemClickListner.onItemClick(mDataset.get(position));
                }
            }
        });
    }

    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }
}
