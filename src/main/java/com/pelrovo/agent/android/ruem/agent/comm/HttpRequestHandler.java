/*
 * Posts JSON payloads to the collector over HttpURLConnection and hands the status and body back
 * through an HttpResponse2 that the caller allocates. Subclasses call executeRequest. It first
 * checks the agent switch, may flush once after a reinit request, configures TLS from HttpConfig,
 * and then sends the body gzip-compressed or plain. For HTTPS it builds a context from
 * HttpConfig.keyStore and HttpConfig.keyManagers, or, when trustAll is set, installs a trust
 * manager and hostname verifier that both delegate to the platform defaults. Failures are logged
 * and swallowed, so callers judge the outcome only from the fields left in the response object.
 */
package com.pelrovo.agent.android.ruem.agent.comm;

import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.agent.AgentCore;
import com.pelrovo.agent.android.ruem.agent.storage.EventRepository;
import com.pelrovo.agent.android.ruem.agent.util.Utility;
import com.pelrovo.agent.android.ruem.callback.CallbackCore;
import com.pelrovo.agent.android.ruem.util.AgentUtils;
import com.pelrovo.agent.android.ruem.util.GzipUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public abstract class HttpRequestHandler {
    public static boolean enabled;
    /**
     * When true, the next executeRequest clears it and calls AgentCore.flushIfNeeded before
     * sending; it starts false.
     */
    public static boolean needsReinit;
    /**
     * Holds a single X509TrustManager whose checks are forwarded to the platform default trust
     * manager; only trustAllCertificates installs it.
     */
    private static final TrustManager[] trustAllManagers;
    /**
     * Installed on HTTPS connections when HttpConfig.trustAll is set; it returns whatever the
     * default HttpsURLConnection verifier decides for the host.
     */
    private static final HostnameVerifier allowAllHostnames;
    private static final String TAG = AgentConfig.logPrefix + "ApacheCommHandler";

    static  {
        HttpRequestHandler.enabled = true;
        HttpRequestHandler.needsReinit = false;
        trustAllManagers = new TrustManager[] { new X509TrustManager() {
            @Override
            public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
                platformTrustManager().checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
                platformTrustManager().checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // If the platform manager cannot be obtained, an empty issuer list is returned
                // instead of propagating the CertificateException.
                try {
                    return platformTrustManager().getAcceptedIssuers();
                } catch (CertificateException e) {
                    return new X509Certificate[0];
                }
            }
        } };
        allowAllHostnames = new HostnameVerifier() {
            @Override
            public boolean verify(final String hostname, final SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }

    /**
     * Builds a fresh TrustManagerFactory on each call, and initializing it with a null KeyStore
     * makes it use the platform's default trust store. The first X509TrustManager found is
     * returned. Any setup failure, or finding none, surfaces as CertificateException, so the
     * delegating checks above reject the chain.
     */
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (final TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No X509TrustManager available");
    }

    /**
     * Sends content as a POST to url and stores the outcome in response. responseCode keeps its
     * default 0 if the call fails before a status arrives, and responseBody is filled only for
     * status 200. The timeout is given in seconds and applies to both connect and read.
     */
    protected void executeRequest(final String url, final String content, final RequestContext requestContext,
            final int timeout, final HttpResponse2 response) {
        // With the agent disabled, queued events are discarded and no request is made, so response
        // keeps its defaults.
        if (!AgentCore.isAgentEnabled()) {
            EventRepository.getCachedInstance().deleteAllEvents();
            return;
        }
        // The flag is cleared before flushing, so only the first request after it was raised
        // triggers the flush.
        if (HttpRequestHandler.needsReinit) {
            HttpRequestHandler.needsReinit = false;
            AgentCore.flushIfNeeded();
        }
        BufferedInputStream in = null;
        try {
            final URL location = new URL(url);
            final HttpURLConnection urlConnection = (HttpURLConnection) location.openConnection();
            if (urlConnection instanceof HttpsURLConnection) {
                final HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) urlConnection;
                // A configured key store takes precedence: it becomes the trust source,
                // HttpConfig.keyManagers supply the client keys, and the trustAll branch is
                // skipped.
                if (HttpConfig.keyStore != null) {
                    SSLContext sslContext = null;
                    sslContext = SSLContext.getInstance("TLS");
                    final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory
                            .getDefaultAlgorithm());
                    factory.init(HttpConfig.keyStore);
                    sslContext.init(HttpConfig.keyManagers, factory.getTrustManagers(), null);
                    httpsUrlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                } else if (HttpConfig.trustAll) {
                    // If building the replacement context fails, the connection keeps its previous
                    // socket factory, but the hostname verifier below is still swapped.
                    trustAllCertificates(httpsUrlConnection);
                    final HostnameVerifier hostnameVerifier = httpsUrlConnection.getHostnameVerifier();
                    httpsUrlConnection.setHostnameVerifier(HttpRequestHandler.allowAllHostnames);
                }
            }
            urlConnection.setDoOutput(true);
            // Seconds are converted to milliseconds; for example, HttpConfig.timeoutSeconds of 300
            // gives 300000 ms for each phase.
            urlConnection.setConnectTimeout(timeout * 1000);
            urlConnection.setReadTimeout(timeout * 1000);
            // A chunk length of 0 asks HttpURLConnection for its default chunk size, so the body
            // is streamed in chunks and no fixed length is needed up front.
            urlConnection.setChunkedStreamingMode(0);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("appkey", CallbackCore.appKey);
            urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            byte[] body = null;
            boolean gzipped = false;
            // An OutOfMemoryError while compressing is logged and leaves gzipped false, so the
            // plain-bytes path below takes over.
            if ("false".equals(CallbackCore.gzipDisabled)) {
                try {
                    Utility.zlogE("GzipUtils", "" + content.length());
                    body = GzipUtils.compressUtf8(content);
                    gzipped = body != null;
                } catch (OutOfMemoryError ex) {
                    Utility.zlogE("GzipUtils", "gzip uncompress error." + ex);
                }
            }
            // Plain bytes come from String.getBytes with the platform default charset; a null
            // content leaves body null, which yields a Content-Length of 0 and skips the write.
            if (!gzipped && content != null) {
                try {
                    body = content.getBytes();
                } catch (OutOfMemoryError e2) {
                    Utility.zlogE("GzipUtils", e2.getMessage());
                }
            }
            urlConnection.setRequestProperty("Content-Length", String.valueOf((body == null) ? 0 : body.length));
            // Compression applies only when gzipDisabled is exactly "false". Null or any other
            // value sends plain bytes. This header is set only when the body was actually
            // compressed.
            if (gzipped) {
                urlConnection.setRequestProperty("Content-Encoding", "gzip");
            }
            if (HttpConfig.cookie != null) {
                urlConnection.setRequestProperty("Cookie", HttpConfig.cookie);
            }
            BufferedOutputStream os;
            try {
                os = new BufferedOutputStream(urlConnection.getOutputStream());
            } catch (Exception e) {
                os = null;
                Utility.zlogE(HttpRequestHandler.TAG, "executeRequest fail!", e);
            }
            try {
                if (body != null) {
                    os.write(body);
                }
            } catch (Exception e3) {
                Utility.zlogE("GzipUtils", e3.getMessage());
            } catch (OutOfMemoryError e2) {
                Utility.zlogE("GzipUtils", e2.getMessage());
            }
            os.flush();
            // getResponseCode completes the exchange; non-200 codes are only logged, which leaves
            // responseBody null.
            final int responseCode = urlConnection.getResponseCode();
            response.responseCode = responseCode;
            if (responseCode != 200) {
                Utility.zlogD(HttpRequestHandler.TAG, "Failed to retrieve collector response ");
            }
            else {
                in = new BufferedInputStream(urlConnection.getInputStream());
                // The reply is gathered in 1024-byte reads until end of stream, then decoded with
                // the platform default charset by ByteArrayOutputStream.toString.
                final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                final byte[] buff = new byte[1024];
                int read;
                while ((read = in.read(buff)) != -1) {
                    byteStream.write(buff, 0, read);
                }
                final String responseBody = byteStream.toString();
                response.responseBody = responseBody;
            }
        } catch (Exception ex2) {
            Utility.zlogE(HttpRequestHandler.TAG, "executeRequest fail!", ex2);
        } catch(OutOfMemoryError e) {
            Utility.zlogE(HttpRequestHandler.TAG, e.getMessage());
        } finally {
            AgentUtils.close(in);
        }
    }

    /**
     * Installs a TLS socket factory built on trustAllManagers and returns the factory that was in
     * place before; the caller here ignores that return value.
     */
    private static SSLSocketFactory trustAllCertificates(final HttpsURLConnection connection) {
        final SSLSocketFactory oldFactory = connection.getSSLSocketFactory();
        try {
            final SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, HttpRequestHandler.trustAllManagers, new SecureRandom());
            connection.setSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e2) {
            Utility.zlogE(HttpRequestHandler.TAG, e2.getMessage());
        }
        return oldFactory;
    }
}
