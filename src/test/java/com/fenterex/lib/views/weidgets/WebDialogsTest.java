/*
 * Exercises the library's dialogs and web screens under Robolectric against a plain host activity.
 * Most paths are expected to throw at the first resource or service they cannot resolve, so each
 * assertion pins how far construction gets. Two tests go further: one fills in the view that
 * onCreate would set and follows WebViewDialog3's redraw thread, and the other calls
 * WebViewJsBridge directly on a WebView.
 */
package com.fenterex.lib.views.weidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.fenterex.AccountStore;
import com.fenterex.ConfigLoader;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.model.AppState;
import com.fenterex.lib.moudle.login.view.popview.FloatMenuActivity;
import com.fenterex.lib.utils.WebViewJsBridge;
import com.fenterex.lib.views.activitys.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebDialogsTest {
    private static final String URL = "https://page.test/a";

    /**
     * JUnit builds a new test instance for each method, so each test gets a fresh host activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void consentGateStopsAtTheMissingGameConfig() {
        final List<String> answers = new ArrayList<>();
        // Records which answer, if any, reaches the caller.
        PrivacyPolicyDialog.Callback callback = new PrivacyPolicyDialog.Callback() {
            public void onAgreed() { answers.add("agreed"); }
            public void onDenied() { answers.add("denied"); }
        };
        // The game config asset's name is hidden, and the gate reads it before the saved flag.
        assertThrows(NullPointerException.class, () -> PrivacyPolicyDialog.isAgreedPrivacyPolicy(activity));
        // show passes through the same gate, so it throws before building any dialog.
        assertThrows(NullPointerException.class, () -> PrivacyPolicyDialog.show(activity, callback));
        // The dialog itself needs its hidden link colour.
        assertThrows(Resources.NotFoundException.class, () -> new PrivacyPolicyDialog(activity, callback));
        // Neither callback fired, since every path threw first.
        assertEquals(new ArrayList<String>(), answers);
    }

    @Test
    public void eachWebScreenOpensUntilItsFirstHiddenResource() {
        // Built in code around a ProgressWebView, whose progress drawable is hidden.
        assertThrows(Resources.NotFoundException.class, () -> new WebViewDialog(activity).setContent("t", URL));
        assertThrows(Resources.NotFoundException.class, () -> new WebDialog(activity).show());
        assertThrows(Resources.NotFoundException.class,
                () -> Robolectric.buildActivity(WebViewActivity.class).create());
        // Inflated from hidden layouts, or built with hidden drawables.
        assertThrows(Resources.NotFoundException.class, () -> WebViewDialog2.create(activity, true, URL));
        assertThrows(Resources.NotFoundException.class, () -> new WebViewDialog4(activity).show());
        assertThrows(Resources.NotFoundException.class, () -> AccountStore.openWebDialog(activity, URL));
        assertThrows(Resources.NotFoundException.class, () -> new AlertButtonDialog(activity).showWithAction(null));
        assertThrows(Resources.NotFoundException.class, () -> new ConfirmDialog(activity, null).show());
        assertThrows(Resources.NotFoundException.class,
                () -> Robolectric.buildActivity(FloatMenuActivity.class).create());
        // Their inflater is asked for by a hidden service name, which gives none.
        WebViewDialog3 dialog3 = new WebViewDialog3(activity);
        dialog3.setUrl(URL);
        // setUrl works on its own; only show reaches the inflater and fails.
        assertThrows(NullPointerException.class, dialog3::show);
        assertThrows(NullPointerException.class, () -> new TipDialog(activity).show());
    }

    @Test
    public void focusRunsOneRedrawThreadThatStopsWithTheDialog() throws Exception {
        WebViewDialog3 dialog = new WebViewDialog3(activity);
        dialog.contentView = new View(activity); // onCreate stops at the hidden inflater before it sets this
        // Gaining focus starts the redraw thread.
        dialog.onWindowFocusChanged(true);
        dialog.onWindowFocusChanged(false); // another window on top
        // Regaining focus must not start a second thread while one is still running.
        dialog.onWindowFocusChanged(true);  // and closed again
        // Gives the thread time to start before the stacks are inspected.
        Thread.sleep(300);
        List<Thread> redraws = redrawThreads();
        assertEquals(1, redraws.size());

        // onStop must end the thread, and join waits up to a second for each thread to do so.
        dialog.onStop(); // dismissed
        for (Thread thread : redraws) {
            thread.join(1000);
        }
        assertEquals(0, redrawThreads().size());
    }

    /**
     * Finds live threads whose stack includes WebViewDialog3's InvalidateTask, so the search works
     * whatever the thread is named.
     */
    private static List<Thread> redrawThreads() {
        List<Thread> threads = new ArrayList<>();
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey().isAlive() && Arrays.toString(e.getValue()).contains("WebViewDialog3$InvalidateTask")) {
                threads.add(e.getKey());
            }
        }
        return threads;
    }

    @Test
    public void pageScriptClosesAndLocksItsDialog() {
        WebView page = new WebView(activity);
        activity.setContentView(page);
        CoreData.getInstance().setContext(activity);
        // The bridge reads this value, and it is also the AccountStore key checked at the end.
        ConfigLoader.bundleDir = "https://page.test/notice";

        WebViewDialog4 terms = new WebViewDialog4(activity);
        // Cancel mode 1, sent through DialogWrapper, must make the terms dialog non-cancelable.
        new WebViewJsBridge(page, new DialogWrapper(terms)).setCancelMode(1);
        WebPopupDialog popup = new WebPopupDialog(activity);
        // The popup is locked and then marked dismissable; dismiss through the bridge must clear
        // dismissable again and set AppState.popupDismissed.
        popup.lockCancel();
        popup.setDismissable(true);
        new WebViewJsBridge(page, new DialogDismissCallback(popup)).dismiss();
        // The dialog is still cancelable before the looper idles, so the bridge posts its change
        // to the main looper rather than applying it at once.
        assertTrue(shadowOf(terms).isCancelable());
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(shadowOf(terms).isCancelable());
        // Setting the cancel mode also saves true in AccountStore under the bundleDir value.
        assertTrue(AccountStore.getBoolean(activity, "https://page.test/notice"));
        assertTrue(AppState.popupDismissed);
        assertFalse(popup.dismissable);
    }
}
