/*
 * Exercises SdkLoginManager and the login controllers under Robolectric, recording each login,
 * logout and exit report from LSListener into calls. setUp puts a fresh activity and a null user
 * into the CoreData singleton before every test. tearDown clears the manager's pending messages
 * and pending entry so that state held by the singleton doesn't leak into the next test. Private
 * members are reached by reflection, and dialog text and buttons are found by walking the dialog's
 * view tree.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkLoginManagerTest {
    /**
     * Each login entry is "login <code> <message>", so an empty message leaves a trailing space.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreData.getInstance().setActivity(activity);
        CoreData.getInstance().setContext(activity);
        // A null user makes the first resumeLogin call report no user, until a test sets one.
        CoreData.getInstance().setUser(null);
        CoreData.getInstance().setListener(new LSListener() {
            public void init(int code, String message) {
            }

            public void login(int code, String message) {
                calls.add("login " + code + " " + message);
            }

            public void logout() {
                calls.add("logout");
            }

            public void exit() {
                calls.add("exit");
            }

            public void paySuccess(int code, String message) {
            }

            public void payCancel() {
            }
        });
    }

    @After
    public void tearDown() {
        // Without this, delayed messages posted by showPlaytimeLimit could fire while a later test
        // idles the looper.
        SdkLoginManager.getInstance().cancelPendingMessages();
        SdkLoginManager.getInstance().clearPendingEntry();
    }

    @Test
    public void passwordLoginAndSmsCodeRequestStopAtTheHiddenProgressDialog() {
        LoginController controller = new LoginController(activity, null);
        // An empty account or an empty password returns without throwing, so both are turned away
        // before the request's progress dialog is built.
        controller.login("", "secret");
        controller.login("10001", "");
        // The request's progress dialog asks for its inflater by a hidden service name: none.
        assertThrows(NullPointerException.class, () -> controller.login("10001", "secret"));

        Intent noPage = new Intent().putExtra(LoginRegisterActivity.EXTRA_MODE_KEY, 2);
        LoginFlowController flow = new LoginFlowController(
                Robolectric.buildActivity(LoginRegisterActivity.class, noPage).setup().get());
        List<String> answers = new ArrayList<>();
        flow.sendSmsCode("13800000000", answers::add); // the same stop, caught and printed there
        // Idling the main looper runs anything the SMS request posted; answers stays empty because
        // the stop happens first.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.isEmpty());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void quickLoginsAnswerIsTheRequestErrorAndItsToastStopsOnTheHiddenLayout() throws Exception {
        SdkLoginManager.getInstance().requestQuickLogin(activity, "123456", null);
        Throwable stop = null;
        // Polls up to 300 times at 10 ms, about three seconds, while the background request posts
        // its answer. idle rethrows any exception raised by a main-thread task, and that exception
        // becomes stop.
        for (int i = 0; i < 300 && stop == null; i++) {
            Thread.sleep(10);
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (Throwable t) {
                stop = t;
            }
        }
        // The address is hidden, so the answer is the request layer's error JSON; the parser
        // rejects it and the error toast's layout is hidden.
        assertTrue(String.valueOf(stop), stop instanceof Resources.NotFoundException);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void resumeLoginHandsTheTokenToTheGameOrReportsNoUser() {
        // With no user this reports code 2001 with an empty message; the second call, with a token
        // set, reports code 0 and the token.
        SdkLoginManager.getInstance().resumeLogin();
        AccountInfo user = new AccountInfo();
        user.setToken("tok");
        CoreData.getInstance().setUser(user);
        SdkLoginManager.getInstance().resumeLogin();
        assertEquals(List.of("login 2001 ", "login 0 tok"), calls);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theRemainingListGoesBackIntoThePendingAddressEscaped() throws Exception {
        // consumePendingUrl and pendingEntry are private, so reflection reaches them.
        Method consume = SdkLoginManager.class.getDeclaredMethod("consumePendingUrl");
        consume.setAccessible(true);
        Field pending = SdkLoginManager.class.getDeclaredField("pendingEntry");
        pending.setAccessible(true);
        // The parameter's name and the list's separator are hidden (""): each character of the
        // list ("ab?>", then "a?>?") counts as an address, none asks for a prompt, and the join
        // drops the last one. The list's Base64 comes escaped, then with a bare '+'.
        String[][] cases = {{Uri.encode("YWI/Pg=="), "YWI%2F"}, {"YT8+Pw==", "YT8%2B"}};
        for (String[] sentAndLeft : cases) {
            SdkLoginManager.getInstance().setPendingEntry(HttpRequest.Mode.PASSWORD, "https://example.com/next?=" + sentAndLeft[0]);
            // False here means no prompt was asked for in either case.
            assertFalse((Boolean) consume.invoke(SdkLoginManager.getInstance()));
            Map.Entry<HttpRequest.Mode, String> left = (Map.Entry<HttpRequest.Mode, String>) pending.get(SdkLoginManager.getInstance());
            // Only the query part changes; the scheme, host and path of the pending address are
            // kept as they were.
            assertEquals("https://example.com/next?=" + sentAndLeft[1], left.getValue());
        }
    }

    @Test
    public void minorIsUntilTheEighteenthBirthdayInTheIdCard() {
        Calendar day = Calendar.getInstance();
        // A birth date exactly 18 years ago turns 18 today, so it is not a minor. One day later,
        // the birthday is tomorrow and it is a minor.
        day.add(Calendar.YEAR, -18);
        assertFalse(SdkLoginManager.isMinor(idCard(day)));
        day.add(Calendar.DAY_OF_MONTH, 1);
        assertTrue(SdkLoginManager.isMinor(idCard(day)));
        // A 15-character number is not judged a minor, and neither is null.
        assertFalse(SdkLoginManager.isMinor("110101200001011"));
        assertFalse(SdkLoginManager.isMinor(null));
    }

    @Test
    public void countdownShowsTheMinutesLeftThenTimeIsUp() {
        // The limit is in seconds: 150 s shows as "3 分钟", so 2.5 minutes is rounded to 3 rather
        // than cut to 2.
        SdkLoginManager.getInstance().showPlaytimeLimit(150);
        Dialog countdown = ShadowDialog.getLatestDialog();
        assertTrue(text(countdown).contains("3 分钟"));
        // The dialog's first button closes the countdown, but the timer keeps running, as the
        // time-up dialog below shows.
        button(countdown).performClick();
        assertFalse(countdown.isShowing());

        // After 149 s the countdown is still the latest dialog; one more second brings the time-up
        // dialog, so the timer lasts exactly the given seconds.
        ShadowLooper.idleMainLooper(149, TimeUnit.SECONDS);
        assertSame(countdown, ShadowDialog.getLatestDialog());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog timeUp = ShadowDialog.getLatestDialog();
        assertTrue(timeUp.isShowing());
        assertTrue(text(timeUp).contains("已用完"));
    }

    @Test
    public void noTimeLeftForcesExitWithoutCountdown() {
        // With zero seconds left, the force-exit dialog appears at once. Idling an hour shows that
        // no timed dialog follows it.
        SdkLoginManager.getInstance().showPlaytimeLimit(0);
        Dialog forceExit = ShadowDialog.getLatestDialog();
        assertTrue(text(forceExit).contains("无法进行游戏"));
        ShadowLooper.idleMainLooper(1, TimeUnit.HOURS);
        assertSame(forceExit, ShadowDialog.getLatestDialog());
        // Its button's exit choice reads the game config, whose file name is hidden: none is loaded.
        assertThrows(NullPointerException.class, () -> button(forceExit).performClick());
        assertTrue(calls.isEmpty());
    }

    /**
     * Builds an 18-character ID: a 6-digit region, the birth date as yyyyMMdd, and 4 more
     * characters. Locale.US keeps the date's digits ASCII.
     */
    private static String idCard(Calendar birthday) {
        return "110101" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(birthday.getTime()) + "1234";
    }

    /**
     * Gathers all TextView text under the window's decor view in depth-first order; Buttons are
     * TextViews, so their labels are included too.
     */
    private static String text(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text, null);
        return text.toString();
    }

    /**
     * Returns the first Button in depth-first order and throws IndexOutOfBoundsException if the
     * dialog has none.
     */
    private static Button button(Dialog dialog) {
        List<Button> buttons = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), new StringBuilder(), buttons);
        return buttons.get(0);
    }

    /**
     * A null buttons list means only text is gathered.
     */
    private static void collect(View view, StringBuilder text, List<Button> buttons) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText());
        }
        if (view instanceof Button && buttons != null) {
            buttons.add((Button) view);
        }
        // The instanceof test sits in the loop condition, so a view that is not a group loops zero
        // times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), text, buttons);
        }
    }
}
