// Shared part of the Audience Network full-screen ad stand-ins: no fill unless AudienceNetworkAds.testFill; a filled ad shows once.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class FullScreenAd<L extends AdListener> implements Ad {
    private L listener;
    private boolean loaded, destroyed;

    public LoadAdConfig<L> buildLoadAdConfig() {
        return new LoadAdConfig<>();
    }

    public void loadAd(LoadAdConfig<L> config) {
        listener = config.listener;
        // testFill is read when loadAd is called, and the answer is posted to the main looper
        // instead of coming from Audience Network's servers.
        boolean fill = AudienceNetworkAds.testFill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) return;
            if (fill) {
                loaded = true;
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, AdError.NO_FILL);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** The callbacks of a shown ad, reported later on the main thread; false when nothing is loaded. */
    public boolean show() {
        if (!loaded || destroyed) return false;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) shown(listener);
        });
        return true;
    }

    abstract void shown(L listener);

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    public static class LoadAdConfig<L> {
        private L listener;

        public LoadAdConfig<L> withAdListener(L listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig<L> build() {
            return this;
        }
    }
}
