package eu.europa.esig.dss.token;

import java.security.KeyStore;

/**
 * The app's key-store signature token: like DSS's KeyStoreSignatureTokenConnection, but over a key
 * store already loaded in memory (the installed certificate), so no file or byte copy is needed.
 */
public class PatchedKeyStoreSignatureToken extends AbstractKeyStoreTokenConnection {
    private final KeyStore keyStore;
    private final KeyStore.PasswordProtection password;

    public PatchedKeyStoreSignatureToken(KeyStore keyStore, KeyStore.PasswordProtection password) {
        this.keyStore = keyStore;
        this.password = password;
    }

    @Override
    protected KeyStore getKeyStore() {
        return keyStore;
    }

    @Override
    protected KeyStore.PasswordProtection getKeyProtectionParameter() {
        return password;
    }

    @Override
    public void close() {
    }
}
