/*
 * Value object for one calendar event: an id, a title, a description, and start and end times, all
 * fixed at construction. Only the start is exposed, and equality compares all five fields.
 */
package com.belmerix.launcher3.custom.feed.model;

import java.util.Calendar;
import java.util.Objects;

public class CalendarEvent {

    private long calendarId;
    private String title;
    private String description;
    private Calendar start;
    private Calendar end;

    public CalendarEvent(long calendarId, String title, String description, Calendar start, Calendar end) {
        this.calendarId = calendarId;
        this.title = title;
        this.description = description;
        this.start = start;
        this.end = end;
    }

    public Calendar getStart() {
        return start;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an instance of a subclass is never equal to a plain
        // CalendarEvent.
        if (o == null || getClass() != o.getClass()) return false;
        CalendarEvent that = (CalendarEvent) o;
        // Calendar.equals compares both the instant and calendar settings such as the time zone,
        // so the same moment held in two zones makes events unequal.
        return
                calendarId == that.calendarId &&
                        Objects.equals(title, that.title) &&
                        Objects.equals(description, that.description) &&
                        Objects.equals(start, that.start) &&
                        Objects.equals(end, that.end);
    }

    @Override
    public int hashCode() {
        // Hashing only the id, title and description still keeps equal events hashing alike,
        // because equals checks those fields too. Events that differ only in their times share a
        // hash.
        return Objects.hash(calendarId, title, description);
    }

    @Override
    public String toString() {
        // start and end are printed with Calendar.toString, which gives a long field dump rather
        // than a short date.
        return "CalendarEvent{" +
                "calendarId=" + calendarId +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", start='" + start + '\'' +
                ", end='" + end + '\'' +
                '}';
    }

}
