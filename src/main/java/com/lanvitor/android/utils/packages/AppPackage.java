/*
 * Wraps a platform PackageInfo to expose a package's name, label, versions, icon, source path,
 * system status and signing certificates. The static PackageManager stored by setPackageManager
 * serves the static lookups and the label and icon getters, and UserAgent.init is what stores it.
 * A lookup by name returns null on any failure, while listing installed packages returns an empty
 * list when none come back. Signatures are parsed as X.509 certificates, hashed with SHA-1 and
 * printed as uppercase hex.
 */
package com.lanvitor.android.utils.packages;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppPackage {

  @Retention(RetentionPolicy.SOURCE)
  public @interface PackageAnnotation {

  }

  private static final String HEX_CHARS = "0123456789ABCDEF";
  private final PackageInfo packageInfo;
  /**
   * Shared by all instances and static lookups, and stays null until setPackageManager is called.
   */
  private static PackageManager packageManager;

  public static void setPackageManager(PackageManager packageManager) {
    AppPackage.packageManager = packageManager;
  }

  @Nullable
  public static AppPackage forPackageName(String packageName) {
    // Flags of 0 request basic data only, so the returned package has no signatures and
    // getCertificates yields an empty list.
    return tryGetPackage(packageName, 0);
  }

  @Nullable
  public static AppPackage tryGetPackage(String packageName, @PackageAnnotation int flags) {
    AppPackage appPackage = null;
    try {
      appPackage = new AppPackage(packageManager.getPackageInfo(packageName, flags));
    } catch (Exception ignored) {
      // ignored
    }
    return appPackage;
  }

  @NonNull
  public static List<AppPackage> listInstalled(@PackageAnnotation int flags) {
    List<PackageInfo> installed = packageManager.getInstalledPackages(flags);
    List<AppPackage> result;
    // A null or empty platform result maps to the immutable empty list, so callers must not add to
    // it.
    if (installed == null || installed.size() == 0) {
      result = Collections.emptyList();
    } else {
      result = new ArrayList<>(installed.size());
      for (PackageInfo info : installed) {
        result.add(new AppPackage(info));
      }
    }
    return result;
  }

  @NonNull
  private static Certificate toCertificate(Signature signature) throws CertificateException {
    CertificateFactory cf = CertificateFactory.getInstance("X.509");
    InputStream is = new ByteArrayInputStream(signature.toByteArray());
    return cf.generateCertificate(is);
  }

  @NonNull
  private static String certificateSha1(@NonNull Certificate certificate) {
    try {
      byte[] data = certificate.getEncoded();
      // The digest covers the certificate's full encoded form and gives 20 bytes, which toHex
      // turns into 40 characters.
      byte[] hash = MessageDigest.getInstance("SHA1").digest(data);
      return toHex(hash);
    } catch (Exception e) {
      // Failures become unchecked, so one bad certificate makes getCertificateSha1s throw rather
      // than skip it.
      throw new RuntimeException(e);
    }
  }

  private static String toHex(byte[] bytes) {
    StringBuilder sb = new StringBuilder();
    for (byte b : bytes) {
      // For byte 0x3A, the high nibble 3 and the low nibble 10 give "3A". Masking before the shift
      // keeps negative bytes in range, so -1 gives "FF".
      sb.append(HEX_CHARS.charAt((b & 0xF0) >> 4))
          .append(HEX_CHARS.charAt((b & 0x0F)));
    }
    return sb.toString();
  }

  public AppPackage(PackageInfo packageInfo) {
    this.packageInfo = packageInfo;
  }

  public String getPackageName() {
    return packageInfo.packageName;
  }

  public CharSequence getAppLabel() {
    return packageManager.getApplicationLabel(packageInfo.applicationInfo);
  }

  public int getVersionCode() {
    return packageInfo.versionCode;
  }

  public String getVersionName() {
    return packageInfo.versionName;
  }

  public Drawable getIcon() {
    return packageInfo.applicationInfo.loadIcon(packageManager);
  }

  public String getSourceDir() {
    return packageInfo.applicationInfo.sourceDir;
  }

  public boolean isSystemApp() {
    final int flags = packageInfo.applicationInfo.flags;
    // Either bit counts, so a preinstalled app that received an update also reports true.
    return (flags & ApplicationInfo.FLAG_SYSTEM) != 0
        || (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
  }

  public List<Certificate> getCertificates() {
    Signature[] signatures = packageInfo.signatures;
    List<Certificate> result;
    if (signatures == null || signatures.length == 0) {
      result = Collections.emptyList();
    } else {
      result = new ArrayList<>(signatures.length);
      for (Signature item : signatures) {
        try {
          result.add(toCertificate(item));
        } catch (CertificateException e) {
          // A signature that fails to parse is logged and dropped, so the list can be shorter than
          // the signature array.
          e.printStackTrace();
        }
      }
    }
    return result;
  }

  public List<String> getCertificateSha1s() {
    List<Certificate> certificates = getCertificates();
    List<String> sha1s = new ArrayList<>(certificates.size());
    for (Certificate certificate : certificates) {
      sha1s.add(certificateSha1(certificate));
    }
    return sha1s;
  }
}
