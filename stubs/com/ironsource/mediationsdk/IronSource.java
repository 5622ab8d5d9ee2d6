// Stand-in for the IronSource SDK: no ad server here, so loads answer no fill unless a test sets testFill.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManualListener;

public class IronSource {
    /** Test switch: true makes IronSource loads fill with a test ad; false (default) answers no fill. */
    public static volatile boolean testFill;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoManualListener rewardedListener;
    private static boolean interstitialReady, rewardedReady;
    private static Application stateApp;

    public enum AD_UNIT { BANNER }

    /** The SDK's state belongs to the running application: a new one starts with none. */
    private static void state() {
        Application app = ActivityThread.currentApplication();
        if (app != stateApp) {
            stateApp = app;
            interstitialListener = null;
            rewardedListener = null;
            interstitialReady = rewardedReady = false;
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static IronSourceError noFill() {
        return new IronSourceError();
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static void onResume(Activity activity) {
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    /** The result goes, later on the main thread, to the banner's listener if it has one. */
    public static void loadBanner(IronSourceBannerLayout banner) {
        boolean fill = testFill;
        post(() -> {
            BannerListener l = banner.getBannerListener();
            if (l == null) return;
            if (fill) l.onBannerAdLoaded();
            else l.onBannerAdLoadFailed(noFill());
        });
    }

    public static synchronized void setInterstitialListener(InterstitialListener listener) {
        state();
        interstitialListener = listener;
    }

    public static synchronized void loadInterstitial() {
        state();
        boolean fill = testFill;
        post(() -> {
            interstitialReady = fill;
            InterstitialListener l = interstitialListener;
            if (l == null) return;
            if (fill) l.onInterstitialAdReady();
            else l.onInterstitialAdLoadFailed(noFill());
        });
    }

    public static synchronized boolean isInterstitialReady() {
        state();
        return interstitialReady;
    }

    /** Opened, shown, then closed, reported later on the main thread; a failure when nothing is ready. */
    public static synchronized void showInterstitial() {
        state();
        boolean ready = interstitialReady;
        interstitialReady = false;
        post(() -> {
            InterstitialListener l = interstitialListener;
            if (l == null) return;
            if (!ready) {
                l.onInterstitialAdShowFailed(noFill());
                return;
            }
            l.onInterstitialAdOpened();
            l.onInterstitialAdShowSucceeded();
            l.onInterstitialAdClosed();
        });
    }

    public static synchronized void setManualLoadRewardedVideo(RewardedVideoManualListener listener) {
        state();
        rewardedListener = listener;
    }

    public static synchronized void loadRewardedVideo() {
        state();
        boolean fill = testFill;
        post(() -> {
            rewardedReady = fill;
            RewardedVideoManualListener l = rewardedListener;
            if (l == null) return;
            if (fill) {
                l.onRewardedVideoAvailabilityChanged(true);
                l.onRewardedVideoAdReady();
            } else {
                l.onRewardedVideoAdLoadFailed(noFill());
            }
        });
    }

    /** Opened, played, rewarded, then closed, reported later on the main thread; a failure when nothing is ready. */
    public static synchronized void showRewardedVideo() {
        state();
        boolean ready = rewardedReady;
        rewardedReady = false;
        post(() -> {
            RewardedVideoManualListener l = rewardedListener;
            if (l == null) return;
            if (!ready) {
                l.onRewardedVideoAdShowFailed(noFill());
                return;
            }
            l.onRewardedVideoAvailabilityChanged(false);
            l.onRewardedVideoAdOpened();
            l.onRewardedVideoAdStarted();
            l.onRewardedVideoAdEnded();
            l.onRewardedVideoAdRewarded(new Placement("DefaultRewardedVideo", "reward", 1));
            l.onRewardedVideoAdClosed();
        });
    }
}
