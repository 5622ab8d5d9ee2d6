// Stand-in for RevenueCat's Offerings: the offerings by identifier.
package com.revenuecat.purchases;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Offerings {
    private final Map<String, Offering> all;

    public Offerings(Map<String, Offering> all) {
        this.all = Collections.unmodifiableMap(new LinkedHashMap<>(all));
    }

    public Offering get(String identifier) {
        return all.get(identifier);
    }

    public Map<String, Offering> getAll() {
        return all;
    }

    @Override
    public String toString() {
        return "Offerings" + all.values();
    }
}
