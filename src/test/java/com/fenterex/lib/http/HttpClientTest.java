package com.fenterex.lib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.fenterex.ApiUrls;
import com.fenterex.ConfigLoader;
import com.fenterex.HttpRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * The server calls as their callers make them. The request method and addresses are hidden (""),
 * so no request leaves the client: each ends on its caller's error path. The tasks' background
 * part runs on the calling thread (Robolectric's executor override); idling the main looper then
 * runs their post-execute part.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final HttpClient client = HttpClient.getInstance();
    private final List<String> answers = new ArrayList<>();
    private final Callback callback = new Callback() {
        @Override
        public void callback(String result) {
            answers.add(result);
        }
    };
    private int tasksRun;

    @Before
    public void runTasksOnThisThread() {
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                tasksRun++;
                task.run();
            }
        });
    }

    @After
    public void forgetTheHosts() {
        ConfigLoader.base = "";
        ConfigLoader.sendSmsCodePath = "";
    }

    /** The one value of the error JSON that the request layer hands to the callback. */
    private static String error(String answer) throws Exception {
        JSONObject json = new JSONObject(answer);
        assertEquals(1, json.length());
        return json.getString(json.keys().next());
    }

    @Test
    public void everyServerCallEndsOnItsCallbacksErrorPathWithTheHostReadAtUseTime() throws Exception {
        // The host of the moment (set after HttpClient was loaded) is put in front of each path.
        ConfigLoader.base = "nohost/";
        JSONObject json = new JSONObject().put("k", "v");
        HashMap<String, String> params = new HashMap<>();
        params.put("k", "v");

        client.loadConfig(app, callback);                               // SdkInitializer.init
        client.login(app, "acc", "pwd", false, callback);         // VerifyDialog
        client.quickLogin(app, "123456", callback);              // quick login
        client.reportRole(app, json, callback);                    // role report
        client.uploadDeviceInfo(app, callback);                         // privacy refused
        client.postJson(app, ApiUrls.CHECK_ACCOUNT, json, callback, false, 1);
        client.postMap(app, ApiUrls.REGISTER, params, callback, false, false);
        client.postWithDeviceInfo(app, ApiUrls.DEVICE_INFO, json, true); // action log: no callback
        assertTrue(answers.isEmpty());
        ShadowLooper.idleMainLooper();

        assertEquals(8, tasksRun);
        assertEquals(7, answers.size());
        for (String answer : answers) {
            assertEquals("no protocol: nohost/", error(answer));
        }

        // An address given whole (the SMS code address of the init answer) keeps its own host.
        answers.clear();
        ConfigLoader.sendSmsCodePath = "other://host/sms";
        client.postMap(app, ConfigLoader.sendSmsCodePath, params, callback, false, false);
        ShadowLooper.idleMainLooper();
        assertEquals("unknown protocol: other", error(answers.get(0)));
    }

    @Test
    public void aCallWithTheProgressDialogStopsInTheDialogBeforeAnyRequest() {
        // The dialog asks for its inflater under a hidden service name (""), which gives none.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertThrows(NullPointerException.class, () ->
                client.postJson(activity, ApiUrls.LOGIN, new JSONObject(), callback, true, 1));
        ShadowLooper.idleMainLooper();
        assertEquals(0, tasksRun);
        assertTrue(answers.isEmpty());
    }

    @Test
    public void thePostLoginAddressIsFetchedAfterItsDelayUnlessLogoutClearsIt() {
        HttpRequest.getInstance().send(app, HttpRequest.Mode.PASSWORD, 0, "nohost/page");
        ShadowLooper.idleMainLooper();
        assertEquals(1, tasksRun);

        HttpRequest.getInstance().send(app, HttpRequest.Mode.QUICK, 1000, "nohost/page");
        HttpRequest.getInstance().clear();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, tasksRun);
    }
}
