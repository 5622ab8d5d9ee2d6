// Stand-in for the VPN client's trusted-certificate manager: the CA certificates of the local certificate store, by alias.
package org.strongswan.android.logic;

import android.util.Log;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Hashtable;

public class TrustedCertificateManager {
    /**
     * Only LOCAL exists here. strongSwan also reads SYSTEM and USER sources from Android's CA
     * store, so CAs trusted by the system or the user never show up in this manager.
     */
    public enum TrustedCertificateSource {
        /** Certificates the app imported into its own store ("LocalCertificateStore"). */
        LOCAL
    }

    private static final TrustedCertificateManager INSTANCE = new TrustedCertificateManager();

    private Hashtable<String, X509Certificate> local = new Hashtable<>();
    private boolean loaded;

    public static TrustedCertificateManager getInstance() {
        return INSTANCE;
    }

    /** Reads the store unless it was read since the last reset(); a store that can't be read leaves the set as it was. */
    public synchronized TrustedCertificateManager load() {
        if (loaded) {
            return this;
        }
        try {
            KeyStore store = KeyStore.getInstance("LocalCertificateStore");
            store.load(null, null);
            Hashtable<String, X509Certificate> read = new Hashtable<>();
            for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements(); ) {
                String alias = aliases.nextElement();
                Certificate cert = store.getCertificate(alias);
                if (cert instanceof X509Certificate) {
                    read.put(alias, (X509Certificate) cert);
                }
            }
            local = read;
            loaded = true;
        } catch (Exception e) {
            Log.e("TrustedCertificateManager", "local certificate store not readable", e);
        }
        return this;
    }

    /** The next load() reads the store again. */
    public synchronized void reset() {
        loaded = false;
    }

    public synchronized Hashtable<String, X509Certificate> getCACertificates(TrustedCertificateSource source) {
        switch (source) {
            case LOCAL:
                return new Hashtable<>(local);
            default:
                return new Hashtable<>();
        }
    }
}
