/*
 * Robolectric tests of the purchase paths. Each test fills the "default" offering with packages
 * from plan, drives a screen, then checks isInAppPurchase. A purchase goes through only after
 * Purchases.testSucceedNextPurchase, so each test queues that success just before the tap that
 * should buy.
 */
package evvinor.vpn.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.revenuecat.purchases.Offering;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.PackageType;
import com.revenuecat.purchases.Purchases;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class PurchaseTest extends AppTestBase {

    /**
     * The SkuDetails JSON holds the sku as productId, type "subs" and the price text. For example,
     * plan("evvinor.vpn.android.weekly", "$1.99", WEEKLY) gives price "$1.99", which the screens
     * must show unchanged.
     */
    private static Package plan(String sku, String price, PackageType type) throws JSONException {
        return new Package(sku, type, new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"subs\",\"price\":\"" + price + "\"}"));
    }

    /** The store offers these plans in the "default" offering. */
    private static void offer(Package... plans) {
        Purchases.testSetOfferings(new Offerings(Collections.singletonMap("default", new Offering("default", Arrays.asList(plans)))));
    }

    /**
     * An id that belongs to a view other than a RadioButton fails with ClassCastException instead
     * of returning false.
     */
    private static boolean checked(RestorePurchaseActivity screen, int id) {
        return ((RadioButton) screen.findViewById(id)).isChecked();
    }

    @Test
    public void purchaseScreenShowsPricesChecksOnePlanAndBuysIt() throws JSONException {
        offer(plan("evvinor.vpn.android.monthly", "$4.99", PackageType.MONTHLY), plan("evvinor.vpn.android.yearly", "$29.99", PackageType.ANNUAL));
        // Offerings are set before the activity is built, and run() comes before the price checks.
        RestorePurchaseActivity screen = Robolectric.buildActivity(RestorePurchaseActivity.class).setup().get();
        run();
        // The text is the price followed by per_month, e.g. "$4.99" plus R.string.per_month.
        assertEquals("$4.99" + screen.getString(R.string.per_month), text(screen, R.id.tvPurchaseMonthly));
        assertEquals("$29.99" + screen.getString(R.string.per_year), text(screen, R.id.tvPurchaseYearly));
        // Clicks on the rows, not on the buttons, pick a plan, and only the row clicked last stays
        // checked.
        click(screen, R.id.llPurchaseMonthly);
        assertTrue(checked(screen, R.id.rbMonthly) && !checked(screen, R.id.rbYearly));
        click(screen, R.id.llPurchaseYearly);
        assertTrue(checked(screen, R.id.rbYearly) && !checked(screen, R.id.rbMonthly));

        // Nothing is queued yet, so Continue buys nothing and the screen stays open.
        click(screen, R.id.btnPurchaseContinue);
        assertFalse(sm.isInAppPurchase());
        assertFalse(screen.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The success is queued before the offline click, and the online click later buys without
        // queuing again, so the offline attempt stops before it reaches the store.
        Purchases.testSucceedNextPurchase("pro");
        click(screen, R.id.btnPurchaseContinue);
        assertEquals(screen.getString(R.string.internet_required), ShadowToast.getTextOfLatestToast());
        assertFalse(sm.isInAppPurchase());

        shadowOf(cm).setActiveNetworkInfo(online);
        click(screen, R.id.btnPurchaseContinue);
        assertTrue(sm.isInAppPurchase());
        assertEquals(screen.getString(R.string.purchase_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void vipOfferComesOnEveryThirdOfferingsLoadWithACountdownAndBuys() throws JSONException {
        offer(plan("evvinor.vpn.android.weekly", "$1.99", PackageType.WEEKLY));
        MainActivity main = launchMain();
        Dialog vip = dialogWith(R.id.tvVipPrice);
        assertTrue(vip.isShowing());
        assertEquals("$1.99", ((TextView) vip.findViewById(R.id.tvVipPrice)).getText().toString());
        assertEquals("Week", ((TextView) vip.findViewById(R.id.tvVipType)).getText().toString());
        assertEquals("04", ((TextView) vip.findViewById(R.id.tvVipMinutes)).getText().toString());
        vip.findViewById(R.id.ivClose).performClick();
        // The seconds field reads the same 3000 ms later, so closing also stops the countdown.
        String stopped = ((TextView) vip.findViewById(R.id.tvVipSeconds)).getText().toString();
        advance(3000);
        assertEquals(stopped, ((TextView) vip.findViewById(R.id.tvVipSeconds)).getText().toString());
        // The launch counts as 1 and shows the offer. Two resumes make 2 and 3 with no offer, and
        // the third makes 4 and shows it again, hence getVipShow reads 4.
        resume(main);
        resume(main);
        assertFalse(vip.isShowing());
        resume(main);
        assertTrue(vip.isShowing());
        assertEquals(4, sm.getVipShow());

        Purchases.testSucceedNextPurchase("pro");
        tap(vip, R.id.btnVipGetSecretOffer);
        assertFalse(vip.isShowing());
        assertTrue(sm.isInAppPurchase());
    }

    @Test
    public void theFreeTimeOfferBuysTheOfferedPlan() throws JSONException {
        offer(plan("evvinor.vpn.android.weekly", "$1.99", PackageType.WEEKLY));
        MainActivity main = launchMain();
        connect(main);
        minutes(26);
        resume(main);
        Purchases.testSucceedNextPurchase("pro");
        Dialog offer = dialogWith(R.id.ivExit);
        // Tapping ivExit buys the offered plan rather than only closing the dialog.
        tap(offer, R.id.ivExit);
        assertFalse(offer.isShowing());
        assertTrue(sm.isInAppPurchase());
    }
}
