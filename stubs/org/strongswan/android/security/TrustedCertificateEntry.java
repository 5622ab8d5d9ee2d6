// Stand-in for the VPN client's trusted-certificate list entry: an alias and its CA certificate.
package org.strongswan.android.security;

import java.security.cert.X509Certificate;

/**
 * This entry has no getters, unlike strongSwan's, which exposes getAlias and getCertificate and
 * can be sorted.
 */
public class TrustedCertificateEntry {
    private final String alias;
    private final X509Certificate certificate;

    public TrustedCertificateEntry(String alias, X509Certificate certificate) {
        this.alias = alias;
        this.certificate = certificate;
    }
}
