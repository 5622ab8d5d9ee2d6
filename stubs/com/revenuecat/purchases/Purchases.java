// Stand-in for RevenueCat's Purchases: no store here, so it answers unpaid; only a test's own call gives offerings or a purchase.
package com.revenuecat.purchases;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;

import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Purchases {
    private static Purchases shared;
    // The account's state, kept for the running application only: a new application starts unpaid.
    private static Application stateApp;
    private static Offerings offerings;
    private static String nextPurchaseEntitlement;
    private static final Map<String, EntitlementInfo> entitlements = new LinkedHashMap<>();
    private final String appUserId;

    private Purchases(String appUserId) {
        this.appUserId = appUserId;
    }

    public static synchronized Purchases configure(Context context, String apiKey) {
        shared = new Purchases("$RCAnonymousID:" + UUID.randomUUID().toString().replace("-", ""));
        return shared;
    }

    public static synchronized Purchases getSharedInstance() {
        if (shared == null) throw new IllegalStateException("Purchases is not configured: call Purchases.configure first");
        return shared;
    }

    /** Test hook: the offerings that getOfferings answers (else none). */
    public static synchronized void testSetOfferings(Offerings testOfferings) {
        state();
        offerings = testOfferings;
    }

    /** Test hook: the next purchasePackage succeeds and makes this entitlement active. */
    public static synchronized void testSucceedNextPurchase(String entitlementId) {
        state();
        nextPurchaseEntitlement = entitlementId;
    }

    /** Test hook: this entitlement is active from now on, as for a user who paid before. */
    public static synchronized void testGrantEntitlement(String entitlementId, String productId) {
        state();
        entitlements.put(entitlementId, new EntitlementInfo(entitlementId, true, productId));
    }

    private static void state() {
        Application app = ActivityThread.currentApplication();
        if (app != stateApp) {
            stateApp = app;
            offerings = null;
            nextPurchaseEntitlement = null;
            entitlements.clear();
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private PurchaserInfo info() {
        return new PurchaserInfo(new EntitlementInfos(entitlements), appUserId);
    }

    public void getOfferings(ReceiveOfferingsListener listener) {
        Offerings answer;
        synchronized (Purchases.class) {
            state();
            answer = offerings != null ? offerings : new Offerings(Collections.emptyMap());
        }
        post(() -> listener.onReceived(answer));
    }

    public void getPurchaserInfo(ReceivePurchaserInfoListener listener) {
        PurchaserInfo answer;
        synchronized (Purchases.class) {
            state();
            answer = info();
        }
        post(() -> listener.onReceived(answer));
    }

    /** Fails as the store is not available, unless a test called testSucceedNextPurchase. */
    public void purchasePackage(Activity activity, Package packageToPurchase, MakePurchaseListener listener) {
        String sku = packageToPurchase.getProduct().getSku();
        Purchase purchase;
        PurchaserInfo answer;
        synchronized (Purchases.class) {
            state();
            String entitlement = nextPurchaseEntitlement;
            nextPurchaseEntitlement = null;
            if (entitlement == null) {
                post(() -> listener.onError(new PurchasesError("The store is not available on this device."), false));
                return;
            }
            try {
                String token = UUID.randomUUID().toString();
                JSONObject json = new JSONObject().put("orderId", "stand-in." + token).put("packageName", activity.getPackageName())
                        .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                        .put("purchaseToken", token).put("acknowledged", true).put("autoRenewing", true);
                purchase = new Purchase(json.toString(), "");
            } catch (Exception e) {
                post(() -> listener.onError(new PurchasesError(e.toString()), false));
                return;
            }
            entitlements.put(entitlement, new EntitlementInfo(entitlement, true, sku));
            answer = info();
        }
        post(() -> listener.onCompleted(purchase, answer));
    }
}
