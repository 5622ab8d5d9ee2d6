// Shared part of the AdMob full-screen ad stand-ins: a load answers no fill unless MobileAds.testFill; a filled ad shows once.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;
    private boolean shown;

    /** Answers a load later on the main thread: the ad when MobileAds.testFill, else no fill. */
    protected static <T> void answer(AdLoadCallback<T> loadCallback, Supplier<T> ad) {
        boolean fill = MobileAds.testFill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) loadCallback.onAdLoaded(ad.get());
            else loadCallback.onAdFailedToLoad(MobileAds.noFill());
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shown, then what the ad gives, then dismissed, reported later on the main thread; a second show fails. */
    protected void present(Runnable whileShown) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean again = shown;
            shown = true;
            FullScreenContentCallback c = callback;
            if (again) {
                if (c != null) c.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
                return;
            }
            if (c != null) c.onAdShowedFullScreenContent();
            // Dismissal follows at once here, whereas an AdMob full-screen ad is dismissed only
            // when the user closes it.
            whileShown.run();
            if (c != null) c.onAdDismissedFullScreenContent();
        });
    }
}
