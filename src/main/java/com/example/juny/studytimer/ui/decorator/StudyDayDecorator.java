/*
 * Puts a dot under each calendar day found in a caller-supplied collection, using the caller's
 * colour; the calendar asks shouldDecorate per cell, which answers by a set lookup.
 */
package com.example.juny.studytimer.ui.decorator;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

/**
 * Marks the given study days with a dot in the given colour.
 */
public class StudyDayDecorator implements DayViewDecorator {
    private final int color;
    private final HashSet<CalendarDay> dates;

    public StudyDayDecorator(int color, Collection<CalendarDay> dates) {
        this.color = color;
        // The copy into a HashSet makes each per-cell lookup constant time and collapses
        // duplicates. Later changes to the caller's collection don't reach this decorator.
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // The 8 is the dot radius passed to DotSpan; every marked day gets the same size.
        view.addSpan(new DotSpan(8, color));
    }
}
