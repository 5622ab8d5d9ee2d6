// Stand-in for RevenueCat's Offering: a named list of packages.
package com.revenuecat.purchases;

import java.util.ArrayList;
import java.util.List;

public class Offering {
    private final String identifier;
    private final List<Package> availablePackages;

    public Offering(String identifier, List<Package> availablePackages) {
        this.identifier = identifier;
        this.availablePackages = new ArrayList<>(availablePackages);
    }

    public List<Package> getAvailablePackages() {
        return availablePackages;
    }

    @Override
    public String toString() {
        return "Offering(" + identifier + ", " + availablePackages.size() + " packages)";
    }
}
