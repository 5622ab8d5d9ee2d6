// Stand-in for AdMob's AdListener: load results of banner and native ads.
package com.google.android.gms.ads;

/**
 * Only two of AdMob's AdListener callbacks are here.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
