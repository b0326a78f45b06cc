/*
 * Robolectric tests for MainActivity's start and resume logic: the D-day button, today's time
 * against the average as a percentage and an arrow, the 12-column chart, rows added for missed
 * days, and the play button's permission, GPS and service branches. earlierRuns seeds
 * SharedPreferences and Realm as if the app had run before. start builds the activity through its
 * full lifecycle. resume pauses and resumes that same activity, so the display is rebuilt from
 * whatever a test wrote into Realm in between. The small readers pull text, drawable resource ids
 * and chart values out of the views.
 */
package com.example.juny.studytimer.ui.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.juny.studytimer.R;
import com.example.juny.studytimer.model.Dday;
import com.example.juny.studytimer.model.StudyTime;
import com.example.juny.studytimer.service.StudyService;
import com.example.juny.studytimer.util.ApplicationClass;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.view.ColumnChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();
    /**
     * Kept so that resume() drives the same activity start() built.
     */
    private ActivityController<MainActivity> controller;

    /** Leaves the rows of earlier runs, oldest first; the last one is dated daysAgo days back. */
    private void earlierRuns(int daysAgo, int... seconds) {
        // Sets the flag the first-start test runs without, and creates the Dday row a previous run
        // would have left. commit() writes synchronously, so the activity built next sees it.
        app.getSharedPreferences("IsFirst", Context.MODE_PRIVATE).edit().putBoolean("isFirst", true).commit();
        Calendar date = Calendar.getInstance();
        // All rows share one date, daysAgo days before now; with 0, every row is dated today.
        date.add(Calendar.DAY_OF_MONTH, -daysAgo);
        app.realm.executeTransaction(realm -> {
            realm.createObject(Dday.class);
            // One row per value, created in order, so the last value is the newest row.
            for (int second : seconds) {
                StudyTime studyTime = realm.createObject(StudyTime.class);
                studyTime.setYear(format("yyyy", date));
                studyTime.setMonth(format("MM", date));
                studyTime.setDay(format("dd", date));
                studyTime.setStudyTime(second);
            }
        });
    }

    private static String format(String pattern, Calendar date) {
        // Locale.US keeps the digits ASCII whatever the default locale.
        return new SimpleDateFormat(pattern, Locale.US).format(date.getTime());
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private MainActivity resume() {
        // Pausing and then resuming reruns onResume on the existing activity, which the tests use
        // to refresh the display after changing Realm.
        return controller.pause().resume().get();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int arrow(MainActivity activity) {
        // Identifies the arrow by the resource id its background was loaded from, through the
        // Robolectric shadow.
        return shadowOf(((ImageView) activity.findViewById(R.id.icon_arrow)).getBackground()).getCreatedFromResId();
    }

    private static boolean showsPlay(MainActivity activity) {
        View button = activity.findViewById(R.id.play_button);
        // The button counts as showing play when its image came from the framework's
        // ic_media_play.
        return shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId() == android.R.drawable.ic_media_play;
    }

    private static float[] chart(MainActivity activity) {
        List<Column> columns = ((ColumnChartView) activity.findViewById(R.id.chart)).getColumnChartData().getColumns();
        float[] values = new float[columns.size()];
        for (int i = 0; i < values.length; i++) {
            // Each column holds one value. The tests read index 0 as the oldest of the twelve days
            // and index 11 as today.
            values[i] = columns.get(i).getValues().get(0).getValue();
        }
        return values;
    }

    private List<StudyTime> rows() {
        return app.realm.where(StudyTime.class).findAll();
    }

    private static void gps(boolean on) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Turns the GPS provider on or off in the LocationManager shadow.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    private void clickPlay(MainActivity activity) {
        activity.findViewById(R.id.play_button).performClick();
        // Idling lets whatever the click posts, such as a dialog or a service start, happen before
        // the assertions.
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void firstStartCreatesTodaysRowAndShowsZeroes() {
        MainActivity activity = start();

        assertEquals(1, app.realm.where(Dday.class).findAll().size());
        StudyTime today = app.realm.where(StudyTime.class).findFirst();
        Calendar now = Calendar.getInstance();
        // Compares the joined yyyyMMdd, so year, month and day must each be stored as zero-padded
        // text.
        assertEquals(format("yyyy", now) + format("MM", now) + format("dd", now), today.getYear() + today.getMonth() + today.getDay());
        assertEquals(1, rows().size());
        assertEquals("00:00", text(activity, R.id.tv1));
        assertEquals("00 sec", text(activity, R.id.secTv));
        assertEquals("Select D'day", text(activity, R.id.date_picker_button));
        assertEquals("0%", text(activity, R.id.percent_tv));
        // The chart has twelve columns even when only one day exists.
        assertEquals(12, chart(activity).length);
    }

    @Test
    public void pickedDdayIsShownAndShownAgainOnResume() {
        MainActivity activity = start();
        activity.findViewById(R.id.date_picker_button).performClick();
        // Forces the dialog fragment's add to complete, so findFragmentByTag can find it.
        activity.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, 10);
        picker.onDayOfMonthSelected(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // Selecting a day does not reach the activity by itself; notifyOnDateListener delivers the
        // pick to its onDateSet.
        picker.notifyOnDateListener();

        assertEquals("D - 10", text(activity, R.id.date_picker_button));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_day).getVisibility());
        // The same text comes back after a pause and resume.
        assertEquals("D - 10", text(resume(), R.id.date_picker_button));
    }

    @Test
    public void ddayOnTheDayAndAfterIt() {
        MainActivity activity = start();
        // The D-day date is stored as an epoch day count, so today - 2 means two days ago.
        long today = LocalDate.now().toEpochDay();
        app.realm.executeTransaction(realm -> {
            realm.where(Dday.class).findFirst().setSetting(true);
            realm.where(Dday.class).findFirst().setDate(today);
        });
        // The same day shows "D - day", and two days past shows "D + 2".
        assertEquals("D - day", text(resume(), R.id.date_picker_button));
        app.realm.executeTransaction(realm -> realm.where(Dday.class).findFirst().setDate(today - 2));
        assertEquals("D + 2", text(resume(), R.id.date_picker_button));
    }

    @Test
    public void ddayCountsLocalDaysAtAnHourWhenLocalAndUtcDatesDiffer() {
        TimeZone zone = TimeZone.getDefault();
        // Picks an offset whose local date differs from the UTC date right now. Before 12:00 UTC,
        // UTC−12 is still on the previous day; from 12:00 on, UTC+14 is already on the next day.
        // Etc/GMT signs are inverted, so Etc/GMT+12 is UTC−12.
        TimeZone.setDefault(TimeZone.getTimeZone(Instant.now().atZone(ZoneOffset.UTC).getHour() < 12 ? "Etc/GMT+12" : "Etc/GMT-14"));
        try {
            MainActivity activity = start();
            LocalDate date = LocalDate.now().plusDays(3);
            // Called directly with the zero-based month the picker would pass; the view argument
            // is null because no dialog is involved.
            activity.onDateSet(null, date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());

            // Stored as the picked local date, whatever the hour, so a reopen at another hour counts the same.
            assertEquals(date.toEpochDay(), app.realm.where(Dday.class).findFirst().getDate());
            assertEquals("D - 3", text(resume(), R.id.date_picker_button));
        } finally {
            // Restores the zone in finally so that later tests in the same JVM keep the original
            // default.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void playWithGpsOnAndPermissionGrantedStartsTheService() {
        gps(true);
        // With both location permissions granted, the permission check goes straight to the
        // granted path.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = start();
        clickPlay(activity);

        // Robolectric records started services instead of running them.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(StudyService.class.getName(), started.getComponent().getClassName());
        // The button switched to pause on the click and stayed there.
        assertFalse(showsPlay(activity));
    }

    @Test
    public void deniedPermissionTurnsTheButtonBack() {
        gps(true);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = start();
        clickPlay(activity);

        assertNull(shadowOf(app).getNextStartedService());
        // The click's switch to pause was undone after the denial, and no service was started.
        assertTrue(showsPlay(activity));
    }

    @Test
    public void gpsOffDialogSettingsAndCancelBothTurnTheButtonBack() {
        gps(false);
        MainActivity activity = start();
        clickPlay(activity);
        // With GPS off, the click shows an alert dialog; this test grants no permissions.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("GPS 설정", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // The positive button opens the system location settings screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(showsPlay(activity));

        clickPlay(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // Cancelling also restores play, and no service starts on either path.
        assertTrue(showsPlay(activity));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void playWhileTheServiceRunsStopsIt() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new android.content.ComponentName(app, StudyService.class);
        // Makes a running-services query report StudyService as running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        MainActivity activity = start();
        clickPlay(activity);

        // The click stops the running service rather than starting another.
        assertEquals(StudyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void resumeShowsTodaysTimeAgainstTheAverage() {
        // Three rows dated today: 7450, 7450, then today's 3725. 3725 s is 1 h 2 min 5 s, shown as
        // 01:02 and 05 sec. The earlier days average 7450, and 3725 / 7450 gives 50%, below
        // average, so the arrow points down.
        earlierRuns(0, 7450, 7450, 3725);
        MainActivity activity = start();

        assertEquals("01:02", text(activity, R.id.tv1));
        assertEquals("05 sec", text(activity, R.id.secTv));
        assertEquals("50%", text(activity, R.id.percent_tv));
        assertEquals(R.drawable.ic_keyboard_arrow_down_black_24dp, arrow(activity));
    }

    @Test
    public void averageLeavesOutZeroDaysTodayAndDaysBeforeTheLastTwelve() {
        // 13 rows: the oldest is outside the 12 charted; of the 11 earlier days, 5 have 1000 s.
        earlierRuns(0, 99999, 1000, 0, 1000, 0, 1000, 0, 1000, 0, 1000, 0, 0, 500);
        MainActivity activity = start();

        // The five non-zero earlier days in the chart average 5000 / 5 = 1000, so today's 500 is
        // 50%. The 99999 row falls outside the twelve, and zero days are left out of the average.
        assertEquals("50%", text(activity, R.id.percent_tv));
        // Column 0 is the second-oldest row, the 1000 after 99999; column 11 is today's 500.
        assertEquals(1000, chart(activity)[0], 0);
        assertEquals(500, chart(activity)[11], 0);
    }

    @Test
    public void percentAndArrowBranches() {
        // An earlier 1000 against today's 0 gives 0% and the down arrow.
        earlierRuns(0, 1000, 0);
        MainActivity activity = start();
        assertEquals("0%", text(activity, R.id.percent_tv));
        assertEquals(R.drawable.ic_keyboard_arrow_down_black_24dp, arrow(activity));

        // Today at 1500 against 1000 gives 150% and the up arrow.
        app.realm.executeTransaction(realm -> realm.where(StudyTime.class).findAll().last().setStudyTime(1500));
        assertEquals("150%", text(resume(), R.id.percent_tv));
        assertEquals(R.drawable.ic_keyboard_arrow_up_black_24dp, arrow(activity));

        app.realm.executeTransaction(realm -> realm.where(StudyTime.class).findAll().last().setStudyTime(2500));
        // 2500 / 1000 would be 250%, but the text shows 200%, so the shown percentage stops at
        // 200.
        assertEquals("200%", text(resume(), R.id.percent_tv));
    }

    @Test
    public void resumeAfterDaysAwayAddsARowForEachMissedDay() {
        // One row dated three days back. Start adds a row for each of the two days in between and
        // one for today, giving 4 in all.
        earlierRuns(3, 500);
        MainActivity activity = start();

        assertEquals(4, rows().size());
        assertEquals(format("dd", Calendar.getInstance()), rows().get(3).getDay());
        assertEquals(12, chart(activity).length);
        // Column 8 is three days before today's column 11, and column 7 comes before any data, so
        // it is 0.
        assertEquals(0, chart(activity)[7], 0);
        assertEquals(500, chart(activity)[8], 0);
        assertEquals(0, chart(activity)[11], 0);
    }

    @Test
    public void rollOverAfterOneDayAddsNoFillerAndAfterMoreThanTwelveAddsEleven() {
        // A row dated yesterday gets only today's row added, with no filler.
        earlierRuns(1, 500);
        start();
        assertEquals(2, rows().size());

        app.realm.executeTransaction(realm -> {
            StudyTime last = realm.where(StudyTime.class).findAll().last();
            // Moving the newest row back a year puts it more than twelve days away. Resume then
            // adds 11 filler rows plus today's: 2 + 12 = 14.
            last.setYear(String.valueOf(Integer.parseInt(last.getYear()) - 1));
        });
        resume();
        assertEquals(14, rows().size());
    }
}
