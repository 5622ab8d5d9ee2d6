// Stand-in for Audience Network's AudienceNetworkAds: no ad server here, so loads answer no fill unless a test sets testFill.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /** Test switch: true makes Audience Network loads fill with a test ad; false (default) answers no fill. */
    public static volatile boolean testFill;

    /**
     * Does nothing here, while Audience Network's initialize starts the SDK.
     */
    public static void initialize(Context context) {
    }
}
