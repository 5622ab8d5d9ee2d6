/*
 * Builds the settings screen and its ad banner, and handles every tap on it. onCreate applies the
 * stored locale, starts the IronSource SDK and tries an AdMob banner. Then init looks up the views
 * and setView binds them. If the AdMob banner fails to load, the remotely chosen network (Facebook
 * or IronSource) fills the same container. Taps go through one onClick that opens restore
 * purchase, a language bottom sheet, a mail composer or the privacy page. Picking a language
 * stores it in SessionManager and restarts the app at MainActivity.
 */
package evvinor.vpn.android;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

import evvinor.vpn.android.adapter.MoreAppsAdapter;
import evvinor.vpn.android.utils.SessionManager;
import evvinor.vpn.android.utils.Utils;

import org.strongswan.android.logic.StrongSwanApplication;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView ivSettingBack;
    RelativeLayout rlRestorePurchase, rlLanguage, rlContactSupport, rlMyPrivacy;
    RecyclerView rvMoreApps;
    TextView tvVersion;
    /**
     * Created only by facebookBannerAd, on the AdMob failure path, so it stays null otherwise and
     * onDestroy must check before destroying it.
     */
    private AdView facebookAdView;
    /**
     * Shared store read for purchase and ad state, version numbers and the chosen language, and
     * written by changeLanguage.
     */
    private SessionManager sm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale has to be applied before setContentView so the inflated layout picks up
        // strings in the stored language.
        Utils.setLocale(SettingActivity.this);
        setContentView(R.layout.activity_setting);
        sm = new SessionManager(this);
        // Initialised on every create, before any banner exists, so that ironSourceBannerAd can
        // later create and load a banner if the AdMob fallback chooses it.
        IronSource.init(SettingActivity.this, StrongSwanApplication.remoteIronSourceKey);
        setAdmobBanner();
        init();
        setView();
    }

    private void setAdmobBanner() {
        // Ads appear only for users without an in-app purchase and only while the
        // connect/disconnect flag is set; otherwise the container is never made visible or filled.
        if (!sm.isInAppPurchase() && sm.isConnectDisconnect()) {
            MobileAds.initialize(this);
            Log.d("TAG", "setAdmobBanner: -=-=-=>>>");
            com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(SettingActivity.this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(StrongSwanApplication.remoteBannerSettingKey);

            // The layout's adView container is the single slot that all three ad networks share.
            RelativeLayout relativeLayout = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            relativeLayout.setEnabled(true);
            relativeLayout.setVisibility(View.VISIBLE);
            relativeLayout.addView(mAdView);
            // The listener only reacts to failure, so a banner that loads successfully stays in
            // place and no fallback runs.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    Log.d("TAG", "onAdFailedToLoad: -=-=-=>>>");
                    // Fall back to the remotely configured ad network
                    if (StrongSwanApplication.remoteAdShow.equalsIgnoreCase("facebook")) {
                        facebookBannerAd(relativeLayout);
                    }else if (StrongSwanApplication.remoteAdShow.equalsIgnoreCase("ironsource")) {
                        // The failed AdMob view is removed before the IronSource banner is added;
                        // the Facebook branch adds its view alongside whatever the container
                        // already holds.
                        relativeLayout.removeAllViews();
                        ironSourceBannerAd(relativeLayout);
                    }
                }
            });
        }
    }
    /**
     * Builds a 50dp-high Facebook banner with the remote key, attaches it to the given container
     * and starts loading it, keeping a reference for onDestroy.
     */
    private void facebookBannerAd(RelativeLayout adContainer) {
        facebookAdView = new AdView(this, StrongSwanApplication.remoteFbBannerKey, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adContainer.addView(facebookAdView);
        facebookAdView.loadAd();
    }

    /**
     * Creates the IronSource banner one second later, attaches it to the container and loads it.
     * Every listener callback only logs or does nothing, so a failed load leaves the container
     * empty.
     */
    private void ironSourceBannerAd(RelativeLayout mAdView) {
        Log.d("Main", "ironSourceBannerAd-=-==-=->>>->");
        // The Handler posts to the looper of the thread that creates it, which is where the ad
        // listener callback runs.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                IronSourceBannerLayout banner = IronSource.createBanner(SettingActivity.this, ISBannerSize.BANNER);
                mAdView.addView(banner);
                banner.setBannerListener(new BannerListener() {
                    @Override
                    public void onBannerAdLoaded() {
                        Log.d("Main", "onBannerAdLoaded-=-==-=->>>->");
                    }

                    @Override
                    public void onBannerAdLoadFailed(IronSourceError error) {
                        Log.d("Main", "onBannerAdLoadFailed-=-==-=->>>->");
                    }

                    @Override
                    public void onBannerAdClicked() {
                        Log.d("Main", "onBannerAdClicked-=-==-=->>>->");
                    }

                    @Override
                    public void onBannerAdScreenPresented() {

                    }

                    @Override
                    public void onBannerAdScreenDismissed() {

                    }

                    @Override
                    public void onBannerAdLeftApplication() {

                    }
                });
                // Loading happens after the listener is set, so the load and failure callbacks
                // reach the logging above.
                IronSource.loadBanner(banner);
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // Only the Facebook view is torn down here, because it is the only ad view this class
        // keeps a field for.
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Must run before setView, which dereferences every view found here.
     */
    private void init() {
        ivSettingBack = findViewById(R.id.ivSettingBack);
        rlRestorePurchase = findViewById(R.id.rlRestorePurchase);
        rlLanguage = findViewById(R.id.rlLanguage);
        rlContactSupport = findViewById(R.id.rlContactSupport);
        rlMyPrivacy = findViewById(R.id.rlMyPrivacy);
        rvMoreApps = findViewById(R.id.rvMoreApps);
        tvVersion = findViewById(R.id.tvVersion);
    }

    private void setView() {
        MoreAppsAdapter mMoreApps = new MoreAppsAdapter(this);
        rvMoreApps.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvMoreApps.setAdapter(mMoreApps);
        // Joins the two stored numbers with a dot; for example, certificate version 3 and server
        // version 12 give "Version 3.12".
        tvVersion.setText("Version " + sm.getCertificateVersion() + "." + sm.getServerVersion());
        ivSettingBack.setOnClickListener(this);
        rlRestorePurchase.setOnClickListener(this);
        rlLanguage.setOnClickListener(this);
        rlContactSupport.setOnClickListener(this);
        rlMyPrivacy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every handled tap vibrates first, then dispatches on the view id; ids not listed below
        // do nothing further.
        Utils.clickVibrator(this);
        if (v.getId() == R.id.ivSettingBack) {
            finish();
        } else if (v.getId() == R.id.rlRestorePurchase) {
            callRestorePurchaseScreen();
        } else if (v.getId() == R.id.rlLanguage) {
            showLanguageDialog();
        } else if (v.getId() == R.id.rlContactSupport) {
            try {

                String[] TO = {"support@vpn-app.example"};
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Support team");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                emailIntent.setType("text/html");
                // Restricting the intent to the Gmail package narrows the chooser to that app, and
                // the failure is caught below.
                emailIntent.setPackage("com.google.android.gm");
                startActivity(Intent.createChooser(emailIntent, "Send mail"));
            } catch (ActivityNotFoundException e) {

                e.printStackTrace();
            }
        } else if (v.getId() == R.id.rlMyPrivacy) {
            String url = "https://privacy-policy.example/pub";
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            try {
                // The first attempt sends the link with a text/plain type, which only some viewers
                // accept.
                intent.setDataAndType(uri, "text/plain");
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                // On failure, it retries with the plain link and no type, and starts it only if
                // resolveActivity finds a handler, so this second attempt cannot throw the same
                // exception.
                intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(this.getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }
    }

    private void callRestorePurchaseScreen() {
        Intent restorePurchase = new Intent(getApplicationContext(), RestorePurchaseActivity.class);
        startActivity(restorePurchase);
    }

    /**
     * Tries the Play Store app through the market scheme first, and falls back to the web store
     * page when no activity handles that scheme.
     */
    private void openApps(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Shows a full-height bottom sheet with one row per language. Each row closes the sheet before
     * calling changeLanguage, and the close row only dismisses.
     */
    private void showLanguageDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_language, null);
        BottomSheetDialog dialog = new BottomSheetDialog(SettingActivity.this);
        dialog.setContentView(view);
        dialog.show();

        FrameLayout bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        // Clearing the sheet container's default background leaves only the inflated layout's own
        // background visible.
        bottomSheet.setBackground(null);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        // Expanded state with a zero peek height opens the sheet fully instead of resting at a
        // partial height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setPeekHeight(0);

        LinearLayout llEnglish, llChinese, llArabic, llSpanish, llGerman, llIndonesian, llTurkmen, llUrdu, llRussian, llClose;
        llEnglish = dialog.findViewById(R.id.llEnglish);
        llChinese = dialog.findViewById(R.id.llChinese);
        llArabic = dialog.findViewById(R.id.llArabic);
        llSpanish = dialog.findViewById(R.id.llSpanish);
        llGerman = dialog.findViewById(R.id.llGerman);
        llIndonesian = dialog.findViewById(R.id.llIndonesian);
        llTurkmen = dialog.findViewById(R.id.llTurkmen);
        llUrdu = dialog.findViewById(R.id.llUrdu);
        llRussian = dialog.findViewById(R.id.llRussian);
        llClose = dialog.findViewById(R.id.llClose);

        llEnglish.setOnClickListener(v -> {dialog.dismiss();changeLanguage("en");});
        llChinese.setOnClickListener(v -> {dialog.dismiss();changeLanguage("zh");});
        llArabic.setOnClickListener(v -> {dialog.dismiss();changeLanguage("ar");});
        llSpanish.setOnClickListener(v -> {dialog.dismiss();changeLanguage("es");});
        llGerman.setOnClickListener(v -> {dialog.dismiss();changeLanguage("de");});
        // "in" is the code that Java's Locale reports for Indonesian, so it matches what
        // SplashActivity stores from the device locale.
        llIndonesian.setOnClickListener(v -> {dialog.dismiss();changeLanguage("in");});
        llTurkmen.setOnClickListener(v -> {dialog.dismiss();changeLanguage("tk");});
        llUrdu.setOnClickListener(v -> {dialog.dismiss();changeLanguage("ur");});
        llRussian.setOnClickListener(v -> {dialog.dismiss();changeLanguage("ru");});
        llClose.setOnClickListener(v -> dialog.dismiss());

    }

    /**
     * Persists the choice, closes every activity in this task and starts a fresh MainActivity, so
     * each screen is rebuilt and reapplies the stored locale.
     */
    private void changeLanguage(String language){
        sm.setLanguage(language);
        finishAffinity();
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

}
