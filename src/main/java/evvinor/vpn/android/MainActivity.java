package evvinor.vpn.android;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.VpnService;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.Purchase;
import com.facebook.ads.Ad;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.gson.Gson;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManualListener;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.baumann.browser.activity.BrowserActivity;

import evvinor.vpn.android.adapter.SpecificUsageAdapter;
import evvinor.vpn.android.adapter.ViewPagerAdapter;
import evvinor.vpn.android.galleryviewpager.GalleryViewPager;
import evvinor.vpn.android.galleryviewpager.ScalePageTransformer;
import evvinor.vpn.android.module.CountriesItem;
import evvinor.vpn.android.module.ItemsItem;
import evvinor.vpn.android.module.PlanDetails;
import evvinor.vpn.android.module.VPNMain;
import evvinor.vpn.android.module.certificate.Certificate;
import evvinor.vpn.android.utils.IPAsync;
import evvinor.vpn.android.utils.Session;
import evvinor.vpn.android.utils.SessionManager;
import evvinor.vpn.android.utils.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfileDataSource;
import org.strongswan.android.data.VpnType;
import org.strongswan.android.logic.CharonVpnService;
import org.strongswan.android.logic.StrongSwanApplication;
import org.strongswan.android.logic.TrustedCertificateManager;
import org.strongswan.android.logic.VpnStateService;
import org.strongswan.android.logic.VpnStateService.ErrorState;
import org.strongswan.android.logic.VpnStateService.State;
import org.strongswan.android.logic.imc.ImcState;
import org.strongswan.android.security.TrustedCertificateEntry;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, VpnStateService.VpnStateListener {

    /**
     * Intent actions read by handleIntent once the state service is bound. START_PROFILE starts
     * the profile named by EXTRA_VPN_PROFILE_ID, which may hold a UUID string or a positive long
     * row id. DISCONNECT stops the current connection.
     */
    public static final String DISCONNECT = "org.strongswan.android.action.DISCONNECT";
    public static final String START_PROFILE = "org.strongswan.android.action.START_PROFILE";
    public static final String EXTRA_VPN_PROFILE_ID = "org.strongswan.android.VPN_PROFILE_ID";
    /**
     * Bundle keys under which onSaveInstanceState stores mErrorConnectionID and
     * mDismissedConnectionID.
     */
    private static final String KEY_ERROR_CONNECTION_ID = "error_connection_id";
    private static final String KEY_DISMISSED_CONNECTION_ID = "dismissed_connection_id";
    /**
     * One tag is shared by every dialog fragment here. startVpnProfile, onVpnProfileSelected and
     * disconnect remove any fragment with this tag before adding another.
     */
    private static final String DIALOG_TAG = "Dialog";
    /**
     * Argument set only by disconnect(Intent). When true, the ConfirmationDialog's positive button
     * disconnects the service instead of starting a profile.
     */
    private static final String PROFILE_DISCONNECT = "DISCONNECT";
    /**
     * Argument keys carried in the profile Bundle: the display name for dialog titles, whether the
     * VPN type needs a user name and password, and whether the requested profile is the one the
     * service already has.
     */
    private static final String PROFILE_NAME = "org.strongswan.android.MainActivity.PROFILE_NAME";
    private static final String PROFILE_REQUIRES_PASSWORD = "org.strongswan.android.MainActivity.REQUIRES_PASSWORD";
    private static final String PROFILE_RECONNECT = "org.strongswan.android.MainActivity.RECONNECT";
    /**
     * Request code for the system VPN consent screen. When consent was granted earlier,
     * prepareVpnService also passes it straight to onActivityResult.
     */
    private static final int PREPARE_VPN_SERVICE = 0;
    /**
     * Persistent store for the chosen server, its credentials, purchase state, counters and the
     * connection start time. It is created inside the delayed block of onCreate, so it is null
     * until that block has run.
     */
    private SessionManager sm;
    private final String TAG = "MainActivity";
    private SlidingUpPanelLayout mLayout;
    /**
     * tvConnectionTimeDialog belongs to the connected dialog and stays null until
     * setServerConnectedDialog builds it; the clock runnable checks for that.
     */
    TextView tvStatus, tvConnectionTime, tvLocationNm, tvYourIp, tvConnectionTimeDialog;
    private TextView tvLocationName;
    ImageView ivSetting, ivLocationIcon;
    private GalleryViewPager mViewPager;
    private ViewPagerAdapter mPagerAdapter;
    LinearLayout llConnect, llDisconnect;
    RelativeLayout rlLocation, mAdView;
    /**
     * mIsChanged marks that a page was selected, so the next idle scroll state moves the carousel
     * to currentIndex once.
     */
    boolean connectedFlag = true,mIsChanged;
    /**
     * Process-wide holder of the parsed server groups. setListData fills it, and the list adapter
     * and carousel read from it.
     */
    Session session = Session.getInstance();
    SpecificUsageAdapter specificUsageAdapter;
    LottieAnimationView lottieProcessing, lottieGreenConnection, lottieGreenConnected;
    RecyclerView rvAllServers;
    /**
     * Counts disconnect taps in this activity. The rating sheet appears on counts 0, 2, 4 and so
     * on while sm.isRating() is true.
     */
    private int ratingCount = 0;
    private InterstitialAd adMobInterstitialAd;
    private com.facebook.ads.InterstitialAd fbInterstitialAd;
    private AdView facebookAdView;
    Bundle savedInstanceState;
    /**
     * Filled with the device's ANDROID_ID in onCreate and only logged in this class.
     */
    String uuid = "";
    /**
     * Written by LoadCertificatesTask on a worker thread. Until it is set, loadCertificate starts
     * nothing.
     */
    private TrustedCertificateEntry trustedCertificateEntry;
    TrustedCertificateManager certificateManager;
    /**
     * Profile of the current or last connection, made by setProfile. disconnectProcess deletes it
     * from the database, and reconnectVpnServer compares its gateway with the newly chosen server
     * IP.
     */
    private VpnProfile profile;
    private boolean lottieFlag = false;
    /**
     * True from the delayed block of onCreate or onResume until onPause. Dialogs, the profile
     * deletion and the start of the VPN service all check it.
     */
    private boolean appForeBackGroundFlag = false;
    private ImageView ivArrowUp, ivArrowDown;
    private ImageView ivConnectionLine, ivConnection, ivPrimeConnection;
    private TextView tvConnectionTxt;
    private LinearLayout llConnectDisconnect;
    /**
     * certificateVersionFlag turns false while a newer CA list is being downloaded.
     */
    private boolean showInterstitialFlag = true, showRewardAdsFlag = true,certificateVersionFlag = true;
    private AppUpdateManager appUpdateManager;
    private InstallStateUpdatedListener installStateUpdatedListener;
    /**
     * Request code for the Play in-app update flow; onActivityResult hands codes other than
     * PREPARE_VPN_SERVICE to the superclass.
     */
    private static final int REQ_CODE_VERSION_UPDATE = 530;
    /**
     * Chooses what the combined button does: true means a tap connects, false means it
     * disconnects. showConnectDisconnectView flips it each time it redraws the button.
     */
    boolean connectionFlag = true;
    /**
     * Countries of every specific-usage group in order, followed by copies of the first two so the
     * carousel can wrap around.
     */
    List<CountriesItem> countriesList = new ArrayList<>();
    /**
     * Page the carousel jumps to, without animation, once scrolling settles after a selection.
     */
    int currentIndex = 0;
    /**
     * Request code for LocationActivity. onActivityResult also tests the result code against this
     * value and calls reconnectVpnServer when they match.
     */
    public static final int LOCATION_RESULT = 111222;
    /**
     * Defaults shown in the VIP dialog until setupRevenueCat finds the product whose SKU matches
     * remotePurchaseKey.
     */
    String purchasePrice = "Rs. 149", purchaseType = "Week";
    /**
     * Delay in ms for the deferred blocks of onCreate, onStart and onResume. All three post to the
     * main looper with the same delay, so they run in the order posted. onCreate's block, which
     * creates sm and the views, therefore comes before the other two.
     */
    private static int SPLASH_TIME_OUT = 100;
    Dialog vipPurchaseDialog;
    TextView tvVipGetPremium, tvVipPrice, tvVipType, tvVipMinutes, tvVipSeconds;
    /**
     * Five-minute countdown of the VIP dialog; the dialog's buttons and its cancel listener cancel
     * it.
     */
    CountDownTimer cTimer = null;
    /**
     * Built once by setServerConnectedDialog and reused for every connection.
     */
    Dialog serverConnectedDialog;
    /**
     * Loader from the most recent refreshNativeAd call. Its isLoading state decides whether a
     * freshly loaded ad is shown or an IronSource banner takes its place.
     */
    AdLoader adLoader = null;
    private NativeAd nativeAd;
    private FrameLayout frameLayout;
    private RewardedAd mRewardedAd;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * earnedRewardFlag lets connectToServer go on. rewardFailedFlag marks that the reward ad could
     * not load or show, so an interstitial is shown instead.
     */
    boolean earnedRewardFlag = false, rewardFailedFlag = false;
    /**
     * Clock fields of runnable. TimeBuff is only ever zero in this class, so the shown time is the
     * uptime elapsed since sm.getStartTime().
     */
    long MillisecondTime, UpdateTime = 0L, TimeBuff;
    /**
     * Created with the activity on the main thread, so runnable updates views on that thread.
     * disconnectProcess and onDestroy remove runnable from it.
     */
    Handler handler = new Handler();
    int Seconds, Minutes, Hours = 0;
    /**
     * Armed on each connect so the five-minute warning fires once; runnable clears it after
     * notifying.
     */
    boolean notificationFlag = false;
    /**
     * disConnectFlag is true from CONNECTING until DISABLED. reconnectFlag asks the DISABLED
     * branch of updateView to connect again, to the newly chosen server.
     */
    private boolean disConnectFlag = false, reconnectFlag = false;
    /**
     * Vertical offsets in pixels for the bouncing connect button; startAnimation sets them and
     * slideUp narrows them.
     */
    float fromToY1, fromToY2;
    /**
     * CA list parsed by LoadCertificatesTask from the stored JSON or from the bundled asset.
     */
    private Certificate certificate = null;
    /**
     * Connection clock and free-time limit. It starts when the state reaches CONNECTED and keeps
     * reposting itself until disconnectProcess or onDestroy removes it or the limit branch below
     * stops reposting.
     */
    public Runnable runnable = new Runnable() {
        public void run() {
            // Both ends use SystemClock.uptimeMillis, which onActivityResult stored just before
            // connect. The clock therefore counts from the connect request and leaves out time the
            // device spent in deep sleep.
            MillisecondTime = SystemClock.uptimeMillis() - sm.getStartTime();
            UpdateTime = TimeBuff + MillisecondTime;
            Seconds = (int) (UpdateTime / 1000);
            Minutes = Seconds / 60;
            // Worked example: UpdateTime 3,725,000 ms gives 3725 s and 62 min, so Hours is 1,
            // Minutes 2 and Seconds 5, and the text reads 01:02:05.
            Hours = Minutes / 60;
            Seconds = Seconds % 60;
            Minutes = Minutes % 60;
            tvConnectionTime.setText(String.format("%02d", Hours) + ":" + String.format("%02d", Minutes) + ":" + String.format("%02d", Seconds));
            if (tvConnectionTimeDialog != null) {
                tvConnectionTimeDialog.setText(String.format("%02d", Hours) + ":" + String.format("%02d", Minutes) + ":" + String.format("%02d", Seconds));
            }
            // Worked example: with remoteVpnDisconnectMinKey 30 and a reward-ad count of 1, the
            // limit is 30 and the warning fires when Minutes reaches 25. Clearing notificationFlag
            // keeps it to one notification per connection, and purchasers skip it.
            if ((StrongSwanApplication.remoteVpnDisconnectMinKey * sm.getRewardAdsCount()) - 5 <= Minutes && !sm.isInAppPurchase() && notificationFlag) {
                notificationFlag = false;
                callNotification(getResources().getString(R.string.app_name), "5 Minutes left of your Free connection! let's Tap to get Unlimited Free Time.");
            }
            // At the limit, 30 minutes in the example above, the minute is saved and the session
            // is marked with the same value updateView's DISABLED branch writes. disconnectProcess
            // then stops the VPN and removes this runnable; only the else branch keeps the clock
            // alive.
            if ((StrongSwanApplication.remoteVpnDisconnectMinKey * sm.getRewardAdsCount()) <= Minutes && !sm.isInAppPurchase() && showRewardAdsFlag) {
                sm.setConnectDisconnect(true);
                sm.setDisconnectMinute(Minutes);
                sm.setNotificationFlag(false);
                disconnectProcess();
            } else {
                // Reposting with no delay makes the clock redraw on every pass of the main looper
                // rather than once a second.
                handler.postDelayed(this, 0);
            }
        }

    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for onCreateMainActivity, which may run later from the certificate download and
        // restores the saved error ids from this bundle.
        this.savedInstanceState = savedInstanceState;
        // Called before setContentView so the inflated layout uses the configuration it sets.
        Utils.setLocale(this);
        setContentView(R.layout.activity_main);
        // Everything else is deferred by SPLASH_TIME_OUT on the main looper. Until this block
        // runs, sm, the views and the service binding do not exist.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkForAppUpdate();
                uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                Log.d("Main", "uuid-=-==-=->>>" + uuid);
                sm = new SessionManager(MainActivity.this);
                appForeBackGroundFlag = true;
                // Applies the config values held now. The version checks below read the
                // StrongSwanApplication fields as they stand at this point, because
                // remoteFetchData's answer only arrives later.
                Utils.setRemoteConfigData();
                remoteFetchData();
                Log.d(TAG, "getCertificateVersion: =-=-=->>>" + sm.getCertificateVersion());
                Log.d(TAG, "remoteCertificateVersionKey: =-=-=->>>" + StrongSwanApplication.remoteCertificateVersionKey);
                // When the remote certificate version is newer, the CA list is downloaded first.
                // onCreateMainActivity is then left to the download thread (certificateVersionFlag
                // false), so the state service is bound only after the new list is stored or the
                // download fails.
                if (sm.getCertificateVersion() < StrongSwanApplication.remoteCertificateVersionKey) {
                    Utils.showProgress(MainActivity.this);
                    certificateVersionFlag = false;
                    certificateListAsyc();
                }
                // Runs in parallel with the certificate download. When it finishes, it rebuilds
                // the lists through setListData and refreshes the list adapter.
                if (sm.getServerVersion() < StrongSwanApplication.remoteServerVersionKey) {
                    serverListAsyc();
                }
                // isConnectDisconnect is true after a DISABLED state or a free-time disconnect,
                // and false while connecting or connected. Only in the first case does onCreate
                // prepare the ad SDKs and the connected dialog.
                if (sm.isConnectDisconnect()) {
                    ironSourceRewardAd();
                    IntegrationHelper.validateIntegration(MainActivity.this);
                    MobileAds.initialize(MainActivity.this);
                    refreshNativeAd(false);
                    setServerConnectedDialog();
                }
                // init must run before setView, which sets listeners on the views init finds.
                init();
                setView();
                // Runs only when no certificate download was started above; otherwise
                // certificateListAsyc calls it once the list is stored or the download fails.
                if (certificateVersionFlag) {
                    onCreateMainActivity(savedInstanceState);
                }
                // Refreshes the purchase flag in the background. The ad calls below still use the
                // stored value; a later active entitlement hides the banner through
                // bannerViewHideShow.
                InAppPurchase();
                if (!sm.isInAppPurchase()) {
                    setAdmobBanner();
                    adMobInterstitialAds();
                    setOpenAds();
                }
            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * Asks Play for update info once and starts the immediate update flow when an update is
     * available and that type is allowed. The listener built here shows the restart snackbar when
     * an install reaches DOWNLOADED.
     */
    private void checkForAppUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(@NonNull InstallState installState) {
                if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                    popupSnackbarForCompleteUpdateAndUnregister();
                }
            }
        };
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            boolean isUpdateAvailable = appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE;
            boolean isUpdateAllowed = appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE);

            if (isUpdateAvailable && isUpdateAllowed) {
                startAppUpdateImmediate(appUpdateInfo);
            }
        });
    }

    /**
     * Starts the full-screen update. If Play cannot send the intent, the error is only printed and
     * the app goes on.
     */
    private void startAppUpdateImmediate(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, REQ_CODE_VERSION_UPDATE);

        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the immediate flow but runs in the background. On a send failure the install
     * listener is also unregistered.
     */
    private void startAppUpdateFlexible(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, REQ_CODE_VERSION_UPDATE);

        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            unregisterInstallStateUpdListener();
        }
    }

    /**
     * The snackbar stays until the user taps Restart, which calls completeUpdate to install the
     * downloaded update. The install listener is not needed after this, so it is unregistered.
     */
    private void popupSnackbarForCompleteUpdateAndUnregister() {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                "Update Downloaded", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Restart", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appUpdateManager.completeUpdate();
            }
        });
        snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
        snackbar.show();
        unregisterInstallStateUpdListener();
    }

    /**
     * Called from onResume. A downloaded update gets the restart snackbar, and an immediate update
     * that is still in progress is resumed.
     */
    private void checkNewAppVersionState() {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackbarForCompleteUpdateAndUnregister();
            }
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                startAppUpdateImmediate(appUpdateInfo);
            }
        });
    }

    private void unregisterInstallStateUpdListener() {
        if (appUpdateManager != null && installStateUpdatedListener != null) {
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        }
    }

    /**
     * Fetches the CA list from Firebase Storage in two steps. The storage task resolves a download
     * URL and calls back on the main thread. A new thread then reads the file, since network reads
     * may not run on the main thread.
     */
    private void certificateListAsyc() {
        Log.d("VPN", "doInBackground: -=-=-==>>>>Start");
        FirebaseStorage.getInstance("gs://YOUR_FIREBASE_BUCKET").getReference().child("ca-cert.json").getDownloadUrl().addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(final Uri uri) {
                Log.d("TAG", "uri: -=-=-==>>>>" + uri);
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // Lines are appended without separators; the JSON parser does not need
                        // them.
                        StringBuilder builder = new StringBuilder();
                        try {
                            URL url = new URL(uri.toString());
                            BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
                            while (true) {
                                String line = reader.readLine();
                                if (line == null) {
                                    break;
                                } else {
                                    builder.append(line);
                                }
                            }
                            reader.close();
                        } catch (IOException ex) {
                        }
                        // Stored together with the remote version, so the download is skipped next
                        // time; LoadCertificatesTask parses this text.
                        String jsonResponse = builder.toString();
                        Log.d(TAG, "doInBackground: --=-=>>>-->" + jsonResponse);
                        sm.setCertificateList(jsonResponse);
                        sm.setCertificateVersion(StrongSwanApplication.remoteCertificateVersionKey);
                        // Runs on this download thread, not on the main thread.
                        onCreateMainActivity(savedInstanceState);
                    }
                };
                thread.start();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Log.d("TAG", "exception: -=-=-==>>>>" + exception.toString());
                Log.d("TAG", "exception: -=-=-==>>>>" + exception.getMessage());
                // The stored list and version stay, and the screen goes on with them.
                onCreateMainActivity(savedInstanceState);
            }
        });
        Log.d("VPN", "doInBackground: -=-=-==>>>>end");
    }

    /**
     * Same two-step download for the server list. On failure, the list that setView built from
     * stored or bundled data stays in use.
     */
    private void serverListAsyc() {
        Log.d("VPN", "doInBackground: -=-=-==>>>>Start");
        FirebaseStorage.getInstance("gs://YOUR_FIREBASE_BUCKET").getReference().child("servers_final.json").getDownloadUrl().addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(final Uri uri) {
                Log.d("TAG", "uri: -=-=-==>>>>" + uri);
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        StringBuilder builder = new StringBuilder();
                        try {
                            URL url = new URL(uri.toString());
                            BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
                            while (true) {
                                String line = reader.readLine();
                                if (line == null) {
                                    break;
                                } else {
                                    builder.append(line);
                                }
                            }
                            reader.close();
                        } catch (IOException ex) {
                        }
                        String jsonResponse = builder.toString();
                        Log.d(TAG, "doInBackground: --=-=>>>-->" + jsonResponse);
                        // Stores the text and version, then rebuilds the session lists.
                        // setListData posts its own view updates, and the adapter refresh is
                        // posted here.
                        sm.setServerList(jsonResponse);
                        sm.setServerVersion(StrongSwanApplication.remoteServerVersionKey);
                        setListData();
                        runOnUiThread(() -> specificUsageAdapter.notifyDataSetChanged());
                    }
                };
                thread.start();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Log.d("TAG", "exception: -=-=-==>>>>" + exception.toString());
                Log.d("TAG", "exception: -=-=-==>>>>" + exception.getMessage());
            }
        });
        Log.d("VPN", "doInBackground: -=-=-==>>>>end");
    }

    /**
     * Fetches and activates remote config. The listener is bound to this activity, so the Tasks
     * API drops it when the activity stops. On success the fresh values are applied again through
     * Utils.setRemoteConfigData.
     */
    private void remoteFetchData() {
        if (StrongSwanApplication.mFirebaseRemoteConfig != null) {
            StrongSwanApplication.mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(@NonNull com.google.android.gms.tasks.Task<Boolean> task) {
                    Log.d("TAG", "Config params updated:success> " + task.isSuccessful());
                    if (task.isSuccessful()) {
                        boolean updated = task.getResult();
                        Log.d("TAG", "Config params updated: " + updated);
                        Utils.setRemoteConfigData();
                    }
                }
            });
        }
    }

    /**
     * Asks the application to show an app-open ad if it has one; the completion callback does
     * nothing here.
     */
    private void setOpenAds() {
        ((StrongSwanApplication) getApplication()).showAdIfAvailable(this, new StrongSwanApplication.OnShowAdCompleteListener() {
            @Override
            public void onShowAdComplete() {

            }
        });
    }

    /**
     * Only non-purchasers whose last state was disconnected get a banner here. The local mAdView
     * is the AdMob view, while this.mAdView is the RelativeLayout container from the layout that
     * holds it.
     */
    private void setAdmobBanner() {
        if (!sm.isInAppPurchase() && sm.isConnectDisconnect()) {
            MobileAds.initialize(this);
            Log.d("TAG", "setAdmobBanner: -=-=-=>>>");
            com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(StrongSwanApplication.remoteBannerKey);
            this.mAdView = findViewById(R.id.adView);
            mAdView.loadAd(new AdRequest.Builder().build());
            this.mAdView.setEnabled(true);
            this.mAdView.setVisibility(View.VISIBLE);
            this.mAdView.addView(mAdView);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    Log.d("TAG", "onAdFailedToLoad: -=-=-=>>>");
                    // On a load failure, the container gets a Facebook banner or an IronSource
                    // banner, chosen by remoteAdShow. Any other value leaves it empty.
                    if (StrongSwanApplication.remoteAdShow.equalsIgnoreCase("facebook")) {
                        facebookBannerAd(MainActivity.this.mAdView);
                    } else if (StrongSwanApplication.remoteAdShow.equalsIgnoreCase("ironsource")) {
                        MainActivity.this.mAdView.removeAllViews();
                        ironSourceBannerAd(MainActivity.this.mAdView);
                    }
                }
            });
        }
    }

    /**
     * Adds a 50 dp high Facebook banner to the given container and loads it.
     */
    private void facebookBannerAd(RelativeLayout mAdView) {
        facebookAdView = new AdView(this, StrongSwanApplication.remoteFbBannerKey, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        mAdView.addView(facebookAdView);
        facebookAdView.loadAd();
    }

    /**
     * Builds the IronSource banner after a one-second delay. IronSource is initialized for banners
     * when no interstitial is ready, and the banner listener only logs.
     */
    private void ironSourceBannerAd(final RelativeLayout mAdView) {
        Log.d("Main", "ironSourceBannerAd-=-==-=->>>->");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                IronSourceBannerLayout bannerLayout = IronSource.createBanner(MainActivity.this, ISBannerSize.BANNER);
                mAdView.addView(bannerLayout);
                if (!IronSource.isInterstitialReady()) {
                    IronSource.init(MainActivity.this, StrongSwanApplication.remoteIronSourceKey, IronSource.AD_UNIT.BANNER);
                }
                bannerLayout.setBannerListener(new BannerListener() {
                    @Override
                    public void onBannerAdLoaded() {
                        Log.d("Main", "onBannerAdLoaded-=-==-=->>>->");
                    }

                    @Override
                    public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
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
                IronSource.loadBanner(bannerLayout);
            }
        }, 1000);

    }

    /**
     * Shows the AdMob interstitial when one is loaded, otherwise tries the network named by
     * remoteAdShow. The reference stays set after showing; the dismiss callback starts loading the
     * next ad.
     */
    private void showAdmobInterstitial() {
        if (adMobInterstitialAd != null) {
            adMobInterstitialAd.show(this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
            if (StrongSwanApplication.remoteAdShow.equalsIgnoreCase("facebook")) {
                showFbInterstitial();
            } else if (StrongSwanApplication.remoteAdShow.equalsIgnoreCase("ironsource")) {
                showIronInterstitial();
            }
        }
        showInterstitialFlag = true;
    }

    /**
     * Shows the Facebook interstitial when it is loaded. Otherwise it starts an AdMob load instead
     * of showing anything.
     */
    private void showFbInterstitial() {
        if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
            fbInterstitialAd.show();
        } else {
            adMobInterstitialAds();
        }
    }

    /**
     * Shows the IronSource interstitial when it is ready. Otherwise it starts an AdMob load
     * instead.
     */
    private void showIronInterstitial() {
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        } else {
            adMobInterstitialAds();
        }
    }

    /**
     * Loads an AdMob interstitial into adMobInterstitialAd. On dismissal it preloads the next one
     * and tops up the fallback network if that has none ready. On a load failure it clears the
     * reference and loads the fallback instead, so a later showAdmobInterstitial has something to
     * try.
     */
    private void adMobInterstitialAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        Log.d(TAG, "remoteInterstitialKey-=-==-===-> " + StrongSwanApplication.remoteInterstitialKey);
        InterstitialAd.load(this, StrongSwanApplication.remoteInterstitialKey, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                Log.d(TAG, "onAdLoaded: -=-=-=-->>>call" + showInterstitialFlag);
                adMobInterstitialAd = interstitialAd;
                Log.i("TAG", "onAdLoaded");
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        Log.i("TAG", "onAdDismissedFullScreenContent:-=-=-=->>>");
                        adMobInterstitialAds();
                        if (StrongSwanApplication.remoteAdShow.equalsIgnoreCase("facebook")) {
                            if (fbInterstitialAd == null || !fbInterstitialAd.isAdLoaded()) {
                                Log.i("TAG", "onAdDismissedFullScreenContent:-=-=-=->>>facebook");
                                facebookInterstitialAd();
                            }
                        } else if (StrongSwanApplication.remoteAdShow.equalsIgnoreCase("ironsource")) {
                            if (!IronSource.isInterstitialReady()) {
                                Log.i("TAG", "onAdDismissedFullScreenContent:-=-=-=->>>iron");
                                ironsourceInterstitialAd();
                            }
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d(TAG, "onAdFailedToLoad: -=-=-=-->>>call" + showInterstitialFlag);
                Log.i("TAG", loadAdError.getMessage());
                adMobInterstitialAd = null;
                if (StrongSwanApplication.remoteAdShow.equalsIgnoreCase("facebook")) {
                    facebookInterstitialAd();
                } else if (StrongSwanApplication.remoteAdShow.equalsIgnoreCase("ironsource")) {
                    ironsourceInterstitialAd();
                }
                showInterstitialFlag = true;
            }
        });
    }

    /**
     * Skipped for purchasers. Each call replaces fbInterstitialAd with a new ad object and loads
     * it; dismissing it reloads AdMob and Facebook where they have nothing ready.
     */
    private void facebookInterstitialAd() {
        if (!sm.isInAppPurchase()) {
            fbInterstitialAd = new com.facebook.ads.InterstitialAd(this, StrongSwanApplication.remoteFbInterstitialKey);
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e(TAG, "-=-=->>>>Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    Log.e(TAG, "-=-=->>>>Interstitial ad dismissed.");
                    if (adMobInterstitialAd == null) {
                        adMobInterstitialAds();
                    }
                    if (!fbInterstitialAd.isAdLoaded()) {
                        facebookInterstitialAd();
                    }
                }

                @Override
                public void onError(Ad ad, com.facebook.ads.AdError adError) {
                    // Ad error callback
                    Log.e(TAG, "-=-=->>>>Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d(TAG, "-=-=->>>>Interstitial ad is loaded and ready to be displayed!");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.d(TAG, "-=-=->>>>Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.d(TAG, "-=-=->>>>Interstitial ad impression logged!");
                }
            };
            fbInterstitialAd.loadAd(
                    fbInterstitialAd.buildLoadAdConfig()
                            .withAdListener(interstitialAdListener)
                            .build());
        }

    }

    /**
     * Starts an IronSource interstitial load and sets the listener. Closing an ad reloads AdMob if
     * it has none and IronSource if it has nothing ready.
     */
    private void ironsourceInterstitialAd() {
        IronSource.loadInterstitial();
        IronSource.setInterstitialListener(new InterstitialListener() {
            /**
             * Invoked when the Interstitial Ad is ready to be shown after load function was called.
             */
            @Override
            public void onInterstitialAdReady() {
                Log.d("Main", "onInterstitialAdReady-=-==-=->>>->");
            }

            /**
             * Called each time the Interstitial fails to load.
             *
             * @param ironSourceError the reason of loading failure.
             */
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                Log.d("Main", "onInterstitialAdReady-=-==-=->>>->");
            }

            @Override
            public void onInterstitialAdOpened() {
                Log.d("Main", "onInterstitialAdReady-=-==-=->>>->");

            }

            @Override
            public void onInterstitialAdClosed() {
                Log.d("Main", "onInterstitialAdReady-=-==-=->>>->");
                if (adMobInterstitialAd == null) {
                    adMobInterstitialAds();
                }
                if (!IronSource.isInterstitialReady()) {
                    Log.i("TAG", "onAdDismissedFullScreenContent:-=-=-=->>>iron>close");
                    ironsourceInterstitialAd();
                }
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                Log.d("Main", "onInterstitialAdReady-=-==-=->>>->");
            }

            /**
             * Invoked when the interstitial ad was clicked.
             */
            @Override
            public void onInterstitialAdClicked() {
                Log.d("Main", "onInterstitialAdReady-=-==-=->>>->");
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
                Log.d("Main", "onInterstitialAdReady-=-==-=->>>->");
            }
        });
    }

    /**
     * Binds the view fields. It runs in onCreate's deferred block, before setView, onStart's
     * deferred block or any updateView call touches them.
     */
    private void init() {
        ivSetting = findViewById(R.id.ivSetting);
        llConnect = findViewById(R.id.llConnect);
        llDisconnect = findViewById(R.id.llDisconnect);
        rlLocation = findViewById(R.id.rlLocation);
        lottieProcessing = findViewById(R.id.lottieProcessing);
        lottieGreenConnection = findViewById(R.id.lottieGreenConnection);
        lottieGreenConnected = findViewById(R.id.lottieGreenConnected);
        tvStatus = findViewById(R.id.tvStatus);
        tvYourIp = findViewById(R.id.tvYourIp);
        tvConnectionTime = findViewById(R.id.tvConnectionTime);
        tvLocationNm = findViewById(R.id.tvLocationNmNew);
        ivLocationIcon = findViewById(R.id.ivLocationFlag);
        mLayout = findViewById(R.id.activity_main);
        rvAllServers = findViewById(R.id.rvAllServers);
        ivArrowUp = findViewById(R.id.ivArrowUp);
        llConnectDisconnect = findViewById(R.id.llConnectDisconnect);
        ivConnectionLine = findViewById(R.id.ivConnectionLine);
        tvConnectionTxt = findViewById(R.id.tvConnectionTxt);
        ivConnection = findViewById(R.id.ivConnection);
        ivArrowDown = findViewById(R.id.ivArrowDown);
        mViewPager = findViewById(R.id.viewpager);
        tvLocationName = findViewById(R.id.tvLocationName);
        ivPrimeConnection = findViewById(R.id.ivPrimeConnection);
    }

    /**
     * Returns the first non-loopback address found, formatted as text. It returns null when there
     * is none or the interfaces cannot be listed.
     */
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ip = Formatter.formatIpAddress(inetAddress.hashCode());
                        Log.i("TAG", "***** IP=" + ip);
                        return ip;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("TAG", ex.toString());
        }
        return null;
    }


    /**
     * Builds the server list: getIP starts the public IP lookup, setListData fills the session
     * lists and the carousel, and the adapter shows the specific-usage groups. Tapping a server
     * copies its fields into sm and calls reconnectVpnServer, which switches only when connected
     * to another gateway.
     */
    private void setView() {
        getIP();
        setListData();
        mLayout.setCoveredFadeColor(Color.TRANSPARENT);
        specificUsageAdapter = new SpecificUsageAdapter(session.getSpecificUsageList(), MainActivity.this);
        rvAllServers.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvAllServers.setAdapter(specificUsageAdapter);
        specificUsageAdapter.setOnItemClickListner(new SpecificUsageAdapter.OnItemClickListner() {
            @Override
            public void onItemClick(ItemsItem itemSpec, CountriesItem countriesItem) {
                // Collapses the sliding panel so the main view shows again after a pick.
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                sm.setMName(countriesItem.getName());
                sm.setIcon(countriesItem.getFlag());
                sm.setContry(countriesItem.getName());
                sm.setIp(countriesItem.getIp());
                sm.setName(countriesItem.getUn());
                sm.setPassword(countriesItem.getPs());
                specificUsageAdapter.notifyDataSetChanged();
                reconnectVpnServer();
            }
        });
        ivSetting.setOnClickListener(this);
        llConnect.setOnClickListener(this);
        llDisconnect.setOnClickListener(this);
        rlLocation.setOnClickListener(this);
        llConnectDisconnect.setOnClickListener(this);
    }

    private void setGalleryViewPager() {
        // The ViewPager is a third of the screen wide. page_container passes its touches to it so
        // swipes work across the whole row.
        mViewPager.setPageTransformer(true, new ScalePageTransformer());
        findViewById(R.id.page_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });
        // Worked example: countries A, B and C become A, B, C, A, B, five pages. Page 3 repeats
        // page 0 and page 4 repeats page 1, which is what onPageSelected relies on to wrap.
        countriesList.clear();
        for (int i = 0; i < session.getSpecificUsageList().size(); i++) {
            countriesList.addAll(session.getSpecificUsageList().get(i).getCountries());
        }
        if (countriesList.size() > 0) {
            countriesList.add(countriesList.get(0));
        }
        if (countriesList.size() > 1) {
            countriesList.add(countriesList.get(1));
        }
        // A rebuild after the server list download replaces the listener added below, not adds one.
        mViewPager.clearOnPageChangeListeners();
        mPagerAdapter = new ViewPagerAdapter(this, countriesList);
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps every page alive, so the neighbours on both sides stay drawn.
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
        Log.d(TAG, "onPageSelected-Size: -=-=--->>>" + countriesList.size());
        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels / 3;
        mViewPager.setLayoutParams(layoutParams);
        // Selects the page whose IP matches the saved server. The loop does not stop at the first
        // match, so a server among the first two ends on its copy: A's IP in A, B, C, A, B selects
        // page 3.
        if(sm.getIp().length()!=0){
            for (int i = 0; i < countriesList.size(); i++) {
                if(sm.getIp().equalsIgnoreCase(countriesList.get(i).getIp())){
                    mViewPager.setCurrentItem(i);
                    tvLocationName.setText(countriesList.get(i).getName());
                    if (countriesList.get(i).getIsFree().equalsIgnoreCase("Y")) {
                        ivPrimeConnection.setVisibility(View.GONE);
                    } else {
                        ivPrimeConnection.setVisibility(View.VISIBLE);
                    }
                }
            }
        }else{
            // No saved server: the first page and its name are shown.
            mViewPager.setCurrentItem(0);
            if(countriesList.size()>0){
                tvLocationName.setText(countriesList.get(0).getName());
                if (countriesList.get(0).getIsFree().equalsIgnoreCase("Y")) {
                    ivPrimeConnection.setVisibility(View.GONE);
                } else {
                    ivPrimeConnection.setVisibility(View.VISIBLE);
                }
            }
        }
        // The listener is added after the initial page is set, so restoring the saved server does
        // not trigger a reconnect.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected-position: -=-=--->>>" + position);
                mIsChanged = true;
                // Wrapping: with five pages, arriving at page 0 sets currentIndex 3 and arriving
                // at page 4 sets 1, which hold the same servers. Any other page stays as it is.
                if (position == 0) {
                    currentIndex = mPagerAdapter.getCount() - 2;
                } else if (position == mPagerAdapter.getCount() - 1) {
                    currentIndex = 1;
                } else {
                    currentIndex = position;
                }
                // Reads by position, not currentIndex; the copies carry the same data, so either
                // gives the same server.
                CountriesItem countryItem = countriesList.get(position);
                tvLocationName.setText(countryItem.getName());
                if (countryItem.getIsFree().equalsIgnoreCase("Y")) {
                    ivPrimeConnection.setVisibility(View.GONE);
                } else {
                    ivPrimeConnection.setVisibility(View.VISIBLE);
                }
                // Saves the new server so setProfile uses it on the next connect.
                // reconnectVpnServer then switches a live connection over.
                sm.setMName(countryItem.getName());
                sm.setIcon(countryItem.getFlag());
                sm.setContry(countryItem.getName());
                sm.setIp(countryItem.getIp());
                sm.setName(countryItem.getUn());
                sm.setPassword(countryItem.getPs());
                reconnectVpnServer();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once the swipe settles, a wrap page is swapped for its twin without animation,
                // so swiping can go on in both directions.
                if (state == ViewPager.SCROLL_STATE_IDLE && mIsChanged) {
                    mIsChanged = false;
                    mViewPager.setCurrentItem(currentIndex, false);
                }
            }
        });
    }

    /**
     * Looks up the public IP through IPAsync and shows it; on failure the old text stays.
     */
    private void getIP() {
        new IPAsync(this, new IPAsync.OnIpLoadListener() {
            @Override
            public void onProfileLoadSuccess(String result) {
                Log.d("ip", "ip----=-=-=>>>" + result);
                tvYourIp.setText(result);
            }

            @Override
            public void onProfileLoadFailed(String result) {

            }
        }).execute();
    }

    /**
     * Rebuilds the session lists from the stored server JSON. It may run on the server download
     * thread, so the view work is posted to the UI thread at the end.
     */
    private void setListData() {
        session.clearStreamingList();
        session.clearGamesList();
        session.clearSpecificUsageList();
        session.clearGeneralUsageList();
        String jsonResponse = sm.getServerList();
        Log.d("VPN", "jsonResponse-=-=-==->>>" + jsonResponse);
        // A null stored text, or one shorter than ten characters after trimming, such as an empty
        // string from a failed download, falls back to the bundled servers_final.json.
        if (jsonResponse == null || jsonResponse.trim().length() < 10) {
            try {
                jsonResponse = inputStreamToString(getAssets().open("servers_final.json"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.d("VPN", "jsonResponse-=-=-==->>>2>" + jsonResponse);
        // servers[0] fills the specific-usage list and servers[1] the general list. The streaming
        // and games lists cleared above are not refilled here.
        VPNMain vpnMain = new Gson().fromJson(jsonResponse, VPNMain.class);
        session.addAllSpecificUsageList(vpnMain.getServers().get(0).getItems());
        session.addAllGeneralUsageList(vpnMain.getServers().get(1).getItems());
        // No server chosen yet (empty IP): the first country of the first group becomes the
        // selection, with type Specific.
        if (sm.getIp().length() == 0) {
            if (session.getSpecificUsageList().size() > 0) {
                sm.setMName(session.getSpecificUsageList().get(0).getCountries().get(0).getName());
                sm.setIcon(session.getSpecificUsageList().get(0).getCountries().get(0).getFlag());
                sm.setContry(session.getSpecificUsageList().get(0).getCountries().get(0).getName());
                sm.setIp(session.getSpecificUsageList().get(0).getCountries().get(0).getIp());
                sm.setName(session.getSpecificUsageList().get(0).getCountries().get(0).getUn());
                sm.setPassword(session.getSpecificUsageList().get(0).getCountries().get(0).getPs());
                sm.setType("Specific");
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setGalleryViewPager();
                setFlagAndLocation();
            }
        });
    }

    /**
     * Shows the saved country name and its flag from assets.
     */
    private void setFlagAndLocation() {
        InputStream ims = null;
        Log.d("city", "-----===>>>2>" + sm.getContry());
        tvLocationNm.setText(sm.getContry());
        try {
            // Flag images are looked up under assets/flag by the lower-cased icon name; a missing
            // file clears the flag, so no other country's flag stays beside the name.
            String newPath = "flag/" + sm.getIcon().toLowerCase();
            ims = getAssets().open(newPath);
            Drawable d = Drawable.createFromStream(ims, null);
            ivLocationIcon.setImageDrawable(d);
            if (ims != null) {
                ims.close();
            }
        } catch (IOException ex) {
            ivLocationIcon.setImageDrawable(null);
            return;
        }
    }

    public String inputStreamToString(InputStream inputStream) {
        try {
            // Reads as many bytes as available() reports in a single read and decodes them with
            // the platform charset. An IOException gives null.
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes, 0, bytes.length);
            return new String(bytes);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Back first collapses an expanded or anchored server panel. Only with a collapsed panel does
     * the activity handle back itself.
     */
    @Override
    public void onBackPressed() {
        if (mLayout != null &&
                (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Asks RevenueCat for entitlements and sets the purchase flag to false, then to true if any
     * entitlement is active. An error leaves the stored flag as it was.
     */
    private void InAppPurchase() {
        Purchases.getSharedInstance().getPurchaserInfo(new ReceivePurchaserInfoListener() {
            @Override
            public void onReceived(@NonNull PurchaserInfo purchaserInfo) {
                sm.setInAppPurchase(false);
                for (Map.Entry<String, EntitlementInfo> entry : purchaserInfo.getEntitlements().getAll().entrySet()) {
                    if (entry.getValue().isActive()) {
                        sm.setInAppPurchase(true);
                        bannerViewHideShow();
                    }
                }
            }

            @Override
            public void onError(@NonNull PurchasesError error) {
                Log.v("revenuecat", "purchaserInfo -=-=-==->>> error>" + error.getMessage());
            }
        });
    }

    /**
     * Every tap vibrates first. The combined button connects or disconnects according to
     * connectionFlag. While disconnecting, the button is disabled until
     * showConnectDisconnectView's animation ends.
     */
    @Override
    public void onClick(View v) {
        Utils.clickVibrator(this);
        if (v.getId() == R.id.ivSetting) {
            callSettingScreen();
        } else if (v.getId() == R.id.llDisconnect) {
            callDisconnectToServer();
        } else if (v.getId() == R.id.llConnect) {
            callConnectToServer();
        } else if (v.getId() == R.id.llConnectDisconnect) {
            if (connectionFlag) {
                callConnectToServer();
            } else {
                llConnectDisconnect.setEnabled(false);
                callDisconnectToServer();
                showConnectDisconnectView();
            }
        } else if (v.getId() == R.id.rlLocation) {
            callLocationScreen();
        }
    }

    /**
     * Purchasers connect to any server at once. For free users, each tap resets the disconnect
     * minute to 0 and the reward count to 1, so the limit starts at one times
     * remoteVpnDisconnectMinKey. With that key at 30, 0 < 30 and the free branch runs. Paid
     * servers, whose isFree is not Y, open RestorePurchaseActivity instead.
     */
    private void callConnectToServer() {
        if (Utils.isOnline(this)) {
            if (sm.isInAppPurchase()) {
                startAnimation();
                lottieGreenConnection.playAnimation();
                loadCertificate();
            } else {
                sm.setDisconnectMinute(0);
                sm.setRewardAdsCount(1);
                if (sm.getDisconnectMinute() < StrongSwanApplication.remoteVpnDisconnectMinKey) {
                    sm.isInAppPurchase();
                    // The carousel's current page indexes countriesList directly, copies included.
                    if (countriesList.get(mViewPager.getCurrentItem()).getIsFree().equalsIgnoreCase("Y")) {
                        startAnimation();
                        lottieGreenConnection.playAnimation();
                        connection();
                    } else {
                        startActivity(new Intent(getApplicationContext(), RestorePurchaseActivity.class));
                    }
                } else {
                    showFreeConnectionDialog();
                }
            }
        } else {
            // Offline: nothing starts, and a toast asks for a connection.
            Toast.makeText(getApplicationContext(), getString(R.string.internet_required), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the waiting bounce. The button is disabled and moves between 0 and height/2.5, for
     * example 0 to 100 px for a 250 px button. animationStopFlag keeps slideDown and slideUp
     * calling each other until CONNECTED clears it.
     */
    private void startAnimation() {
        llConnectDisconnect.setEnabled(false);
        ivArrowUp.setVisibility(View.GONE);
        ivArrowDown.setVisibility(View.GONE);
        fromToY1 = 0.0f;
        fromToY2 = llConnectDisconnect.getHeight() / 2.5f;
        animationStopFlag = true;
        slideDown(llConnectDisconnect);
    }

    /**
     * Disconnects, may offer the rating sheet, marks the session disconnected and preloads a
     * native ad for the next connected dialog without showing it.
     */
    private void callDisconnectToServer() {
        disconnectProcess();
        // ratingCount is tested before it is incremented, so the first disconnect already
        // qualifies.
        if ((ratingCount % 2 == 0) && sm.isRating()) {
            showAppRating();
        }
        ratingCount++;
        // Marks the session disconnected before DISABLED arrives, so ad setup on the next start
        // sees it.
        sm.setConnectDisconnect(true);
        refreshNativeAd(false);
    }

    /**
     * Arms the five-minute warning before the connect starts.
     */
    private void connection() {
        notificationFlag = true;
        loadCertificate();
    }


    /**
     * Shows a purchase dialog whose wait button counts down to the start of the next day.
     * Purchasers do not see it.
     */
    private void show30MinutesDialog(boolean isInAppPurchase) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_30_minutes);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv30MinuteTitle = dialog.findViewById(R.id.tv30MinuteTitle);
        TextView tv30MinuteSubTitle = dialog.findViewById(R.id.tv30MinuteSubTitle);
        Button btnPurchase = dialog.findViewById(R.id.btnPurchase);
        Button btnWait = dialog.findViewById(R.id.btnWait);
        final Handler handler = new Handler();
        // Purchase starts only when online; offline shows a toast and leaves the dialog open.
        btnPurchase.setOnClickListener(v -> {
            if (Utils.isOnline(this)) {
                makeSubs(0);
                dialog.dismiss();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.internet_required), Toast.LENGTH_SHORT).show();
            }
        });
        btnWait.setOnClickListener(v -> {
            dialog.dismiss();
        });
        // Formatting and parsing the date drops the time of day, and adding one day gives the
        // coming midnight. At 22:30, for example, the button reads 01:30:00.
        Date date = new Date();
        String strDateFormat = "yyyy-MM-dd";
        java.text.DateFormat dateFormat = new java.text.SimpleDateFormat(strDateFormat);
        String formattedDate = dateFormat.format(date);
        Calendar calc = Calendar.getInstance();
        try {
            calc.setTime(dateFormat.parse(formattedDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calc.add(Calendar.DATE, 1);
        SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
        String output = df.format(calc.getTime());
        Log.d("TAG", "output: -=-=-=>>>>>" + output);
        Log.d("TAG", "output: -=-=-=>>>>>" + calc.getTimeInMillis());
        Log.d("TAG", "output: -=-=-=>>>>>" + calc.getTime());
        Log.d("TAG", "output: -=-=-=>>>>>" + SystemClock.uptimeMillis());
        if (!sm.isInAppPurchase()) {
            dialog.show();
            handler.postDelayed(new Runnable() {
                long timeBuff, updateTime = 0L, millisecondTime, startTime;
                int seconds, minutes, hours = 0;

                @Override
                public void run() {
                    millisecondTime = calc.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
                    updateTime = timeBuff + millisecondTime;
                    seconds = (int) (updateTime / 1000);
                    minutes = seconds / 60;
                    hours = minutes / 60;
                    seconds = seconds % 60;
                    minutes = minutes % 60;
                    btnWait.setText(getString(R.string.wait) + " (" + String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds) + ")");
                    handler.postDelayed(this, 0);
                }
            }, 0);
        }

    }

    /**
     * Same layout as the 30-minute dialog with congratulation texts. Both buttons dismiss it, and
     * the purchase one also starts makeSubs.
     */
    private void show30MinutesCongratulationDialog(boolean isInAppPurchased) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_30_minutes_congratulation);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv30MinuteTitle = dialog.findViewById(R.id.tv30MinuteTitle);
        TextView tv30MinuteSubTitle = dialog.findViewById(R.id.tv30MinuteSubTitle);
        Button btnPurchase = dialog.findViewById(R.id.btnPurchase);
        Button btnWait = dialog.findViewById(R.id.btnWait);
        tv30MinuteTitle.setText(getString(R.string.congratulation));
        tv30MinuteSubTitle.setText(getString(R.string.congratulation_info));
        btnPurchase.setText(getString(R.string.get_unlimited_access));
        btnPurchase.setOnClickListener(v -> {
            if (Utils.isOnline(this)) {
                makeSubs(0);
                dialog.dismiss();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.internet_required), Toast.LENGTH_SHORT).show();
            }
        });
        btnWait.setOnClickListener(v -> {
            dialog.dismiss();
        });
        // Not shown to purchasers or while the activity is finishing.
        if (!sm.isInAppPurchase() && !isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Builds the dialog once and reuses it. On every call it finds its views again and sets
     * listeners, using the price and period from setupRevenueCat.
     */
    private void showVIPPurchaseDialog() {
        if (vipPurchaseDialog == null) {
            vipPurchaseDialog = new Dialog(this);
            vipPurchaseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            vipPurchaseDialog.setCancelable(true);
            vipPurchaseDialog.setContentView(R.layout.dialog_vip_purchase);
            vipPurchaseDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            vipPurchaseDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        TextView tvVipWait = vipPurchaseDialog.findViewById(R.id.tvVipWait);
        tvVipMinutes = vipPurchaseDialog.findViewById(R.id.tvVipMinutes);
        tvVipSeconds = vipPurchaseDialog.findViewById(R.id.tvVipSeconds);
        tvVipGetPremium = vipPurchaseDialog.findViewById(R.id.tvVipGetPremium);
        tvVipPrice = vipPurchaseDialog.findViewById(R.id.tvVipPrice);
        tvVipType = vipPurchaseDialog.findViewById(R.id.tvVipType);
        Button btnVipGetSecretOffer = vipPurchaseDialog.findViewById(R.id.btnVipGetSecretOffer);
        ImageView ivClose = vipPurchaseDialog.findViewById(R.id.ivClose);
        tvVipWait.setText("limited time offer!".toUpperCase());
        float width = tvVipWait.getPaint().measureText("limited time offer!");
        // Paints the heading with a two-color horizontal gradient spanning the measured text
        // width.
        Shader textShader = new LinearGradient(0, 0, width, tvVipWait.getTextSize(),
                new int[]{Color.parseColor("#3dbbfc"), Color.parseColor("#7150fc")},
                null, Shader.TileMode.CLAMP);
        tvVipWait.getPaint().setShader(textShader);
        tvVipGetPremium.setText("Get 1 " + purchaseType + " Of Premium\nFor Just");
        tvVipPrice.setText(purchasePrice);
        tvVipType.setText(purchaseType);
        btnVipGetSecretOffer.setOnClickListener(v -> {
            if (Utils.isOnline(this)) {
                makeSubs(0);
                if (cTimer != null) {
                    cTimer.cancel();
                }
                vipPurchaseDialog.dismiss();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.internet_required), Toast.LENGTH_SHORT).show();
            }
        });
        ivClose.setOnClickListener(v -> {
            if (cTimer != null) {
                cTimer.cancel();
            }
            vipPurchaseDialog.dismiss();
        });
        vipPurchaseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cTimer != null) {
                    cTimer.cancel();
                }
            }
        });
        // A new countdown starts only when the dialog is not already on screen, so a second call
        // while it shows starts no second timer.
        if (vipPurchaseDialog != null && !vipPurchaseDialog.isShowing()) {
            // Counts 300,000 ms down in one-second ticks. At 125,000 ms left, the fields read 02
            // and 05.
            cTimer = new CountDownTimer(300000, 1000) {
                public void onTick(long millisUntilFinished) {
                    tvVipMinutes.setText(String.format("%1$02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                    tvVipSeconds.setText(String.format("%1$02d", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                // At zero the dialog is dismissed, but only while the activity is in the
                // foreground and not finishing.
                public void onFinish() {
                    if (cTimer != null) {
                        cTimer.cancel();
                    }
                    try {
                        if (appForeBackGroundFlag && !MainActivity.this.isFinishing()) {
                            if (vipPurchaseDialog != null && vipPurchaseDialog.isShowing()) {
                                vipPurchaseDialog.dismiss();
                            }
                        }
                    } catch (Exception ef) {
                    }
                }
            };
            cTimer.start();
            if (!sm.isInAppPurchase() && !isFinishing()) {
                vipPurchaseDialog.show();
            }
        }

    }

    /**
     * Builds the connected dialog and keeps its ad placeholder and clock text in fields, so
     * runnable and the native ad code can reach them before it is shown.
     */
    private void setServerConnectedDialog() {
        serverConnectedDialog = new Dialog(this);
        serverConnectedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        serverConnectedDialog.setCancelable(true);
        serverConnectedDialog.setContentView(R.layout.dialog_server_connected);
        serverConnectedDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        serverConnectedDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        frameLayout =  serverConnectedDialog.findViewById(R.id.fl_adplaceholder);
        tvConnectionTimeDialog =  serverConnectedDialog.findViewById(R.id.tvConnectionTimeDialog);
    }
    /**
     * Fills the dialog with the current server each time and sets its buttons. It is shown only in
     * the foreground and when not already showing; free users get a native ad and an interstitial
     * with it.
     */
    private void showServerConnectedDialog() {
        Log.d(TAG, "showServerConnectedDialog: -=-=--=->>>>");
        if (serverConnectedDialog == null) {
            setServerConnectedDialog();
        }
        ImageView ivClose = serverConnectedDialog.findViewById(R.id.ivClose);
        Button btnBrowser = serverConnectedDialog.findViewById(R.id.btnBrowser);
        Button btnDisconnect = serverConnectedDialog.findViewById(R.id.btnDisconnect);
        ImageView ivFlag = serverConnectedDialog.findViewById(R.id.ivFlag);
        TextView tvLocationNm = serverConnectedDialog.findViewById(R.id.tvLocationNm);
        tvLocationNm.setText(sm.getContry());
        try {
            String newPath = "flag/" + sm.getIcon().toLowerCase();
            InputStream ims = getAssets().open(newPath);
            Drawable d = Drawable.createFromStream(ims, null);
            ivFlag.setImageDrawable(d);
            if (ims != null) {
                ims.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            ivFlag.setImageDrawable(null);
        }
        btnBrowser.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), BrowserActivity.class));
        });
        // Disconnect from the dialog closes it and follows the same path as the main button.
        btnDisconnect.setOnClickListener(v -> {
            serverConnectedDialog.dismiss();
            callDisconnectToServer();
            showConnectDisconnectView();
        });
        ivClose.setOnClickListener(v -> {
            serverConnectedDialog.dismiss();
        });
        if (serverConnectedDialog != null && !serverConnectedDialog.isShowing() && appForeBackGroundFlag && !isFinishing()) {
            serverConnectedDialog.show();
            if (!sm.isInAppPurchase() && appForeBackGroundFlag) {
                showNativeAd();
                showAdmobInterstitial();
            }
        }

    }

    /**
     * Shows the cached native ad in the dialog placeholder. With none cached, it loads one with
     * adShow true, which shows it or a fallback when the load ends.
     */
    private void showNativeAd(){
        if(sm.isInAppPurchase()){
            return;
        }
        if (nativeAd != null) {
            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
            populateNativeAdView(nativeAd, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
        } else {
            refreshNativeAd(true);
        }
    }
    /**
     * Loads a native ad for the connected dialog; purchasers skip it. With adShow true, the loaded
     * ad is shown at once when the loader has finished loading; otherwise an IronSource rectangle
     * banner takes its place. A load failure with adShow also falls back to that banner.
     */
    private void refreshNativeAd(boolean adShow) {
        if(sm.isInAppPurchase()){
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(this, StrongSwanApplication.remoteNativeKey);
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad that arrives while the activity is being destroyed, finishing or
                        // changing configuration is destroyed instead of kept.
                        if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                            nativeAd.destroy();
                            return;
                        }
                        // The previous ad is destroyed before it is replaced, so the field holds
                        // one native ad at a time.
                        if (MainActivity.this.nativeAd != null) {
                            MainActivity.this.nativeAd.destroy();
                        }
                        MainActivity.this.nativeAd = nativeAd;
                        if (adShow) {
                            if (adLoader != null && !adLoader.isLoading()) {
                                showNativeAd();
                            } else {
                                ironSourceBannerBigAd(frameLayout);
                            }
                        }
                    }
                });
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        String error =
                                String.format(
                                        "domain: %s, code: %d, message: %s",
                                        loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                        if (adShow) {
                            ironSourceBannerBigAd(frameLayout);
                        }
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
    /**
     * Registers each asset view with the NativeAdView and fills it; assets the ad lacks are
     * hidden. setNativeAd comes after the views are assigned, since the SDK uses them to track
     * clicks and impressions.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {

        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.GONE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.GONE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
        // Video ads get lifecycle callbacks; the end callback only calls the default.
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(
                    new VideoController.VideoLifecycleCallbacks() {
                        @Override
                        public void onVideoEnd() {
                            super.onVideoEnd();
                        }
                    });
        }
    }
    /**
     * Adds an IronSource rectangle banner to the dialog placeholder and initializes banners when
     * no interstitial is ready. It then tells IronSource the activity is resumed.
     */
    private void ironSourceBannerBigAd(FrameLayout frameLayout) {
        Log.d(TAG, "ironSourceBannerAd: -==-=----=>>>");
        IronSourceBannerLayout bannerLayout = IronSource.createBanner(this, ISBannerSize.RECTANGLE);
        frameLayout.addView(bannerLayout);
        if (!IronSource.isInterstitialReady()) {
            IronSource.init(this, StrongSwanApplication.remoteIronSourceKey, IronSource.AD_UNIT.BANNER);
        }
        IronSource.loadBanner(bannerLayout);
        IronSource.onResume(this);
    }
    /**
     * Offered when the free time has run out. Exit and Retry both start the purchase, while Close
     * shows progress and loads a rewarded ad that can extend free time. The notification flag is
     * cleared so onResume does not open this dialog again.
     */
    private void showFreeConnectionDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_free_connection_reward_ads);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ImageView ivExit = dialog.findViewById(R.id.ivExit);
        Button btnRetry = dialog.findViewById(R.id.btnRetry);
        Button btnClose = dialog.findViewById(R.id.btnClose);
        sm.setNotificationFlag(false);
        ivExit.setOnClickListener(v -> {
            dialog.dismiss();
            makeSubs(0);
        });
        btnRetry.setOnClickListener(v -> {
            dialog.dismiss();
            makeSubs(0);
        });
        btnClose.setOnClickListener(v -> {
            dialog.dismiss();
            Utils.showProgress(this);
            adMobRewardAds();
        });
        // Not shown to purchasers, although the notification flag is already cleared above.
        if (!sm.isInAppPurchase()) {
            dialog.show();
        }
    }

    /**
     * Loads an AdMob rewarded ad and shows it as soon as it loads. The reward callback sets
     * earnedRewardFlag, and dismissal calls connectToServer, which connects only if the reward was
     * earned. A load or show failure moves to the network named by remoteAdShow.
     */
    private void adMobRewardAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, StrongSwanApplication.remoteRewardKey,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error.
                        Log.d(TAG, "Ad failed to show.: -=-=-==-=>>>" + loadAdError.getMessage());
                        mRewardedAd = null;
                        showOtherRewardAds();
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        Utils.hideProgress();
                        mRewardedAd = rewardedAd;
                        Log.d(TAG, "Ad was loaded.");
                        if (mRewardedAd != null) {
                            mRewardedAd.show(MainActivity.this, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                    // Handle the reward.
                                    Log.d(TAG, "The user earned the reward.");
                                    earnedRewardFlag = true;
                                }
                            });
                            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when ad is shown.
                                    Log.d(TAG, "Ad was shown.");
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when ad fails to show.
                                    Log.d(TAG, "Ad failed to show.: -=-=-==-=>>>");
                                    showOtherRewardAds();
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when ad is dismissed.
                                    // Set the ad reference to null so you don't show the ad a second time.
                                    Log.d(TAG, "Ad was dismissed.");
                                    mRewardedAd = null;
                                    connectToServer();
                                }
                            });
                        } else {
                            Log.d(TAG, "The rewarded ad wasn't ready yet.");
                        }
                    }
                });
    }

    /**
     * Grants one more block of free time after a reward. The count goes from 1 to 2, so with
     * remoteVpnDisconnectMinKey 30 the product the runnable compares with becomes 60. A failed
     * reward still connects but first shows an interstitial. disConnectFlag true means a
     * connection is already up or starting, so none is begun.
     */
    private void connectToServer() {
        if (earnedRewardFlag) {
            if (rewardFailedFlag) {
                if (!sm.isInAppPurchase() && appForeBackGroundFlag) {
                    rewardFailedFlag = false;
                    showAdmobInterstitial();
                }
            }
            long changeRewardAdsCount = sm.getRewardAdsCount() + 1;
            sm.setRewardAdsCount(changeRewardAdsCount);
            notificationFlag = true;
            if (!disConnectFlag) {
                connection();
            }
        }

    }

    /**
     * Falls back to Facebook or IronSource. The IronSource result arrives in the manual-load
     * listener set by ironSourceRewardAd.
     */
    private void showOtherRewardAds() {
        if (StrongSwanApplication.remoteAdShow.equalsIgnoreCase("facebook")) {
            facebookRewardAd();
        } else if (StrongSwanApplication.remoteAdShow.equalsIgnoreCase("ironsource")) {
            Log.d(TAG, "showOtherRewardAds: -=-=-==-=>>>" + StrongSwanApplication.remoteAdShow);
            IronSource.loadRewardedVideo();
        }
    }

    /**
     * Loads a Facebook rewarded video and shows it when it loads. A load error counts as earned,
     * with rewardFailedFlag set, and connects at once. Otherwise the close callback calls
     * connectToServer, which connects only if the video was completed.
     */
    private void facebookRewardAd() {

        AudienceNetworkAds.initialize(this);

        rewardedVideoAd = new RewardedVideoAd(this, StrongSwanApplication.remoteFbRewardKey);

        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                Utils.hideProgress();
                // Rewarded video ad failed to load
                Log.e(TAG, "Rewarded video ad failed to load: " + adError.getErrorMessage());
                earnedRewardFlag = true;
                rewardFailedFlag = true;
                connectToServer();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Utils.hideProgress();
                // Rewarded video ad is loaded and ready to be displayed
                Log.d(TAG, "Rewarded video ad is loaded and ready to be displayed!");
                // Shown as soon as it loads; the progress started by the free-connection dialog is
                // hidden first.
                rewardedVideoAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Rewarded video ad clicked
                Log.d(TAG, "Rewarded video ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Rewarded Video ad impression - the event will fire when the
                // video starts playing
                Log.d(TAG, "Rewarded video ad impression logged!");
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Rewarded Video View Complete - the video has been played to the end.
                // You can use this event to initialize your reward
                Log.d(TAG, "Rewarded video completed!");
                earnedRewardFlag = true;
            }

            @Override
            public void onRewardedVideoClosed() {
                // The Rewarded Video ad was closed - this can occur during the
                // video by clicking the X button, or after completion.
                Log.d(TAG, "Rewarded video ad closed!");
                connectToServer();
            }
        };
        rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().
                withAdListener(rewardedVideoAdListener).build());
    }
    /**
     * Registers the IronSource manual-load rewarded listener, which onCreate does when the session
     * was disconnected. When a video is ready it is shown. Load or show failures count as earned,
     * with rewardFailedFlag set, and closing calls connectToServer.
     */
    private void ironSourceRewardAd() {
        IronSource.setManualLoadRewardedVideo(new RewardedVideoManualListener() {
            @Override
            public void onRewardedVideoAdReady() {
                Log.d(TAG, "onRewardedVideoAdReady: -=-=-==-=>>>");
                Utils.hideProgress();
                IronSource.showRewardedVideo();
            }

            /**
             * Called when there is no video available to show after load
             * @param ironSourceError
             */
            @Override
            public void onRewardedVideoAdLoadFailed(IronSourceError ironSourceError) {
                Log.d(TAG, "onRewardedVideoAdLoadFailed: -=-=-==-=>>>");
                Utils.hideProgress();
                earnedRewardFlag = true;
                rewardFailedFlag = true;
                connectToServer();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.d(TAG, "onRewardedVideoAdOpened: -=-=-==-=>>>");
            }

            /**
             * Called when the ad has closed
             */
            @Override
            public void onRewardedVideoAdClosed() {
                Log.d(TAG, "onRewardedVideoAdClosed: -=-=-==-=>>>");
                connectToServer();
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean b) {
                Log.d(TAG, "onRewardedVideoAvailabilityChanged: -=-=-==-=>>>");

            }

            @Override
            public void onRewardedVideoAdStarted() {
                Log.d(TAG, "onRewardedVideoAdStarted: -=-=-==-=>>>");
            }

            @Override
            public void onRewardedVideoAdEnded() {
                Log.d(TAG, "onRewardedVideoAdEnded: -=-=-==-=>>>");
            }

            /**
             * Called when the user completed the video and the reward is to be given.
             * @param placement The placement that the reward is given for.
             */
            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                earnedRewardFlag = true;
                Log.d(TAG, "onRewardedVideoAdRewarded: -=-=-==-=>>>");
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                Log.d(TAG, "onRewardedVideoAdShowFailed: -=-=-==-=>>>");
                Utils.hideProgress();
                earnedRewardFlag = true;
                rewardFailedFlag = true;
                connectToServer();
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                Log.d(TAG, "onRewardedVideoAdClicked: -=-=-==-=>>>");
            }
        });
    }

    /**
     * Acts only while the state service is bound. It deletes the per-connection profile row, asks
     * the service to disconnect, resets the clock and removes runnable. The final DISABLED state
     * arrives later through updateView.
     */
    private void disconnectProcess() {
        Log.d("Tag", "disconnectProcess-=-=>>1");
        if (mService != null) {
            if (profile != null) {
                Log.v("profile", profile.getId()+"disconnectProcess-=-=>>3");
                // Rows are deleted only while in the foreground, so a free-time disconnect in the
                // background keeps its row.
                if (appForeBackGroundFlag) {
                    dataSource.deleteVpnProfile(profile);
                }
            }
            Log.d("Tag", "disconnectProcess-=-=>>4");
            mService.disconnect();
            Log.d("Tag", "disconnectProcess-=-=>>5");
            tvStatus.setText(getString(R.string.disconnecting));
            viewDisConnectChanges(llConnect, llDisconnect);
            MillisecondTime = 0L;
            TimeBuff = 0L;
            UpdateTime = 0L;
            Seconds = 0;
            Minutes = 0;
            Hours = 0;
            tvConnectionTime.setText("00:00:00");
            // Stops the clock before the service reports DISABLED.
            handler.removeCallbacks(runnable);
            Log.d("Tag", "disconnectProcess-=-=>>6");
        }
    }

    private void callSettingScreen() {
        startActivity(new Intent(getApplicationContext(), SettingActivity.class));
    }

    /**
     * The result is handled in onActivityResult.
     */
    private void callLocationScreen() {
        startActivityForResult(new Intent(getApplicationContext(), LocationActivity.class), LOCATION_RESULT);
    }

    /**
     * Shows llEnable with a 500 ms fade-in and hides llDisable.
     */
    private void viewDisConnectChanges(LinearLayout llEnable, LinearLayout llDisable) {
        llEnable.setVisibility(View.VISIBLE);
        llDisable.setVisibility(View.INVISIBLE);
        show(llEnable, 500);
        hide(llDisable, 500);
    }

    /**
     * One or three stars open an email to support; five stars open the store page and turn further
     * prompts off.
     */
    public void showAppRating() {
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_app_rating);
        TextView tvRating1 = dialog.findViewById(R.id.tvRating1);
        TextView tvRating3 = dialog.findViewById(R.id.tvRating3);
        TextView tvRating5 = dialog.findViewById(R.id.tvRating5);
        tvRating1.setOnClickListener(v -> {
            Utils.clickVibrator(this);
            composeEmail();
            dialog.dismiss();
        });
        tvRating3.setOnClickListener(v -> {
            Utils.clickVibrator(this);
            composeEmail();
            dialog.dismiss();
        });
        tvRating5.setOnClickListener(v -> {
            Utils.clickVibrator(this);
            rateApp(this);
            sm.setRating(false);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Tries the store app's market link first and falls back to the store web page when no app
     * handles it.
     */
    public static void rateApp(Context context) {
        String appPackageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Starts a mail app only if one resolves the SENDTO intent; otherwise nothing happens.
     */
    public void composeEmail() {
        Intent mIntent = new Intent(Intent.ACTION_SENDTO);
        mIntent.setData(Uri.parse("mailto:support@vpnapp.example"));
        mIntent.putExtra(Intent.EXTRA_EMAIL, "support@vpnapp.example");
        mIntent.putExtra(Intent.EXTRA_SUBJECT, "Support team");
        if (mIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(mIntent);
        }
    }

    /**
     * Loads the trusted certificates in the background and imports the configured CA certificates
     */
    private class LoadCertificatesTask extends AsyncTask<Void, Void, TrustedCertificateManager> {

        /**
         * Runs on the main thread before doInBackground.
         */
        @Override
        protected void onPreExecute() {
            setProgressBarIndeterminateVisibility(true);
        }

        /**
         * Runs off the main thread. Imports every CA certificate from the stored list and keeps
         * the first LOCAL CA entry in trustedCertificateEntry. loadCertificate needs that entry
         * before any connection can start.
         */
        @Override
        protected TrustedCertificateManager doInBackground(Void... params) {
            // Loads the store and reads its LOCAL CA certificates before any import.
            TrustedCertificateManager manager = TrustedCertificateManager.getInstance().load();
            manager.getCACertificates(TrustedCertificateManager.TrustedCertificateSource.LOCAL);

            List<TrustedCertificateEntry> mEntries = new ArrayList<>();
            String jsonResponse = sm.getCertificateList();
            Log.d("VPN", "Certificate-jsonResponse-=-=-==->>>" + jsonResponse);
            certificate = new Gson().fromJson(jsonResponse, Certificate.class);
            // Null text, empty text or JSON without a certificate array all fall back to the
            // bundled ca-cert.json.
            if (certificate == null || certificate.getCertificate() == null) {
                try {
                    String json = inputStreamToString(getAssets().open("ca-cert.json"));
                    certificate = new Gson().fromJson(json, Certificate.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // After each successful import, the manager is reloaded and the entry list rebuilt.
            // get(0) is whatever the Hashtable enumerates first, which need not be the certificate
            // just imported.
            for (int i = 0; i < certificate.getCertificate().size(); i++) {
                if (importCertificate(certificate.getCertificate().get(i).getValue())) {
                    manager = TrustedCertificateManager.getInstance().load();
                    Hashtable<String, X509Certificate> mCACerts = manager.getCACertificates(TrustedCertificateManager.TrustedCertificateSource.LOCAL);
                    mEntries.clear();
                    for (Map.Entry<String, X509Certificate> cert : mCACerts.entrySet()) {
                        mEntries.add(new TrustedCertificateEntry(cert.getKey(), cert.getValue()));
                    }
                    Log.v("size", "TrustedCertificateEntry-=-=>>size3>" + mEntries.size());
                    if (mEntries.size() != 0) {
                        trustedCertificateEntry = mEntries.get(0);
                    }
                }
            }
            return manager;
        }

        /**
         * Back on the main thread: keeps the manager and hides the progress that onCreate showed
         * during a CA download.
         */
        @Override
        protected void onPostExecute(TrustedCertificateManager result) {
            certificateManager = result;
            setProgressBarIndeterminateVisibility(false);
            Utils.hideProgress();
        }
    }

    /**
     * Add a trusted certificate
     * <p/>
     * Stores the certificate in the local certificate store.
     *
     * @param data certificate data
     * @return TRUE if certificate was imported
     */
    private boolean importCertificate(String data) {
        X509Certificate cert = parseCertificate(data);
        if (cert == null) {
            // Posted to the UI thread because this runs inside doInBackground.
            runOnUiThread(() -> Toast.makeText(this, R.string.cert_import_failed, Toast.LENGTH_LONG).show());
            return false;
        }
        if (storeCertificate(cert)) {
            return true;
        }
        return false;
    }

    /**
     * Parses one X.509 certificate from the string's UTF-8 bytes; CertificateFactory accepts DER
     * or Base64 text between BEGIN and END lines. A parse error returns null.
     */
    private X509Certificate parseCertificate(String data) {
        X509Certificate cert = null;
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            InputStream stream = new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8));
            cert = (X509Certificate) factory.generateCertificate(stream);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return cert;
    }

    private boolean storeCertificate(X509Certificate cert) {
        try {
            // The null alias leaves naming to the store. Any exception during load or insert
            // counts as not stored.
            KeyStore store = KeyStore.getInstance("LocalCertificateStore");
            store.load(null, null);
            store.setCertificateEntry(null, cert);
            TrustedCertificateManager.getInstance().reset(); // force a reload of the key store
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Profile arguments waiting for VPN consent. prepareVpnService sets them and onActivityResult
     * passes them to the service.
     */
    private Bundle mProfileInfo;
    /**
     * Opened by onCreateMainActivity and closed in onDestroy. setProfile inserts rows and
     * disconnectProcess deletes them through it.
     */
    private VpnProfileDataSource dataSource;

    /**
     * Binds the state service, starts LoadCertificatesTask on the thread pool executor and opens
     * the profile database. onServiceConnected later sets mService and calls handleIntent.
     */
    private void onCreateMainActivity(final Bundle savedInstanceState) {
        Intent serviceIntent = new Intent(this, VpnStateService.class);
        // BIND_AUTO_CREATE creates the service if it is not running, so the binding works before
        // any VPN starts.
        bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        new LoadCertificatesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        dataSource = new VpnProfileDataSource(this);
        dataSource.open();
        mErrorConnectionID = 0;
        mDismissedConnectionID = 0;
        // Present only when the activity is being recreated after onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ERROR_CONNECTION_ID)) {
            mErrorConnectionID = (Long) savedInstanceState.getSerializable(KEY_ERROR_CONNECTION_ID);
            mDismissedConnectionID = (Long) savedInstanceState.getSerializable(KEY_DISMISSED_CONNECTION_ID);
        }
    }

    /**
     * Saves the two connection ids, so a dismissed error stays dismissed after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_ERROR_CONNECTION_ID, mErrorConnectionID);
        outState.putSerializable(KEY_DISMISSED_CONNECTION_ID, mDismissedConnectionID);
    }

    private boolean mVisible;

    /**
     * Deferred like onCreate, so sm and the views exist first. It registers for state changes only
     * when the service is already bound; otherwise handleIntent does so on binding.
     */
    @Override
    public void onStart() {
        super.onStart();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("Tag", "onStart-=-=>>call");
                mVisible = true;
                if (mService != null) {
                    mService.registerListener(MainActivity.this);
                    updateView();
                }
            }
        }, SPLASH_TIME_OUT);

    }

    /**
     * Acts on the launching intent's action. It then registers the listener if onStart has already
     * marked the screen visible, since that block could not register without a service.
     */
    private void handleIntent() {
        Intent intent = getIntent();

        if (START_PROFILE.equals(intent.getAction())) {
            startVpnProfile(intent);
        } else if (DISCONNECT.equals(intent.getAction())) {
            disconnect(intent);
        }
        if (mVisible) {
            mService.registerListener(this);
            updateView();
        }
    }

    /**
     * Looks the profile up by UUID string first, then by a positive long row id. If neither finds
     * one, it shows a toast and closes the activity.
     */
    private void startVpnProfile(Intent intent) {
        String profileUUID = intent.getStringExtra(EXTRA_VPN_PROFILE_ID);
        VpnProfileDataSource dataSource = new VpnProfileDataSource(this);
        dataSource.open();
        if (profileUUID != null) {
            profile = dataSource.getVpnProfile(profileUUID);
        } else {
            long profileId = intent.getLongExtra(EXTRA_VPN_PROFILE_ID, 0);
            if (profileId > 0) {
                profile = dataSource.getVpnProfile(profileId);
            }
        }
        dataSource.close();
        if (profile != null) {
            startVpnProfile(profile);
        } else {
            Toast.makeText(this, R.string.profile_not_found, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * When a connection is up or starting, it asks for confirmation first and marks a reconnect
     * when the UUID matches the service's profile. Otherwise it goes straight on.
     */
    public void startVpnProfile(VpnProfile profile) {
        Bundle args = new Bundle();
        args.putString("_uuid", profile.getUUID().toString());
        args.putString("username", profile.getUsername());
        args.putString("password", profile.getPassword());
        args.putBoolean(PROFILE_REQUIRES_PASSWORD, profile.getVpnType().has(VpnType.VpnTypeFeature.USER_PASS));
        args.putString(PROFILE_NAME, profile.getName());
        removeFragmentByTag(DIALOG_TAG);
        if (isConnected()) {
            args.putBoolean(PROFILE_RECONNECT, mService.getProfile().getUUID().equals(profile.getUUID()));
            ConfirmationDialog dialog = new ConfirmationDialog();
            dialog.setArguments(args);
            dialog.show(getFragmentManager(), DIALOG_TAG);
        } else {
            startVpnProfile(args);
        }
    }

    /**
     * Any error state counts as not connected, even if the state says CONNECTED or CONNECTING.
     */
    private boolean isConnected() {
        if (mService == null) {
            return false;
        }
        if (mService.getErrorState() != ErrorState.NO_ERROR) {
            return false;
        }
        return mService.getState() == State.CONNECTED || mService.getState() == State.CONNECTING;
    }

    /**
     * Public and static with a no-argument constructor, so the framework can recreate it from its
     * arguments.
     */
    public static class ConfirmationDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            int iconId = android.R.drawable.ic_dialog_alert;
            int message = R.string.connect_profile_question;
            int explanation = R.string.replaces_active_connection;
            int button = R.string.connect;
            // Same profile: info icon and Reconnect texts. A different profile gets the warning
            // that it replaces the active connection.
            if (args.getBoolean(PROFILE_RECONNECT)) {
                iconId = android.R.drawable.ic_dialog_info;
                message = R.string.vpn_connected;
                explanation = R.string.vpn_profile_connected;
                button = R.string.reconnect;
            }

            return new AlertDialog.Builder(getActivity())
                    .setIcon(iconId)
                    .setTitle(String.format(getString(message), args.getString(PROFILE_NAME)))
                    .setMessage(explanation)
                    .setPositiveButton(button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MainActivity activity = (MainActivity) getActivity();
                            // Disconnect requests carry only PROFILE_DISCONNECT; any other request
                            // restarts the profile flow with the saved arguments.
                            if (args.getBoolean(PROFILE_DISCONNECT)) {
                                activity.mService.disconnect();
                            } else {
                                activity.startVpnProfile(args);
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();
                        }
                    })

                    .create();
        }

    }

    /**
     * Profiles made by setProfile carry the stored password, so they go straight to
     * prepareVpnService. The login dialog is for a required but missing password.
     */
    private void startVpnProfile(Bundle args) {
        Log.v("size", "startVpnProfile");
        if (args.getBoolean(PROFILE_REQUIRES_PASSWORD) && args.getString("password") == null) {
            LoginDialog dialog = new LoginDialog();
            dialog.setArguments(args);
            dialog.show(getFragmentManager(), DIALOG_TAG);
        } else {
            prepareVpnService(args);
        }
    }

    /**
     * Shows a toast and the superclass's default dialog; it collects no credentials.
     */
    public static class LoginDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Toast.makeText(getActivity(), "LOgin dialog!", Toast.LENGTH_LONG).show();
            return super.onCreateDialog(savedInstanceState);
        }
    }

    /**
     * The message id travels in the arguments, so a recreated dialog shows the same text. It
     * cannot be cancelled, only confirmed.
     */
    public static class VpnNotSupportedError extends DialogFragment {
        static final String ERROR_MESSAGE_ID = "org.strongswan.android.VpnNotSupportedError.MessageId";

        public static void showWithMessage(Activity activity, int messageId) {
            Bundle args = new Bundle();
            args.putInt(ERROR_MESSAGE_ID, messageId);
            VpnNotSupportedError dialog = new VpnNotSupportedError();
            dialog.setArguments(args);
            dialog.show(activity.getFragmentManager(), DIALOG_TAG);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int messageId = getArguments().getInt(ERROR_MESSAGE_ID);
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.vpn_not_supported_title)
                    .setMessage(messageId)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
    }

    /**
     * VpnService.prepare returns an intent when the user must still consent and null when consent
     * was given before. It throws IllegalStateException under always-on lockdown, which gets its
     * own message.
     */
    protected void prepareVpnService(Bundle profileInfo) {
        Intent intent;

        Log.v("size", "prepareVpnService");
        try {
            intent = VpnService.prepare(this);
        } catch (IllegalStateException ex) {
            VpnNotSupportedError.showWithMessage(this, R.string.vpn_not_supported_during_lockdown);
            return;
        }


        // Stored before either branch, so onActivityResult finds the arguments.
        mProfileInfo = profileInfo;
        if (intent != null) {
            try {
                startActivityForResult(intent, PREPARE_VPN_SERVICE);
            } catch (ActivityNotFoundException ex) {
                VpnNotSupportedError.showWithMessage(this, R.string.vpn_not_supported);
            }
        } else {
            // Consent already held: the result handler runs at once, as if the consent screen had
            // returned OK.
            onActivityResult(PREPARE_VPN_SERVICE, Activity.RESULT_OK, null);
        }
    }

    /**
     * Stops the connection directly and closes the activity when the intent names the connected
     * profile. Another profile, or none, gets a confirmation dialog. With no connection the
     * activity just closes, and with an unbound service nothing happens.
     */
    private void disconnect(Intent intent) {
        removeFragmentByTag(DIALOG_TAG);

        String profileUUID = intent.getStringExtra(EXTRA_VPN_PROFILE_ID);
        VpnProfile profile = null;
        if (profileUUID != null) {
            VpnProfileDataSource dataSource = new VpnProfileDataSource(this);
            dataSource.open();
            profile = dataSource.getVpnProfile(profileUUID);
            dataSource.close();
        }
        if (mService == null) {
        } else if (mService.getState() == State.CONNECTED || mService.getState() == State.CONNECTING) {
            // The profile named by UUID must equal the service's current profile for a direct
            // disconnect.
            if (profile != null && profile.equals(mService.getProfile())) {
                mService.disconnect();
                finish();
            } else {
                Bundle args = new Bundle();
                args.putBoolean(PROFILE_DISCONNECT, true);
                ConfirmationDialog dialog = new ConfirmationDialog();
                dialog.setArguments(args);
                dialog.show(getFragmentManager(), DIALOG_TAG);
            }
        } else {
            finish();

        }
    }

    /**
     * The removal is committed asynchronously.
     */
    public void removeFragmentByTag(String tag) {
        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    /**
     * Bound state service; null until onServiceConnected and again after onServiceDisconnected.
     */
    private VpnStateService mService;
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service runs in this process, so the binder is cast to its LocalBinder to reach
            // it directly.
            mService = ((VpnStateService.LocalBinder) service).getService();
            // Handles the launching intent only once mService exists, since its branches use the
            // service.
            handleIntent();
        }
    };

    /**
     * Maps the service state onto the screen and session. It needs mService bound and init done,
     * and runs from onStart, handleIntent and each stateChanged call.
     */
    public void updateView() {
        State current = mService.getState();
        switch (current) {
            case DISABLED:
                // DISABLED marks the session disconnected and clears the pending-warning flag, so
                // onResume shows no free-time dialog for it.
                sm.setConnectDisconnect(true);
                sm.setNotificationFlag(false);
                disConnectFlag = false;
                llConnect.setEnabled(true);
                lottieGreenConnected.pauseAnimation();
                lottieGreenConnected.clearAnimation();
                lottieGreenConnected.setProgress(0.0f);
                viewDisConnectChanges(llConnect, llDisconnect);
                tvStatus.setText(getString(R.string.disconnected));
                // A server switch ends here: once the old tunnel is down, loadCertificate builds a
                // profile for the newly chosen server.
                if (reconnectFlag) {
                    loadCertificate();
                    reconnectFlag = false;
                }
                // Refreshes the public IP now that traffic leaves without the tunnel.
                getIP();
                break;
            case CONNECTING:
                // CONNECTING marks the session connected for ad setup and disables the connect
                // view until the state changes.
                sm.setConnectDisconnect(false);
                tvStatus.setText(getString(R.string.connecting));
                llConnect.setEnabled(false);
                lottieFlag = true;
                disConnectFlag = true;
                break;
            case CONNECTED:
                // Stops the bounce; the next slideDown end calls showConnectDisconnectView.
                animationStopFlag = false;
                tvStatus.setText(getString(R.string.connected));
                lottieGreenConnection.pauseAnimation();
                lottieGreenConnection.clearAnimation();
                lottieGreenConnection.setProgress(0.0f);
                viewDisConnectChanges(llDisconnect, llConnect);
                connectedFlag = true;
                lottieGreenConnected.setVisibility(View.VISIBLE);
                // Loops the connected animation from assets until DISABLED pauses and rewinds it.
                lottieGreenConnected.setAnimation("connected_green.json");
                lottieGreenConnected.loop(true);
                lottieGreenConnected.playAnimation();
                disConnectFlag = true;
                // onStart redraws through here, so a clock already running is replaced, not doubled.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 0);
                // Without a profile, for instance when the VPN was already up as this activity
                // started, setProfile builds and inserts one from sm so the gateway can be shown.
                if (profile == null) {
                    setProfile();
                }
                tvYourIp.setText(profile.getGateway());
                sm.setConnectDisconnect(false);
                // The connected dialog shows here. connectionFlag true makes
                // showConnectDisconnectView switch the button to its Stop face.
                showServerConnectedDialog();
                connectionFlag = true;
                showConnectDisconnectView();
                break;
            case DISCONNECTING:
                break;
            default:
                break;
        }
    }

    /**
     * Fades only the alpha; visibility is left to the caller.
     */
    private void hide(final View view, int duration) {
        view.animate().alpha(0.0f).setDuration(duration);
    }

    private void show(View view, int duration) {
        view.animate().alpha(1.0f).setDuration(duration);
    }

    /**
     * Posts a high-priority notification that reopens this activity. FLAG_IMMUTABLE exists from
     * API 23, hence the version check. On API 26 and later, the channel is created before notify
     * uses it. The fixed id 2 makes a repeat replace the earlier notification.
     */
    private void callNotification(String title, String message) {
        PendingIntent pendingIntent;
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        NotificationChannel notificationChannel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel("my_channel_01", "hello", NotificationManager.IMPORTANCE_HIGH);
        }
        Notification notification = builder.setContentTitle(title).setContentText(message).setSmallIcon(R.mipmap.ic_launcher_round).setContentIntent(pendingIntent).setChannelId("my_channel_01").setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_HIGH).setCategory(Notification.CATEGORY_CALL).setFullScreenIntent(pendingIntent, true).build();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(notificationChannel);
        }
        manager.notify(2, notification);
        // Marks a pending warning, so the next onResume opens the free-connection dialog.
        sm.setNotificationFlag(true);
    }

    private long mErrorConnectionID;
    private long mDismissedConnectionID;

    /**
     * Reports an error once per connection id. Worked example: with mDismissedConnectionID 3, cid
     * 3 is treated as no error and returns false, while cid 4 is recorded and shown. Auth, lookup
     * and unreachable errors return true; a peer auth failure is shown but returns false.
     */
    private boolean reportError(long cid, VpnStateService.ErrorState error, ImcState state) {
        Log.v("state", cid + " cid");
        Log.v("state", mDismissedConnectionID + " mdid");
        if (cid > mDismissedConnectionID) {
            mErrorConnectionID = cid;
        } else {
            error = VpnStateService.ErrorState.NO_ERROR;
        }
        if (error == VpnStateService.ErrorState.NO_ERROR) {
            return false;
        }
        switch (error) {
            case AUTH_FAILED:
                if (state == ImcState.BLOCK) {
                    showErrorDialog(R.string.error_assessment_failed);
                } else {
                    showErrorDialog(R.string.error_auth_failed);
                }
                return true;
            case PEER_AUTH_FAILED:
                showErrorDialog(R.string.error_peer_auth_failed);
                break;
            case LOOKUP_FAILED:
                showErrorDialog(R.string.error_lookup_failed);
                return true;
            case UNREACHABLE:
                showErrorDialog(R.string.error_unreachable);
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Errors appear as toasts, and clearError disconnects and dismisses them at once.
     */
    private void showErrorDialog(int resourceId) {
        Toast.makeText(this, getString(resourceId), Toast.LENGTH_SHORT).show();
        clearError();
    }

    /**
     * Marks the current error id as dismissed, so reportError skips it from then on.
     */
    private void clearError() {
        if (mService != null) {
            mService.disconnect();
        }
        mDismissedConnectionID = mErrorConnectionID;
    }

    /**
     * VpnStateListener callback from the state service.
     */
    @Override
    public void stateChanged() {
        updateView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Tag", "onActivityResult-=-=>>call");
        switch (requestCode) {
            case PREPARE_VPN_SERVICE:
                // Consent given: after 800 ms, the charon service is started with the profile
                // extras, as a foreground service on API 26 and later.
                if (resultCode == RESULT_OK && mProfileInfo != null) {
                    Log.d(TAG, "onActivityResult: appForeBackGroundFlag-=-=->>>" + appForeBackGroundFlag);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "onActivityResult: appForeBackGroundFlag-=-=->>>" + appForeBackGroundFlag);
                            // The foreground check happens when the delayed block runs, so leaving
                            // within 800 ms cancels the start.
                            if (appForeBackGroundFlag) {
                                Intent intent = new Intent(MainActivity.this, CharonVpnService.class);
                                intent.putExtras(mProfileInfo);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    startForegroundService(intent);
                                } else {
                                    startService(intent);
                                }
                                Log.v("size", "onActivityResult");
                                if (mService != null) {
                                    // The start time is stored just before connect, so runnable
                                    // measures from here.
                                    sm.setStartTime(SystemClock.uptimeMillis());
                                    mService.connect(mProfileInfo, true);
                                }
                            }
                        }
                    }, 800);
                } else {
                    // Consent refused or no arguments: the button goes back to its Start face.
                    connectionFlag = false;
                    showConnectDisconnectView();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
        // This test runs after the switch, for every request code.
        if (resultCode == LOCATION_RESULT) {
            Log.d("Tag", "onActivityResult-=-=>>call111222>");
            reconnectVpnServer();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("Tag", "onRestart-=-=>>call");
    }

    /**
     * Switches a live connection to the newly chosen server. It acts only when a profile exists,
     * its gateway differs from the selected IP, and a connection is up or starting. Purchasers
     * then see the button bounce and reconnect from updateView's DISABLED branch, while free users
     * stay disconnected.
     */
    private void reconnectVpnServer() {
        Log.d("Tag", "profile-=-=>>" + profile);
        Log.d("Tag", "getIpGateway-=-=>>" + sm.getIp());
        Log.d("Tag", "disConnectFlag-=-=>>" + disConnectFlag);
        setFlagAndLocation();
        if (profile != null && !sm.getIp().equals(profile.getGateway()) && disConnectFlag) {
            disconnectProcess();
            connectionFlag = false;
            showConnectDisconnectView();
            Log.d("Tag", "getState-=-=>> -=-=-=-->>>call>" + mService.getState());
            if (!sm.isInAppPurchase() && appForeBackGroundFlag) {
                if (mService.getState() != State.CONNECTED && mService.getState() != State.CONNECTING) {
                }
            }
            if (sm.isInAppPurchase()) {
                animationStopFlag = true;
                slideDown(llConnectDisconnect);
                reconnectFlag = true;
            } else {
                reconnectFlag = false;
            }
        }
    }

    /**
     * Deferred by SPLASH_TIME_OUT, so it runs after onCreate's block has made sm. It refetches
     * config, checks for updates, loads offerings, opens a pending free-time dialog and updates
     * the banner.
     */
    @Override
    public void onResume() {
        super.onResume();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                connectedFlag = true;
                remoteFetchData();
                appForeBackGroundFlag = true;
                checkNewAppVersionState();
                setupRevenueCat();
                // A warning posted while away opens the free-connection dialog once on return.
                if (sm.isNotificationFlag()) {
                    sm.setNotificationFlag(false);
                    showFreeConnectionDialog();
                }
                bannerViewHideShow();
            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * Hides the banner container for purchasers and shows it otherwise. Nothing happens before
     * setAdmobBanner has found the container.
     */
    private void bannerViewHideShow() {
        if (sm.isInAppPurchase()) {
            if (mAdView != null) {
                mAdView.setVisibility(View.GONE);
            }
        } else {
            if (mAdView != null) {
                mAdView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Cleared at once, not deferred, so delayed work started just before pausing sees the activity
     * as in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d("Tag", "onPause-=-=>>call");
        appForeBackGroundFlag = false;
    }

    /**
     * Stops state updates while hidden; onStart registers again.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.d("Tag", "onStop-=-=>>call");
        mVisible = false;
        if (mService != null) {
            mService.unregisterListener(this);
        }
    }

    /**
     * True keeps the button bouncing; the CONNECTED state sets it false.
     */
    boolean animationStopFlag = true;

    /**
     * Re-enables the button after five seconds whatever happens. Without a CA entry from
     * LoadCertificatesTask, it starts nothing.
     */
    private void loadCertificate() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                llConnectDisconnect.setEnabled(true);
            }
        }, 5000);
        if (trustedCertificateEntry != null) {
            setupProfle(trustedCertificateEntry);
        }
    }

    private void setupProfle(TrustedCertificateEntry entry) {
        setProfile();
        onVpnProfileSelected(profile);
    }

    /**
     * Makes an IKEv2 EAP profile for the saved server, with a random UUID, named after its IP and
     * pointing at it, and inserts it. Each connect therefore adds its own row, which
     * disconnectProcess deletes again.
     */
    private void setProfile() {
        VpnProfile profile = new VpnProfile();
        profile.setName(sm.getIp());
        profile.setGateway(sm.getIp());
        profile.setVpnType(VpnType.IKEV2_EAP);
        profile.setUUID(UUID.randomUUID());
        profile.setUsername(sm.getName());
        profile.setPassword(sm.getPassword());
        Log.v("size", "id-=-=>>" + profile.getGateway());
        Log.v("size", "user-=-=>>" + profile.getUsername());
        Log.v("size", "pw-=-=>>****");
        dataSource.open();
        dataSource.insertProfile(profile);
        this.profile = profile;

    }

    /**
     * Packs the profile into arguments. When already connected, the confirmation is posted to the
     * main looper; otherwise the profile starts.
     */
    public void onVpnProfileSelected(final VpnProfile profile) {
        Log.v("size", "selected");
        final Bundle args = new Bundle();
        args.putString("_uuid", profile.getUUID().toString());
        args.putLong("_id", profile.getId());
        args.putString("username", profile.getUsername());
        args.putString("password", profile.getPassword());
        args.putBoolean(PROFILE_REQUIRES_PASSWORD, profile.getVpnType().has(VpnType.VpnTypeFeature.USER_PASS));
        args.putString(PROFILE_NAME, profile.getName());
        removeFragmentByTag(DIALOG_TAG);
        if (mService != null && mService.getState() == State.CONNECTED) {
            // A reconnect is marked when the connected profile has the same row id.
            args.putBoolean(PROFILE_RECONNECT, mService.getProfile().getId() == profile.getId());
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ConfirmationDialog dialog = new ConfirmationDialog();
                    dialog.setArguments(args);
                    // The dialog is shown only if the activity is still in the foreground and not
                    // finishing when the post runs.
                    if (appForeBackGroundFlag && !isFinishing()) {
                        dialog.show(getFragmentManager(), DIALOG_TAG);
                    }
                }
            });
        } else {
            startVpnProfile(args);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the update listener before the superclass runs.
        unregisterInstallStateUpdListener();
        super.onDestroy();
        // dataSource is opened where the service is bound, so the binding is released here too,
        // also one that never connected or was lost.
        if (dataSource != null) {
            dataSource.close();
            unbindService(mServiceConnection);
        }
        // Stops the clock and releases the ad objects this activity holds.
        handler.removeCallbacks(runnable);
        if (fbInterstitialAd != null) {
            fbInterstitialAd.destroy();
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    private void setFirebaseDatabase() {

    }

    /**
     * Loads RevenueCat offerings, adds the default offering's packages and takes price and period
     * from the package whose SKU matches remotePurchaseKey.
     */
    private void setupRevenueCat() {
        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsListener() {
            @Override
            public void onReceived(Offerings offerings) {
                Log.v("Revenucat", "onReceived-=-=->>>" + offerings);
                Log.v("Revenucat", "onReceived-=-=->>>size>" + offerings.getAll().size());
                // Without a default offering, the list keeps what it already had.
                if (offerings.get("default") != null) {
                    availablePackages.addAll(offerings.get("default").getAvailablePackages());
                }
                for (com.revenuecat.purchases.Package product : availablePackages) {
                    Log.v("Revenucat", "product -=-=->>>" + product.getIdentifier());
                    Log.v("Revenucat", "product -=-=->>>" + product.getPackageType());
                    Log.v("Revenucat", "product -=-=->>>" + product.getProduct().getSku());
                    Log.v("Revenucat", "product -=-=->>>" + product.getProduct().getPrice());
                    if (product.getProduct().getSku().equalsIgnoreCase(StrongSwanApplication.remotePurchaseKey)) {
                        addItem("Week", product.getProduct().getPrice() + " per Week", " now & weekly. All sales are final after 3 day trial period expires.");
                        purchasePrice = product.getProduct().getPrice();
                        // The period is read from the key's text. A key naming several, say week
                        // and year, ends as Year because that check runs last.
                        if (StrongSwanApplication.remotePurchaseKey.contains("week")) {
                            purchaseType = "Week";
                        }
                        if (StrongSwanApplication.remotePurchaseKey.contains("month")) {
                            purchaseType = "Month";
                        }
                        if (StrongSwanApplication.remotePurchaseKey.contains("year")) {
                            purchaseType = "Year";
                        }
                    }
                }
                // The VIP dialog appears when the counter is a multiple of three: counts 0, 3, 6
                // and so on, so on the first resume and every third after it.
                long vipCount = sm.getVipShow();
                if (vipCount % 3 == 0) {
                    showVIPPurchaseDialog();
                }
                vipCount = vipCount + 1;
                sm.setVipShow(vipCount);
                Log.v("Revenucat", "product -=-=->>>size>>" + availablePackages.size());
            }

            @Override
            public void onError(PurchasesError error) {
            }
        });
    }

    ArrayList<PlanDetails> planDetailsList = new ArrayList<PlanDetails>();

    /**
     * Adds a plan row to planDetailsList.
     */
    private void addItem(String name, String Price, String Description) {
        PlanDetails plan = new PlanDetails();
        plan.setMonths(name);
        plan.setPrice(Price);
        plan.setDescription(Description);
        planDetailsList.add(plan);

    }

    /**
     * Packages filled by setupRevenueCat and read by makeSubs.
     */
    List<com.revenuecat.purchases.Package> availablePackages = new ArrayList<>();

    /**
     * Does nothing until offerings have arrived. When the result has an active entitlement, it
     * sets the purchase flag and hides the banner.
     */
    private void makeSubs(final int index) {
        if (availablePackages.isEmpty()) {
            return;
        }
        int pos = index;
        for (int i = 0; i < availablePackages.size(); i++) {
            Log.v("Revenucat", "purchase -=-=-==->>>" + availablePackages.get(i).getProduct().getSku());
            // There is no break, so the last matching package wins; with no match, the package at
            // index is bought.
            if (StrongSwanApplication.remotePurchaseKey.equalsIgnoreCase(availablePackages.get(i).getProduct().getSku())) {
                pos = i;
            }
        }
        Purchases.getSharedInstance().purchasePackage(this, availablePackages.get(pos), new MakePurchaseListener() {
            @Override
            public void onCompleted(@NonNull Purchase purchase, @NonNull PurchaserInfo purchaserInfo) {
                Log.v("Revenucat", "purchase -=-=-==->>>" + purchase);
                Log.v("Revenucat", "purchase -=-=-==->>>" + purchase.toString());
                Log.v("Revenucat", "purchase -=-=-==->>>" + purchase.getDeveloperPayload());
                Log.v("Revenucat", "purchase -=-=-==->>>" + purchase.getOrderId());
                Log.v("Revenucat", "purchase -=-=-==->>>" + purchase.getOriginalJson());
                Log.v("Revenucat", "purchase -=-=-==->>>" + purchase.getPackageName());
                Log.v("Revenucat", "purchase -=-=-==->>>" + purchase.getPurchaseToken());
                Log.v("Revenucat", "purchase -=-=-==->>>" + purchase.getAccountIdentifiers());
                Log.d("revenuecat", "purchaserInfo -=-=-==->>>" + purchaserInfo);
                Log.d("revenuecat", "purchaserInfo -=-=-==->>>" + purchaserInfo.toString());
                Log.d("revenuecat", "purchaserInfo -=-=-==->>>" + purchaserInfo.getActiveSubscriptions());
                Log.d("revenuecat", "purchaserInfo -=-=-==->>>" + purchaserInfo.getOriginalAppUserId());
                Log.d("revenuecat", "purchaserInfo -=-=-==->>>" + purchaserInfo.getJsonObject());
                Log.d("revenuecat", "purchaserInfo -=-=-==->>>" + purchaserInfo.component1());
                Log.d("revenuecat", "purchaserInfo -=-=-==->>>" + purchaserInfo.component1().toString());
                Log.d("revenuecat", "purchaserInfo -=-=-==->>>" + purchaserInfo.component1().getAll());
                Log.d("revenuecat", "purchaserInfo -=-=-==->>>" + purchaserInfo.component1().getActive());
                Log.d("revenuecat", "purchaserInfo -=-=-==->>>" + purchaserInfo.component1().getActive().size());
                //Success
                for (Map.Entry<String, EntitlementInfo> entry : purchaserInfo.getEntitlements().getAll().entrySet()) {
                    if (entry.getValue().isActive()) {
                        sm.setInAppPurchase(true);
                        Toast.makeText(getApplicationContext(), "purchase successfully." , Toast.LENGTH_LONG).show();
                        bannerViewHideShow();
                    }
                }
            }

            @Override
            public void onError(@NonNull PurchasesError error, boolean userCancelled) {
                Log.v("revenuecat", "purchaserInfo -=-=-==->>> error>" + error.getMessage());
            }
        });
    }

    /**
     * One leg of the waiting bounce, from fromToY1 down to fromToY2: 800 ms for the first leg from
     * 0, 600 ms after that. setFillAfter keeps the end position. At the end the button either
     * bounces back up or, once animationStopFlag is false, settles.
     */
    public void slideDown(final View view) {
        TranslateAnimation animate = new TranslateAnimation(0.0f, 0.0f, fromToY1, fromToY2);
        if (fromToY1 == 0.0f) {
            animate.setDuration(800);
        } else {
            animate.setDuration(600);
        }
        animate.setFillAfter(true);
        view.startAnimation(animate);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animationStopFlag) {
                    slideUp(view);
                } else {
                    showConnectDisconnectView();
                }
            }
        });
    }

    /**
     * Moves back up a third of the way. With fromToY2 at 100 px, fromToY1 becomes 66.7, so after
     * the first leg the button bounces between 66.7 and 100 px.
     */
    public void slideUp(final View view) {
        fromToY1 = fromToY2 / 1.5f;
        TranslateAnimation animate = new TranslateAnimation(0.0f, 0.0f, fromToY2, fromToY1);
        animate.setDuration(600);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                slideDown(view);
            }
        });
    }

    /**
     * Redraws the combined button and flips connectionFlag. Stop face: slides from fromToY2 to
     * height/1.75, for example 100 to 142.9 px for a 250 px button, then snaps back to 0 and shows
     * the up arrow. Start face: slides from height/2.5 up to 0 and shows the down arrow. Both
     * re-enable the button at the end.
     */
    private void showConnectDisconnectView() {
        if (connectionFlag) {
            // Fixed tint for the stop state.
            ivConnectionLine.setColorFilter(-7807128);
            tvConnectionTxt.setText("Stop");
            ivConnection.setImageDrawable(getResources().getDrawable(R.drawable.ic_connect_img));
            connectionFlag = false;
            TranslateAnimation animate = new TranslateAnimation(0.0f, 0.0f, fromToY2, llConnectDisconnect.getHeight() / 1.75f);
            animate.setDuration(600);
            animate.setFillAfter(true);
            llConnectDisconnect.startAnimation(animate);
            animate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // A zero-length move with fill-after replaces the previous animation, so the
                    // button is drawn back at its layout position.
                    TranslateAnimation animate = new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f);
                    animate.setDuration(1);
                    animate.setFillAfter(true);
                    llConnectDisconnect.startAnimation(animate);
                    ivArrowUp.setVisibility(View.VISIBLE);
                    ivArrowDown.setVisibility(View.GONE);
                    llConnectDisconnect.setEnabled(true);
                }
            });
        } else {
            ivArrowUp.setVisibility(View.GONE);
            ivConnectionLine.setColorFilter(Color.WHITE);
            tvConnectionTxt.setText("Start");
            ivConnection.setImageDrawable(getResources().getDrawable(R.drawable.ic_disconnect_img));
            connectionFlag = true;
            TranslateAnimation animate = new TranslateAnimation(0.0f, 0.0f, llConnectDisconnect.getHeight() / 2.5f, 0.0f);
            animate.setDuration(600);
            animate.setFillAfter(true);
            llConnectDisconnect.startAnimation(animate);
            animate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ivArrowDown.setVisibility(View.VISIBLE);
                    llConnectDisconnect.setEnabled(true);
                }
            });
        }
    }
}
