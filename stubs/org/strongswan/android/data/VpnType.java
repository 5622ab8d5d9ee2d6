// Stand-in for the VPN client's connection types: the one type the app builds and the features it asks about.
package org.strongswan.android.data;

import java.util.EnumSet;

/**
 * Only IKEV2_EAP and USER_PASS exist here. strongSwan also defines certificate-based and BYOD
 * types and features, so profiles of those kinds cannot be built.
 */
public enum VpnType {
    /** IKEv2 with EAP: the client signs in with a user name and password. */
    IKEV2_EAP(EnumSet.of(VpnTypeFeature.USER_PASS));

    public enum VpnTypeFeature {
        /** The profile needs a user name and password. */
        USER_PASS
    }

    private final EnumSet<VpnTypeFeature> features;

    VpnType(EnumSet<VpnTypeFeature> features) {
        this.features = features;
    }

    public boolean has(VpnTypeFeature feature) {
        return features.contains(feature);
    }
}
