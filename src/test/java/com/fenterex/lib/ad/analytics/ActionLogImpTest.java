package com.fenterex.lib.ad.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenterex.AccountStore;
import com.fenterex.lib.model.AppState;
import com.fenterex.lib.model.LSEventData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionLogImpTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static boolean isSampled(BaiduAdManager manager) throws Exception {
        Method method = BaiduAdManager.class.getDeclaredMethod("isSampled");
        method.setAccessible(true);
        return (Boolean) method.invoke(manager);
    }

    private static BaiduAdManager newBaidu(int threshold) throws Exception {
        Constructor<BaiduAdManager> constructor = BaiduAdManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        BaiduAdManager manager = constructor.newInstance();
        set(manager, "threshold", (short) threshold);
        return manager;
    }

    @Test
    public void purchaseReachesBaiduWithTheOrderAmountOnceItsSdkIsFound() throws Exception {
        BaiduAdManager baidu = BaiduAdManager.getInstance();
        AppState.reportEnabled = true;
        ActionLogImp.logCompleteOrder(app, 1000);
        ActionLogImp.logPurchase(app, "wx");
        // The SDK's class name is hidden: Class.forName("") fails, so nothing reaches BaiduAction.
        assertTrue(ShadowLog.getLogsForTag("BaiduAction").isEmpty());

        set(baidu, "sdkPresent", true);
        set(baidu, "initialized", true);
        baidu.enableDebugLog();
        ActionLogImp.logCompleteOrder(app, 1000);
        ActionLogImp.logPurchase(app, "wx");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("BaiduAction");
        assertEquals("action  {\"\":1000}", logs.get(logs.size() - 1).msg);
        set(baidu, "sdkPresent", false);
        AppState.reportEnabled = false;
    }

    @Test
    public void baiduSamplesByTheDeviceIdsBucketAndKeepsTheDecision() throws Exception {
        assertTrue(isSampled(newBaidu(0)));
        // The device id is "" here (see DeviceIdentityTest) and CRC32 of nothing is 0: bucket 0 < 1.
        assertFalse(isSampled(newBaidu(1)));
        String key = BaiduAdManager.class.getName(); // its suffix is hidden
        assertEquals(2, AccountStore.getLong(app, key, 0));
        AccountStore.putLong(app, key, 1);
        assertTrue(isSampled(newBaidu(1)));
    }

    @Test
    public void installDayGateLetsReportsThroughOnlyOnTheInstallDay() throws Exception {
        InstallDayGate gate = new InstallDayGate();
        // Its switches are game-config values under hidden keys; while off, every report passes.
        assertTrue(gate.checkAllowed(app, LSEventData.EVENT_PAY_DMP));
        set(gate, "dailyCheckEnabled", true);
        long day = 24 * 3600 * 1000L;
        AccountStore.putLong(app, "", System.currentTimeMillis() - 2 * day); // the key is hidden
        assertFalse(gate.checkAllowed(app, LSEventData.EVENT_PAY_DMP));
        // On the install day the marker-file check follows; its path needs the channel, which
        // GameData can't load (its file name is hidden), and the gate's catch lets the report pass.
        AccountStore.putLong(app, "", System.currentTimeMillis());
        assertTrue(gate.shouldShow(app, LSEventData.EVENT_PAY_DMP));
    }
}
