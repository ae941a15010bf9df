package com.fenterex.lib.views.weidgets;

import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.content.res.Resources;

import com.fenterex.AccountStore;
import com.fenterex.lib.model.AppState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PromptDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() {
        AppState.config = null;
    }

    @Test
    public void showsANewerVersionOnceADayAndStopsAtItsHiddenLayout() throws Exception {
        PromptDialog.showPrompt(activity, new JSONObject("{\"\":7}")); // no init config yet: nothing

        // Every key is hidden (""): the config's prompt text doubles as its version (5).
        AppState.config = new JSONObject("{\"\":{\"\":5}}");
        // The clock starts on 1 Jan 1970, the day of the last prompt's time when none is stored: nothing.
        PromptDialog.showPrompt(activity, new JSONObject("{\"\":7}"));
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        PromptDialog.showPrompt(activity, new JSONObject("{\"\":3}")); // older than the config's: nothing
        AppState.config = new JSONObject("{\"\":{\"\":{}}}"); // a config with no version
        PromptDialog.showPrompt(activity, new JSONObject()); // 0, the version last shown: nothing
        // A newer version passes every rule and builds the dialog, whose layout name is hidden.
        assertThrows(Resources.NotFoundException.class,
                () -> PromptDialog.showPrompt(activity, new JSONObject("{\"\":7}")));
    }

    @Test
    public void theDayAndCountRulesShareOneHiddenKeySoAStoredCountOrTimeCannotBeRead() throws Exception {
        AppState.config = new JSONObject("{\"\":{\"\":5}}");
        AccountStore.putInt(activity, "", 3); // three prompts shown
        assertThrows(ClassCastException.class, () -> PromptDialog.showPrompt(activity, new JSONObject("{\"\":7}")));
        AccountStore.putLong(activity, "", System.currentTimeMillis()); // one shown today
        assertThrows(ClassCastException.class, () -> PromptDialog.showPrompt(activity, new JSONObject("{\"\":7}")));
    }
}
