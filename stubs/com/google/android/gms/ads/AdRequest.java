// Stand-in for AdMob's AdRequest: an ad request with nothing to configure.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    /**
     * Has no builder options, unlike AdMob's.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
