/*
 * Provides one shared Collector for event entries, identified by the channel code "10010";
 * getCollector always returns that same instance, and the private constructor keeps the class from
 * being instantiated.
 */
package com.lanvitor.android.sdk.mobstat.lib.collector;

import android.app.Application;

import com.lanvitor.android.sdk.dataupload.collect.Collector;
import com.lanvitor.android.sdk.dataupload.upload.CollectTask;
import com.lanvitor.android.sdk.mobstat.lib.entry.EventEntry;

/**
 * 事件收集器
 */
public final class EventCollectors {

  private static final String CHANNEL_ID = "10010";
  private static final Collector<EventEntry> EVENT_COLLECTOR = new Collector<EventEntry>() {
    @Override
    public String getCode() {
      return CHANNEL_ID;
    }

    @Override
    public void collect(Application application, CollectTask<EventEntry> task) {

    }
  };

  public static Collector<EventEntry> getCollector() {
    return EVENT_COLLECTOR;
  }

  private EventCollectors() {
  }

}
