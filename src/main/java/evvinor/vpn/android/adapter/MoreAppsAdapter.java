/*
 * Shows a fixed list of app entries built from four parallel arrays: icons, names, descriptions
 * and package names, all read by the same adapter position. getItemCount uses icons.length, so the
 * arrays must keep the same length and order. Tapping a row opens the store page for that entry's
 * package, first through the market scheme and, if no activity handles that, through the web store
 * address.
 */
package evvinor.vpn.android.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import evvinor.vpn.android.R;
import evvinor.vpn.android.module.CountriesItem;
import evvinor.vpn.android.utils.Utils;

public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.MyViewHolder> {

    private Activity context;

    public OnItemClickListner onItemClickListner;

    public interface OnItemClickListner {
        void onItemClick(CountriesItem countriesItem);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{
        public ImageView ivAppIcon;
        public TextView tvAppNm, tvAppInfo;
        public View lineMoreApps;

        public MyViewHolder(View v) {
            super(v);
            ivAppIcon = v.findViewById(R.id.ivAppIcon);
            tvAppNm = v.findViewById(R.id.tvAppNm);
            tvAppInfo = v.findViewById(R.id.tvAppInfo);
            lineMoreApps = v.findViewById(R.id.lineMoreApps);
        }
    }

    /**
     * Takes no dataset, because every row's content comes from the arrays held in this class.
     */
    public MoreAppsAdapter(Activity context) {
        this.context = context;
    }

    @Override
    public MoreAppsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_more_apps, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return icons.length;
    }

    /**
     * Drawable ids whose length sets the row count; entry i of each of the four arrays belongs to
     * row i.
     */
    private int[] icons = {
            R.drawable.bulk_message,
            R.drawable.insta_post,
            R.drawable.crown_vpn,
            R.drawable.hd_wallpaper,
    };

    private String[] appNms = {
            "Bulk Message Scheduler for WA",
            "Insta Post Reels downloader",
            "Crown VPN Hotspot Shield",
            "HD Wallpaper & Background 2022",
    };

    private String[] appInfo = {
            "This amazing whats bulk message scheduling app acts like your personal message manager to schedule your WA messages.",
            "This Application helps you save Images, Video, Social media reels video from Insta and also Captions and Hashtags to get more.",
            "Go online safely with blazing-fast speed in just a few taps with Crown VPN Hotspot Shield, engineered to protect your privacy and security.",
            "Download hd wallpaper and set as a mobile phone background and share wallpaper.",
    };

    /**
     * Package names that are appended to the store address when the matching row is tapped.
     */
    private String[] packageNms = {
            "com.messagescheduler.master",
            "com.videodownloader.postdownloader",
            "com.crownvpn.vaipanapps",
            "com.hd.wallpaper.sampleapps",
    };

    @Override
    public void onBindViewHolder(final MoreAppsAdapter.MyViewHolder holder, final int position) {

        holder.ivAppIcon.setImageResource(icons[position]);
        holder.tvAppNm.setText(appNms[position]);
        holder.tvAppInfo.setText(appInfo[position]);

        // Only the last row hides its divider, which is index 3 with four entries, so no line
        // shows under the final item; both branches are needed for reused holders.
        if (icons.length - 1 == position) {
            holder.lineMoreApps.setVisibility(View.GONE);
        } else {
            holder.lineMoreApps.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.clickVibrator(context);
                // startActivity throws ActivityNotFoundException when no app handles the market
                // scheme, and the catch then opens the same package through the web address
                // instead.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageNms[position])));
                }
                catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageNms[position])));
                }
            }
        });
    }

    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }
}
