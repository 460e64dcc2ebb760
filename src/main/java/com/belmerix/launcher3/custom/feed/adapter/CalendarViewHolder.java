/*
 * Binds a calendar card. It tints a calendar view, shows the month of the given Calendar or of
 * today, and marks the start date of each event. Day clicks and clicks on either month arrow are
 * forwarded to the feed listener through a listener object that bindTo sets afresh on each call,
 * so a recycled holder reports to the latest listener passed in.
 */
package com.belmerix.launcher3.custom.feed.adapter;

import android.support.annotation.ColorInt;
import android.view.View;

import com.marcohc.robotocalendar.RobotoCalendarView;
import com.belmerix.launcher3.custom.FeedActionListener;
import com.belmerix.launcher3.custom.feed.BaseFeedAdapter.FeedViewHolder;
import com.belmerix.launcher3.custom.feed.model.CalendarEvent;
import com.belmerix.launcher3.theme.valentine.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarViewHolder extends FeedViewHolder {

    private final RobotoCalendarView calendarView;

    public CalendarViewHolder(View itemView) {
        super(itemView);
        // The view is looked up once here, and every later bind reuses it.
        this.calendarView = itemView.findViewById(R.id.roboto_calendar_view);
    }

    public void bindTo(FeedActionListener listener, Calendar calendar, List<CalendarEvent> events, @ColorInt int tint) {
        this.calendarView.setImageTint(tint);
        // A null calendar falls back to the current moment, so the card always shows some month.
        this.calendarView.setDate(calendar == null ? Calendar.getInstance().getTime() : calendar.getTime());
        this.calendarView.setRobotoCalendarListener(new RobotoCalendarView.RobotoCalendarListener() {
            @Override
            public void onDayClick(Date date) {
                // With a null listener, day clicks do nothing and no "calendar" action is logged.
                if(listener != null){
                    listener.logAction("calendar");
                    listener.onDateSelected(date);
                }
            }
            @Override
            public void onRightButtonClick(Calendar calendar) {
                if (listener != null) {
                    // Both arrow handlers make the same call with the Calendar the view reports,
                    // so the call alone does not tell the listener which arrow was pressed.
                    listener.onCalendarChanged(calendar);
                }
            }

            @Override
            public void onLeftButtonClick(Calendar calendar) {
                if (listener != null) {
                    listener.onCalendarChanged(calendar);
                }
            }
        });
        // mark the start day of every event
        if (events != null && events.size() > 0) {
            for (CalendarEvent calendarEvent : events) {
                // Null events and events with a null start are skipped, so a partial list still
                // binds.
                if (calendarEvent != null) {
                    Calendar start = calendarEvent.getStart();
                    if (start != null) {
                        this.calendarView.markCircleImage1(start.getTime());
                    }
                }
            }
        }
    }

    /**
     * There is nothing to release, because each bind overwrites the tint, date and listener.
     */
    @Override
    public void unbind() {
    }
}
