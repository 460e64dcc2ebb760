/*
 * Stand-in for RobotoCalendarView (com.marcohc.robotocalendar), a month calendar widget: a title with the month
 * and arrows to the months before and after, a row of weekday names and the days of the month. A tapped day is
 * reported to the listener; the arrows change the month and report it. Only the members that the app calls.
 */
package com.marcohc.robotocalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class RobotoCalendarView extends LinearLayout {

    public interface RobotoCalendarListener {
        void onDayClick(Date date);

        void onRightButtonClick(Calendar calendar);

        void onLeftButtonClick(Calendar calendar);
    }

    private final Calendar month = Calendar.getInstance();
    private final Set<Integer> markedDays = new HashSet<>();
    private final TextView title;
    private final TextView left;
    private final TextView right;
    private final LinearLayout grid;
    private RobotoCalendarListener listener;
    private Date selected = new Date();
    private int tint = Color.DKGRAY;

    public RobotoCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        left = headerText("<");
        title = headerText("");
        right = headerText(">");
        header.addView(left, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        header.addView(right, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(header);
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid);
        left.setOnClickListener(v -> changeMonth(-1));
        right.setOnClickListener(v -> changeMonth(1));
        setDate(selected);
    }

    private TextView headerText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        view.setPadding(0, 12, 0, 12);
        return view;
    }

    public void setRobotoCalendarListener(RobotoCalendarListener listener) {
        this.listener = listener;
    }

    /** Colours the title, the arrows and the marks. */
    public void setImageTint(int color) {
        tint = color;
        updateView();
    }

    /** Shows the month of the date, with the date picked out. Marks are cleared. */
    public void setDate(Date date) {
        selected = date;
        month.setTime(date);
        month.set(Calendar.DAY_OF_MONTH, 1);
        markedDays.clear();
        updateView();
    }

    /** Marks a day of the month shown with a ring. */
    public void markCircleImage1(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        if (day.get(Calendar.YEAR) == month.get(Calendar.YEAR) && day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
            markedDays.add(day.get(Calendar.DAY_OF_MONTH));
            updateView();
        }
    }

    private void changeMonth(int delta) {
        month.add(Calendar.MONTH, delta);
        markedDays.clear();
        updateView();
        if (listener != null) {
            Calendar shown = (Calendar) month.clone();
            if (delta > 0) {
                listener.onRightButtonClick(shown);
            } else {
                listener.onLeftButtonClick(shown);
            }
        }
    }

    private void updateView() {
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
        title.setTextColor(tint);
        left.setTextColor(tint);
        right.setTextColor(tint);
        grid.removeAllViews();
        String[] weekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        int first = month.getFirstDayOfWeek();
        LinearLayout row = newRow();
        for (int i = 0; i < 7; i++) {
            row.addView(cell(weekdays[(first - 1 + i) % 7 + 1].substring(0, 1), Color.GRAY));
        }
        Calendar selectedDay = Calendar.getInstance();
        selectedDay.setTime(selected);
        int lead = (month.get(Calendar.DAY_OF_WEEK) - first + 7) % 7;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        row = newRow();
        for (int i = 0; i < lead; i++) {
            row.addView(cell("", Color.TRANSPARENT));
        }
        for (int day = 1; day <= days; day++) {
            if (row.getChildCount() == 7) {
                row = newRow();
            }
            TextView cell = cell(String.valueOf(day), Color.BLACK);
            boolean isSelected = selectedDay.get(Calendar.YEAR) == month.get(Calendar.YEAR)
                    && selectedDay.get(Calendar.MONTH) == month.get(Calendar.MONTH)
                    && selectedDay.get(Calendar.DAY_OF_MONTH) == day;
            if (isSelected || markedDays.contains(day)) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                if (isSelected) {
                    circle.setColor(tint);
                    cell.setTextColor(Color.WHITE);
                } else {
                    circle.setStroke(3, tint);
                }
                cell.setBackground(circle);
            }
            final int dayOfMonth = day;
            cell.setOnClickListener(v -> onDayClicked(dayOfMonth));
            row.addView(cell);
        }
        while (row.getChildCount() < 7) {
            row.addView(cell("", Color.TRANSPARENT));
        }
    }

    private void onDayClicked(int dayOfMonth) {
        Calendar day = (Calendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        if (listener != null) {
            listener.onDayClick(day.getTime());
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        grid.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView cell(String text, int color) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setTextColor(color);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 10, 0, 10);
        cell.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }
}
