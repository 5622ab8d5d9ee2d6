// Stand-in for Audience Network's RewardedVideoAd: no fill unless AudienceNetworkAds.testFill; a filled ad plays to the end once.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {

    /**
     * Both arguments are ignored, while the SDK's RewardedVideoAd loads with them.
     */
    public RewardedVideoAd(Context context, String placementId) {
    }

    /** Impression, completed, then closed. */
    @Override
    void shown(RewardedVideoAdListener listener) {
        listener.onLoggingImpression(this);
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }
}
