// Stand-in for AdMob's MobileAds: no ad server here, so every AdMob load answers no fill unless a test sets testFill.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Test switch: true makes AdMob loads fill with a test ad; false (default) answers no fill. */
    public static volatile boolean testFill;

    /**
     * Does nothing here, while AdMob's initialize starts the SDK.
     */
    public static void initialize(Context context) {
    }

    /** The failure that an unfilled load reports. */
    public static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.", "com.google.android.gms.ads");
    }
}
