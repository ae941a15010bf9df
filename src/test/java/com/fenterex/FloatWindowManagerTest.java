/*
 * Checks that FloatWindowManager.show on a plain activity fails with Resources.NotFoundException.
 * It also checks that nothing is left behind afterwards: the manager's layout params stay null and
 * the update listener never fires.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;

import com.fenterex.lib.views.weidgets.DraggableFloatLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowManagerTest {

    @Test
    public void showStopsAtTheHiddenFloatLayoutAndAddsNoButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> taps = new ArrayList<>();
        UpdateListener listener = new UpdateListener() {
            public void onUpdateFound(DraggableFloatLayout floatLayout) { taps.add("tap"); }
            public void onNoUpdate() { taps.add("gone"); }
        };
        FloatWindowManager manager = FloatWindowManager.getInstance();

        // The button's layout and views are looked up by hidden names, so it can't be built and
        // there is nothing to tap.
        assertThrows(Resources.NotFoundException.class, () -> manager.show(activity, true, listener));
        // Runs any work show posted before it threw, so a late listener call would still show up
        // in taps.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(manager.layoutParams);
        assertEquals(new ArrayList<String>(), taps);
        // The manager is a shared singleton, so it is torn down before the next test.
        manager.destroy();
    }
}
