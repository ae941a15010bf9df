/*
 * Drives LSCore through init, login, pay, logout, exit and reportData. A listener writes each
 * callback into the shared calls list, and RecordingPlatform adds the calls that reach the channel
 * platform once the game config's pfc names it. Init runs until it throws, and the config answer
 * is then fed straight to InitCallback, so later steps meet a started platform. Each test resets
 * the LSCore singleton by reflection and installs a fresh config fixture. tearDown clears the
 * remaining statics, since they outlive a single test.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.bean.LSLogActionData;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.model.init.GameDataFixture;
import com.fenterex.lib.model.order.LSOrder;
import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.platform.CorePlatform;
import com.fenterex.lib.service.OnlineService;
import com.fenterex.lib.views.activitys.NoticeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LSCoreTest {
    /**
     * Static so RecordingPlatform, which the core creates rather than the test, can write to it;
     * setUp empties it.
     */
    static final List<String> calls = new ArrayList<>();
    private LSCore core;
    private Activity activity;
    private GameData gameData;

    /** A channel platform, as a game config's pfc names one: the core platform, recording its calls. */
    public static class RecordingPlatform extends CorePlatform {
        public RecordingPlatform(Context context, GameData gameData, LSListener listener) {
            // Keeps CorePlatform's (Context, GameData, LSListener) constructor.
            super(context, gameData, listener);
        }

        @Override
        public void onResume() {
            calls.add("platform onResume");
        }

        @Override
        public void reportData(JSONObject json) {
            // The base report runs first, and the call is recorded only if it returns normally.
            super.reportData(json);
            calls.add("platform report " + json);
        }

        @Override
        public void logAction(Context context, LSLogActionData data) {
            // Only the event id is recorded, so the expected list shows which id each action
            // produced.
            calls.add("platform log " + data.getEid());
        }
    }

    @Before
    public void setUp() throws Exception {
        // Each test starts as a new process does: a new core, whose queue of lifecycle calls is not yet flushed.
        Field instance = LSCore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // With the field nulled, the getInstance call below has to build a new core.
        instance.set(null, null);
        calls.clear();
        gameData = GameDataFixture.install("", "");
        gameData.setRefer("ch01");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        core = LSCore.getInstance();
        // CoreData is shared across tests, so its listener and logged-in user are reset here.
        CoreData.getInstance().setListener(null);
        CoreData.getInstance().setUser(null);
        core.setContext(activity);
        // Each callback appends its name and code, and the tests compare the list in order.
        core.addCallback(new LSListener() {
            public void init(int code, String message) {
                calls.add("init " + code);
            }

            public void login(int code, String message) {
                calls.add("login " + code);
            }

            public void logout() {
                calls.add("logout");
            }

            public void exit() {
                calls.add("exit");
            }

            public void paySuccess(int code, String message) {
                calls.add("pay " + code);
            }

            public void payCancel() {
                calls.add("payCancel");
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        core.onDestroy();
        // sdkCommonParams is static on GameCore, so it is nulled for the next test.
        GameCore.sdkCommonParams = null;
        CoreData.getInstance().setListener(null);
        GameDataFixture.remove();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs init the way a launch does, as far as it gets, then lets the init answer arrive. The
     * hidden preference keys all coincide, so the first-run flag is read back as the device id and
     * the config request stops there; the answer is handed over on a cleared store.
     */
    private void startPlatform(String answer) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
        core.init(activity);
        ClassCastException stop = assertThrows(ClassCastException.class,
                () -> ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS));
        assertTrue(Arrays.toString(stop.getStackTrace()).contains("SdkInitializer.init("));
        clearStore();
        // The answer text reaches a new InitCallback directly rather than coming back from the
        // request.
        new InitCallback(SdkInitializer.getInstance(), activity).callback(answer);
    }

    private void clearStore() {
        activity.getSharedPreferences("ls_sdk", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void initRunsToTheConfigRequestAndTheAnswerStartsTheConfiguredPlatform() throws Exception {
        gameData.setPfc(RecordingPlatform.class.getName());
        // onResume comes before init, when no platform exists to receive it yet.
        core.onResume();
        // A numeric 0 in the answer counts as success and yields "init 0" first; a string in that
        // place counts as failure, as the next test shows.
        startPlatform("{\"\":0}");
        assertTrue(GameCore.sdkapi instanceof RecordingPlatform);
        assertEquals("init 0", calls.get(0));
        // Lifecycle calls made before the platform existed reach it once the queue is flushed.
        for (int i = 0; i < 50 && !calls.contains("platform onResume"); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(calls.contains("platform onResume"));
    }

    @Test
    public void aFailedInitAnswerReportsTheError() throws Exception {
        startPlatform("{\"\":\"refused\"}");
        assertNull(GameCore.sdkapi);
        assertEquals("init -1", calls.get(calls.size() - 1));
    }

    @Test
    public void loginPayLogoutAndExitGoThroughThePlatform() throws Exception {
        core.login(activity);
        core.pay(activity, new LSOrder());
        idle();
        // Before any platform exists, login and pay both answer with code -1 through the listener.
        assertEquals(Arrays.asList("login -1", "pay -1"), calls);

        startPlatform("{\"\":0}");
        core.login(activity);
        idle();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), login.getComponent().getClassName());
        // Login opens LoginRegisterActivity with mode 4 in its extras.
        assertEquals(4, login.getIntExtra(LoginRegisterActivity.EXTRA_MODE_KEY, 0));

        calls.clear();
        core.pay(activity, new LSOrder());
        idle();
        // Without a logged-in user, pay fails with -1.
        assertEquals(Arrays.asList("pay -1"), calls);
        AccountInfo user = new AccountInfo();
        user.setAccount("player");
        user.setToken("t0");
        CoreData.getInstance().setUser(user);
        assertEquals("t0", GameCore.getToken(activity));
        // With a user holding a token, pay opens NoticeActivity and makes no listener call.
        core.pay(activity, new LSOrder());
        idle();
        assertEquals(NoticeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        core.logout(activity);
        idle();
        // Logout clears CoreData's user, after which isLogin reports false.
        assertNull(CoreData.getInstance().getUser());
        assertFalse(core.isLogin(activity));

        core.exit(activity);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Exit first shows a dialog; the exit callback arrives after its positive button is
        // clicked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("pay -1", "logout", "exit"), calls);
    }

    @Test
    public void reportDataLogsSharesAndStartsTheHeartbeatByAction() throws Exception {
        gameData.setPfc(RecordingPlatform.class.getName());
        startPlatform("{\"\":0}");
        // The platform's install-day gate keeps its time under the same hidden key.
        clearStore();
        calls.clear();
        // Directly after a store clear one report goes through; a second report without a clear in
        // between throws ClassCastException.
        core.reportData(new JSONObject().put("", 31));
        assertThrows(ClassCastException.class, () -> core.reportData(new JSONObject().put("", 32)));
        idle();
        clearStore();
        calls.clear();
        for (int action : new int[]{31, 32, 35, 41, 7}) {
            core.reportData(new JSONObject().put("", action));
            idle();
            // A report leaves text under the shared hidden key, where the next device-id read wants a flag.
            clearStore();
        }
        // Actions 31, 32 and 35 log events 400, 401 and 405 before reporting, 41 only reports, and
        // 7 only logs its own number.
        assertEquals(Arrays.asList(
                "platform log 400", "platform report {\"\":31}",
                "platform log 401", "platform report {\"\":32}",
                "platform log 405", "platform report {\"\":35}",
                "platform report {\"\":41}",
                "platform log 7"), calls);
        // Across all these reports OnlineService is started exactly once; the second read of the
        // started-services queue finds nothing.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OnlineService.class.getName(), service.getComponent().getClassName());
        assertSame(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
