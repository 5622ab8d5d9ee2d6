// Stand-in for Audience Network's banner AdView: a plain view; with no listener set, a load has no one to tell.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Loads nothing and tells no one, unlike Audience Network's banner.
     */
    public void loadAd() {
    }

    @Override
    public void destroy() {
        removeAllViews();
    }
}
