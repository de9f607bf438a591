/*
 * Plain value holder for one calendar event entry. It keeps a name, an icon string, an event time
 * and a duration as longs, and three boolean flags, each read and written through accessors that
 * do no validation.
 */
package com.netease.meetingstoneapp.azerothBoard.bean;

public class AzerothBoardCalendarEvents {
    /**
     * Duration and event time start at 0 until set; nothing here relates one to the other.
     */
    private long duration;
    private String eventIcon;
    private String eventName;
    private long eventTime;

    public boolean isCountdown() {
        return countdown;
    }

    public boolean isDisplayStatus() {
        return displayStatus;
    }

    public boolean isDisplayTime() {
        return displayTime;
    }

    public long getDuration() {
        return duration;
    }

    public String getEventIcon() {
        return eventIcon;
    }

    public String getEventName() {
        return eventName;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setCountdown(boolean countdown) {
        this.countdown = countdown;
    }

    public void setDisplayStatus(boolean displayStatus) {
        this.displayStatus = displayStatus;
    }

    public void setDisplayTime(boolean displayTime) {
        this.displayTime = displayTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEventIcon(String eventIcon) {
        this.eventIcon = eventIcon;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    /**
     * The three flags default to false until set. Their getters use the is prefix, so the flags
     * are read through isCountdown, isDisplayStatus and isDisplayTime.
     */
    private boolean countdown;
    private boolean displayStatus;
    private boolean displayTime;

}
