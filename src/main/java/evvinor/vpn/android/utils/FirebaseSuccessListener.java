/*
 * The callback that GetFirebaseCall runs after a successful remote config fetch.
 */
package evvinor.vpn.android.utils;

public interface FirebaseSuccessListener {
    void onSuccessResponse();
}
