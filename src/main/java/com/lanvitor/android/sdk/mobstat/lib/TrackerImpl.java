/*
 * Builds page and event entries, passes each through MobStat.entryFilter when one is set, and
 * submits the entries that survive to DataUploadSdk. The user id, tag and platform set earlier are
 * stamped onto every later event, while pages are timed through PageCache.
 */
package com.lanvitor.android.sdk.mobstat.lib;

import com.lanvitor.android.sdk.common.TimeUtils;
import com.lanvitor.android.sdk.dataupload.upload.DataUploadSdk;
import com.lanvitor.android.sdk.mobstat.lib.entry.EventEntry;
import com.lanvitor.android.sdk.mobstat.lib.entry.PageCache;
import com.lanvitor.android.sdk.mobstat.lib.entry.PageEntry;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class TrackerImpl implements Tracker {
  private PageCache pageCache;
  private String platform;
  private int userId;
  private String userTag;

  TrackerImpl() {
    pageCache = new PageCache();
  }

  @Override
  public void setUserId(int userId) {
    this.userId = userId;
  }

  @Override
  public void setUserTag(String tag) {
    this.userTag = tag;
  }

  @Override
  public void setPlatform(String platform) {
    this.platform = platform;
  }

  @Override
  public void onPageStart(String pageName, int pageType) {
    PageEntry pageEntry = new PageEntry();
    pageEntry.setEnterTime(TimeUtils.currentTimeMillis());
    // Duration -1 marks an open page; pages drained by flush still carry it because no end was
    // recorded.
    pageEntry.setDuration(-1L);
    pageEntry.setPageID(pageName);
    pageEntry.setPageType(pageType);
    this.pageCache.add(pageEntry);
  }

  @Override
  public void onPageEnd(String pageName, int pageType) {
    // Null for an end with no cached start, such as a repeated end for the same name, so nothing
    // is submitted.
    PageEntry pageEntry = this.pageCache.take(pageName);
    if (pageEntry == null) {
      return;
    }

    // take returns a fresh entry without a page type, so the end call's type is applied here.
    pageEntry.setPageType(pageType);
    MobStat.EntryFilter filter = MobStat.entryFilter;
    if (filter != null) {
      pageEntry = filter.filterPage(pageEntry);
    }
    if (pageEntry != null) {
      DataUploadSdk.submitEntity(pageEntry);
    }
  }

  @Override
  public void onEvent(String eventId, Map<String, String> attributes) {
    EventEntry eventEntry = new EventEntry();
    eventEntry.setEventId(eventId);
    eventEntry.setPlatform(this.platform);

    // A null or empty map leaves attributes unset.
    if (attributes != null && attributes.size() > 0) {
      eventEntry.setAttributes(new JSONObject(attributes).toString());
    }

    eventEntry.setTimestamp(TimeUtils.currentTimeMillis());
    eventEntry.setUserId(this.userId);
    eventEntry.setUserTag(this.userTag);

    MobStat.EntryFilter filter = MobStat.entryFilter;
    if (filter != null) {
      eventEntry = filter.filterEvent(eventEntry);
    }
    if (eventEntry != null) {
      DataUploadSdk.submitEntity(eventEntry);
    }
  }

  @Override
  public void flush() {
    List<PageEntry> cachedEntries = this.pageCache.drain();
    // drain returns null when nothing is cached, so a flush with no open pages submits nothing.
    if (cachedEntries == null || cachedEntries.size() <= 0) {
      return;
    }

    MobStat.EntryFilter filter = MobStat.entryFilter;
    // Without a filter the whole batch is submitted in one call; with one, each page is filtered
    // and submitted singly so that dropped pages are skipped.
    if (filter == null) {
      DataUploadSdk.submitListOf(cachedEntries, PageEntry.class);
      return;
    }

    for (PageEntry entry : cachedEntries) {
      entry = filter.filterPage(entry);
      if (entry != null) {
        DataUploadSdk.submitEntity(entry);
      }
    }
  }
}
