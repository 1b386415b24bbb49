/*
 * Holds the start entry of each open page, keyed by page id, with every map access synchronized on
 * the map itself.
 */
package com.lanvitor.android.sdk.mobstat.lib.entry;

import android.text.TextUtils;

import com.lanvitor.android.sdk.common.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageCache {
  private final Map<String, PageEntry> entries = new HashMap<>();

  public void add(PageEntry pageEntry) {
    // Entries with an empty id are ignored; a repeated id replaces the earlier start, which
    // restarts its timer.
    if (TextUtils.isEmpty(pageEntry.getPageID())) {
      return;
    }

    synchronized (entries) {
      entries.put(pageEntry.getPageID(), pageEntry);
    }
  }

  public PageEntry take(String pageName) {
    if (TextUtils.isEmpty(pageName)) {
      return null;
    }

    PageEntry cachedPageEntry;
    synchronized (entries) {
      cachedPageEntry = entries.remove(pageName);
      if (cachedPageEntry == null) {
        return null;
      }
    }

    // A page started at 1000 and ended at 4000 gives duration 3000 and an enter time of 4000, the
    // end time.
    PageEntry entryResult = new PageEntry();
    long endTime = TimeUtils.currentTimeMillis();
    entryResult.setDuration(endTime - cachedPageEntry.getEnterTime());
    entryResult.setEnterTime(endTime);
    entryResult.setPageID(pageName);
    return entryResult;
  }

  public List<PageEntry> drain() {
    if (entries.size() <= 0) {
      return null;
    }

    synchronized (entries) {
      // Copying and clearing happen under one lock, so each page is drained only once.
      List<PageEntry> list = new ArrayList<>(entries.values());
      this.entries.clear();
      return list;
    }
  }

}
