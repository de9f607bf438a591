/*
 * Image downloader for Universal Image Loader that opens each URI with HttpURLConnection and
 * applies the configured connect and read timeouts. For HTTPS connections it swaps in its own
 * socket factory and the platform's default hostname verifier. The factory comes from an
 * SSLContext initialised with default key managers, trust managers and random source, built once
 * per instance during field initialisation.
 */
package app.utils.network;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class SslImageDownloader extends BaseImageDownloader {

    private SSLSocketFactory socketFactory = createSslContext().getSocketFactory();

    /**
     * Captured once from the global default at construction; later changes to that default do not
     * reach this instance.
     */
    final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    public SslImageDownloader(Context context) {
        super(context);
    }

    public SslImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        URL imgUrl = null;
        try {
            imgUrl = new URL(imageUri);
        } catch (MalformedURLException e) {

        }
        HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        // Plain HTTP connections skip this block and use only the timeouts.
        if (conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(socketFactory);
            ((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
        }
        // Wraps the response body in a 32768-byte (32 KB) read buffer.
        return new BufferedInputStream(conn.getInputStream(), 32768);
    }

    public SSLContext createSslContext() {
        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("SSL");
            // Null arguments select the installed default key managers, trust managers and
            // SecureRandom.
            sc.init(null, null, null);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sc;
    }


}
