/*
 * Static entry point for page and event statistics: each public call forwards to one shared
 * Tracker, and TrackerImpl consults the package-visible entryFilter while it builds entries. Page
 * timing pairs a begin call with an end call that carries the same page name, so callers must pass
 * matching names.
 */
package com.lanvitor.android.sdk.mobstat.lib;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvitor.android.sdk.mobstat.lib.entry.EventEntry;
import com.lanvitor.android.sdk.mobstat.lib.entry.PageEntry;

import java.util.Map;

/**
 * MobStat SDK的入口类
 */
public class MobStat {

  public static final int TYPE_ACTIVITY = 1;
  public static final int TYPE_FRAGMENT = 2;
  public static final int TYPE_WEBVIEW = 3;
  public static final int TYPE_OTHER = 4;
  private static Tracker tracker = new TrackerImpl();
  /**
   * Read by TrackerImpl for every page end, event and flush; while it is null, entries are
   * submitted unchanged.
   */
  static EntryFilter entryFilter = null;

  /**
   * Returning null from either method drops that entry instead of submitting it.
   */
  public interface EntryFilter {
    EventEntry filterEvent(EventEntry eventEntry);

    PageEntry filterPage(PageEntry pageEntry);
  }

  /**
   * Returns the filter it replaces so a caller can restore it later; passing null turns filtering
   * off.
   */
  public static EntryFilter setEntryFilter(EntryFilter filter) {
    EntryFilter old = entryFilter;
    entryFilter = filter;
    return old;
  }

  @Deprecated
  public static void initialize(Context context) {
    // Do nothing
  }

  @Deprecated
  public static void initializeWithDebug(Context context, boolean isDebug) {
    // Do nothing
  }

  @Deprecated
  public static void initializeWithChannel(Context context, int channel) {
    // Do nothing
  }

  @Deprecated
  public static boolean isEnabled() {
    return true;
  }

  public static void setUserId(int userId) {
    tracker.setUserId(userId);
  }

  public static void setUserTag(String tag) {
    tracker.setUserTag(tag);
  }

  public static void setPlatform(String platform) {
    tracker.setPlatform(platform);
  }

  /**
   * Uses the context's class name as the page name, so begin and end pair only across contexts of
   * the same class, and two open instances of one class share a single cache slot.
   */
  public static void beginPage(Context context) {
    beginPage(context.getClass().getName(), MobStat.TYPE_ACTIVITY);
  }

  public static void endPage(Context context) {
    endPage(context.getClass().getName(), TYPE_ACTIVITY);
  }

  public static void beginPage(String pageName, int pageType) {
    tracker.onPageStart(pageName, pageType);
  }

  public static void endPage(String pageName, int pageType) {
    tracker.onPageEnd(pageName, pageType);
  }

  public static void logSimpleEvent(String eventId) {
    tracker.onEvent(eventId, null);
  }

  public static void logEvent(String eventId, Map<String, String> map) {
    tracker.onEvent(eventId, map);
  }

  public static void logEventWithAttributes(String eventId, String attributeStr) {
    // Gson gives null for a null string, so the event is then logged without attributes; malformed
    // JSON throws before anything is tracked.
    Map<String, String> map = new Gson().fromJson(attributeStr,
        new TypeToken<Map<String, String>>() {
        }.getType());
    tracker.onEvent(eventId, map);
  }

  public static void trackPage(String pageName, int pageType, String type) {
    // A type other than exactly "begin" or "end", including null, does nothing.
    if ("begin".equals(type)) {
      beginPage(pageName, pageType);
      return;
    }

    if ("end".equals(type)) {
      endPage(pageName, pageType);
    }
  }

  public static void flush() {
    tracker.flush();
  }
}
