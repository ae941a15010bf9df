/*
 * Checks when ActionCounter.report sends its count. It sends only when a platform API sits in
 * GameCore.sdkapi and the count is above ten, and it then resets the count to zero. Otherwise the
 * count is left as it was.
 */
package com.fenterex.lib.utils;

import static org.junit.Assert.assertEquals;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.ILSApi;
import com.fenterex.lib.core.GameCore;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionCounterTest {

    @After
    public void tearDown() {
        // Both are static singleton state, so they are cleared to keep a platform or a leftover
        // count out of later tests.
        GameCore.sdkapi = null;
        ActionCounter.getInstance().counter.set(0);
    }

    @Test
    public void reportSendsAndResetsTheCountOnlyOnceAPlatformRunsAndTenSecondsPassed() {
        ActionCounter counter = ActionCounter.getInstance();
        // report takes its context from the CoreData singleton, so the application is set first.
        CoreData.getInstance().setContext(RuntimeEnvironment.getApplication());
        counter.counter.set(30);
        // Without sdkapi nothing is sent, even though 30 is well above ten.
        counter.report(1); // no platform yet
        assertEquals(30, counter.counter.get());

        // A dynamic proxy answers every ILSApi call with null, which is enough for report to see a
        // running platform.
        GameCore.sdkapi = (ILSApi) Proxy.newProxyInstance(ILSApi.class.getClassLoader(),
                new Class<?>[]{ILSApi.class}, (proxy, method, args) -> null);
        counter.counter.set(10);
        counter.report(1); // ten seconds are too few
        assertEquals(10, counter.counter.get());

        counter.counter.set(11);
        counter.report(4); // sent (to a hidden address): the count starts again
        assertEquals(0, counter.counter.get());
    }
}
