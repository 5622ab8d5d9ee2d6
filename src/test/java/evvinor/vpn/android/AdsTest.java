/*
 * Checks which ad network fills the banner, the native slot and the interstitial, and the order
 * the app-open ad follows. The tests work through the ad SDKs' testFill switches, the remote
 * config file and the connect flow from AppTestBase. Fill is off at the start of every test, so
 * each test turns on what it needs. Results are read from the banner's children, the dialog's ad
 * placeholder and the log.
 */
package evvinor.vpn.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.revenuecat.purchases.Purchases;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.strongswan.android.logic.StrongSwanApplication;

public class AdsTest extends AppTestBase {

    /**
     * The banner container on MainActivity. Its children show which network filled it.
     */
    private static RelativeLayout banner(MainActivity main) {
        return main.findViewById(R.id.adView);
    }

    /**
     * Matches by prefix, because the logged message may carry more text after the callback name.
     */
    private static boolean logged(String message) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.startsWith(message));
    }

    @Test
    public void bannerIsAdMobsElseTheRemoteAdShowNetworksFacebookByDefault() {
        MobileAds.testFill = true;
        // With an AdMob fill, the banner holds exactly one child.
        assertEquals(1, banner(launchMain()).getChildCount());
        MobileAds.testFill = false;
        RelativeLayout fallback = banner(launchMain());
        // With no AdMob fill and no remoteAdShow value fetched, the test expects Facebook's view
        // as the container's second child.
        assertTrue(fallback.getChildAt(1) instanceof com.facebook.ads.AdView);
    }

    @Test
    public void ironSourceStandsInForTheBannerAndTheNativeAd() throws Exception {
        // The value only arrives through a fetch, so this test starts from the splash instead of
        // opening MainActivity directly.
        remoteValues("remoteAdShow=ironsource\n");
        MainActivity main = launchFromSplash();
        // Gives the banner request time to load before its child is checked.
        advance(1000);
        assertTrue(banner(main).getChildAt(0) instanceof IronSourceBannerLayout);
        connect(main);
        // The native ad sits in the dialog shown after connecting, and IronSource fills it as
        // well.
        FrameLayout placeholder = dialogWith(R.id.fl_adplaceholder).findViewById(R.id.fl_adplaceholder);
        assertTrue(placeholder.getChildAt(0) instanceof IronSourceBannerLayout);
    }

    @Test
    public void connectedFreeUsersGetTheNativeAdAndAnInterstitial() {
        MobileAds.testFill = true;
        MainActivity main = launchMain();
        connect(main);
        advance(100);
        FrameLayout placeholder = dialogWith(R.id.fl_adplaceholder).findViewById(R.id.fl_adplaceholder);
        NativeAdView ad = (NativeAdView) placeholder.getChildAt(0);
        assertTrue(((TextView) ad.findViewById(R.id.ad_headline)).getText().length() > 0);
        // A dismissed full-screen ad shows that the interstitial was shown and closed.
        assertTrue(logged("onAdDismissedFullScreenContent"));
    }

    @Test
    public void purchasersSeeNoAds() {
        MobileAds.testFill = true;
        Purchases.testGrantEntitlement("pro", "evvinor.vpn.android.monthly");
        // Both the entitlement and the stored flag are set, so every path that checks either one
        // sees a purchaser.
        sm.setInAppPurchase(true);
        MainActivity main = launchMain();
        assertEquals(View.GONE, banner(main).getVisibility());
        assertEquals(0, banner(main).getChildCount());
        connect(main);
        advance(100);
        // The native slot stays empty even though AdMob would fill it.
        assertEquals(0, ((FrameLayout) dialogWith(R.id.fl_adplaceholder).findViewById(R.id.fl_adplaceholder)).getChildCount());
        assertFalse(logged("onAdDismissedFullScreenContent"));
    }

    @Test
    public void appOpenAdShowsOnceLoadedElseTheAppGoesOn() {
        MainActivity main = launchMain();
        boolean[] done = {false};
        // The test expects no app-open ad to exist yet, so the first call completes at once and
        // starts a load.
        MobileAds.testFill = true;
        ((StrongSwanApplication) app).showAdIfAvailable(main, () -> done[0] = true);
        assertTrue(done[0]);
        // Lets the load callback run, which sets appOpenAd.
        run();
        done[0] = false;
        ((StrongSwanApplication) app).showAdIfAvailable(main, () -> done[0] = true);
        // The loaded ad is now shown, so the listener waits for it to be dismissed.
        assertFalse(done[0]);
        run();
        // The next frame ends the shown ad, and the dismissal calls the listener.
        assertTrue(done[0]);
    }
}
