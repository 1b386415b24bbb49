/*
 * Builds and caches a user-agent string: the WebView's default agent, then space-separated
 * key/value pairs about the device and app. init must run first to store the Application,
 * AppPackage's package manager and the app name and version, which stay null and are skipped until
 * then. getBaseAgent adds version entries for two fixed package names when those packages are
 * installed, then serializes deviceInfo once. getUserAgent sanitizes the WebView agent, appends
 * the base agent and caches the result. Both caches use double-checked locking on the class, and
 * resetCache clears them so the next calls rebuild.
 */
package com.lanvitor.android.utils.packages;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class UserAgent {

  /**
   * A public, mutable HashMap, so pairs appear in hash order rather than insertion order, and null
   * values act as placeholders.
   */
  public static final Map<String, String> deviceInfo = new HashMap<>();

  static {
    deviceInfo.put("Platform", "Android");
    deviceInfo.put("Jockey", "true");
    deviceInfo.put("OSVersion", Build.VERSION.RELEASE);
    deviceInfo.put("Device", Build.MODEL);
    deviceInfo.put("DalvikVersion", System.getProperty("java.vm.version"));
    deviceInfo.put("AppName", null);
    deviceInfo.put("AppVersion", null);
  }

  static String getWebViewUserAgent(Context context) {
    String result;
    // From API 17 the static platform call is used; older levels build WebSettings reflectively
    // with a null WebView.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      result = DefaultAgent.getDefaultAgent(context);
    } else {
      try {
        Constructor<WebSettings>
            constructor =
            WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
        constructor.setAccessible(true);
        try {
          WebSettings webSettings = constructor.newInstance(context, null);
          result = webSettings.getUserAgentString();
        } finally {
          constructor.setAccessible(false);
        }
      } catch (Exception e) {
        System.err.println("API level: " + Build.VERSION.SDK_INT + ", error: " + e);
        // Reset to empty so the error message below can tell whether the fallback got an agent
        // before failing.
        result = "";
        try {
          WebView webView = new WebView(context);
          result = webView.getSettings().getUserAgentString();
          webView.destroy();
        } catch (Exception e2) {
          System.err.println(result.isEmpty()
              ? "Can't create WebView instance to get UA"
              : ("Got UA, but something was wrong: " + e2));
        }
      }
    }
    return result;
  }

  static String getSystemUserAgent() {
    return System.getProperty("http.agent");
  }

  private static String buildAgentString(Map<String, String> prop) {
    StringBuilder result = new StringBuilder();
    for (Map.Entry<String, String> entry : prop.entrySet()) {
      String value = entry.getValue();
      if (value == null) {
        continue;
      }
      // Each pair is key, slash, encoded value and a space; for example Platform=Android yields
      // "Platform/Android ".
      result.append(entry.getKey()).append("/").append(encodeValue(value)).append(' ');
    }
    if (result.length() > 0) {
      result.deleteCharAt(result.length() - 1); // 删除最后的空格
    }
    return result.toString();
  }

  private static String encodeValue(String value) {
    // Slashes and spaces would clash with the separators, so "8.1 Go" first becomes "8.1+Go".
    // URL-encoding then turns each plus into "%2B", and the next replace restores it, so literal
    // plus signs also stay "+".
    String encoded = value.replaceAll("[/ ]", "+");
    try {
      encoded = URLEncoder.encode(encoded, "UTF-8");
      encoded = encoded.replaceAll("%2[Bb]", "+");
    } catch (UnsupportedEncodingException ignored) {
    }
    return encoded;
  }

  /**
   * Replaces control characters (0 - 0x1F except tab) and all characters from 0x7F up
   * with `replacement`; NUL characters are dropped.
   */
  private static String replaceControlChars(String input, char replacement) {
    // The builder is created only at the first character that needs replacing, so clean input is
    // returned as the same String.
    StringBuilder sb = null;
    final int inputLength = input.length();
    for (int i = 0; i < inputLength; i++) {
      char c = input.charAt(i);
      if ((c <= 0x1F && c != '\t') || c >= 0x7F) {
        if (sb == null) {
          sb = new StringBuilder(input.length());
          sb.append(input.substring(0, i));
        }
        if (c > 0) {
          sb.append(replacement);
        }
      } else if (sb != null) {
        sb.append(c);
      }
    }
    return sb != null ? sb.toString() : input;
  }

  private static class DefaultAgent {

    static String getDefaultAgent(Context context) {
      return WebSettings.getDefaultUserAgent(context);
    }
  }

  //////////////////////////////////////// Cache //////////////////////////////////////

  private static Application application;
  private static String cachedBaseAgent = null;
  private static String cachedAgent = null;

  /**
   * 初始化 Application 以及应用名称和版本
   */
  public static void init(Application app, String appName, String appVersion) {
    application = app;
    AppPackage.setPackageManager(app.getPackageManager());
    // Fills the null placeholders without clearing the caches, so values set after an agent was
    // built appear only after resetCache.
    deviceInfo.put("AppName", appName);
    deviceInfo.put("AppVersion", appVersion);
  }

  public static String getBaseAgent() {
    String result = cachedBaseAgent;
    if (result == null) {
      synchronized (UserAgent.class) {
        if (cachedBaseAgent == null) {
          // 初始化候选字段的值
          AppPackage app = AppPackage.forPackageName("com.tencent.mm");
          if (app != null) {
            // Joins versionName and versionCode with a dot; for example, name 2.1 with code 45
            // gives "2.1.45".
            deviceInfo.put("WeChatVersion", app.getVersionName() + "." + app.getVersionCode());
          }
          app = AppPackage.forPackageName("com.eg.android.AlipayGphone");
          if (app != null) {
            deviceInfo.put("AlipayVersion", app.getVersionName());
          }
          cachedBaseAgent = buildAgentString(deviceInfo);
          result = cachedBaseAgent;
        } else {
          result = cachedBaseAgent;
        }
      }
    }
    return result;
  }

  /**
   * 返回 UserAgent
   */
  public static String getUserAgent() {
    String result = cachedAgent;
    if (result == null) {
      synchronized (UserAgent.class) {
        if (cachedAgent == null) {
          result = getWebViewUserAgent(application);
          result = replaceControlChars(result, '?');
          // getBaseAgent takes the same class lock, and intrinsic locks are reentrant, so this
          // nested call does not block.
          result = result + ' ' + getBaseAgent();
          cachedAgent = result;
        } else {
          result = cachedAgent;
        }
      }
    }
    return result;
  }

  public static void resetCache() {
    if (cachedBaseAgent == null && cachedAgent == null) {
      return;
    }
    synchronized (UserAgent.class) {
      cachedBaseAgent = null;
      cachedAgent = null;
    }
  }
}
