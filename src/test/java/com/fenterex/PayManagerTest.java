/*
 * Checks that submitting an order starts NoticeActivity as a new task, with the pay address
 * carrying the order's fields as query parameters. It also checks that creating that activity
 * fails before any result is reported to the game. A recording LSListener set on the CoreData
 * singleton collects every report, so the final assertion can prove that none arrived.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.model.AppState;
import com.fenterex.lib.model.order.LSOrder;
import com.fenterex.lib.views.activitys.NoticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    @Test
    public void orderOpensThePayPageWhichStopsAtItsHiddenProgressStyle() {
        Application app = RuntimeEnvironment.getApplication();
        // Each listener method appends a fixed tag here, and paySuccess also appends its code, so
        // any report at all would make this list non-empty.
        final List<String> reports = new ArrayList<>();
        CoreData.getInstance().setListener(new LSListener() {
            public void init(int code, String message) { reports.add("init"); }
            public void login(int code, String message) { reports.add("login"); }
            public void logout() { reports.add("logout"); }
            public void exit() { reports.add("exit"); }
            public void paySuccess(int code, String message) { reports.add("pay " + code); }
            public void payCancel() { reports.add("cancel"); }
        });
        // submitOrder builds its address from this static base, which the host and path checks
        // below confirm.
        ConfigLoader.payUrl = "https://pay.test/order";
        LSOrder order = new LSOrder();
        order.setOsn("A1");
        order.setMoney(600);
        order.setDpname("gems");

        // The context is the Application, not an activity. Android requires FLAG_ACTIVITY_NEW_TASK
        // to start an activity from such a context, which the flag check below covers.
        PayManager.getInstance().submitOrder(app, order, "p=1");

        // Robolectric records started intents instead of launching them, so the test can inspect
        // the intent's component, flags and extras.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Uri url = Uri.parse(started.getStringExtra(NoticeActivity.EXTRA_URL));
        assertEquals("pay.test", url.getHost());
        assertEquals("/order", url.getPath());
        assertEquals("A1", url.getQueryParameter("osn"));
        assertEquals("600", url.getQueryParameter("money"));
        assertEquals("gems", url.getQueryParameter("dpname"));
        assertEquals("p=1", url.getQueryParameter("pdata"));

        // The page's web view needs its progress drawable, whose name is hidden: the page stops
        // there, before its Back or close can report to the game.
        assertThrows(Resources.NotFoundException.class,
                () -> Robolectric.buildActivity(NoticeActivity.class, started).create());
        // The flag is already true after the failed create.
        assertTrue(AppState.noticeShowing);
        // Comparing with an empty list shows that neither payCancel nor paySuccess ran, so the
        // page failed without telling the game anything.
        assertEquals(new ArrayList<String>(), reports);
    }
}
