/*
 * Runs once per process. It registers the local certificate key store, sets up remote config and
 * the purchases client, and keeps the app-open ad between calls. The static remote fields are
 * filled by Utils.setRemoteConfigData, both here and again after the splash's fetch.
 * showAdIfAvailable and loadAd share appOpenAd and isLoadingAd, so at most one ad load runs at a
 * time and a loaded ad is shown only once.
 */
package org.strongswan.android.logic;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.revenuecat.purchases.Purchases;

import org.strongswan.android.security.LocalCertificateKeyStoreProvider;

import evvinor.vpn.android.R;
import evvinor.vpn.android.utils.Utils;

/**
 * The app's Application: remote config with its defaults, the purchases client, the local
 * certificate store and the app-open ad.
 */
public class StrongSwanApplication extends Application {

    /**
     * Set in onCreate. Code that reads it before Application.onCreate sees null.
     */
    public static FirebaseRemoteConfig mFirebaseRemoteConfig;
    public static long remoteVpnDisconnectMinKey;
    public static long remoteCertificateVersionKey;
    public static long remoteServerVersionKey;
    public static String remoteAdShow;
    public static String remotePurchaseKey;
    public static String remoteBannerKey;
    public static String remoteBannerSettingKey;
    public static String remoteInterstitialKey;
    public static String remoteNativeKey;
    public static String remoteRewardKey;
    public static String remoteFbBannerKey;
    public static String remoteFbInterstitialKey;
    public static String remoteFbRewardKey;
    public static String remoteIronSourceKey;

    private static final String APP_OPEN_AD_UNIT = "app-open-placeholder";
    private AppOpenAd appOpenAd;
    /**
     * Keeps a second load from starting while one is pending. Both load callbacks clear it.
     */
    private boolean isLoadingAd = false;

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LocalCertificateKeyStoreProvider.register(getFilesDir());
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // setDefaultsAsync finishes in the background, so the copy right after it takes whatever
        // values are active at that moment.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        Utils.setRemoteConfigData();
        Purchases.configure(this, "revenuecat-api-key-placeholder");
    }

    /**
     * Shows the loaded app-open ad; without one the listener is told at once and an ad is loaded
     * for the next time.
     */
    public void showAdIfAvailable(@NonNull Activity activity, @NonNull OnShowAdCompleteListener listener) {
        // With no ad loaded, the caller goes on at once and a load starts for next time. In
        // AdsTest, the first call completes immediately and the second waits until the loaded ad
        // is dismissed.
        if (appOpenAd == null) {
            listener.onShowAdComplete();
            loadAd(activity);
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Cleared before the listener runs, so the same ad is never shown twice.
                appOpenAd = null;
                listener.onShowAdComplete();
                loadAd(activity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                // A failure to show ends the same way as a dismissal, so the caller is never left
                // waiting.
                appOpenAd = null;
                listener.onShowAdComplete();
                loadAd(activity);
            }
        });
        appOpenAd.show(activity);
    }

    private void loadAd(Activity activity) {
        // A load is already pending, and its callback will fill appOpenAd.
        if (isLoadingAd) {
            return;
        }
        isLoadingAd = true;
        AppOpenAd.load(activity, APP_OPEN_AD_UNIT, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
                appOpenAd = ad;
                // The flag is cleared on success as well as on failure, so the next
                // showAdIfAvailable can start a new load.
                isLoadingAd = false;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                isLoadingAd = false;
            }
        });
    }
}
