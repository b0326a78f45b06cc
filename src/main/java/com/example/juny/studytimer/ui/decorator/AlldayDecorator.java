/*
 * Enlarges the number in every calendar cell: shouldDecorate accepts each day, so decorate adds
 * its span to all of them.
 */
package com.example.juny.studytimer.ui.decorator;

import android.text.style.RelativeSizeSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Sets the size of every day's number.
 */
public class AlldayDecorator implements DayViewDecorator {

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        // 1.2f scales the day text to 120% of whatever size the calendar would otherwise use, so
        // it follows the base size.
        view.addSpan(new RelativeSizeSpan(1.2f));
    }
}
