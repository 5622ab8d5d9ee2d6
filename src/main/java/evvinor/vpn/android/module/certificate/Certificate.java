/*
 * Holds the parsed certificate list, with each entry wrapping a single PEM value.
 */
package evvinor.vpn.android.module.certificate;

import java.util.List;

/**
 * Root of the CA certificate JSON: a list of entries, each holding one PEM certificate.
 */
public class Certificate {

    private List<CertificateItem> certificate;

    public List<CertificateItem> getCertificate() {
        return certificate;
    }
}
