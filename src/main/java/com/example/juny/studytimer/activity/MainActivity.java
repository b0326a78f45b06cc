/*
 * Shows the main study screen: a D-day countdown, today's study time as a clock and a progress
 * ring measured against the recent daily average, and a twelve-day column chart, all read from
 * Realm. Each calendar day is one StudyTime record. setDate appends today's record, plus blank
 * records for skipped days, and must run before any code that reads the last record. onResume
 * redraws everything from Realm, onDateSet stores a chosen target date in the single Dday record,
 * and the play button starts or stops StudyService while recording its state on today's record.
 */
package com.example.juny.studytimer.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.rijckaert.tim.animatedvector.FloatingMusicActionButton;

import com.example.juny.studytimer.R;
import com.example.juny.studytimer.model.Dday;
import com.example.juny.studytimer.model.StudyTime;
import com.example.juny.studytimer.service.StudyService;
import com.example.juny.studytimer.util.ApplicationClass;
import com.example.juny.studytimer.util.ArrayStack;
import com.example.juny.studytimer.ui.view.CircleProgressBar;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

/**
 * Implements OnDateSetListener so the date picker opened from the D-day label reports the chosen
 * date back through onDateSet.
 */
public class MainActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    TextView count;
    TextView sec;
    TextView dateText;
    TextView percent;
    TextView title;
    CircleProgressBar circleProgressBar;
    LinearLayout layout;
    ColumnChartView chart;

    private SimpleDateFormat mFormat;
    private long now;
    private Date mDate;
    private Dday d_day;
    private Calendar today;
    private Calendar dday;
    /**
     * Hold whole-day indexes in onResume and onDateSet but epoch milliseconds in setDate;
     * dateCount likewise holds a day difference in one place and a millisecond gap in the other.
     */
    long tday;
    long day;
    private int dateCount;
    private StudyTime studyTime;
    Realm realm;
    /**
     * These are fields rather than locals so the anonymous transaction in Average can update them
     * and its return statement can read them afterwards.
     */
    int maxIndex;
    int sum;
    ImageView arrowIcon;
    private RealmResults<StudyTime> studyTimes;
    /**
     * Colour resource ids; each chart column draws one at random, so the colours change on every
     * resume.
     */
    int[] colors = {R.color.mainChartColor1, R.color.mainChartColor2, R.color.mainChartColor3, R.color.mainChartColor4, R.color.mainChartColor5};

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        count = findViewById(R.id.tv1);
        sec = findViewById(R.id.tv2);
        dateText = findViewById(R.id.date);
        percent = findViewById(R.id.percent);
        arrowIcon = findViewById(R.id.arrowIcon);
        title = findViewById(R.id.percentText);
        circleProgressBar = findViewById(R.id.progressBar);
        layout = findViewById(R.id.layout);
        chart = findViewById(R.id.chart);

        // The Realm instance comes from the application class and is shared, so it is not closed
        // here.
        realm = ((ApplicationClass) getApplication()).realm;
        // Runs before any view reads the last StudyTime, so today's record exists even on the very
        // first launch.
        setDate();

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, and the chosen date arrives in onDateSet.
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        MainActivity.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setVersion(DatePickerDialog.Version.VERSION_2);
                dpd.setAccentColor(Color.parseColor("#FF46AEE1"));
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CalendarActivity.class);
                startActivity(intent);
            }
        });

        FloatingMusicActionButton playButton = findViewById(R.id.playButton);
        // Matched by fully qualified class name, so moving or renaming StudyService means updating
        // this string and the one in the click handler.
        if (isServiceRunningCheck("com.example.juny.studytimer.service.StudyService")) {
            playButton.playAnimation();
        }
        playButton.changeMode(FloatingMusicActionButton.Mode.PLAY_TO_PAUSE);
        playButton.setOnMusicFabClickListener(new FloatingMusicActionButton.OnMusicFabClickListener() {
            @Override
            public void onClick(View view) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // The stored start flag is first overwritten with the real service state,
                        // because it can be stale: onDestroy clears it while the service may still
                        // run. The branch below then toggles from that real state.
                        studyTime = realm.where(StudyTime.class).findAll().last();
                        if (isServiceRunningCheck("com.example.juny.studytimer.service.StudyService")) {
                            studyTime.setStart(true);
                        } else {
                            studyTime.setStart(false);
                        }
                        // A running service is stopped and the flag cleared; otherwise the service
                        // is started and the flag set, so each tap flips the timer.
                        if (studyTime.isStart()) {
                            Intent intent = new Intent(MainActivity.this, StudyService.class);
                            stopService(intent);
                            studyTime.setStart(false);
                        } else {
                            Intent intent = new Intent(MainActivity.this, StudyService.class);
                            startService(intent);
                            studyTime.setStart(true);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called again so that a day change while the activity was in the background appends the
        // new day's record before anything is drawn.
        setDate();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                d_day = realm.where(Dday.class).findFirst();
                // isSetting becomes true only after a date is picked in onDateSet; until then the
                // label is shown as a rounded button asking for a date, and the title is hidden.
                if (d_day.isSetting()) {
                    today = Calendar.getInstance();
                    dday = Calendar.getInstance();
                    day = d_day.getDate();
                    // Both values are whole days since the epoch, counted in local time. Example: a
                    // target 10 days ahead shows "D - 10", and one 3 days past shows "D + 3".
                    tday = (today.getTimeInMillis() + today.get(Calendar.ZONE_OFFSET) + today.get(Calendar.DST_OFFSET)) / (60 * 60 * 24 * 1000);
                    dateCount = (int) (day - tday);

                    if (tday < day) {
                        dateText.setText("D - " + dateCount);
                    } else if (tday == day) {
                        dateText.setText("D - day");
                    } else {
                        dateText.setText("D + " + (-dateCount));
                    }
                    dateText.setTextSize(36);
                    dateText.setBackgroundResource(android.R.color.transparent);
                    dateText.setPadding(0, 0, 0, 0);
                    title.setVisibility(View.VISIBLE);
                } else {
                    dateText.setTextSize(24);
                    dateText.setText("Select D'day");
                    dateText.setBackgroundResource(R.drawable.round_btn);
                    title.setVisibility(View.GONE);
                }
            }
        });

        // The ring's maximum is the recent average, so a full ring means today has matched it;
        // today's seconds drive the progress.
        final int average = Average();
        circleProgressBar.setMax(average);
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                studyTime = realm.where(StudyTime.class).findAll().last();
                circleProgressBar.setProgressWithAnimation(studyTime.getStudyTime());
                // With only one record there is no history and the average is 0, so this up-arrow
                // branch is taken. Example: 300 s today against an average of 200 s shows 150%,
                // and the figure is capped at 200% so a tiny or zero average cannot show huge
                // numbers.
                if (average <= studyTime.getStudyTime() || realm.where(StudyTime.class).findAll().size() == 1) {
                    arrowIcon.setBackgroundResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                    if ((int) (((float) studyTime.getStudyTime() / average) * 100) < 200) {
                        percent.setText((int) (((float) studyTime.getStudyTime() / average) * 100) + "%");
                    } else {
                        percent.setText("200%");
                    }
                } else {
                    // Below average gives a down arrow with the ratio, e.g. 50 s against 200 s
                    // shows 25%; a day with no study yet shows 0% directly.
                    if (studyTime.getStudyTime() != 0) {
                        arrowIcon.setBackgroundResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                        percent.setText((int) (((float) studyTime.getStudyTime() / average) * 100) + "%");
                    } else {
                        arrowIcon.setBackgroundResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                        percent.setText(0 + "%");
                    }
                }
            }
        });

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                studyTime = realm.where(StudyTime.class).findAll().last();
                // Stored study time is in seconds. Example: 3725 s becomes 3,725,000 ms, shown as
                // 01:02 in the large text and 05 sec beside it.
                long millis = studyTime.getStudyTime() * 1000;
                String hms = String.format(Locale.US, "%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis), TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)));
                String second = String.format(Locale.US, "%02d sec", TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
                count.setText(hms);
                sec.setText(second);
            }
        });

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                studyTimes = realm.where(StudyTime.class).findAll();
                chart.setZoomEnabled(false);
                chart.setValueTouchEnabled(false);
                // The chart always has twelve columns: the last twelve days, or all days padded
                // with zeros.
                ArrayStack arrayStack = new ArrayStack(12);
                int size = studyTimes.size() - 12;
                // With more than twelve records, indexes size+11 down to size are pushed newest
                // first, so under last-in-first-out order the oldest of the twelve is popped first
                // and becomes the leftmost column.
                if (size > 0) {
                    for (int i = 11; i >= 0; i--) {
                        Log.e("Count", String.valueOf(i));
                        arrayStack.push(studyTimes.get(size + i).getStudyTime());
                    }
                } else {
                    // With twelve or fewer records, all are pushed from newest to oldest and then
                    // zeros go on top. Example: records A, B, C pop as nine zeros, then A, B, C,
                    // so real days sit at the right with today last.
                    for (int i = studyTimes.size() - 1; i >= 0; i--) {
                        arrayStack.push(studyTimes.get(i).getStudyTime());
                    }
                    for (int i = 0; i < 12 - studyTimes.size(); i++) {
                        arrayStack.push(0);
                    }
                }

                List<Column> columns = new ArrayList<Column>();
                for (int i = 0; i < 12; i++) {
                    List<SubcolumnValue> subcolumnValues = new ArrayList<SubcolumnValue>();
                    // One subcolumn per column, its value read from the top of the stack and then
                    // removed; twelve pops use up exactly the twelve pushes.
                    for (int j = 0; j < 1; j++) {
                        int randomColor = (int) (Math.random() * colors.length);
                        subcolumnValues.add(new SubcolumnValue(arrayStack.peek(), ContextCompat.getColor(getApplicationContext(), colors[randomColor])));
                        arrayStack.pop();
                    }

                    Column column = new Column(subcolumnValues);
                    column.setHasLabels(false);
                    column.setHasLabelsOnlyForSelected(false);
                    columns.add(column);
                }

                ColumnChartData columnChartData = new ColumnChartData(columns);
                Axis axisY = new Axis().setHasLines(true).setHasSeparationLine(false);
                // The Y axis keeps its grid lines but draws its labels in a transparent colour,
                // which hides the numbers.
                axisY.setTextColor(Color.parseColor("#00FFFFFF"));
                axisY.setTextSize(10);
                columnChartData.setAxisYLeft(axisY);
                chart.setColumnChartData(columnChartData);
            }
        });
    }

    public void setDate() {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // On first launch, create the single Dday record that onResume and onDateSet look
                // up with findFirst, along with today's StudyTime.
                if (isFirst()) {
                    Log.e("First Set Date", "True");
                    realm.createObject(Dday.class);
                    studyTime = realm.createObject(StudyTime.class);
                    studyTime.setYear(getTime("yyyy"));
                    studyTime.setMonth(getTime("MM"));
                    studyTime.setDay(getTime("dd"));
                } else {
                    studyTime = realm.where(StudyTime.class).findAll().last();
                    // Dates are compared as the zero-padded strings written by getTime, so a
                    // record made earlier on the same day is reused.
                    if (studyTime.getYear().equals(getTime("yyyy")) && studyTime.getMonth().equals(getTime("MM")) && studyTime.getDay().equals(getTime("dd"))) {
                        Log.e("Same Date", "true");
                    } else {
                        Log.e("Add Date", "true");
                        today = Calendar.getInstance();
                        dday = Calendar.getInstance();
                        // The last record's date is rebuilt as yyyy.MM.dd and parsed strictly into
                        // local midnight of that day; if parsing fails, day keeps its previous
                        // value.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
                        formatter.setLenient(false);
                        tday = today.getTimeInMillis();
                        Log.e("today", " " + today);
                        String oldTime = studyTime.getYear() + "." + studyTime.getMonth() + "." + studyTime.getDay();
                        Date oldDate;
                        try {
                            oldDate = formatter.parse(oldTime);
                            day = oldDate.getTime();
                            Log.e("oldDate", " " + day);
                        } catch (ParseException e) {
                        }
                        // Clamped so that long gaps do not overflow the int
                        dateCount = (int) Math.min(tday - day, Integer.MAX_VALUE);
                        // A gap over twelve days (1,036,800,000 ms, which fits in an int) adds
                        // eleven blank records, so together with today's record the twelve entries
                        // the chart and average read all come from the gap. Otherwise one blank is
                        // added per skipped day: a last record 3 days and 10 hours back gives 3
                        // whole days and 2 blanks, while yesterday gives 1 day and none.
                        if (dateCount > 12 * 24 * 60 * 60 * 1000) {
                            for (int i = 0; i < 11; i++) {
                                realm.createObject(StudyTime.class);
                            }
                        } else if (dateCount / (24 * 60 * 60 * 1000) > 1) {
                            for (int i = 0; i < (((dateCount / (24 * 60 * 60 * 1000)) - 1)); i++) {
                                realm.createObject(StudyTime.class);
                            }
                        }
                        // Today's record is created last so it is the one findAll().last()
                        // returns.
                        studyTime = realm.createObject(StudyTime.class);
                        studyTime.setYear(getTime("yyyy"));
                        studyTime.setMonth(getTime("MM"));
                        studyTime.setDay(getTime("dd"));
                    }
                }
            }
        });
    }

    /**
     * Averages up to eleven days before today, counting only days with non-zero time, so today's
     * partial total does not lower its own target.
     */
    public int Average() {
        sum = 0;
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                List<StudyTime> tmpTimes = realm.where(StudyTime.class).findAll();
                if(tmpTimes.size() != 0){
                    ArrayList<StudyTime> studyTimeList = new ArrayList<>(tmpTimes);
                    // Reversed so that index 0 is today; subList(1, maxIndex) then takes the
                    // previous days.
                    Collections.reverse(studyTimeList);
                    maxIndex = 12;
                    if (studyTimeList.size() < 12) {
                        maxIndex = studyTimeList.size();
                    }
                    List<StudyTime> studyTimeRangeList = studyTimeList.subList(1, maxIndex);
                    for (StudyTime object : studyTimeRangeList) {
                        sum += object.getStudyTime();
                        // maxIndex starts one above the number of days summed and loses one per
                        // zero day, so maxIndex - 1 ends up equal to the count of non-zero days.
                        if (object.getStudyTime() == 0) {
                            maxIndex--;
                        }
                    }
                }
            }
        });
        // Example: previous days of 100, 0, 200 and 300 s give a sum of 600 and a divisor of 3, so
        // the result is 200. A zero sum returns 0, which also avoids dividing by zero when every
        // day was empty or there is no history.
        return sum != 0 ? sum / (maxIndex - 1) : 0;
    }

    /**
     * Formats the current moment with the given pattern in the default time zone; Locale.US keeps
     * the digits ASCII so stored dates compare and parse consistently.
     */
    public String getTime(String format) {
        mFormat = new SimpleDateFormat(format, Locale.US);
        now = System.currentTimeMillis();
        mDate = new Date(now);
        return mFormat.format(mDate);
    }

    /**
     * The stored flag really means the app has already run. While it is absent (default false)
     * this returns true, and the same call writes it, so it returns true once and false on every
     * later call. Because of that side effect, call it only where first-run setup happens.
     */
    public boolean isFirst() {
        SharedPreferences pref = getSharedPreferences("IsFirst", Activity.MODE_PRIVATE);
        boolean isFirst = pref.getBoolean("isFirst", false);
        if (!isFirst) {
            SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean("isFirst", true);
            edit.apply();
        }
        return !isFirst;
    }

    @Override
    protected void onDestroy() {
        // Clears the start flag on today's record when the activity is destroyed. The service
        // itself is not stopped, which is why the play button re-reads the real service state
        // before toggling.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<StudyTime> realmResults = realm.where(StudyTime.class).findAll();
                realmResults.last().setStart(false);
            }
        });
        super.onDestroy();
    }

    public boolean isServiceRunningCheck(String class_name) {
        // Scans the running services for an exact class-name match and returns false when none
        // matches.
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            //동작중인 service 클래스명을 mach하는지 확인
            if (class_name.equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        today = Calendar.getInstance();
        dday = Calendar.getInstance();
        // set changes only the date fields, so both calendars keep the current time of day and
        // their day indexes differ by exactly the number of days between them.
        dday.set(year, monthOfYear, dayOfMonth);
        day = (dday.getTimeInMillis() + dday.get(Calendar.ZONE_OFFSET) + dday.get(Calendar.DST_OFFSET)) / (60 * 60 * 24 * 1000); //초, 분, 시, 1일이 바뀔때마다 숫자가 1씩 올랐다
        tday = (today.getTimeInMillis() + today.get(Calendar.ZONE_OFFSET) + today.get(Calendar.DST_OFFSET)) / (60 * 60 * 24 * 1000);
        dateCount = (int) (day - tday);

        // The stored date is the local day index, not milliseconds, matching the index onResume
        // computes for today.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                d_day = realm.where(Dday.class).findFirst();
                d_day.setDate(day);
                realm.where(Dday.class).findFirst().setSetting(true);
            }
        });

        // Same labels as in onResume, so the screen updates without waiting for the next resume.
        // Example: a date picked 4 days in the past shows D + 4.
        if (tday < day) {
            dateText.setText("D - " + dateCount);
        } else if (tday == day) {
            dateText.setText("D - day");
        } else {
            dateText.setText("D + " + (-dateCount));
        }
        dateText.setTextSize(36);
        dateText.setBackgroundResource(android.R.color.transparent);
        dateText.setPadding(0, 0, 0, 0);
        title.setVisibility(View.VISIBLE);
    }
}
