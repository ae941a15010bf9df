/*
 * Checks that a task posted and flushed before start() still runs once the dispatcher's worker
 * starts.
 */
package com.fenterex.lib.core;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainThreadDispatcherTest {

    @Test
    public void aFlushBeforeTheWorkerWaitsStillRunsTheQueuedTasks() throws Exception {
        MainThreadDispatcher dispatcher = new MainThreadDispatcher();
        CountDownLatch ran = new CountDownLatch(1);
        // The order post, flush, then start is the case under test; the five-second await makes a
        // lost task fail instead of hanging.
        dispatcher.post(ran::countDown);
        dispatcher.flush();
        dispatcher.start();
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
