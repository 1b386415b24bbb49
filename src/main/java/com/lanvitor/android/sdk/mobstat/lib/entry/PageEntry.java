/*
 * Holds one page record: page id, page type, the time the page was entered and how long it lasted,
 * with plain getters and setters.
 */
package com.lanvitor.android.sdk.mobstat.lib.entry;

/**
 * 一条页面统计数据
 */
public class PageEntry {
    private String pageID;
    private int pageType;
    private long enterTime;
    /**
     * Primitive fields default to 0 when never set, so a missing duration cannot be told apart
     * from a zero duration.
     */
    private long duration;

    public String getPageID() {
        return pageID;
    }

    public void setPageID(String pageID) {
        this.pageID = pageID;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
