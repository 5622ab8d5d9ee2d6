// Stand-in for Audience Network's InterstitialAd: no fill unless AudienceNetworkAds.testFill; a filled ad shows once.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {

    /**
     * Both arguments are ignored, while the SDK's InterstitialAd loads with them.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    /** Displayed, then dismissed. */
    @Override
    void shown(InterstitialAdListener listener) {
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        listener.onInterstitialDismissed(this);
    }
}
