// Stand-in for the VPN client's local certificate store: one DER file per trusted certificate in a directory.
package org.strongswan.android.security;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;

/** Certificate entries only; an entry written is on disk at once, so store() has nothing left to do. */
public class LocalCertificateKeyStoreSpi extends KeyStoreSpi {
    private final File dir;

    LocalCertificateKeyStoreSpi(File dir) {
        this.dir = dir;
    }

    private File file(String alias) {
        return new File(dir, alias);
    }

    @Override
    public void engineLoad(InputStream stream, char[] password) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) {
    }

    /** A null alias is derived from the certificate: the hex SHA-256 of its encoding. */
    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
        if (!(cert instanceof X509Certificate)) {
            throw new KeyStoreException("only X.509 certificates are kept");
        }
        try {
            byte[] der = cert.getEncoded();
            // Unlike strongSwan's store, which ignores the given alias and names each entry
            // itself, a non-null alias is used here as the file name unchanged. So the same
            // certificate stored under two aliases is kept twice.
            if (alias == null) {
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-256").digest(der)) {
                    hex.append(String.format("%02x", b & 0xff));
                }
                alias = hex.toString();
            }
            File target = file(alias);
            File tmp = new File(dir, ".tmp-" + alias);
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(der);
            }
            if (!tmp.renameTo(target)) {
                tmp.delete();
                throw new KeyStoreException("cannot write " + target);
            }
        } catch (CertificateEncodingException | NoSuchAlgorithmException | IOException e) {
            throw new KeyStoreException(e);
        }
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
        File f = file(alias);
        if (!f.isFile()) {
            return null;
        }
        try {
            return CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(Files.readAllBytes(f.toPath())));
        } catch (IOException | CertificateException e) {
            return null;
        }
    }

    @Override
    public Enumeration<String> engineAliases() {
        // Names that start with a dot are hidden, so an alias such as ".x" can be written but is
        // never listed or counted. It is still found by engineGetCertificate and
        // engineContainsAlias.
        String[] names = dir.list((d, name) -> !name.startsWith("."));
        if (names == null) {
            names = new String[0];
        }
        Arrays.sort(names);
        return Collections.enumeration(Arrays.asList(names));
    }

    @Override
    public boolean engineContainsAlias(String alias) {
        File f = file(alias);
        return f.isFile();
    }

    @Override
    public int engineSize() {
        return Collections.list(engineAliases()).size();
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
        return engineContainsAlias(alias);
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
        return false;
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
        for (String alias : Collections.list(engineAliases())) {
            if (cert.equals(engineGetCertificate(alias))) {
                return alias;
            }
        }
        return null;
    }

    @Override
    public Date engineGetCreationDate(String alias) {
        File f = file(alias);
        return f.isFile() ? new Date(f.lastModified()) : null;
    }

    @Override
    public void engineDeleteEntry(String alias) throws KeyStoreException {
        File f = file(alias);
        if (f.isFile() && !f.delete()) {
            throw new KeyStoreException("cannot delete " + alias);
        }
    }

    @Override
    public Key engineGetKey(String alias, char[] password) {
        return null;
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        return null;
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
        throw new KeyStoreException("this store keeps certificates only");
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
        throw new KeyStoreException("this store keeps certificates only");
    }
}
