/*
 * Foreground service that counts study time while the phone sits still with its screen off.
 * Location fixes come back through onLocationResult and set the shared isStuding flag; a nested
 * receiver watches screen-off, unlock and date-change broadcasts and sets isScreen. On screen-off
 * a one-second repeating task on the static timer adds a second to the newest StudyTime record
 * whenever both flags allow it. Every tenth second it also refreshes the foreground notification.
 * The receiver reaches the service only through static fields, and onDestroy clears the timer
 * queue so a later screen-off can schedule the task again.
 */
package com.example.juny.studytimer.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.widget.Toast;

import com.example.juny.studytimer.R;
import com.example.juny.studytimer.callback.LocationCallbackInterface;
import com.example.juny.studytimer.model.StudyTime;
import com.example.juny.studytimer.ui.activity.MainActivity;
import com.example.juny.studytimer.util.ApplicationClass;
import com.example.juny.studytimer.util.LocationUtil;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class StudyService extends Service implements LocationCallbackInterface {
    /**
     * Starts true, so time counts before the first location fix arrives; only onLocationResult
     * changes it.
     */
    public static boolean isStuding = true;
    /**
     * Set false on screen-off and true only on unlock (USER_PRESENT), so time keeps counting on a
     * lit but still locked screen.
     */
    public static boolean isScreen = true;
    public static boolean isFirst = true;
    /**
     * Static so the receiver's tick can replace it with a notification showing the running time.
     */
    public static NotificationCompat.Builder mBuilder;
    LocationUtil locationUtil;
    private ScreenReceiver mReceiver = null;
    private Location firstLocation = null;
    /**
     * One object reused for every fix after the first; its coordinates are overwritten in place.
     */
    private Location lastLocation = new Location("Last");
    /**
     * Single-thread scheduler shared by the service and the receiver; whether its queue is empty
     * decides if a ticker must be scheduled.
     */
    public static ScheduledThreadPoolExecutor timer = new ScheduledThreadPoolExecutor(1);

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The first fix becomes the reference point and leaves distance at 0, so studying stays true.
     * Later fixes take the straight-line distance in metres from that point, and under 30 m counts
     * as studying. Example: a fix 45 m away sets isStuding false, and a later fix 20 m away sets
     * it true again.
     */
    @Override
    public void onLocationResult(double latitude, double longitude) {
        float distance = 0;
        if (firstLocation == null) {
            firstLocation = new Location("First");
            Toast.makeText(this, "현재 위치가 저장되었습니다.", Toast.LENGTH_SHORT).show();
            firstLocation.setLatitude(latitude);
            firstLocation.setLongitude(longitude);
        } else {
            lastLocation.setLatitude(latitude);
            lastLocation.setLongitude(longitude);
            distance = firstLocation.distanceTo(lastLocation);
        }
        Log.e("Distance", String.valueOf(distance));
        if (distance < 30) {
            isStuding = true;
        } else {
            isStuding = false;
        }
    }

    /**
     * Starts location updates with this service as the callback and registers the screen and date
     * receiver. It then posts a foreground notification that opens MainActivity when tapped.
     * START_STICKY asks the system to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        locationUtil = new LocationUtil(this);
        locationUtil.start();

        isScreen = true;
        mReceiver = new ScreenReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        registerReceiver(mReceiver, intentFilter);

        mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_access_alarms_black_24dp)
                        .setContentTitle("열공빡공")
                        .setContentText("StudyTimer를 실행중입니다");

        Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);



        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        Notification notification = mBuilder.build();

        // Id 1 is the same id the tick passes to notify, so the tick's updates replace this
        // notification.
        startForeground(1, notification);

        Log.e("Service", "On");
        return START_STICKY;
    }

    /**
     * Stops location updates, removes the notification and unregisters the receiver. Clearing the
     * timer queue removes the repeating task, so the next screen-off sees an empty queue and
     * schedules a fresh one.
     */
    @Override
    public void onDestroy() {
        stopForeground(true);
        locationUtil.stop();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        isFirst = true;
        timer.getQueue().clear();
        super.onDestroy();
        Log.e("Service", "Off");
    }

    /**
     * Static nested receiver, so it shares state with the service only through the static fields.
     */
    public static class ScreenReceiver extends BroadcastReceiver {
        Realm realm;
        StudyTime studyTime;
        private long now;
        private Date mDate;
        private SimpleDateFormat mFormat;

        @Override
        public void onReceive(Context context, Intent intent) {

            ApplicationClass applicationClass = (ApplicationClass) context.getApplicationContext();
            realm = applicationClass.realm;
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Log.e("Screen", "Off");
                isScreen = false;
                Log.e("Queue", String.valueOf(timer.getQueue().size()));
                // A fixed-rate task stays queued between runs, so a non-empty queue means a ticker
                // already exists; this keeps repeated screen-offs from stacking several tickers.
                if (timer.getQueue().isEmpty()) {
                    // Adds one second of study time each second while the screen is off and the user stays near the saved location
                    timer.scheduleAtFixedRate(() -> {
                        if (!isScreen) {
                            if (isStuding) {
                                // The Realm work runs on the main thread, and the instance is
                                // opened and closed inside the posted runnable, because a Realm
                                // instance belongs to the thread that opened it.
                                Handler mHandler = new Handler(Looper.getMainLooper());
                                mHandler.post(() -> {
                                    Realm realm1 = Realm.getDefaultInstance();
                                    realm1.executeTransaction(transactionRealm -> {
                                        // The last record is the newest one, which the
                                        // DATE_CHANGED branch creates, so at least one record must
                                        // exist.
                                        studyTime = transactionRealm.where(StudyTime.class).findAll().last();

                                        Log.e("studyTime", String.valueOf(studyTime.getStudyTime()));

                                        studyTime.setStudyTime(studyTime.getStudyTime()+1);

                                        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                        // Example: 3725 seconds gives 3725000 ms, which is 1 hour,
                                        // 62-60 = 2 minutes and 3725-3720 = 5 seconds, shown as "1
                                        // : 02 : 05".
                                        long millis = studyTime.getStudyTime() * 1000;
                                        String notificationStudyTime = String.format(Locale.US, "%01d : %02d : %02d",
                                                TimeUnit.MILLISECONDS.toHours(millis),
                                                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                                                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
                                        );

                                        // Only on multiples of 10, so 3720 refreshes the
                                        // notification but 3725 does not.
                                        if(studyTime.getStudyTime()%10 == 0){
                                            mBuilder = new NotificationCompat.Builder(context)
                                                    .setSmallIcon(R.drawable.ic_access_alarms_black_24dp)
                                                    .setContentTitle("공부시간")
                                                    .setContentText(notificationStudyTime);

                                            mNotificationManager.notify(1, mBuilder.build());
                                        }
                                    });
                                    realm1.close();
                                });
                            }
                        }
                    }, 0, 1, TimeUnit.SECONDS);
                    isFirst = false;
                }
            }

            // Unlocking only sets the flag: the repeating task keeps running but skips its work
            // until the next screen-off.
            if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                Log.e("Screen", "On");
                isScreen = true;
            }

            // Opens a new day's record stamped with today's date from the clock and zero time;
            // since it is now the last record, later ticks add to it.
            if (intent.getAction().equals(Intent.ACTION_DATE_CHANGED)) {
                realm.executeTransaction(transactionRealm -> {
                    Log.e("ee", "ee");
                    studyTime = transactionRealm.createObject(StudyTime.class);
                    studyTime.setYear(getTime("yyyy"));
                    studyTime.setMonth(getTime("MM"));
                    studyTime.setDay(getTime("dd"));
                });
            }
        }

        /**
         * Formats the current time with the given pattern, so "MM" in March gives "03"; the shared
         * format and date fields are overwritten on every call.
         */
        public String getTime(String date) {
            mFormat = new SimpleDateFormat(date, Locale.US);
            now = System.currentTimeMillis();
            mDate = new Date(now);
            return mFormat.format(mDate);
        }
    }
}
