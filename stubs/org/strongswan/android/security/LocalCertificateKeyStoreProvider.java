// Stand-in for the VPN client's key store provider: offers the "LocalCertificateStore" KeyStore type, kept in the app's files.
package org.strongswan.android.security;

import java.io.File;
import java.security.Provider;
import java.security.Security;

public class LocalCertificateKeyStoreProvider extends Provider {
    public static final String NAME = "LocalCertificateKeyStoreProvider";

    @SuppressWarnings("deprecation")
    public LocalCertificateKeyStoreProvider(File filesDir) {
        super(NAME, 1.0, "KeyStore LocalCertificateStore: CA certificates in the app's files");
        final File dir = new File(filesDir, "local-ca-certificates");
        putService(new Service(this, "KeyStore", "LocalCertificateStore",
                LocalCertificateKeyStoreSpi.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new LocalCertificateKeyStoreSpi(dir);
            }
        });
    }

    /**
     * Registers the store over the given files directory, replacing a provider of this name that an
     * earlier start of the app (in the same process) registered with another directory.
     */
    public static void register(File filesDir) {
        Security.removeProvider(NAME);
        Security.addProvider(new LocalCertificateKeyStoreProvider(filesDir));
    }
}
