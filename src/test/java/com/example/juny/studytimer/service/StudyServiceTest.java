/*
 * Robolectric tests for StudyService. Before each test, MainActivity is set up so today's
 * StudyTime row exists, the static isStuding flag is set, and the service is created and started.
 * Each test then drives the service with system broadcasts or direct location callbacks and checks
 * the stored rows, the foreground notification and toasts. Broadcasts and waits both end by idling
 * the main looper, so receivers and posted work run before any assertion. today() reads the last
 * StudyTime row, so it relies on rows being added in date order.
 */
package com.example.juny.studytimer.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import com.example.juny.studytimer.model.StudyTime;
import com.example.juny.studytimer.ui.activity.MainActivity;
import com.example.juny.studytimer.util.ApplicationClass;
import com.example.juny.studytimer.util.LocationUtil;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudyServiceTest {
    /**
     * Gives the tests the Realm field that ApplicationClass opens in onCreate.
     */
    private final ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();
    private ServiceController<StudyService> controller;

    @Before
    public void startService() {
        // Setting up MainActivity creates today's StudyTime row, as MainActivityTest's first-start
        // test shows; today() reads that row.
        Robolectric.buildActivity(MainActivity.class).setup();
        // A static flag that the location callbacks later clear and set. It starts true so the
        // counting test begins in the studying state.
        StudyService.isStuding = true;
        // The arguments are flags 0 and start id 1.
        controller = Robolectric.buildService(StudyService.class).create().startCommand(0, 1);
    }

    @After
    public void stopService() {
        controller.destroy();
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // In Robolectric, sendBroadcast only queues delivery on the main looper; idling runs the
        // receivers before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForTicks(long millis) throws InterruptedException {
        // Sleeps in real time and then drains the main looper, so work posted from other threads
        // during the wait runs before the caller asserts.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private StudyTime today() {
        return app.realm.where(StudyTime.class).findAll().last();
    }

    /**
     * Only latitude varies. One degree of latitude is about 111 km, so +0.00028 is about 31 m and
     * +0.00026 about 29 m from 37.0.
     */
    private static LocationResult fix(double latitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(127.0);
        return LocationResult.create(Collections.singletonList(location));
    }

    @Test
    public void countsEachSecondWhileTheScreenIsOffAndPausesWhenTheUserIsPresent() throws Exception {
        // The service's foreground notification uses id 1, and the same id is read back from the
        // NotificationManager below.
        assertEquals(1, shadowOf(controller.get()).getLastForegroundNotificationId());
        // Starting at 9 s means a single tick gives 10, which the notification shows in the hours
        // : minutes : seconds form as 0 : 00 : 10.
        app.realm.executeTransaction(realm -> today().setStudyTime(9));

        broadcast(Intent.ACTION_SCREEN_OFF);
        // 1.5 s lets at least one one-second tick pass, hence >= rather than an exact count.
        waitForTicks(1500);
        assertTrue(today().getStudyTime() >= 10);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("0 : 00 : 10", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        broadcast(Intent.ACTION_USER_PRESENT);
        // A short wait first drains any tick already due, so the baseline is taken after counting
        // has paused.
        waitForTicks(100);
        int counted = today().getStudyTime();
        waitForTicks(1500);
        // No change over a further 1.5 s means no tick was counted while the user was present.
        assertEquals(counted, today().getStudyTime());
    }

    @Test
    public void dateChangeStartsANewRow() {
        app.realm.executeTransaction(realm -> today().setStudyTime(50));
        // The broadcast arrives without the clock moving, so the new row carries the same day as
        // the first, as the last assertion checks.
        broadcast(Intent.ACTION_DATE_CHANGED);

        assertEquals(2, app.realm.where(StudyTime.class).findAll().size());
        assertEquals(0, today().getStudyTime());
        assertEquals(app.realm.where(StudyTime.class).findFirst().getDay(), today().getDay());
    }

    @Test
    public void countingStopsThirtyMetresFromTheFirstFixAndResumesInside() throws Exception {
        // Uses the service's LocationUtil directly, feeding it fixes without any location
        // provider.
        LocationUtil locationUtil = controller.get().locationUtil;
        // The first fix becomes the reference point, and the toast confirms that it was saved.
        locationUtil.onLocationResult(fix(37.0));
        assertEquals("현재 위치가 저장되었습니다.", ShadowToast.getTextOfLatestToast());

        locationUtil.onLocationResult(fix(37.00028)); // about 31 m north
        // 31 m is past the 30 m limit, so studying stops; 29 m is inside it, so studying resumes.
        assertFalse(StudyService.isStuding);
        locationUtil.onLocationResult(fix(37.00026)); // about 29 m north
        assertTrue(StudyService.isStuding);

        // The instance is built reflectively from the class's first declared constructor, passing
        // raw field values.
        Constructor<?> availability = LocationAvailability.class.getDeclaredConstructors()[0];
        availability.setAccessible(true);
        LocationAvailability lost = (LocationAvailability) availability.newInstance(1000, 1, 1, 0L, null);
        locationUtil.onLocationAvailability(lost);
        // Only the start of the toast text is compared.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("위치서비스가 연결되지 않았습니다."));
    }
}
