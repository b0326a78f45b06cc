/*
 * Checks that CalendarActivity lists and marks the study days of the month being shown. record()
 * writes StudyTime rows for March of the current year through the app's Realm. The activity is
 * then built and turned to that month, and the test reads both the RecyclerView adapter and the
 * spans the calendar applied. markedDays walks the calendar's view tree and collects the text of
 * each cell carrying a DotSpan.
 */
package com.example.juny.studytimer.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.juny.studytimer.R;
import com.example.juny.studytimer.model.StudyTime;
import com.example.juny.studytimer.util.ApplicationClass;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {
    private final ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();
    /**
     * Uses the current year, so the rows don't depend on a fixed date.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);

    private void record(String day, int seconds) {
        // Each call writes in its own transaction. The month is stored as the zero-padded text
        // "03", which the list later prints as "03 / 11".
        app.realm.executeTransaction(realm -> {
            StudyTime studyTime = realm.createObject(StudyTime.class);
            studyTime.setYear(String.valueOf(year));
            studyTime.setMonth("03");
            studyTime.setDay(day);
            studyTime.setStudyTime(seconds);
        });
    }

    private static void markedDays(View view, Set<String> marked) {
        // Only spanned text can carry a DotSpan; plain text cells are skipped.
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            if (text.getSpans(0, text.length(), DotSpan.class).length > 0) {
                // Stores the cell's text, which is its day number, so the result compares against
                // strings such as "10".
                marked.add(text.toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                markedDays(((ViewGroup) view).getChildAt(i), marked);
            }
        }
    }

    @Test
    public void shownMonthListsItsStudyDaysAndMarksTwoHourDays() {
        // 7300 s is 2 h 1 min 40 s, just over two hours; 120 s is two minutes, and 30 s is under a
        // minute.
        record("10", 7300);
        record("11", 120);
        record("12", 30);
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        MaterialCalendarView calendarView = activity.findViewById(R.id.calendarView);
        // Jumps to March of this year without animation, passing the java.util.Calendar month
        // constant.
        calendarView.setCurrentDate(CalendarDay.from(year, Calendar.MARCH, 1), false);
        // Idling lets the month-change work and the decoration run before any view is read.
        shadowOf(activity.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Two items for three rows: the 30 s day is left out of the list, while the 2-minute day
        // stays, as index 1 shows.
        assertEquals(2, list.getAdapter().getItemCount());
        // The holder is created and bound by hand with view type 0, so no layout pass is needed.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 1);
        assertEquals("03 / 11", ((TextView) row.itemView.findViewById(R.id.date_tv)).getText().toString());
        // 120 s renders as 0h 02m: the hours, then the minutes padded to two digits.
        assertEquals("StudyTime : 0h 02m", ((TextView) row.itemView.findViewById(R.id.study_time_tv)).getText().toString());

        Set<String> marked = new HashSet<>();
        markedDays(calendarView, marked);
        // Only day 10, with 7300 s, gets a dot; 120 s and 30 s are below two hours.
        assertEquals(Set.of("10"), marked);
    }
}
