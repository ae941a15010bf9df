/*
 * Checks OnlineService's online reporting by stepping Robolectric's paused main looper by hand.
 * start stores a group number in AccountStore, starts the service with the role JSON, and idles
 * the looper so its first work runs. A pending report shows up as the looper's next scheduled
 * task, and a broadcast takes the service offline, after which nothing is scheduled. The AsyncTask
 * executor is swapped for an inline one so uploads finish within the same idle, and it is reset
 * after each test.
 */
package com.fenterex.lib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.fenterex.AccountStore;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class OnlineServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The paused looper runs posted tasks only when idle or idleFor is called, which lets each
     * test move time forward step by step.
     */
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    @After
    public void tearDown() {
        // Undoes overrideExecutor, so the next test gets Robolectric's default executor back.
        ShadowPausedAsyncTask.reset();
    }

    private OnlineService start(String group) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the uploads' requests end at once
        // The service reads this group number from AccountStore, and it decides whether the
        // service goes online and how often it reports.
        AccountStore.putString(app, "group_number", group);
        // As GameCore starts it on action 32: the role JSON under the hidden extra key ("").
        Intent intent = new Intent(app, OnlineService.class).putExtra("", "{\"\":32}");
        // startCommand(0, 1) passes flags 0 and start id 1 to onStartCommand.
        OnlineService service = Robolectric.buildService(OnlineService.class, intent).create().startCommand(0, 1).get();
        // Runs what onStartCommand posted, including scheduling the first report.
        looper.idle();
        return service;
    }

    @Test
    public void aGroupAbove40ReportsEveryFiveMinutesPerStepUntilTheSdkPauses() {
        OnlineService service = start("45"); // (45 - 41) * 5 + 5 = 25 minutes
        assertTrue(service.online);
        long interval = Duration.ofMinutes(25).toMillis();
        // The next task falls due exactly one interval from now.
        assertEquals(SystemClock.uptimeMillis() + interval, looper.getNextScheduledTaskTime().toMillis());
        // Once the interval passes, the report runs and schedules itself again one interval ahead,
        // so reporting repeats.
        looper.idleFor(Duration.ofMillis(interval));
        assertEquals(SystemClock.uptimeMillis() + interval, looper.getNextScheduledTaskTime().toMillis());

        // GameCore.onStop's broadcast (hidden action "") pauses it and drops the next report.
        app.sendBroadcast(new Intent(""));
        looper.idle();
        assertFalse(service.online);
        // Duration.ZERO means no task is queued, so the pending report was removed.
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
    }

    @Test
    @Config(instrumentedPackages = "com.fenterex.lib.service") // its clock is then the looper's
    public void goingOfflineTwoMinutesAfterTheLastReportUploadsTheStatus() throws Exception {
        OnlineService service = start("45");
        looper.idleFor(Duration.ofMinutes(25)); // the periodic report
        // params holds the service's status JSON, and reading it by reflection gets the time the
        // periodic report stamped.
        Field params = OnlineService.class.getDeclaredField("params");
        params.setAccessible(true);
        long reported = Long.parseLong(((JSONObject) params.get(service)).getString(""));
        // Two minutes with no report, that is 120 seconds, which the offline upload must add.
        looper.idleFor(Duration.ofMinutes(2));
        app.sendBroadcast(new Intent(""));
        // Going offline uploads at minute 27; the report ran at minute 25, so the stamp must be
        // 120 seconds later.
        looper.idle();
        // each upload writes the time in seconds into the status (its keys are hidden, so all are "")
        assertEquals(reported + 120, Long.parseLong(((JSONObject) params.get(service)).getString("")));
    }

    @Test
    public void aGroupOf40OrLessNeverGoesOnline() {
        OnlineService service = start("40");
        assertFalse(service.online);
        // With 40 the service stays offline and schedules nothing, so only groups above 40 report.
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
    }
}
