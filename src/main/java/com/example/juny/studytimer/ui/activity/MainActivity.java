/*
 * Tracks daily study time in Realm, keeping one StudyTime row per calendar day with the newest row
 * standing for today. The screen shows today's time, its percentage of the recent average, a
 * 12-column history chart and a D-day countdown, and a play button starts or stops StudyService.
 * onCreate binds the views and calls setDate, which appends rows for days missed since the last
 * recorded one. onResume calls setDate again and then redraws everything from the stored rows.
 * onDateSet stores the D-day in the single Dday row as a local day number, and onResume reads it
 * back in that same unit.
 */
package com.example.juny.studytimer.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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
import com.example.juny.studytimer.ui.view.CircleProgressBar;
import com.example.juny.studytimer.util.ApplicationClass;
import com.example.juny.studytimer.util.ArrayStack;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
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
 * Implementing OnDateSetListener lets the date picker opened from dateText report the chosen date
 * back to onDateSet.
 */
public class MainActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    Realm realm;
    LocationManager locationManager;
    /**
     * Assigned inside Average's Realm transaction lambda, which cannot write to a local variable,
     * so the count must live in a field; sum below is held for the same reason.
     */
    int maxIndex;
    int sum;
    FloatingMusicActionButton playButton; // 플레이버튼
    TextView count; // 시간
    TextView sec; // 초
    TextView dateText; // 디데이 텍스트
    TextView percent; // 퍼센트
    TextView title; // d_day 글씨
    CircleProgressBar circleProgressBar; //프로그래스바
    ImageView arrowIcon; //화살표 아이콘
    LinearLayout layout; //달력 페이지
    ColumnChartView chart; // 차트


    /**
     * mDate, mFormat and now are scratch values rebuilt on every getTime call.
     */
    private Date mDate;
    private SimpleDateFormat mFormat;
    private long now;
    private int dateCount;          // D-day 카운트 계산

    /**
     * In onResume and onDateSet these hold day numbers since the epoch, but setDate stores raw
     * milliseconds in them. Their unit therefore depends on which method wrote them last, and each
     * method overwrites them before reading.
     */
    long tday;
    long day;

    private Calendar today;     // 오늘
    private Calendar dday;
    private Dday d_day;

    /**
     * Each transaction reloads this as the last StudyTime row, which setDate keeps dated today.
     */
    private StudyTime studyTime;
    private RealmResults<StudyTime> studyTimes;

    // 차트 출력할 색
    int[] colors = {
            R.color.colorPastel1, R.color.colorPastel2, R.color.colorPastel3, R.color.colorPastel5, R.color.colorPastel6
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Kept so the play button handler can check whether the GPS provider is enabled before
        // asking for permissions.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        count = findViewById(R.id.tv1);
        sec = findViewById(R.id.secTv);
        dateText = findViewById(R.id.date_picker_button);
        percent = findViewById(R.id.percent_tv);
        arrowIcon = findViewById(R.id.icon_arrow);
        title = findViewById(R.id.title_day);
        circleProgressBar = findViewById(R.id.progress_bar);
        layout = findViewById(R.id.cardview);
        chart = findViewById(R.id.chart);


        // The Realm instance is taken from the application object rather than opened here.
        realm = ((ApplicationClass) getApplication()).realm;


        // This must run before any query below or in onResume. On first launch it creates the Dday
        // row and the first StudyTime row, and later code calls findFirst() and last() on those
        // tables.
        setDate(); //시간 셋팅
        // 디데이 설정
        dateText.setOnClickListener(v -> {
            // 현재 날짜 받아오기
            Calendar now = Calendar.getInstance();
            // 날짜 선택을 위한 dialog 생성
            DatePickerDialog dpd = DatePickerDialog.newInstance(MainActivity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            //메테리얼 테마 적용
            dpd.setVersion(DatePickerDialog.Version.VERSION_2);
            dpd.setAccentColor(Color.parseColor("#FF46AEE1"));
            // The picked date comes back through onDateSet, because this activity was passed to
            // newInstance as the listener.
            dpd.show(getFragmentManager(), "Datepickerdialog");
        });

        // CardView 클릭시 캘린더 액티비티 이동
        layout.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), CalendarActivity.class);
            startActivity(intent);
        });

        // PlayButton
        playButton = findViewById(R.id.play_button); // 버튼 선언
        playButton.changeMode(FloatingMusicActionButton.Mode.PLAY_TO_PAUSE); // custom 버튼
        // 타이머 service 실행 중일때 버튼 자동으로 눌려짐.
        if (isServiceRunningCheck("com.example.juny.studytimer.service.StudyService")) {
            // When the activity is reopened while the service is running, the animation is played
            // once so the button shows the running state.
            playButton.playAnimation();
        }

        // 버튼 클릭 listener
        // StudyService 실행
        playButton.setOnMusicFabClickListener(v -> {
            // RealmStudyTime 업데이트를 위해 last()사용
            realm.executeTransaction(r -> {
                // Which branch runs below depends only on whether StudyService is currently listed
                // as running, not on the row just loaded.
                studyTime = r.where(StudyTime.class).findAll().last();

                // TimerService 실행 중일때
                if (isServiceRunningCheck("com.example.juny.studytimer.service.StudyService")) {
                    Intent intent = new Intent(this, StudyService.class);
                    // A click while the service runs only stops it; the GPS and permission checks
                    // apply only to starting.
                    stopService(intent);
                } else {
                    // TimerService 실행 중이 아닐때

                    // GPS 활성화 체크
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        // GPS가 켜졌을때

                        // 위치 권한 요청
                        TedPermission.with(this)
                                .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                                .setDeniedMessage("정확한 공부시간 측정을 위해 [설정] -> [권한]에서 위치권한을 허용해주세요.")
                                .setPermissionListener(new PermissionListener() {
                                    @Override
                                    public void onPermissionGranted() {
                                        // 허용시 Service 실행
                                        Intent intent = new Intent(MainActivity.this, StudyService.class);

                                        // The service is started only after GPS is on and the
                                        // location permissions are granted.
                                        startService(intent);
                                    }

                                    // Every path that does not start the service calls
                                    // playAnimation: permission denial, the Settings button and
                                    // the Cancel button. This returns the button to match a
                                    // stopped service.
                                    @Override
                                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                        // 허용x 시 Animation 중지
                                        playButton.playAnimation();
                                    }
                                })
                                .check();
                    } else {
                        // GPS가 꺼졌을때
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

                        // AlertDialog Title, Message
                        alertDialog.setTitle("GPS 설정");
                        // The dialog cannot be dismissed with Back, so one of the two buttons
                        // always runs and restores the button animation.
                        alertDialog.setMessage("정확한 공부시간 측정을 위해\nGPS를 켜주세요.");

                        // 확인 Button 클릭 설정
                        alertDialog.setPositiveButton("Settings", (dialog, which) -> {
                            // GPS 설정 화면으로 이동
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Opening location settings does not start the service; the user has
                            // to press play again after enabling GPS.
                            startActivity(intent);

                            // 버튼 Animation
                            playButton.playAnimation();
                        });

                        // 취소 Button 클릭 설정
                        alertDialog.setNegativeButton("Cancel", (dialog, which) -> {
                            // Animation
                            playButton.playAnimation();
                            dialog.cancel();
                        });

                        // backPressed로 닫히지 않도록 설정
                        alertDialog.setCancelable(false);

                        // Alert Show
                        alertDialog.show();

                    }
                }
            });
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running setDate on each resume means a day boundary crossed while the app was in the
        // background adds the new day's row before anything is drawn.
        setDate();

        // 디데이 텍스트뷰 셋팅
        realm.executeTransaction(realm -> {
            // setDate creates this row on first launch; isSetting stays false until onDateSet
            // stores a date.
            d_day = realm.where(Dday.class).findFirst();

            // D-day 카운트 계산
            if (d_day.isSetting()) {
                today = Calendar.getInstance();
                dday = Calendar.getInstance();
                day = d_day.getDate();
                // This is the local day number since the epoch, the same unit onDateSet stores in
                // Dday, so D-day compares whole days whatever the hour.
                tday = (today.getTimeInMillis() + today.get(Calendar.ZONE_OFFSET) + today.get(Calendar.DST_OFFSET)) / (86400 * 1000);

                // Example: a stored day of 19000 and a tday of 18995 give dateCount 5 and show "D
                // - 5". A tday of 19002 gives -2, which shows "D + 2".
                dateCount = (int) (day - tday);
                if (tday < day) {
                    // D-day 전
                    dateText.setText("D - " + dateCount);
                } else if (tday == day) {
                    //D-day
                    dateText.setText("D - day");
                } else {
                    // D-day 후
                    dateText.setText("D + " + (-dateCount));
                }


                // Switches the view from its button look to plain large text; onDateSet applies
                // the same styling right after a date is picked.
                dateText.setTextSize(36);
                // 디데이가 설정되었을때
                dateText.setBackgroundResource(android.R.color.transparent);
                dateText.setPadding(0, 0, 0, 0);
                title.setVisibility(View.VISIBLE);
            } else {
                // 디데이가 설정되지 않았을때
                dateText.setTextSize(24);
                dateText.setText("Select D'day");
                dateText.setBackgroundResource(R.drawable.round_btn);
                title.setVisibility(View.GONE);
            }
        });


        // 오늘 공부시간 퍼센트로 출력
        int average = Average();
        // Today's seconds are drawn against the average of previous days. When the average is 0,
        // the bar's maximum is 0.
        circleProgressBar.setMax(average);
        realm.executeTransaction(realm -> {
            //studyTime 전체 Update
            studyTime = realm.where(StudyTime.class).findAll().last();

            circleProgressBar.setProgressWithAnimation((studyTime.getStudyTime())); //애니메이션

            // When only one row exists there is no history to compare against, so control falls to
            // the else branch with the up arrow. An average of 0 also lands there.
            if (average > studyTime.getStudyTime() && realm.where(StudyTime.class).findAll().size() != 1) {  // 평균 시간보다 오늘 공부시간이 적을때

                if(studyTime.getStudyTime() == 0){
                    arrowIcon.setBackgroundResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                    percent.setText("0%");
                }else{
                    arrowIcon.setBackgroundResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                    // Example: 1800 s today against a 3600 s average shows "50%".
                    percent.setText((int) ((float) studyTime.getStudyTime() / average * 100) + "%");
                }

            } else { // 평균 시간보다 오늘 공부시간이 길때

                arrowIcon.setBackgroundResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                // Example: 9000 s against 3600 s gives 250, which is capped to "200%". With an
                // average of 0, the float division gives Infinity (cast to Integer.MAX_VALUE, so
                // "200%") or, when today is also 0, NaN (cast to 0, so "0%").
                if ((int) ((float) studyTime.getStudyTime() / average * 100) < 200) {
                    // 퍼센트는 오늘 공부시간이 평균시간의 두배가 넘지 않음.
                    // 두배 이상일때는 고정적으로 200 이 출력
                    percent.setText((int) ((float) studyTime.getStudyTime() / average * 100) + "%");
                } else
                    percent.setText("200%");

            }

        });


        //진행 시간 출력
        realm.executeTransaction(realm -> {
            studyTime = realm.where(StudyTime.class).findAll().last();
            // 00:00 (시간, 분) 과 00 sec 형식으로 출력
            long millis = studyTime.getStudyTime() * 1000;

            // studyTime is in seconds. Example: 3725 s becomes 3,725,000 ms, giving 1 hour and 62
            // - 60 = 2 minutes, so "01:02". The seconds line is 3725 - 3720 = 5, so "05 sec".
            // Hours are not wrapped at 24.
            String hm = String.format(Locale.US, "%02d:%02d",

                    TimeUnit.MILLISECONDS.toHours(millis)
                    , TimeUnit.MILLISECONDS.toMinutes(millis) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))
            );


            String s = String.format(Locale.US, "%02d sec",
                    TimeUnit.MILLISECONDS.toSeconds(millis) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
            );
            count.setText(hm);
            sec.setText(s);

        });

        //차트 출력
        realm.executeTransaction(realm -> {
            studyTimes = realm.where(StudyTime.class).findAll();
            chart.setZoomEnabled(false);
            chart.setValueTouchEnabled(false);

            // 차트 최근 12일로 출력
            // 최신 날짜순으로 Stack에 Push
            ArrayStack stack = new ArrayStack(12);
            // index is the number of rows older than the newest 12. With exactly 12 rows it is 0,
            // and the else branch pushes all 12 rows with no zero padding, which gives the same
            // result.
            int index = studyTimes.size() - 12;
            if (index > 0) {
                // 12일 이상 공부 했을때
                for (int i = 11; i >= 0; i--) {
                    Log.e("Count", String.valueOf(i));
                    stack.push(studyTimes.get(index + i).getStudyTime());
                }
            } else {
                // 12일 전
                for (int i = studyTimes.size() - 1; i >= 0; i--) {
                    stack.push(studyTimes.get(i).getStudyTime());

                }
                // Padding zeros are pushed last, so they pop first. Example: with 5 rows, columns
                // 0 to 6 are empty and columns 7 to 11 show the oldest to newest rows, with today
                // at the right.
                for (int j = 0; j < 12 - studyTimes.size(); j++) {
                    stack.push(0);
                }

            }
            //stack pop 시키면서 차트에 출력.
            List<Column> columns = new ArrayList<>();
            // Both branches push exactly 12 values, so these 12 peek/pop pairs drain the stack.
            for (int i = 0; i < 12; i++) {
                List<SubcolumnValue> values = new ArrayList<>();
                for (int j = 0; j < 1; j++) {
                    // Each bar takes a random pastel from colors, so bar colors change on every
                    // resume.
                    int color = (int) (Math.random() * colors.length);
                    values.add(new SubcolumnValue(stack.peek(), ContextCompat.getColor(getApplicationContext(), colors[color])));
                    stack.pop();
                }
                Column column = new Column(values);
                column.setHasLabels(false);
                column.setHasLabelsOnlyForSelected(false);
                columns.add(column);
            }
            ColumnChartData data = new ColumnChartData(columns);
            Axis axisY = new Axis().setHasLines(true).setHasSeparationLine(false);
            // The alpha byte 00 makes the Y-axis labels fully transparent, so only the grid lines
            // are visible.
            axisY.setTextColor(Color.parseColor("#00FFFFFF"));
            axisY.setTextSize(10);
            data.setAxisYLeft(axisY);
            chart.setColumnChartData(data);
        });
    }


    //DB 시간 확인 후 생성 및 셋팅
    public void setDate() {
        realm.executeTransaction(realm -> {
            //최초 초기화
            if (isFirst()) {
                Log.e("First Set Date", "True");

                // Exactly one Dday row is created here, which is why findFirst() can be used
                // everywhere else.
                realm.createObject(Dday.class);
                studyTime = realm.createObject(StudyTime.class);
                studyTime.setYear(getTime("yyyy"));
                studyTime.setMonth(getTime("MM"));
                studyTime.setDay(getTime("dd"));
            }
            //처음이 아닐때
            else {
                studyTime = realm.where(StudyTime.class).findAll().last();

                // Today's date is formatted into the same year, month and day strings that are
                // stored, and compared field by field.
                if (studyTime.getYear().equals(getTime("yyyy")) && studyTime.getMonth().equals(getTime("MM")) && studyTime.getDay().equals(getTime("dd"))) {
                    // 같은 날짜일때 유지
                    Log.e("Same Date", "true");
                } else {
                    // 날짜가 다를때 업데이트
                    Log.e("Add Date", "true");

                    today = Calendar.getInstance(); // 오늘 날짜 설정
                    dday = Calendar.getInstance(); // d_day 객체 생성

                    // oldTime is built from strings written by getTime("yyyy"), getTime("MM") and
                    // getTime("dd"), so it matches this pattern. parse yields local midnight of
                    // that day, while tday below is the current instant in milliseconds.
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
                    // int 범위를 넘지 않도록 제한
                    dateCount = (int) Math.min(tday - day, Integer.MAX_VALUE);
                    // 12일 이상 차이날때
                    if (dateCount > (86400 * 12 * 1000)) {
                        // 최근 기록 12일만 보고 싶으므로 현재 날짜 제외 11일치 생성
                        for (int i = 0; i < 11; i++) {
                            // Filler rows get no date; setDate only reads the date of the last
                            // row, which is always dated by the code below.
                            realm.createObject(StudyTime.class);
                        }
                    } else if (dateCount / (86400 * 1000) > 1) {
                        // 1보다 작을때는 현재 날짜만 생성
                        // 오늘을 제외한 이전 날짜
                        for (int i = 0; i < ((dateCount / (86400 * 1000)) - 1); i++) {
                            realm.createObject(StudyTime.class);
                        }
                    }
                    // 이전 날짜 이후 ~ 현재까지 설정
                    studyTime = realm.createObject(StudyTime.class);
                    studyTime.setYear(getTime("yyyy"));
                    studyTime.setMonth(getTime("MM"));
                    studyTime.setDay(getTime("dd"));
                }

            }


        });
    }


    //12일 평균 구하기
    public int Average() {
        // sum is a field that persists between calls, so it is reset before adding up again.
        sum = 0;
        realm.executeTransaction(realm -> {
            List<StudyTime> s = realm.where(StudyTime.class).findAll();
            if (s.size() != 0) {
                // 역순으로 바꾸기위한 리스트 만들어 Collections로 최신 리스트 순으로 배열 변경
                ArrayList<StudyTime> ss = new ArrayList<StudyTime>(s);
                // After reversing, index 0 is today's row and higher indexes go back in time.
                Collections.reverse(ss);

                // 12일 이전 자료들은 일단 제외 위해 서브리스트로 제작
                maxIndex = 12;
                if (ss.size() < maxIndex)
                    maxIndex = ss.size(); // 만약 설치한 기간이 12일을 넘지 않았으면 최대 max 값으로 변경

                // Takes up to 11 previous days; with a single row the range is empty and sum stays
                // 0.
                List<StudyTime> studyTimeRangeList = ss.subList(1, maxIndex); // index 0 은 오늘 기록이므로 제외

                //평균을 위해 합산
                for (StudyTime object: studyTimeRangeList) {
                    sum = sum + object.getStudyTime();
                    //0이 아닐때만 Sum에 더해지므로 index 낮춰주기
                    if (object.getStudyTime() == 0)
                        maxIndex--;
                }
            }
        });


        // sum으로 평균 값 계산
        if (sum != 0)
            return sum / (maxIndex - 1);
        else
            return 0;

    }

    // 현재 날짜 받아옴
    public String getTime(String date) {
        // Locale.US keeps the digits ASCII, so stored strings match later comparisons and the
        // "yyyy.MM.dd" parse in setDate.
        mFormat = new SimpleDateFormat(date, Locale.US);
        now = System.currentTimeMillis();
        mDate = new Date(now);
        return mFormat.format(mDate);
    }

    // 최초실행인지 검사
    public boolean isFirst() {
        // isFirst 확인
        SharedPreferences pref = getSharedPreferences("IsFirst", Activity.MODE_PRIVATE);
        // A missing key defaults to false, which is read as a first run.
        boolean isFirst = pref.getBoolean("isFirst", false);

        //최초 실행시 최초 실행 값을 변경
        if (!isFirst) {
            // The flag is written here, so every later call returns false.
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("isFirst", true);
            editor.apply();
        }
        // 첫실행이면 TRUE, 두번째 실행부터 FALSE 출력
        return !isFirst;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Timer Service가 실행 중인지 검사할 때 사용하는 메소드
    public boolean isServiceRunningCheck(String className) {
        // Scans the running services and matches them against the given fully qualified class
        // name.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }

        return false;
    }


    // 디데이 설정 Dialog 사용
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        today = Calendar.getInstance();
        dday = Calendar.getInstance();
        // Only the date fields are set, so dday keeps the current time of day, the same as today.
        dday.set(year, monthOfYear, dayOfMonth);
        // Uses the same local day-number formula as onResume, so the stored value and the
        // countdown compare whole days.
        day = (dday.getTimeInMillis() + dday.get(Calendar.ZONE_OFFSET) + dday.get(Calendar.DST_OFFSET)) / (86400 * 1000);

        tday = (today.getTimeInMillis() + today.get(Calendar.ZONE_OFFSET) + today.get(Calendar.DST_OFFSET)) / (86400 * 1000);

        dateCount = (int) (day - tday);

        realm.executeTransaction(realm1 -> {
            // 날짜 정보 저장
            d_day = realm1.where(Dday.class).findFirst();
            // Setting the date and marking it as set lets onResume show the countdown rather than
            // the "Select D'day" button.
            d_day.setDate(day);
            realm1.where(Dday.class).findFirst().setSetting(true);
        });
        if (tday < day) {
            // D-day 전
            dateText.setText("D - " + dateCount);
        } else if (tday == day) {
            //D-day
            dateText.setText("D - day");
        } else {
            // D-day 후
            dateText.setText("D + " + (-dateCount));
        }
        // 버튼 텍스트 변경 및 디자인 변경
        dateText.setTextSize(36);
        dateText.setBackgroundResource(android.R.color.transparent);
        dateText.setPadding(0, 0, 0, 0);
        title.setVisibility(View.VISIBLE);

    }
}
