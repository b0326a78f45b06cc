/*
 * Shows a month calendar and a list of study records read from Realm. onResume highlights every
 * stored day whose study time is at least 7200 across all months, then lists the current month's
 * records above 60. Each month-change callback repeats both steps, but only for the newly
 * displayed month. Records keep year, month and day as strings and the study time as a number. The
 * year, month, day, studyTimes, dates and list fields are scratch values that each query
 * overwrites.
 */
package com.example.juny.studytimer.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.example.juny.studytimer.R;
import com.example.juny.studytimer.model.StudyTime;
import com.example.juny.studytimer.ui.decorator.AlldayDecorator;
import com.example.juny.studytimer.ui.decorator.OneDayDecorator;
import com.example.juny.studytimer.ui.decorator.StudyDayDecorator;
import com.example.juny.studytimer.ui.decorator.SundayDecorator;
import com.example.juny.studytimer.util.ApplicationClass;
import com.example.juny.studytimer.util.RecyclerAdapter;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CalendarActivity extends AppCompatActivity {

    private Realm realm;
    private MaterialCalendarView calendarView;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RealmResults<StudyTime> studyTimes;
    private List<StudyTime> list;
    private HashSet<CalendarDay> dates;
    private int year, month, day;
    /**
     * Set in onResume, and only read there for the current year and month.
     */
    Calendar calendar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        // Reuses the Realm instance held by the application object instead of opening one here.
        realm = ((ApplicationClass)getApplication()).realm;


        calendarView = findViewById(R.id.calendarView);
        mRecyclerView = findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(mLayoutManager);
        calendarView.setClickable(false);
        calendarView.addDecorators(
                new SundayDecorator(),
                new AlldayDecorator(),
                new OneDayDecorator());

        // The widget reports a 0-based month while records store a zero-padded 1-based month
        // string, so March arrives as 2 and is queried as "03".
        calendarView.setOnMonthChangedListener((widget, date) ->{
            realm.executeTransaction((realm) -> {

                studyTimes = realm.where(StudyTime.class)
                        .equalTo("year", String.valueOf(date.getYear()))
                        .equalTo("month", String.format(Locale.US, "%02d", date.getMonth() + 1))
                        .findAll();

                // A fresh set per month change, so this decorator only covers days of the
                // displayed month.
                dates = new HashSet<>();

                for (StudyTime item: studyTimes){
                    // 7200 is two hours if the value is in seconds, as the adapter's conversion
                    // assumes: 7199 is not highlighted and 7200 is.
                    if (item.getStudyTime() >= 7200) {
                        year = Integer.parseInt(item.getYear());
                        // The stored month is 1-based and CalendarDay here takes it 0-based: "03"
                        // becomes 2. parseInt throws if a stored field is not numeric.
                        month = Integer.parseInt(item.getMonth()) - 1;
                        day = Integer.parseInt(item.getDay());
                        // The set removes duplicates, so two records for the same date give one
                        // highlighted day.
                        dates.add(CalendarDay.from(year, month, day));
                    }
                }

                // A decorator is added only when at least one day qualifies.
                if (!(dates.size() == 0)) {
                    calendarView.addDecorator(new StudyDayDecorator(Color.parseColor("#50e2cc"),dates));
                    Log.e("aa","aa");
                }

            });
            // Runs the same year and month query again, this time to build the list under the
            // display threshold.
            realm.executeTransaction((realm) -> {

                studyTimes = realm.where(StudyTime.class)
                        .equalTo("year", String.valueOf(date.getYear()))
                        .equalTo("month", String.format(Locale.US, "%02d", date.getMonth() + 1))
                        .findAll();

                list = new ArrayList<>();

                if (studyTimes.size() > 0){
                    for (StudyTime item : studyTimes){
                        // The list threshold differs from the highlight threshold: a 3600-second
                        // record is listed but not highlighted, and a record of exactly 60 is left
                        // out.
                        if (item.getStudyTime() > 60){
                            list.add(item);
                            Log.e("year",item.getYear());
                            Log.e("month",item.getMonth());
                            Log.e("day",item.getDay());
                        }
                    }
                }
                // Each month change installs a new adapter. If no record qualifies the list is
                // empty and the view shows no rows.
                mAdapter = new RecyclerAdapter(list);
                mRecyclerView.setAdapter(mAdapter);
            });
        });

    }

    /**
     * Runs on each return to the activity, so the highlights and the list are rebuilt from current
     * data.
     */
    @Override
    protected void onResume() {
        super.onResume();

        calendar = Calendar.getInstance();
        realm.executeTransaction((realm) -> {
            // No year or month filter here, so qualifying days from every stored month are
            // highlighted at once.
            studyTimes = realm.where(StudyTime.class).findAll();

            dates = new HashSet<>();

            for (StudyTime item : studyTimes){
                if (item.getStudyTime() >= 7200){
                    year = Integer.parseInt(item.getYear());
                    month = Integer.parseInt(item.getMonth())-1;
                    day = Integer.parseInt(item.getDay());
                    dates.add(CalendarDay.from(year, month, day));
                }
            }

            if (dates.size() != 0) {
                calendarView.addDecorator(new StudyDayDecorator(Color.parseColor("#50e2cc"),dates));
                Log.e("aa","aa");
            }


        });
        // The list starts on the current month, using the same zero-padded month string as the
        // month-change listener.
        realm.executeTransaction((realm) -> {

            // Calendar.MONTH is 0-based: March gives 2, which becomes "03" to match the stored
            // string.
            studyTimes = realm.where(StudyTime.class)
                    .equalTo("year",String.valueOf(calendar.get(Calendar.YEAR)))
                    .equalTo("month",String.format(Locale.US, "%02d", calendar.get(Calendar.MONTH) + 1))
                    .findAll();

            list = new ArrayList<StudyTime>();

            StudyTime item;
            // Applies the same over-60 filter as the month-change listener, written with an
            // explicit iterator.
            Iterator<StudyTime> iterator = studyTimes.iterator();
            while (iterator.hasNext()){
                item = iterator.next();
                if (item.getStudyTime() > 60){
                    list.add(item);
                    Log.e("year",item.getYear());
                    Log.e("month",item.getMonth());
                    Log.e("day",item.getDay());
                }
            }

            // The list shown on resume is always the current month, whatever month the calendar
            // widget was showing before.
            mAdapter = new RecyclerAdapter(list);
            mRecyclerView.setAdapter(mAdapter);
        });

    }
}
