/*
 * Trust manager whose checks accept every certificate chain. Both check methods return without
 * throwing, getAcceptedIssuers returns null, and isTrustedChain and isTrustedChainStrict return
 * true for any input, including null or empty arrays.
 */
package app.utils.network;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * @描述 一个自定义的 X509TrustManager，用于绕过证书验证。
 */

class TrustAllManager implements X509TrustManager, TrustManager {
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    public boolean isTrustedChain(X509Certificate certificates[]) {
        return true;
    }

    public boolean isTrustedChainStrict(X509Certificate certificates[]) {
        return true;
    }

}
