/*
 * Operations that MobStat forwards to; TrackerImpl implements them, keeping user and platform
 * state and timing pages from start to end.
 */
package com.lanvitor.android.sdk.mobstat.lib;

import java.util.Map;

interface Tracker {
  void setUserId(int userId);

  void setUserTag(String tag);

  void setPlatform(String platform);

  void onPageStart(String pageName, int pageType);

  void onPageEnd(String pageName, int pageType);

  void onEvent(String eventId, Map<String, String> map);

  void flush();
}
