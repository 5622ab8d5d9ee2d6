/*
 * The work starts in the constructor, so creating the object is the call. The listener runs on the
 * activity's thread, and only when fetchAndActivate succeeds. A failed fetch calls nothing.
 */
package evvinor.vpn.android.utils;

import android.app.Activity;

import org.strongswan.android.logic.StrongSwanApplication;

/**
 * The splash's Firebase fetch: fetches and activates the remote config, applies it and reports
 * success to the listener.
 */
public class GetFirebaseCall {

    public GetFirebaseCall(Activity activity, FirebaseSuccessListener listener) {
        StrongSwanApplication.mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(activity, task -> {
            if (task.isSuccessful()) {
                // The values are copied before the listener runs, so it already sees the fetched
                // values.
                Utils.setRemoteConfigData();
                listener.onSuccessResponse();
            }
        });
    }
}
