/*
 * Provides one shared Collector for page entries, identified by the channel code "10008";
 * getCollector always returns that same instance, and the private constructor keeps the class from
 * being instantiated.
 */
package com.lanvitor.android.sdk.mobstat.lib.collector;

import android.app.Application;

import com.lanvitor.android.sdk.dataupload.collect.Collector;
import com.lanvitor.android.sdk.dataupload.upload.CollectTask;
import com.lanvitor.android.sdk.mobstat.lib.entry.PageEntry;

/**
 * 界面收集器
 */
public class PageCollectors {

  private static final String CHANNEL_ID = "10008";

  private static final Collector<PageEntry> PAGE_COLLECTOR = new Collector<PageEntry>() {
    @Override
    public String getCode() {
      return CHANNEL_ID;
    }

    @Override
    public void collect(Application application, CollectTask<PageEntry> task) {

    }
  };

  public static Collector<PageEntry> getCollector() {
    return PAGE_COLLECTOR;
  }

  private PageCollectors() {
  }
}
