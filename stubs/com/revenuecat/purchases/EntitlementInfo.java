// Stand-in for RevenueCat's EntitlementInfo: an entitlement, the product that gives it, and whether it is active.
package com.revenuecat.purchases;

public class EntitlementInfo {
    final String identifier, productIdentifier;
    private final boolean active;

    EntitlementInfo(String identifier, boolean active, String productIdentifier) {
        this.identifier = identifier;
        this.active = active;
        this.productIdentifier = productIdentifier;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public String toString() {
        return "EntitlementInfo(" + identifier + ", active=" + active + ", product=" + productIdentifier + ")";
    }
}
