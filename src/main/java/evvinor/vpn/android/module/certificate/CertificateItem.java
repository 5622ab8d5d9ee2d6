/*
 * Holds one PEM text as it was read, without parsing or checking it.
 */
package evvinor.vpn.android.module.certificate;

/**
 * One CA certificate in PEM form, "-----BEGIN CERTIFICATE-----" through "-----END CERTIFICATE-----".
 */
public class CertificateItem {

    private String value;

    public String getValue() {
        return value;
    }
}
