/*
 * Shows a month calendar that marks days whose stored study time is at least 7200, and lists that
 * month's records above 60 in a RecyclerView. Data comes from the Realm instance held by the
 * application object. onCreate wires the views, the fixed decorators and a month-change listener;
 * onResume fills in both the marks and the list for the current month. Both paths share the
 * studyTimes, dates, list and year/month/day fields, so each query overwrites what the previous
 * one left. Records store year, month and day as strings, and month is matched as a two-digit,
 * one-based value.
 */
package com.example.juny.studytimer.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.example.juny.studytimer.R;
import com.example.juny.studytimer.model.StudyTime;
import com.example.juny.studytimer.ui.decorator.AlldayDecorator;
import com.example.juny.studytimer.util.ApplicationClass;
import com.example.juny.studytimer.ui.decorator.OneDayDecorator;
import com.example.juny.studytimer.util.RecyclerAdapter;
import com.example.juny.studytimer.ui.decorator.StudyDayDecorator;
import com.example.juny.studytimer.ui.decorator.SundayDecorator;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class CalendarActivity extends AppCompatActivity{

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private MaterialCalendarView calendarView;

    private RealmResults<StudyTime> studyTimes;
    private Realm realm;
    /**
     * Days to highlight, rebuilt as a fresh set on every query so that only the latest result
     * feeds a new StudyDayDecorator.
     */
    private HashSet<CalendarDay> dates;

    private  List<StudyTime> list;

    Calendar calendar;
    /**
     * Scratch fields written while parsing each record's date strings; they end up holding the
     * last record parsed, not a selected day.
     */
    private int year, month, day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        // The Realm comes from the application object, so this activity shares that instance and
        // never opens or closes one of its own.
        realm = ((ApplicationClass)getApplication()).realm;

        calendarView = findViewById(R.id.calendarView);
        mRecyclerView = findViewById(R.id.recyclerView);

        // LayoutManager 설정
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        calendarView.setClickable(false);

        calendarView.addDecorators(
                new SundayDecorator(),
                new AlldayDecorator(),
                new OneDayDecorator()
        );

        // The query adds one to date's month and zero-pads it to match the stored form, the
        // reverse of the minus one applied when building CalendarDay values below.
        calendarView.setOnMonthChangedListener((widget, date) -> {
            realm.executeTransaction(r -> {
                studyTimes = r.where(StudyTime.class)
                        .equalTo("year", date.getYear()+"")
                        .equalTo("month", String.format(Locale.US, "%02d", date.getMonth() + 1))
                        .findAll();
                dates = new HashSet<>();
                for(StudyTime studyTime : studyTimes) {
                    // Only records at or above 7200 get a highlight; a month with none adds no
                    // decorator at all.
                    if(studyTime.getStudyTime() >= 7200) {
                        year = Integer.parseInt(studyTime.getYear());
                        // Stored months are one-based while CalendarDay.from is fed a value one
                        // lower: "03" parses to 3 and becomes 2.
                        month = Integer.parseInt(studyTime.getMonth())-1;
                        day = Integer.parseInt(studyTime.getDay());
                        dates.add(CalendarDay.from(year, month, day));
                    }
                }
                if(dates.size()!=0) {
                    calendarView.addDecorator(new StudyDayDecorator(Color.parseColor("#50e2cc"),dates));
                    Log.e("aa", "aa");
                }
            });


            // Runs the same month query again to build the list; its threshold is strictly above
            // 60, much lower than the 7200 used for highlights.
            realm.executeTransaction(r -> {
                studyTimes = r.where(StudyTime.class)
                        .equalTo("year", date.getYear()+"")
                        .equalTo("month", String.format(Locale.US, "%02d", date.getMonth() + 1))
                        .findAll();
                list = new ArrayList<>();
                if(studyTimes.size() > 0) {
                    for(StudyTime studyTime : studyTimes) {
                        if(studyTime.getStudyTime() > 60) {
                            list.add(studyTime);
                            Log.e("year",studyTime.getYear());
                            Log.e("month",studyTime.getMonth());
                            Log.e("day",studyTime.getDay());
                        }
                    }
                }
                // A new adapter replaces the old one each time, so the list shows only the month
                // just queried and may be empty.
                mAdapter = new RecyclerAdapter(list);
                mRecyclerView.setAdapter(mAdapter);
            });
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Captures the current date on every resume; its year and month drive the list query
        // below.
        calendar = Calendar.getInstance();

        realm.executeTransaction(r -> {
            // Unlike the month-change path, this scans every record regardless of month, so
            // highlights cover all stored days.
            studyTimes = r.where(StudyTime.class).findAll();
            dates = new HashSet<>();
            for(StudyTime studyTime : studyTimes) {
                if(studyTime.getStudyTime() >= 7200) {
                    year = Integer.parseInt(studyTime.getYear());
                    month = Integer.parseInt(studyTime.getMonth())-1;
                    day = Integer.parseInt(studyTime.getDay());
                    dates.add(CalendarDay.from(year, month, day));
                }
            }
                if(dates.size()!=0) {
                    calendarView.addDecorator(new StudyDayDecorator(Color.parseColor("#50e2cc"),dates));
                    Log.e("aa", "aa");
                }
            });


        //이번 달의 공부 시간이 60을 넘는 기록들을 우리가 정의한 어댑터를 거쳐서
        //리사이클러뷰로 전달.
        realm.executeTransaction(r -> {
            studyTimes = r.where(StudyTime.class)
                    .equalTo("year", calendar.get(Calendar.YEAR)+"")
                    .equalTo("month", String.format(Locale.US, "%02d", calendar.get(Calendar.MONTH) + 1))
                    .findAll();

            list = new ArrayList<>();
            // Same filter as the month-change listener, so the list shown on resume matches what
            // switching back to the current month would produce.
            for(StudyTime studyTime : studyTimes) {
                if(studyTime.getStudyTime() > 60) {
                    list.add(studyTime);
                    Log.e("year",studyTime.getYear());
                    Log.e("month",studyTime.getMonth());
                    Log.e("day",studyTime.getDay());
                }
            }
            mAdapter = new RecyclerAdapter(list);
            mRecyclerView.setAdapter(mAdapter);
        });
    }
}
