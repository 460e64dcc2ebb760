/*
 * Holds the data one calendar card is bound with: a month to show and the events to mark in it.
 * Both are stored by reference as given, returned unchanged, and stay null until set. The
 * constructor hands the listener and the integer 1 to the base item.
 */
package com.belmerix.launcher3.custom.feed.adapter;

import com.belmerix.launcher3.custom.FeedActionListener;
import com.belmerix.launcher3.custom.feed.BaseFeedAdapter.AdapterItem;
import com.belmerix.launcher3.custom.feed.model.CalendarEvent;

import java.util.Calendar;
import java.util.List;

public class CalendarV2AdapterItem extends AdapterItem {

    private Calendar calendar;
    private List<CalendarEvent> events;

    public CalendarV2AdapterItem(FeedActionListener listener) {
        super(listener, 1);
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public Calendar getCalendar() {
        return this.calendar;
    }

    public void setEvents(List<CalendarEvent> events) {
        this.events = events;
    }

    public List<CalendarEvent> getEvents() {
        return this.events;
    }

}
