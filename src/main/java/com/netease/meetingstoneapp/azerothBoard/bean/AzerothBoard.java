/*
 * Holds one group of calendar events: an integer id, a display name and a list of event entries.
 * Each field is read and written through a plain getter and setter with no checks.
 */
package com.netease.meetingstoneapp.azerothBoard.bean;

import java.util.List;

public class AzerothBoard {


    private int eventGroupId;
    private String eventGroupName;

    public List<AzerothBoardCalendarEvents> getCalendarEvents() {
        return calendarEvents;
    }

    public int getEventGroupId() {
        return eventGroupId;
    }

    public String getEventGroupName() {
        return eventGroupName;
    }

    public void setCalendarEvents(List<AzerothBoardCalendarEvents> calendarEvents) {
        this.calendarEvents = calendarEvents;
    }

    public void setEventGroupId(int eventGroupId) {
        this.eventGroupId = eventGroupId;
    }

    public void setEventGroupName(String eventGroupName) {
        this.eventGroupName = eventGroupName;
    }

    /**
     * The list is stored and returned as the same reference, so callers share it. It stays null
     * until setCalendarEvents is called.
     */
    private List<AzerothBoardCalendarEvents> calendarEvents;

}
