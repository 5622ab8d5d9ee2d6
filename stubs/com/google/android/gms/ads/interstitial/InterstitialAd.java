// Stand-in for AdMob's InterstitialAd: no fill unless MobileAds.testFill; a filled ad shows once and is dismissed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        answer(loadCallback, InterstitialAd::new);
    }

    public void show(Activity activity) {
        present(() -> { });
    }
}
