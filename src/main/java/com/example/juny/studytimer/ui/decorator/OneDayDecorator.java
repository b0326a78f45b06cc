/*
 * Highlights one fixed date in a MaterialCalendarView by matching each cell against a date
 * captured when the decorator is built and adding two text spans to that cell.
 */
package com.example.juny.studytimer.ui.decorator;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Shows today in bold blue.
 */
public class OneDayDecorator implements DayViewDecorator {
    /**
     * Set once at construction, so the highlighted day stays the day the decorator was created,
     * even if the calendar stays open past midnight.
     */
    private final CalendarDay date = CalendarDay.today();

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return date.equals(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // Both spans go on the same cell, so the weight and the colour apply together.
        view.addSpan(new StyleSpan(Typeface.BOLD));
        view.addSpan(new ForegroundColorSpan(Color.parseColor("#FF46AEE1")));
    }
}
