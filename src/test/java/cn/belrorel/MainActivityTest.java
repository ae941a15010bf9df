/*
 * Drives MainActivity's launch under Robolectric and checks how it answers the init result that
 * arrives through the listener registered on CoreData. Without a game config installed, the launch
 * ends in a NullPointerException from GameData.get. With one installed, the screen shows a loading
 * view and turns a failed result into one reused error dialog with negative and neutral buttons.
 * It moves on quietly after a success. tearDown resets the LSCore and CoreData singletons and the
 * config fixture, because these statics carry over between tests.
 */
package cn.belrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;

import cn.belrorel.dialog.loading.LoadingView;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.model.init.GameDataFixture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() throws Exception {
        LSCore.getInstance().onDestroy();
        CoreData.getInstance().setListener(null);
        GameDataFixture.remove();
    }

    @Test
    public void launchStopsAtTheHiddenGameConfigName() {
        NullPointerException e = assertThrows(NullPointerException.class,
                () -> Robolectric.buildActivity(MainActivity.class).setup());
        // The trace is matched as text, so any frame whose text contains GameData.get passes.
        assertTrue(Arrays.toString(e.getStackTrace()).contains("GameData.get"));
    }

    @Test
    public void initResultShowsTheSpinnerThenRetryExitOrTheUpdateQuery() throws Exception {
        // Agreed through the game config; the start then waits for the first-run permission answer.
        GameDataFixture.install("", "");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof LoadingView);
        // The width is 150 dp turned into pixels by the screen density, within one pixel for
        // rounding; at density 1.0 that is 150 px.
        assertEquals(activity.getResources().getDisplayMetrics().density * 150,
                content.getChildAt(0).getLayoutParams().width, 1);

        CoreData.getInstance().getListener().init(-1, "timeout");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("加载失败", shadowOf(dialog).getTitle());
        assertEquals("timeout", shadowOf(dialog).getMessage());
        // After a negative click, a second failure must show the same dialog instance again rather
        // than build a new one.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CoreData.getInstance().getListener().init(-1, "again");
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(dialog.isShowing());
        // The neutral button leads to the activity finishing once the main looper has run.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        ShadowLog.clear();
        CoreData.getInstance().getListener().init(0, "");
        // Success is checked through the first log line under the LebianSdk tag, and it must not
        // raise a new dialog.
        assertTrue(ShadowLog.getLogsForTag("LebianSdk").get(0).msg.contains("privacy checked: true"));
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aDestroyedLaunchScreenTakesNoLaterInitResult() throws Exception {
        GameDataFixture.install("", "");
        // The listener is still set on CoreData after destroy, since it is called below, so the
        // launch screen itself has to drop the late result and show no dialog.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        CoreData.getInstance().getListener().init(-1, "timeout");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
