// Stand-in for the VPN client's endpoint-assessment outcome: the one value the app compares against.
package org.strongswan.android.logic.imc;

/**
 * Only BLOCK exists here; strongSwan's enum also has UNKNOWN, ALLOW and ISOLATE.
 */
public enum ImcState {
    /** The gateway's assessment of this device refused access. */
    BLOCK
}
