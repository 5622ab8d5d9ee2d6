/*
 * Static helpers used by the screens: applying the stored language, checking connectivity, a short
 * click vibration, one app-wide progress dialog, and copying remote config values into
 * StrongSwanApplication's static fields. The progress dialog lives in a static field, so
 * showProgress and hideProgress work across activities and must be called in pairs.
 */
package evvinor.vpn.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Window;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.strongswan.android.logic.StrongSwanApplication;

import java.util.Locale;

import evvinor.vpn.android.R;

public class Utils {

    /**
     * Null whenever no dialog is open, because hideProgress always leaves it null.
     */
    private static Dialog progressDialog;

    /**
     * Applies the stored language, its locale and its layout direction, to the activity's
     * resources. Called before setContentView.
     */
    public static void setLocale(Activity activity) {
        String language = new SessionManager(activity).getLanguage();
        // An empty stored language leaves the resources as the system set them.
        if (language.length() == 0) {
            return;
        }
        // The stored text is used as the language code as it is, with no country part.
        Locale locale = new Locale(language);
        Resources resources = activity.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        // The layout direction follows the locale, so a right-to-left language mirrors the layout
        // as well.
        config.setLayoutDirection(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void clickVibrator(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // VibrationEffect exists from API 26, and older devices use the plain duration call. Both
        // vibrate for 30 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(30);
        }
    }

    /**
     * One modal progress dialog at a time; hideProgress closes it.
     */
    public static void showProgress(Activity activity) {
        // Closing any open dialog first keeps only one on screen and drops the reference to the
        // old one.
        hideProgress();
        progressDialog = new Dialog(activity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.dialog_progress);
        // The dialog is not cancelable, so back presses and outside taps don't close it. Only
        // hideProgress does.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was already closed, so the next showProgress starts fresh.
        progressDialog = null;
    }

    /**
     * Copies the activated remote config values into StrongSwanApplication's remote fields.
     */
    public static void setRemoteConfigData() {
        // Every field is overwritten on each call. Where neither a fetched value nor an XML
        // default exists, the library's static default is used: 0 for longs and empty text for
        // strings.
        FirebaseRemoteConfig config = StrongSwanApplication.mFirebaseRemoteConfig;
        StrongSwanApplication.remoteVpnDisconnectMinKey = config.getLong("remoteVpnDisconnectMinKey");
        StrongSwanApplication.remoteCertificateVersionKey = config.getLong("remoteCertificateVersionKey");
        StrongSwanApplication.remoteServerVersionKey = config.getLong("remoteServerVersionKey");
        StrongSwanApplication.remoteAdShow = config.getString("remoteAdShow");
        StrongSwanApplication.remotePurchaseKey = config.getString("remotePurchaseKey");
        StrongSwanApplication.remoteBannerKey = config.getString("remoteBannerKey");
        StrongSwanApplication.remoteBannerSettingKey = config.getString("remoteBannerSettingKey");
        StrongSwanApplication.remoteInterstitialKey = config.getString("remoteInterstitialKey");
        StrongSwanApplication.remoteNativeKey = config.getString("remoteNativeKey");
        StrongSwanApplication.remoteRewardKey = config.getString("remoteRewardKey");
        StrongSwanApplication.remoteFbBannerKey = config.getString("remoteFbBannerKey");
        StrongSwanApplication.remoteFbInterstitialKey = config.getString("remoteFbInterstitialKey");
        StrongSwanApplication.remoteFbRewardKey = config.getString("remoteFbRewardKey");
        StrongSwanApplication.remoteIronSourceKey = config.getString("remoteIronSourceKey");
    }
}
