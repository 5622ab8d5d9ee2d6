// Stand-in for IronSource's IntegrationHelper: the stand-in has no adapters to check.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.i("IronSource", "IntegrationHelper: stand-in SDK, no adapters to validate");
    }
}
