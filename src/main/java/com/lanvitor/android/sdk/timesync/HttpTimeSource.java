/*
 * Fetches the server time by POSTing an empty request to a fixed URL, on a new thread for each
 * fetch, and times the exchange with Stopwatch. openConnection sets up the connection with a TLS
 * socket factory built from the system trust store. execute sends the request and copies the
 * response into a buffer, and fetch then parses JSON whose success flag and data.time field are
 * read as strings. Failures are printed and reported as a null time, and the callback runs on the
 * worker thread.
 */
package com.lanvitor.android.sdk.timesync;

import io.bugtags.agent.instrumentation.HttpInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

final class HttpTimeSource implements TimeSource {
  private final String url;

  public HttpTimeSource(String url) {
    this.url = url.trim();
  }

  @Override
  public void fetch(final Callback callback) {
    new Thread() {
      @Override
      public void run() {
        Long time = null;
        Stopwatch.Span round = null;
        try {
          HttpURLConnection conn = openConnection("POST", url);
          ByteArrayOutputStream output = new ByteArrayOutputStream(330);
          // The watch covers only execute, so the round trip includes connecting, sending and
          // reading the response, but not the setup in openConnection.
          Stopwatch watch = Stopwatch.start();
          int code = execute(conn, null, null, output);
          // round is set before parsing, so the callback can receive a span together with a null
          // time when the reply is rejected.
          round = watch.stop();
          if (code == HttpURLConnection.HTTP_OK) {
            JSONObject body = new JSONObject(output.toString("utf-8"));
            // success counts only if its string form equals true, ignoring case. time must parse
            // as a long, or the exception leaves time null.
            if (Boolean.valueOf(body.getString("success"))) {
              time = Long.valueOf(body.getJSONObject("data").getString("time"));
            } else {
              throw new IllegalArgumentException("success is false or missing");
            }
          } else {
            throw new IllegalArgumentException("http code is not 200");
          }
        } catch (Exception e) {
          // Non-200 codes, a false success flag and malformed JSON all end up here with time still
          // null.
          e.printStackTrace();
        }
        if (callback != null) {
          callback.onResult(time, round);
        }
      }
    }.start();
  }

  private static HttpURLConnection openConnection(String method, String urlString) throws IOException {
    URL url = new URL(urlString);
    HttpURLConnection conn = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
    conn.setRequestMethod(method);
    conn.setConnectTimeout(5000);
    conn.setReadTimeout(5000);
    conn.setDoInput(true);
    conn.setDoOutput(true);
    conn.setUseCaches(false);
    conn.setRequestProperty("Connection", "Keep-Alive");
    // HTTPS connections get a socket factory built on the system's default trust store.
    if (conn instanceof HttpsURLConnection) {
      ((HttpsURLConnection) conn).setSSLSocketFactory(socketFactory(trustManager()));
    }
    return conn;
  }

  private static X509TrustManager trustManager() {
    try {
      TrustManagerFactory trustManagerFactory = TrustManagerFactory
          .getInstance(TrustManagerFactory.getDefaultAlgorithm());
      trustManagerFactory.init((KeyStore) null);
      TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
      // Exactly one X509TrustManager is required; anything else raises IllegalStateException.
      if (trustManagers.length != 1
          || !(trustManagers[0] instanceof X509TrustManager)) {
        throw new IllegalStateException(
            "Unexpected default trust managers:" + Arrays
                .toString(trustManagers));
      }
      return (X509TrustManager) trustManagers[0];
    } catch (GeneralSecurityException e) {
      throw new AssertionError();
    }
  }

  private static SSLSocketFactory socketFactory(X509TrustManager trustManager) {
    try {
      SSLContext sslContext = SSLContext.getInstance("TLS");
      // Null key managers and a null random source select the platform defaults.
      sslContext.init(null, new TrustManager[]{trustManager}, null);
      return sslContext.getSocketFactory();
    } catch (GeneralSecurityException e) {
      throw new AssertionError();
    }
  }

  private static int execute(HttpURLConnection connection,
                             Map<String, Object> headers,
                             InputStream input, OutputStream output) throws IOException {
    OutputStream os = null;
    InputStream is = null;
    try {
      // Headers are set before connect, because request properties cannot be changed once the
      // connection is open.
      if (headers != null) {
        for (Map.Entry<String, Object> e : headers.entrySet()) {
          connection.setRequestProperty(e.getKey(), e.getValue().toString());
        }
      }
      connection.connect();
      if (input != null) {
        os = connection.getOutputStream();
        copy(input, os);
        closeQuietly(input);
        input = null;
      }
      int code = connection.getResponseCode();
      // getInputStream throws for error statuses such as 404. That exception is ignored so that
      // the status code is still returned.
      try {
        is = connection.getInputStream();
        if (is != null && output != null) {
          copy(is, output);
        }
      } catch (IOException ignored) {
      }
      return code;
    } finally {
      closeQuietly(os);
      closeQuietly(is);
      closeQuietly(input);
      closeQuietly(output);
    }
  }

  /**
   * Closeable arguments select this overload over the AutoCloseable one.
   */
  private static void closeQuietly(Closeable closeable) {
    try {
      if (closeable != null) {
        closeable.close();
      }
    } catch (IOException ignored) {
    }
  }
  private static void closeQuietly(AutoCloseable closeable) {
    try {
      if (closeable != null) {
        closeable.close();
      }
    } catch (Exception ignored) {
    }
  }
  /**
   * Copies in 4096-byte chunks until the end of the stream, then flushes; execute does not use the
   * returned byte count.
   */
  private static long copy(InputStream from, OutputStream to) throws IOException {
    byte[] buf = new byte[4096];
    long total = 0;
    while (true) {
      int r = from.read(buf);
      if (r == -1) {
        break;
      }
      to.write(buf, 0, r);
      total += r;
    }
    to.flush();
    return total;
  }
}
