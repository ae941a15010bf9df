/*
 * Collects what a launched MainActivity leaves on screen under Robolectric and prints it as plain
 * text: the visible view tree of the window's content area with each TextView's text in quotes,
 * every dialog shown during the run with whether it is still open, and the latest toast text. A
 * throw during setup or idling is caught and its stack printed line by line. The dialogs and toast
 * raised before that throw are still listed.
 */
package cn.belrorel;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The start: launches MainActivity as Android does, runs the main looper for a while and prints
 * what the app shows, or what it threw. Not a test; run it with
 * {@code mvn -B -q test -Dtest=AppRunner}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void run() {
        // Stays null when setup itself throws, which skips the window dump below.
        Activity activity = null;
        try {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Advances simulated time by ten seconds and runs the main-thread messages due in that
            // span, so delayed posts have fired before anything is printed.
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        } catch (Throwable t) {
            System.out.println("The app threw: " + t);
            for (StackTraceElement e : t.getStackTrace()) {
                System.out.println("    at " + e);
            }
        }
        if (activity != null) {
            System.out.println("Window of " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : "") + ":");
            print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        }
        // getShownDialogs includes dialogs already dismissed, which is why each one is tagged
        // showing or closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("Dialog " + dialog.getClass().getName() + (dialog.isShowing() ? " (showing)" : " (closed)") + ":");
            if (dialog.getWindow() != null) {
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Last toast: \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
    }

    private static void print(View view, String indent) {
        // INVISIBLE and GONE views are skipped together with their whole subtree.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Each child goes two spaces deeper, so nesting can be read from the indentation.
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
