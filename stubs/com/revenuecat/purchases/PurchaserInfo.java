// Stand-in for RevenueCat's PurchaserInfo: a user's entitlements and active subscriptions.
package com.revenuecat.purchases;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;
import java.util.TreeSet;

public class PurchaserInfo {
    private final EntitlementInfos entitlements;
    private final String originalAppUserId;

    PurchaserInfo(EntitlementInfos entitlements, String originalAppUserId) {
        this.entitlements = entitlements;
        this.originalAppUserId = originalAppUserId;
    }

    public EntitlementInfos getEntitlements() {
        return entitlements;
    }

    public EntitlementInfos component1() {
        return entitlements;
    }

    /** Product identifiers of the active entitlements. */
    public Set<String> getActiveSubscriptions() {
        Set<String> skus = new TreeSet<>();
        for (EntitlementInfo e : entitlements.getActive().values()) skus.add(e.productIdentifier);
        return skus;
    }

    public String getOriginalAppUserId() {
        return originalAppUserId;
    }

    public JSONObject getJsonObject() {
        try {
            JSONObject ents = new JSONObject();
            for (EntitlementInfo e : entitlements.getAll().values()) {
                ents.put(e.identifier, new JSONObject().put("product_identifier", e.productIdentifier).put("is_active", e.isActive()));
            }
            return new JSONObject().put("original_app_user_id", originalAppUserId).put("entitlements", ents);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "PurchaserInfo(" + originalAppUserId + ", entitlements=" + entitlements + ")";
    }
}
