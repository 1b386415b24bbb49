/*
 * Holds one event record: event id, platform, attributes as a single string, a timestamp, and a
 * user id and tag. Each field has a plain getter and setter with no checks, so fields never set
 * stay null or 0.
 */
package com.lanvitor.android.sdk.mobstat.lib.entry;

/**
 * 一条事件统计数据
 */
public class EventEntry {
    private String eventId;
    private String platform;
    private String attributes;
    private long timestamp;
    /**
     * Primitive int, so a user id that was never set reads as 0 rather than null.
     */
    private int userId;
    private String userTag;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserTag() {
        return userTag;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }
}
