/*
 * Drives the login screen under Robolectric in two ways. First, AccountStore.showLogin launches
 * LoginRegisterActivity from a plain host activity with a mode extra, and the activity is then
 * built from that very intent. Second, a mode the screen has no page for lets Back be pressed, and
 * the test checks that this reaches the listener registered on the CoreData singleton.
 */
package com.fenterex.lib.moudle.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;

import com.fenterex.AccountStore;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.LSListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterActivityTest {

    @Test
    public void eachPageStopsAtItsHiddenLayout() {
        // A bare activity set up by Robolectric plays the game, and shadowOf(game) records every
        // intent it starts.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Each of these modes has its own page; mode 2, used in the next test, has none.
        for (int mode : new int[]{1, 3, 4, 5}) {
            AccountStore.showLogin(game, mode);
            // getNextStartedActivity takes the intent off the shadow's queue, so each pass sees
            // only the intent started in that pass.
            Intent started = shadowOf(game).getNextStartedActivity();
            assertEquals(LoginRegisterActivity.class.getName(), started.getComponent().getClassName());
            // The default 0 is not among the modes tried, so an intent without the extra fails
            // here.
            assertEquals(mode, started.getIntExtra(LoginRegisterActivity.EXTRA_MODE_KEY, 0));
            // setup runs create, start and resume in turn, so the page throws while it is being
            // built, before the test can reach it.
            assertThrows(Resources.NotFoundException.class,
                    () -> Robolectric.buildActivity(LoginRegisterActivity.class, started).setup());
        }
    }

    @Test
    public void backReportsCancelledLogin() {
        List<String> calls = new ArrayList<>();
        // The activity reports to this listener through the CoreData singleton, and only login
        // records its call, as the code and message joined by a space.
        CoreData.getInstance().setListener(new LSListener() {
            public void init(int code, String message) {
            }

            public void login(int code, String message) {
                calls.add(code + " " + message);
            }

            public void logout() {
            }

            public void exit() {
            }

            public void paySuccess(int code, String message) {
            }

            public void payCancel() {
            }
        });
        // A mode without a page: the screen comes up empty, so its Back can be pressed.
        Intent intent = new Intent().putExtra(LoginRegisterActivity.EXTRA_MODE_KEY, 2);
        LoginRegisterActivity activity = Robolectric.buildActivity(LoginRegisterActivity.class, intent).setup().get();
        activity.onBackPressed();
        // List.of also fails if login was called more than once or not at all; 205 with an empty
        // message is what cancelling sends.
        assertEquals(List.of("205 "), calls);
        // Back also closes the screen.
        assertTrue(activity.isFinishing());
    }
}
