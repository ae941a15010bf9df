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

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class OnlineServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    private OnlineService start(String group) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the uploads' requests end at once
        AccountStore.putString(app, "group_number", group);
        // As GameCore starts it on action 32: the role JSON under the hidden extra key ("").
        Intent intent = new Intent(app, OnlineService.class).putExtra("", "{\"\":32}");
        OnlineService service = Robolectric.buildService(OnlineService.class, intent).create().startCommand(0, 1).get();
        looper.idle();
        return service;
    }

    @Test
    public void aGroupAbove40ReportsEveryFiveMinutesPerStepUntilTheSdkPauses() {
        OnlineService service = start("45"); // (45 - 41) * 5 + 5 = 25 minutes
        assertTrue(service.online);
        long interval = Duration.ofMinutes(25).toMillis();
        assertEquals(SystemClock.uptimeMillis() + interval, looper.getNextScheduledTaskTime().toMillis());
        looper.idleFor(Duration.ofMillis(interval));
        assertEquals(SystemClock.uptimeMillis() + interval, looper.getNextScheduledTaskTime().toMillis());

        // GameCore.onStop's broadcast (hidden action "") pauses it and drops the next report.
        app.sendBroadcast(new Intent(""));
        looper.idle();
        assertFalse(service.online);
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
    }

    @Test
    public void aGroupOf40OrLessNeverGoesOnline() {
        OnlineService service = start("40");
        assertFalse(service.online);
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
    }
}
