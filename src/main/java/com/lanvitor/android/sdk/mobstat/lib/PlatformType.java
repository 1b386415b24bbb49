/*
 * String values a caller passes to MobStat.setPlatform; TrackerImpl copies the chosen value onto
 * every later event entry as its platform. The strings are sent exactly as written, so changing
 * one changes what is uploaded.
 */
package com.lanvitor.android.sdk.mobstat.lib;

public class PlatformType {
  public static final String WEB = "PLATFORM_WEB";
  public static final String H5 = "PLATFORM_H5";
  public static final String CHENIU = "PLATFORM_CHENIU";
  public static final String WEIXIN = "PLATFORM_WEIXIN";
  public static final String AUCTION = "PLATFORM_AUCTION";
  public static final String FINANCE = "PLATFORM_FINANCE";
  public static final String TANGECHE = "PLATFORM_TANGECHE";
  public static final String GUARANTEE = "GUARANTEE";
  public static final String SELLERAPP = "PLATFORM_SELLERAPP";
  public static final String ERP = "ERP";
  public static final String CLOAN_AGENT = "PLATFORM_CLOAN_AGENT";
  public static final String CHE168 = "PLATFORM_CHE168";
}
