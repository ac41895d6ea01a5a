/*
 * Sends HTTP and HTTPS requests to the SDK's link server on a shared cached thread pool, and
 * reports each outcome through a ResponseCallback and a log block. request queues doRequest, which
 * builds the URL from baseUrl, opens the connection through openConnection, writes the headers and
 * any POST body, and reads the reply. baseUrl comes from SdkFacade.getLinkInfo() at construction
 * and is read again after a 403, a 503 or any exception, so later relative paths use the refreshed
 * value. HTTPS connections check server chains with CertTrustManager and a strict hostname
 * verifier.
 */
package com.elrotec.link;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 *简单网络客户端，必须在子线程或线程池调用
 */
public class NetworkClient {
    /**
     * Wraps the first trust manager of a TrustManagerFactory built from the given KeyStore. With
     * the null KeyStore that openConnection passes, the factory uses the platform's default
     * trusted certificates.
     */
    public class CertTrustManager implements X509TrustManager {
        /**
         * Stays null if the factory could not be built or returned no managers; checkServerTrusted
         * then rejects every non-null chain with a CertificateException.
         */
        public X509TrustManager x509TrustManager = null;

        public CertTrustManager(KeyStore keyStore) {
            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
                trustManagerFactory.init(keyStore);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                // Turned into a NoSuchAlgorithmException so the catch below leaves the delegate
                // null instead of indexing an empty array.
                if (trustManagers == null || trustManagers.length == 0) {
                    throw new NoSuchAlgorithmException("No TrustManager found");
                }
                x509TrustManager = (X509TrustManager) trustManagers[0];
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            if (chain == null){
                throw new IllegalArgumentException("there were no certificates.");
            }
            // A lone certificate is also checked for its validity dates, which throws if it is
            // expired or not yet valid, before the platform check below.
            if (chain.length == 1){
                chain[0].checkValidity();
            }
            // every chain, single certificates included, must be trusted by the platform trust manager
            if(x509TrustManager != null){
                x509TrustManager.checkServerTrusted(chain, authType);
            }else{
                throw new CertificateException("there were one more certificates but no trust manager found.");
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Prefix for relative paths. doRequest reassigns it from SdkFacade.getLinkInfo() after
     * failures, and later requests see the new value.
     */
    public String baseUrl;

    public static NetworkClient instance;

    /**
     * Timeouts in milliseconds. openConnection applies a value only when it is above zero, so 0 or
     * a negative number leaves the connection's own default.
     */
    public static class TimeoutConfig {
        public int readTimeout;
        public int connectTimeout;

        public TimeoutConfig(int readTimeout, int connectTimeout) {
            this.readTimeout = readTimeout;
            this.connectTimeout = connectTimeout;
        }

    }

    /**
     * A cached pool makes a new thread when none is idle, so many requests issued together run in
     * parallel.
     */
    public ExecutorService executor = Executors.newCachedThreadPool();
    public LogWriter logWriter;
    /**
     * 10 * 1000 = 10000 ms for both the read and the connect timeout.
     */
    public TimeoutConfig timeouts = new TimeoutConfig(10 * 1000, 10 * 1000);

    public static synchronized NetworkClient getInstance() {

        if (instance == null) {
            synchronized (NetworkClient.class) {
                if (instance == null) {
                    instance = new NetworkClient();
                }
            }
        }
        return instance;
    }

    public NetworkClient() {
        logWriter = new DefaultLogWriter();
        baseUrl = SdkFacade.getLinkInfo();
    }


    /**
     * Returns at once; doRequest runs on a pool thread, and the callback fires on that thread.
     */
    public void request(final String path, @NonNull final String method, final List<HttpHeader> headers
            , final String params, @NonNull final ResponseCallback callback) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                doRequest(path, method, headers, params, callback);
            }
        });
    }

    /**
     * Blocks the calling thread for the whole exchange. The finally block disconnects whatever
     * connection was opened, whether the request succeeded, got an error status or threw.
     */
    public final void doRequest(String path, String method, List<HttpHeader> headers, String params
            , ResponseCallback callback) {
        HttpURLConnection conn = null;
        String reqUrl = null;
        StringBuilder headerLog = new StringBuilder();
        try {
            if (!path.startsWith("http://")) {
                if (!path.startsWith("https://")) {
                    path = baseUrl + path;
                }
            }

            // Only GET puts params in the URL, so params must already be an encoded query string:
            // "a=1&b=2" gives path + "?a=1&b=2". Other methods keep the bare path.
            if (method.equals("GET") && !TextUtils.isEmpty(params)) {
                reqUrl = path + "?" + params;
            } else {
                reqUrl = path;
            }
            conn = openConnection(reqUrl, method);
            // Output must be enabled before connect for the body written below to be sent.
            if (method.equals("POST")) {
                conn.setDoOutput(true);
                conn.setUseCaches(false);
            }

            // Headers are set before connect, since HttpURLConnection allows no changes after it.
            // The log entries are joined with no separator: headers A=1 and B=2 log as "A:1B:2".
            if (headers != null && headers.size() > 0) {
                for (HttpHeader header : headers) {
                    String key = header.name;
                    String val = header.value;
                    headerLog.append(key).append(":").append(val);
                    conn.setRequestProperty(key, val);
                }
            }

            conn.connect();
            // The body is params encoded with the platform default charset and copied in 1024-byte
            // chunks. A null or empty params sends no body.
            if (method.equals("POST") && !TextUtils.isEmpty(params)) {
                OutputStream os = conn.getOutputStream();
                int len;
                byte[] buf = new byte[1024];
                ByteArrayInputStream bi = new ByteArrayInputStream(params.getBytes());
                while ((len = bi.read(buf)) > 0) {
                    os.write(buf, 0, len);
                }
                os.flush();
                os.close();
                bi.close();

            }
            // Only 200 counts as success. Any other code, including other 2xx codes, goes to
            // onError with that code.
            int rc = conn.getResponseCode();
            if (rc != HttpURLConnection.HTTP_OK) {
                // A 403 or 503 makes the client re-read its base URL for later requests; the
                // current request is not retried.
                if (rc == HttpURLConnection.HTTP_FORBIDDEN || rc == HttpURLConnection.HTTP_UNAVAILABLE) {
                    baseUrl = SdkFacade.getLinkInfo();
                }

                String errorMsg = conn.getResponseMessage();
                if (callback != null) {
                    callback.onError(new ErrorInfo(rc, errorMsg));
                }
                if (logWriter != null) {
                    logWriter.write(new NetworkInfo(reqUrl, params, headerLog.toString(), rc, errorMsg).toString());
                }
                return;
            }
            InputStream in = conn.getInputStream();
            InputStreamReader reader = new InputStreamReader(in);
            BufferedReader br = new BufferedReader(reader);

            // Only the first line of the body is read and passed on; an empty body gives null.
            String response = br.readLine();
            br.close();
            reader.close();
            in.close();
            if (logWriter != null) {
                logWriter.write(new NetworkInfo(reqUrl, params, headerLog.toString(), response).toString());
            }

            // onSuccess runs inside the try, so an exception it throws is caught below, and the
            // same callback then also gets onError.
            if (callback != null) {
                callback.onSuccess(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            baseUrl = SdkFacade.getLinkInfo();
            if (logWriter != null) {
                logWriter.write(new NetworkInfo(reqUrl, params, headerLog.toString(), -1, e.getClass().getSimpleName()).toString());
            }
            if (callback != null) {
                callback.onError(new ErrorInfo(-1, e.getClass().getSimpleName()));
            }
        }finally {
            if (conn != null){
                conn.disconnect();
            }
        }
    }

    /**
     * Creates the connection without connecting; doRequest still sets the headers and calls
     * connect.
     */
    public final HttpURLConnection openConnection(String reqUrl, String method) throws Exception {
        URL url = new URL(reqUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // it only for https
        if (conn instanceof HttpsURLConnection) {
            HttpsURLConnection httpsConn = (HttpsURLConnection) conn;

            // A new TLS context is made for each connection, and its only trust manager is a
            // CertTrustManager over the platform's default certificates.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManager[] tm = new TrustManager[1];
            tm[0] = new CertTrustManager(null);
            sslContext.init(null, tm, new SecureRandom());
            httpsConn.setSSLSocketFactory(sslContext.getSocketFactory());
            // The strict verifier fails the handshake unless the host name matches the server
            // certificate.
            httpsConn.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        }
        // A null timeouts object counts as 0 for both values, which leaves the platform defaults.
        int timeout = timeouts == null ? 0 : timeouts.readTimeout;
        if (timeout > 0) {
            conn.setReadTimeout(timeout);
        }
        timeout = timeouts == null ? 0 : timeouts.connectTimeout;
        if (timeout > 0) {
            conn.setConnectTimeout(timeout);
        }


        conn.setRequestMethod(method);
        conn.setRequestProperty("Connection", "keep-Alive");
        conn.setInstanceFollowRedirects(true);
        return conn;
    }


}
