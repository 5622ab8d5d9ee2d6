/*
 * Supplies one ImageView per country for a pager, showing the country's flag from the app's
 * assets. It reuses a recycled view passed in by RecyclingPagerAdapter when there is one. The page
 * count follows the size of the country list. getItemPosition returns POSITION_NONE while
 * mChildCount is above zero, counting it down once per call, and otherwise defers to the base
 * class.
 */
package evvinor.vpn.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import evvinor.vpn.android.galleryviewpager.salvage.RecyclingPagerAdapter;
import evvinor.vpn.android.module.CountriesItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends RecyclingPagerAdapter {

    List<CountriesItem> countriesList;
    private Context mContext;
    private List<View> mAllViews = new ArrayList<>();
    private int mChildCount = 0;

    public ViewPagerAdapter(Context context, List<CountriesItem> countriesList) {
        mContext = context;
        this.countriesList = countriesList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ImageView imageView;
        // The cast holds because this adapter only ever creates ImageViews, so any recycled view
        // it receives is one of its own.
        if (convertView == null) {
            imageView = new ImageView(mContext);
        } else {
            imageView = (ImageView) convertView;
        }
        // The tag is reset to the current page position each time, since a recycled view may carry
        // the tag of an earlier page.
        imageView.setTag(position);

        // The flag is read from the assets folder "flag/" by lower-cased flag name. If it cannot
        // be opened, the flag is cleared, so a reused view shows no other flag.
        String assetsPath = "flag/" + countriesList.get(position).getFlag().toLowerCase();
        try {
            InputStream ims = mContext.getAssets().open(assetsPath);
            Drawable drawable = Drawable.createFromStream(ims, null);
            imageView.setImageDrawable(drawable);
            if (ims != null) {
                ims.close();
            }
        } catch (IOException ignore) {
            imageView.setImageDrawable(null);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        return imageView;
    }

    @Override
    public int getCount() {
        return countriesList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // For example, with mChildCount at 2, the next two calls return POSITION_NONE and bring it
        // to 0; later calls use the base result.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
