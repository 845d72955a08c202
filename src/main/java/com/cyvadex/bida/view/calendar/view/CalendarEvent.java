package com.cyvadex.bida.view.calendar.view;

/**
 * An event of the system calendar as CalendarManager reads and writes it. Times are epoch
 * milliseconds; repeatRule is an RFC 5545 RRULE such as "FREQ=DAILY;COUNT=21", or null for a
 * single event.
 */
public class CalendarEvent {
    /**
     * This is the row id in the events table; deleteEvents deletes by it. It is 0 until set.
     */
    private long eventId;
    private String title;
    private String description;
    private long startTime;
    /**
     * For a repeating event, addEvent takes endTime - startTime as the length of each occurrence.
     */
    private long endTime;
    /**
     * addEvent treats an empty string like null: a single event with an end time.
     */
    private String repeatRule;

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getRepeatRule() {
        return repeatRule;
    }

    public void setRepeatRule(String repeatRule) {
        this.repeatRule = repeatRule;
    }

    @Override
    public String toString() {
        // The title and description appear in full in the output.
        return "CalendarEvent{eventId=" + eventId + ", title='" + title + "', description='" + description
                + "', startTime=" + startTime + ", endTime=" + endTime + ", repeatRule='" + repeatRule + "'}";
    }
}
